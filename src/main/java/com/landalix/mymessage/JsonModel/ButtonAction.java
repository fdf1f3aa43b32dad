/*
 * Gson data model for one action button: English and Thai labels, an action string, and its
 * parameters.
 */
package com.landalix.mymessage.JsonModel;

import com.google.gson.annotations.SerializedName;

public class ButtonAction {
    @SerializedName("NameEnglish")
    public String nameEnglish;

    @SerializedName("NameThai")
    public String nameThai;

    @SerializedName("Action")
    public String action;

    @SerializedName("Params")
    public Params params;

}
