package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One broker of the master data ("brokers"). Serializable, because BrokerFragment keeps the list in
 * its arguments.
 */
public class Broker implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("tel")
    private String tel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
