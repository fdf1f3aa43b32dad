/*
 * Exposes two methods to JavaScript running in a WebView. They let page content start an in-app
 * local function or open a URI through a VIEW intent. Both first replace the placeholders {lang},
 * {insdid} and {os} with the app language code, the user ID and "1". Each reports its outcome to
 * the page as the string "true" or "false" instead of throwing.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;

public class LocalContentInterface {
    Context mContext;

    public LocalContentInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String openNextFunction(String inside_code, String url) {
        String rst = "";

        try {
            if (inside_code.equals("228")) {
                Log.d("URL", url.replace("{lang}",AppMain.getAppLanguageCode())
                        .replace("{insdid}", AppMain.getGBookUser().getUserId())
                        .replace("{os}", "1"));
                LocalFunction.startLocalFromLauncher(mContext,
                        Integer.parseInt(inside_code),
                        url.replace("{lang}",AppMain.getAppLanguageCode())
                                .replace("{insdid}", AppMain.getGBookUser().getUserId())
                                .replace("{os}", "1"));
            } else {
                LocalFunction.startLocalFromLauncher(mContext, Integer.parseInt(inside_code));
            }
            rst = "true";
        } catch (Exception e) {
            Log.e("LOCAL_FUNC", e.getMessage());
            rst = "false";
        }
        return rst;
    }

    @JavascriptInterface
    public String openOtherApps(String packageName) {
        String rst = "";

        try {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(packageName.replace("{lang}",AppMain.getAppLanguageCode())
                                    .replace("{insdid}", AppMain.getGBookUser().getUserId())
                                    .replace("{os}", "1")));
            mContext.startActivity(viewIntent);
            rst = "true";
        } catch (Exception e) {
            Log.e("LOCAL_FUNC", e.getMessage());
            rst = "false";
        }
        return rst;
    }

}
