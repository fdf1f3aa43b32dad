package com.example.custommodule.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** Find my Car's car answer, as findmycar's CarDao, holding this package's CarDataDao. */
public class CarDao {
    @SerializedName("data")
    private ArrayList<CarDataDao> data;

    public ArrayList<CarDataDao> getData() {
        return data;
    }
}
