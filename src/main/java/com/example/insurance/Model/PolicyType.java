package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One policy type of the master data ("types"). Serializable, because PolicyTypesDialogFragment
 * keeps the list in its arguments.
 */
public class PolicyType implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
