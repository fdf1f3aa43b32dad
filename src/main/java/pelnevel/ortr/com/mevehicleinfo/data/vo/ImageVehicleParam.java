/*
 * Gson request body that pairs an lcsInsCode value with an image path. The JSON key for the path
 * is "ImagePath", with a capital I.
 */
package pelnevel.ortr.com.mevehicleinfo.data.vo;

import com.google.gson.annotations.SerializedName;

public class ImageVehicleParam {

    @SerializedName("lcsInsCode")
    private String lcsInsCode;

    @SerializedName("ImagePath")
    private String ImagePath;


    /**
     * Both values are stored as given; a null one is left out of the JSON by Gson's default
     * settings.
     */
    public ImageVehicleParam(String lcsInsCode, String ImagePath) {
        this.lcsInsCode = lcsInsCode;
        this.ImagePath = ImagePath;
    }

    public String getLcsInsCode() {
        return lcsInsCode;
    }

    public void setLcsInsCode(String lcsInsCode) {
        this.lcsInsCode = lcsInsCode;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }


}
