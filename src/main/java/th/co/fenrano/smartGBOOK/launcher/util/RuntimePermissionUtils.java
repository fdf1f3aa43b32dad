/*
 * Checks, requests and explains Android runtime permissions, reporting to a caller's Handler as
 * AVAILABLE_PERMISSIONS or UNAVAILABLE_PERMISSIONS. In permissionCheckAfter, granted sets are
 * reported at once. Otherwise it makes a system request with REQUESTCODE_PERMISSIONS, or shows a
 * dialog leading to the app's settings page for permissions treated as no longer askable. A
 * private preferences file named PERMISSION records which permissions have been looked at.
 * permissionStatusCountup fills static counters and a display list held in Utility, and
 * resetPermissionCount zeroes the counters.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK_TH1111.R;

/**
 * 動的パーミッション関連ユーティリティクラス
 */
public class RuntimePermissionUtils {

    /**
     * Passed to requestPermissions, so the activity's permission result callback can recognize
     * this request.
     */
    public static final int REQUESTCODE_PERMISSIONS = 101;

    /**
     * Prefix for the preference keys; each permission is stored as this prefix followed by its
     * full name.
     */
    private static final String SHARED_CMN_STR = "Shared_" ;

    //-> すべてのpermissionが許可されている
    public static final int AVAILABLE_PERMISSIONS = 1;
    //-> 許可されていないpermissionがある
    public static final int UNAVAILABLE_PERMISSIONS = 2;

    // 生成不可
    private RuntimePermissionUtils() {

    }

    /**
     * @return Android Marshmallow以降か否か
     */
    public static boolean isNeedPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void resetPermissionCount() {
        Utility.PERMISSION_OFF_COUNT = 0;
        Utility.PERMISSION_NEVER_AGAIN_COUNT = 0;
    }

