/*
 * Extends the user model with a target member and an integer update flag, passing userId to the
 * superclass constructor.
 */
package th.co.mm.triprally.models.input;

public class TripUserOrganize extends TripUserModel {

    private String targetMember;
    /**
     * Stored as any int; nothing here checks or restricts its value.
     */
    private int updateFlag;

    public TripUserOrganize(String userId, String targetMember, int updateFlag) {
        super(userId);
        this.targetMember = targetMember;
        this.updateFlag = updateFlag;
    }

    public String getTargetMember() {
        return targetMember;
    }

    public void setTargetMember(String targetMember) {
        this.targetMember = targetMember;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }
}
