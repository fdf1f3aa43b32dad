/*
 * Gson wrapper that holds the array of key/value items in button parameters.
 */
package com.landalix.mymessage.JsonModel;

import com.google.gson.annotations.SerializedName;

public class Params {

    @SerializedName("Items")
    public Item[] items;

}
