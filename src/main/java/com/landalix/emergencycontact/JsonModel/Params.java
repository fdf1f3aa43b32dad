/*
 * Gson model holding the Items array of key and values entries.
 */
package com.landalix.emergencycontact.JsonModel;

import com.google.gson.annotations.SerializedName;

public class Params {
    @SerializedName("Items")
    public Item[] items;
}
