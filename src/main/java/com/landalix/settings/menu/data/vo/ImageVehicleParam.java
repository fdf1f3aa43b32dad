/*
 * Gson-mapped pair of an lcsInsCode and an image path, both given at construction and replaceable
 * through setters.
 */
package com.landalix.settings.menu.data.vo;

import com.google.gson.annotations.SerializedName;

public class ImageVehicleParam {

    @SerializedName("lcsInsCode")
    private String lcsInsCode;
    /**
     * The JSON key is the capitalised "ImagePath", unlike lcsInsCode; the annotation value, not
     * the field name, decides the key on the wire.
     */
    @SerializedName("ImagePath")
    private String ImagePath;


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
