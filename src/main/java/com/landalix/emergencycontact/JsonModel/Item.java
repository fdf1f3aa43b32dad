/*
 * Gson model for one key mapped to an array of string values.
 */
package com.landalix.emergencycontact.JsonModel;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("Key")
    public String key;

    @SerializedName("Value")
    public String[] value;
}
