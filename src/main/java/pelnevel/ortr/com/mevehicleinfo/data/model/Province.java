/*
 * Plain holder for one province row, with a numeric ID, a code, a name and a region ID, a getter
 * and setter for each, and no derived logic.
 */
package pelnevel.ortr.com.mevehicleinfo.data.model;

public class Province {

    /**
     * Unset ints read as 0 and unset strings as null, since no getter here supplies a fallback.
     */
    private int PROVINCE_ID; // ID จังหวัด

    private String PROVINCE_CODE; // Code จังหวัด

    private String PROVINCE_NAME; // ชื่อจังหวัด

    private int GEO_ID; // รหัสภูมิภาค

    public int getPROVINCE_ID() {
        return PROVINCE_ID;
    }

    public void setPROVINCE_ID(int PROVINCE_ID) {
        this.PROVINCE_ID = PROVINCE_ID;
    }

    public String getPROVINCE_CODE() {
        return PROVINCE_CODE;
    }

    public void setPROVINCE_CODE(String PROVINCE_CODE) {
        this.PROVINCE_CODE = PROVINCE_CODE;
    }

    public String getPROVINCE_NAME() {
        return PROVINCE_NAME;
    }

    public void setPROVINCE_NAME(String PROVINCE_NAME) {
        this.PROVINCE_NAME = PROVINCE_NAME;
    }

    public int getGEO_ID() {
        return GEO_ID;
    }

    public void setGEO_ID(int GEO_ID) {
        this.GEO_ID = GEO_ID;
    }
}
