package com.landalix.emergencycontact.JsonModel;

import com.google.gson.annotations.SerializedName;

/**
 * POJO Class to get button command mapping JSON response
 */
public class ButtonAction {
    /**
     * Gson fills these fields from the capitalised JSON keys. Keys that are absent stay null.
     */
    @SerializedName("Action")
    public String action;

    @SerializedName("NameEnglish")
    public String nameEnglish;

    @SerializedName("NameThai")
    public String nameThai;

    @SerializedName("Params")
    public Params params;
}
