package th.co.mm.triprally.models.input;

/**
 * Request body of the banner call: the user the banners are shown to.
 */
public class TripBannerParam extends TripUserModel {
    public TripBannerParam(String userId) {
        super(userId);
    }
}
