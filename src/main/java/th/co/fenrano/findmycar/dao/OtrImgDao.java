/*
 * Gson model holding one image path read from "imagePath".
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

public class OtrImgDao {

    @SerializedName("imagePath")
    public
    String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
