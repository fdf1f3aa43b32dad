/*
 * Runs either a biometric availability check or a biometric prompt on an activity and reports the
 * outcome to the caller's Handler. Success sends what 0 with obj true. Cancellation, timeout and
 * lockout during setting send an empty what 1. Other failures show an information dialog whose
 * handler forwards what 1 when it receives any message. The setting path on API 29 and later only
 * queries BiometricManager; every other call opens a BiometricPrompt whose callbacks run on the
 * caller's handler thread.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class BiometricsUtil {

    public static void checkBiometric(final Context context, final Handler handler, boolean isSetting) {
        // Turns any message it receives into what 1, so a failure that ends in a dialog reaches
        // the caller the same way as a cancellation.
        Handler dilogHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                handler.sendEmptyMessage(1);
            }
        };
        // The availability-only check needs both isSetting and API 29 or later; otherwise,
        // including isSetting below API 29, the prompt is shown and a successful scan is required.
        if(isSetting && Build.VERSION.SDK_INT >= 29) {
            BiometricManager biometricManager = BiometricManager.from(context);
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log4z.debug("@@BiometricMnager Successe");
                    Message message = new Message();
                    message.obj = true;
                    message.what = 0;
                    handler.sendMessage(message);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Log4z.debug("@@BiometricMnager Failure");
                    // When no biometrics are enrolled, the dialog asks the user to register one;
                    // every other status, such as missing hardware, gets the hardware message.
                    DialogFactory.show((Activity)context, DialogFactory.DialogType.INFORMATION, R.string.sgm_biometric_reg, dilogHandler);
                    break;
                default:
                    Log4z.debug("@@BiometricMnager Failure");
                    DialogFactory.show((Activity)context, DialogFactory.DialogType.INFORMATION, R.string.sgm_biometric_not_hw, dilogHandler);
                    break;
            }
        }else {
            // Posts each callback to the caller's Handler, so the callbacks and the messages they
            // send run on that handler's thread.
            Executor executor = new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    handler.post(runnable);
                }
            };

            BiometricPrompt.PromptInfo promptInfo =
                    new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(context.getString(R.string.sgt_biometric))
                            .setNegativeButtonText("Cancel")
                            .build();

            // context is cast to FragmentActivity here and to Activity for the dialogs, so a plain
            // Context throws ClassCastException.
            final BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Log4z.debug(String.format("@@Bio ErrorCode = %d", errorCode));
                    // A lockout outside the setting path falls through to the last branch and
                    // shows the hardware dialog instead of reporting silently.
                    if (BiometricPrompt.ERROR_NO_BIOMETRICS == errorCode) {
                        //生体情報未登録の場合
                        DialogFactory.show((Activity) context, DialogFactory.DialogType.INFORMATION, R.string.sgm_biometric_reg, dilogHandler);
                    } else if (BiometricPrompt.ERROR_NEGATIVE_BUTTON == errorCode
                            || BiometricPrompt.ERROR_USER_CANCELED == errorCode
                            || BiometricPrompt.ERROR_CANCELED == errorCode
                            || BiometricPrompt.ERROR_TIMEOUT == errorCode
                            || (BiometricPrompt.ERROR_LOCKOUT == errorCode && isSetting)
                            || (BiometricPrompt.ERROR_LOCKOUT_PERMANENT == errorCode && isSetting)
                    ) {//キャンセル・タイムアウト・(設定時の)ロックアウトはダイアログを出さずに通知
                        handler.sendEmptyMessage(1);
                    } else {//その他
                        DialogFactory.show((Activity) context, DialogFactory.DialogType.INFORMATION, R.string.sgm_biometric_not_hw, dilogHandler);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(
                        BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Log4z.debug(String.format("@@Bio Successe = %s", result.toString()));
                    Message message = new Message();
                    message.obj = true;
                    message.what = 0;
                    handler.sendMessage(message);
                }

                // A rejected scan only logs, and the prompt stays open for another try, so nothing
                // is sent until success or an error.
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Log4z.debug("@@Bio onAuthenticationFailed");
                }
            });
            biometricPrompt.authenticate(promptInfo);
        }
    }

}
