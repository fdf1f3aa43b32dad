/*
 * Checks two rules behind sign-in. LI_Output.parseResponseLogin returns the answer's RES_CD and
 * copies user, licence and terms data into the GBookUser only when that code is in
 * LOGIN_OK_RESPONSES. GooglePlayActivity.licenceNotice returns the string resource of the notice
 * to show, or 0 for none. It decides from the licence type, how far off the map-update end date
 * is, the use flag, two boolean switches and a day window. The helpers build the login XML
 * envelope and a user whose single licence ends a given number of days from now.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static th.co.fenrano.smartGBOOK.launcher.activity.GooglePlayActivity.licenceNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK_TH1111.R;

/** The rules the sign-in rests on: the login answers' result codes and the licence notices. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void onlySigningInAnswersFillTheUser() {
        // The list view lets the test check membership in the OK-code array with containsAll and
        // contains.
        List<String> signedIn = Arrays.asList(LI_Output.LOGIN_OK_RESPONSES);
        assertTrue(signedIn.containsAll(Arrays.asList("030100030000", "230100030008", "230100030010", "230100030011")));
        assertFalse(signedIn.contains("230100030001") || signedIn.contains("230100030017"));

        GBookUser user = new GBookUser();
        // An OK answer fills the user; the &amp; in the terms text comes back unescaped as "&".
        assertEquals("230100030008", LI_Output.parseResponseLogin(answer("230100030008",
                "<GL_AUTH_RES_INF><USR_INF><USR_INS_ID>UTH1</USR_INS_ID><USR_CNT_CD>THA</USR_CNT_CD></USR_INF>"
                        + "<LCS_INF_LST><LCS_INF_DTL><LCS_INF><LCS_TYP>02</LCS_TYP></LCS_INF>"
                        + "<VCL_INF><VCL_IDN_NO>VIN1</VCL_IDN_NO></VCL_INF></LCS_INF_DTL></LCS_INF_LST></GL_AUTH_RES_INF>"
                        + "<RES_APL_MSG><APL_AGR_MSG>Terms &amp; rules</APL_AGR_MSG></RES_APL_MSG>"), user));
        assertEquals("UTH1", user.getUserId());
        assertEquals("THA", user.getCountryCode());
        assertEquals("Terms & rules", user.getTermsWord());
        assertEquals("VIN1", user.getLicenseList().get(0).getVin());

        // A code outside the OK list is still returned, but the user keeps the data from the
        // earlier answer, so the VIN stays VIN1.
        assertEquals("230100030017", LI_Output.parseResponseLogin(answer("230100030017", ""), user));
        assertEquals("VIN1", user.getLicenseList().get(0).getVin());
        // A truncated answer gives an empty result code rather than an exception.
        assertEquals("", LI_Output.parseResponseLogin("<SMGBML><RESULT><RES_CD>0301", user));
    }

    @Test
    public void licenceNoticesFollowTheServicePeriods() {
        assertEquals(R.string.sgb_dialog_optionitem_expired_title, licenceNotice(user("02", -3, "0"), false, true, 30));
        assertEquals(0, licenceNotice(user("02", -3, "0"), true, true, 30));
        // A paid licence with 10 days left, in use, falls inside the 30-day window; clearing the
        // second boolean (143) or 40 days left (144) gives 0.
        assertEquals(R.string.sgb_dialog_optionitem_soon_expire, licenceNotice(user("02", 10, "1"), false, true, 30));
        assertEquals(0, licenceNotice(user("02", 10, "1"), false, false, 30));
        assertEquals(0, licenceNotice(user("02", 40, "1"), false, true, 30));
        // A trial licence 5 days from its end gets the navigation notice; a trial that has already
        // ended gets nothing.
        assertEquals(R.string.sgm_navi_will_expire, licenceNotice(user("01", 5, "1"), false, true, 30));
        assertEquals(0, licenceNotice(user("01", -5, "0"), false, true, 30));
    }

    private static String answer(String code, String content) {
        // Wraps the content in the SMGBML envelope after a RESULT element carrying the given code.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SMGBML><RESULT><RES_CD>" + code + "</RES_CD></RESULT>" + content + "</SMGBML>";
    }

    /** A user whose one licence (type 01 trial, 02 paid) ends in the days, with the maps' use flag. */
    private static GBookUser user(String type, int days, String useFlag) {
        GBookUser user = new GBookUser();
        user.setLicenseXml("<LCS_INF_DTL><LCS_TYP>" + type + "</LCS_TYP><VCL_IDN_NO>VIN1</VCL_IDN_NO></LCS_INF_DTL>", true);
        // The pattern has a literal Z and the zone is UTC, so the written time is real UTC time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The long multiply keeps large day counts from overflowing int. The extra hour keeps the
        // end date on the intended side of a whole day: 10 days gives 10 days plus 1 hour, which
        // still counts as 10 days when the check runs moments later.
        user.setMapUpdateEndDt(format.format(new Date(System.currentTimeMillis() + days * 86_400_000L + 3_600_000L)));
        user.setMapUpdateUseFlg(useFlag);
        return user;
    }
}