    /**
     * 判定対象のパーミッションがすべてグラント済みか判定
     *
     * @param context
     * @param checkPermissions 判定対象のパーミッションリスト
     * @return boolean true:すべてのパーミッションが許可されている
     */
    public static boolean isALLPermissionsGranted(Context context, String... checkPermissions) {
        // Stops at the first permission not granted, and an empty list returns true.
        // Context.checkSelfPermission exists only from API 23, which the callers in this class
        // check first.
        for (String permission : checkPermissions) {
            int result = context.checkSelfPermission(permission);

            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts the not-granted permissions into two static counters by
     * shouldShowRequestPermissionRationale. The counters add to earlier values until
     * resetPermissionCount.
     */
    public static void permissionStatusCountup(Activity oActivity, String... checkPermissions) {
        ArrayList<String> t_permList = new ArrayList<String>();
        int i;
        for (i = 0; i < checkPermissions.length; i++) {
            if (oActivity.getApplicationContext().checkSelfPermission(checkPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                if(oActivity.shouldShowRequestPermissionRationale(checkPermissions[i])){
                    //「次回から表示しない」が選択されている場合はfalseが戻る。※パーミッションリクエストを行う前にこのメソッドを呼んだ場合もfalseが戻る
                    Utility.PERMISSION_OFF_COUNT++;
                }else{
                    Utility.PERMISSION_NEVER_AGAIN_COUNT++;
                }
                t_permList.add(checkPermissions[i]);
            }
        }
        Utility.PERMISSION_DIALOG_DISPLAYLIST = new String[Utility.PERMISSION_OFF_COUNT + Utility.PERMISSION_NEVER_AGAIN_COUNT];
        // The stored display list holds only this call's not-granted permissions, in argument
        // order, even when the counters carry totals from earlier calls.
        Utility.PERMISSION_DIALOG_DISPLAYLIST = t_permList.toArray(new String[t_permList.size()]);
    }

    /**
     * runtimeパーミッションチェック要否を判定
     *
     * @param context       判定対象のコンテキスト
     * @param permissions   判定対象のパーミッションリスト
     * @return boolean      true：要パーミッションチェック
     */
    public static boolean isNeedPermissionCheck(Activity context, String... permissions) {
        // android marshmallow未満の場合
        if (!isNeedPermissionCheck()) {
            return false;
        }

        // True means at least one listed permission is still missing; an empty list gives false.
        return !isALLPermissionsGranted(context.getApplicationContext(), permissions);
    }

    /**
     * 要求されたパーミッションの状況をアプリ側に返す。<br>
     * 未許可のパーミッションがある場合は、パーミッションリクエストを行う
     *
     * @param activity　activity
     * @param handler  結果を受け取るハンドラ
     * @param showDialog true:Dialog表示する false:Dialog表示しない
     * @param allowNagative true:Negativeボタンを表示する false:Negativeボタンを非表示
     * @param permissions permission群
     *
     */
    public static void permissionCheckAfter(final Activity activity, final Handler handler, boolean showDialog, boolean allowNagative, String... permissions) {
        // Below API 23 permissions are granted at install, so AVAILABLE_PERMISSIONS is sent
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isALLPermissionsGranted(activity, permissions)) // すべてのパーミッションが許可されている
            {
                handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
            }
            else {
                // With showDialog false nothing is requested or shown, and the caller only
                // receives UNAVAILABLE_PERMISSIONS.
                if (showDialog) {
                    List<String> list = new ArrayList<>();
                    StringBuilder permissionString = new StringBuilder();
                    boolean isShowDialog = false;
                    int neverAskCount = 0;
                    // Each denied permission is added to list. Names come from string resources
                    // called sgt_ followed by the permission and are joined with commas; a name
                    // without a resource adds nothing but still gets its comma.
                    for (String permission : permissions) {
                        int permissionCheckResultId = ContextCompat.checkSelfPermission(activity, permission);
                        if (permissionCheckResultId != PackageManager.PERMISSION_GRANTED) {
                            // API 30以上でパーミッション「許可しない」選択時の対応
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                boolean isRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                                // On API 30 and later, a single permission the system would still
                                // explain is enough to choose the settings dialog over a new
                                // request.
                                if (isRequestPermission) {
                                    isShowDialog = true;

                                    // 文字列生成
                                    if (permissionString.length() > 0)
                                    {
                                        permissionString.append(", ");
                                    }

                                    String name = "sgt_" + permission;
                                    int resId = Utility.getResourceId(name, "string");
                                    if (resId > 0) {
                                        permissionString.append(activity.getResources().getString(resId));
                                    }
                                }
                                list.add(permission);
                            } else { //API 30未満の対応
                                // 「今後表示しない」が選択済みで、過去にリクエスト済みのもの
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                                        && checkFirstPermission(activity, permission)) {
                                    // Counted only when the system offers no rationale and
                                    // checkFirstPermission finds an earlier record. That call also
                                    // records the permission, so the first look at a never-asked
                                    // permission is not counted.
                                    neverAskCount++;

                                    // 文字列生成
                                    if (permissionString.length() > 0)
                                    {
                                        permissionString.append(", ");
                                    }

                                    String name = "sgt_" + permission;
                                    int resId = Utility.getResourceId(name, "string");
                                    if (resId > 0) {
                                        permissionString.append(activity.getResources().getString(resId));
                                    }
                                }

                                // For example, two denied permissions both counted give a size of
                                // 2 and a count of 2, so the dialog is shown. If only one is
                                // counted, a size of 2 against a count of 1 leads to a request for
                                // both.
                                list.add(permission);
                                // Reassigned after each add, so the dialog is shown only when
                                // every denied permission is blocked.
                                isShowDialog = (list.size() == neverAskCount);
                            }
                        }
                    }

                    if (isShowDialog) {
                        // ダイアログメッセージ表示
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.formitem_permission_confirmation_dialog, null);
                        TextView infoText = (TextView) dialogView.findViewById(R.id.tvPermission);
                        // The camera text is chosen only when the joined names equal exactly
                        // camera, as with one denied permission whose resource reads that. Any
                        // other text, including several names, gets the location text.
                        if(permissionString.toString().equals("camera")){
                            Log4z.info("> >カメラ用文言セット：");
                            infoText.setText(activity.getResources().getString(R.string.sgm_permission_info_camera));
                        }else{
                            Log4z.info("> >エルス：GPS用文言セット");
                            infoText.setText(activity.getResources().getString(R.string.sgm_permission_info_gps));
                        }
                        // Non-cancelable, so back presses and outside taps do not close it, and
                        // one of its buttons must be used.
                        final AlertDialog adPermission =
                                new AlertDialog.Builder(activity)
                                        .setView(dialogView)
                                        .setCancelable(false)
                                        .show();

                        // 確認ボタン
                        dialogView.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens this app's details page in system settings and sends
                                // nothing to handler.
                                adPermission.dismiss();

                                // 設定画面表示
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });

                        // キャンセルボタン
                        if (allowNagative) {
                            // Only this button reports UNAVAILABLE_PERMISSIONS. When allowNagative
                            // is false it is hidden, leaving settings as the only way out.
                            dialogView.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adPermission.dismiss();
                                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                                }
                            });
                        } else {
                            ((Button)dialogView.findViewById(R.id.negative_button)).setVisibility(View.GONE);
                        }
                    } else {
                        // The system returns the result to the activity's permission callback with
                        // REQUESTCODE_PERMISSIONS, not to handler; list holds every denied
                        // permission.
                        ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), REQUESTCODE_PERMISSIONS);
                    }
                } else {
                    handler.sendEmptyMessage(UNAVAILABLE_PERMISSIONS);
                }
            }
        }
        else {
            handler.sendEmptyMessage(AVAILABLE_PERMISSIONS);
        }
    }
    /**
     * 過去にパーミッションリクエスト判定を行ったかを返し、今回の判定を記録する。
     *
     * @param context       判定対象のコンテキスト
     * @param permission    判定対象のパーミッション
     * @return boolean      過去にリクエスト判定を行っていればtrue
     */
    private static boolean checkFirstPermission(Activity context, String permission) {

        // Returns the flag stored before this call and then records the permission, so the first
        // call for a name gives false and later calls give true. Null or empty names give false
        // and are not recorded.
        boolean isFirstPermission = false;

        if ((permission != null) && !permission.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE);
            isFirstPermission = sp.getBoolean(SHARED_CMN_STR + permission, false);
            addFirstPermission(context, permission);
        }
        return isFirstPermission;
    }


    /**
     * @param activity　activity
     * @param permissions　許可・不許可に関わらず、パーミッションリクエストを行ったpermission群
     */
    public static void addFirstPermission(Activity activity, String... permissions){

        SharedPreferences sp = activity.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE	);
        SharedPreferences.Editor editor = sp.edit();
        // A null array writes nothing. apply updates the in-memory preferences at once and writes
        // the file in the background.
        if(permissions != null) {
            for (String permission : permissions) {
                editor.putBoolean(SHARED_CMN_STR + permission, true);
            }
            editor.apply();
        }
    }
}
