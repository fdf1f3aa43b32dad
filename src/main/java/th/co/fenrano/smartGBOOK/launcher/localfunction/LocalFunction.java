/*
 * Builds SMGBML request XML from the app state held in AppMain and passes it to the
 * CallLocalAbstract returned by SelectLocal.getLocalInstance. startLocalFromLauncher launches a
 * function by numeric ID, and the ID decides which user and license elements go in.
 * getLocalFunction fetches the local-function list; on success it saves the buffer to
 * SMGB_File41.xml, parses it into GL02Param for AppMain, and refreshes the current screen.
 * getPersonalImg passes a Handler along with its request. Exceptions from the local instance are
 * logged or printed and turn into a null or error code instead of propagating.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Method;

import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.MenuActivity;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.mm.CallLocalAbstract;
import th.co.mm.data.response.GL02Param;

public class LocalFunction {
	
	/**
	 * Option text kept in static state between calls. Only the three-argument overload sets it,
	 * and only function 228 reads it, so a 228 call through another overload reuses the last
	 * option set.
	 */
	private static String mOptionString = "";
	
	/**
	 * Result codes from the local instance are compared as whole strings. getLocalFunction checks
	 * for SUCCESS_02 and falls back to ERR_API_02.
	 */
	private static final String SUCCESS_02 = "018100020000"; 
	private static final String ERR_API_02 = "118100020002"; 
	private static final String ERR_XML_FORMAT_02 = "118100020001";
	private static final String WORNNING_02 = "218100020005";
	
	private static final String SUCCESS_01 = "018100010000"; 
	@SuppressWarnings("unused")
	private static final String ERR_API_01 = "118100010002"; 
	@SuppressWarnings("unused")
	private static final String ERR_XML_FORMAT_01 = "118100010001";
	@SuppressWarnings("unused")
	private static final String WORNNING_01 = "218100010005";
	
	
	public static final String SUCCESS_06 = "018100060000"; 
	private static final String ERR_API_06 = "118100060002"; 
	private static final String ERR_XML_FORMAT_06 = "118100060001";
	private static final String WORNNING_06 = "218100060005";
	
	/**
	 * Delegates with the enum's numeric ID and leaves mOptionString unchanged.
	 */
	public static String startLocalFromLauncher(Context context, FunctionID funcId) {
		return startLocalFromLauncher(context, funcId.getId());
	}
	public static String startLocalFromLauncher(Context context, int funcId, String option) {
		mOptionString = option;
		
		return startLocalFromLauncher(context, funcId);
	}
	
	/**
	 * Values are appended as raw element text; only the 228 target goes through escape.
	 */
	public static String startLocalFromLauncher(Context context, int funcId) {
		Log4z.debug(new String[]{"### START"});

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		stringBuffer.append("<SMGBML>\n");
		stringBuffer.append(" <LOCAL_FUNC_ID>" + funcId + "</LOCAL_FUNC_ID>\n");
		// Functions 100, 101, 103 and 108 are requested without passport and user instance ID
		if (funcId != 100 && funcId != 101 && funcId != 103 && funcId != 108) {
			stringBuffer.append(" <PASSPORT>" + GbmoInterface.getPassport() + "</PASSPORT>\n");
		}
		stringBuffer.append(" <DEVICE_ID>" + AppMain.getPhoneDeviceId() + "</DEVICE_ID>\n");
		stringBuffer.append(" <APL_VER>" + AppMain.getVersion() + "</APL_VER>\n");
		// Function 108 sends the ID from before login, and 101 and 103 send no user ID. All other
		// IDs, 100 included, send the current login ID.
		if (funcId != 101 && funcId != 103) {
			if (funcId == 108) {
				stringBuffer.append(" <USR_ID>" + AppMain.getBeforeLoginId()
						+ "</USR_ID>\n");
			} else {
				stringBuffer.append(" <USR_ID>" + AppMain.getLoginId() + "</USR_ID>\n");
			}
		}
		if (funcId != 100 && funcId != 101 && funcId != 103 && funcId != 108) {
			stringBuffer.append(" <USR_INS_ID>" + AppMain.getGBookUser().getUserId() + "</USR_INS_ID>\n");
		}

	    // A null or empty language falls back to EN.
	    String appLang = AppMain.getAppLanguageCode();
		if (appLang != null && !appLang.equals("")) {
			stringBuffer.append("  <LAUN_LANG>" + appLang + "</LAUN_LANG>\n");
		} else {
			stringBuffer.append("  <LAUN_LANG>EN</LAUN_LANG>\n");
		}

		stringBuffer.append("  <DA_MODE>0</DA_MODE>\n");
		
		// The license block is added for 102, 105, 200, 201 and every ID above 202, so 228 gets
		// one while 100 and 202 do not. buildOneLcsInfo may still return an empty string.
		if (funcId == 102 || funcId == 105 || funcId == 200 || funcId == 201 || funcId > 202) {
			stringBuffer.append(buildOneLcsInfo());
		}
		
		// The option is escaped because it becomes element text, so "a&b" is sent as "a&amp;b".
		if (funcId == 228) {
			String target = escape(mOptionString);
			stringBuffer.append("  <TARGETURL>" + target + "</TARGETURL>\n");
		}

		if(funcId == 233){
			stringBuffer.append("  <GROUP_ID>" + AppMain.getCurrentMenuId() + "</GROUP_ID>\n");
		}

		if(funcId == 243){
			stringBuffer.append("  <requestID>" + AppMain.getTltRequestID() + "</requestID>\n");
		}
		
		stringBuffer.append("</SMGBML>\n");
		// The request is logged through maskPassport, so the passport value appears as **** in the
		// log.
		Log4z.info("> >★GL送信XML：" + maskPassport(stringBuffer.toString()));
		
		String functionResult = null;
		// Any exception, including a failed cast, is logged and leaves the result null. Null is
		// also returned when no local instance is available.
		try {
			
			CallLocalAbstract localInterface = (CallLocalAbstract) SelectLocal.getLocalInstance();
			if (localInterface != null) {
				functionResult = localInterface.startLocalFromLauncher(context, stringBuffer.toString());
			}
			
		} catch (Exception e) {
			Log4z.error("> >★e：" + e);
			e.printStackTrace();
		}
		return functionResult;
	}
	
	/**
	 * Returns an empty string unless a license is set and isIncidentalExistVehicle is true, so
	 * callers can append the result without checking it.
	 */
	private static String buildOneLcsInfo() {
		if(AppMain.getLicenseInfo() != null){
			if(!AppMain.getLicenseInfo().isIncidentalExistVehicle()){
				return "";
			}
		} else {
			return "";
		}
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("  <ONE_LCS_INF>\n");
		stringBuffer.append("    <AUTH_RCV_DT>" + AppMain.getGBookUser().getAuthDateTime() + "</AUTH_RCV_DT>\n");
		stringBuffer.append("    <LCS_INS_CD>" + AppMain.getLicenseInfo().getInsideCode() + "</LCS_INS_CD>\n");
		stringBuffer.append("    <BRD_CD>" + AppMain.getLicenseInfo().getBrandCode() + "</BRD_CD>\n");
		stringBuffer.append("    <USR_ID_CNT>" + AppMain.getLicenseInfo().getUserIdCnt() + "</USR_ID_CNT>\n");
		stringBuffer.append("    <USR_ID_CNT_MAX>" + AppMain.getLicenseInfo().getUserIdCntMax() + "</USR_ID_CNT_MAX>\n");
		stringBuffer.append("    <LCS_TYP>" + AppMain.getLicenseInfo().getType() + "</LCS_TYP>\n");
		stringBuffer.append("    <LCS_CRT_CD>" + AppMain.getLicenseInfo().getCreateCode() + "</LCS_CRT_CD>\n");
		// The owner flag is "1" when the current user's ID equals the license's car admin,
		// otherwise "0".
		stringBuffer.append("        <LCS_OWNER_FLG>" + (AppMain.getGBookUser().getUserId().equals(AppMain.getLicenseInfo().getCarAdmin()) ? "1" : "0") + "</LCS_OWNER_FLG>\n");
		// getExpDtLstXml is appended as ready-made XML between the license fields and VCL_INF.
		stringBuffer.append(AppMain.getLicenseInfo().getExpDtLstXml());
		stringBuffer.append("    <VCL_INF>\n");
		stringBuffer.append("        <VCL_IDN_NO>" + AppMain.getLicenseInfo().getVin() + "</VCL_IDN_NO>\n");
		stringBuffer.append("        <VCL_KND>" + AppMain.getLicenseInfo().getCarKind() + "</VCL_KND>\n");
		stringBuffer.append("        <LCS_CAR_NM>" + AppMain.getLicenseInfo().getCarName() + "</LCS_CAR_NM>\n");
		stringBuffer.append("        <LCS_VCL_IMG_PTH>" + AppMain.getLicenseInfo().getCarImagePath() + "</LCS_VCL_IMG_PTH>\n");
		stringBuffer.append("    </VCL_INF>\n  </ONE_LCS_INF>\n");
		
		return stringBuffer.toString();
	}
	
	/**
	 * Loads the named class by reflection, creates an instance and calls its
	 * unregisterPush(Context, String). If the class or method cannot be found or the call throws,
	 * the exception is printed and nothing more happens.
	 */
	public static void unregisterPush(Context context, String _pushId) {

		try {
			String className = "th.co.toyotaconnected.localfunction.CallLocalFunction";
	        Class<?> classs = Class.forName(className);
	        Object obj = classs.newInstance();
	        
	        Method method = obj.getClass().getMethod("unregisterPush", new Class[]{Context.class,String.class});
	        method.invoke(obj, new Object[]{context,_pushId});
	        
	    } catch (Exception e){
	        e.printStackTrace();
	    }

	}
	
	/**
	 * result starts as ERR_API_02. On SUCCESS_02 it becomes SUCCESS_02 only if saving and parsing
	 * both succeed; otherwise it stays ERR_API_02. Any other outcome returns the raw code, which
	 * is null after an exception. The current screen is refreshed in every case.
	 */
	public static String getLocalFunction(Context context, String brandCode) {

		String result = ERR_API_02;
		Log4z.debug(new String[]{"### START"});
		// A null context falls back to the current activity's application context, so an activity
		// must exist in that case.
		if(context == null){
			context = AppMain.getActivity().getApplicationContext();
		}
		
		String gl02 = ERR_API_02;
		Log4z.debug(new String[]{"> >★"});
		
		StringBuilder strBuf = new StringBuilder();
		
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"); 
		strBuf.append("<SMGBML>\n");
		strBuf.append(" <PASSPORT>" + GbmoInterface.getPassport() + "</PASSPORT>\n");
		strBuf.append(" <DEVICE_ID>" + AppMain.getPhoneDeviceId() + "</DEVICE_ID>\n");
		strBuf.append(" <APL_VER>" + AppMain.getVersion() + "</APL_VER>\n");
		strBuf.append(" <USR_ID>" + AppMain.getLoginId() + "</USR_ID>\n");
		strBuf.append(" <USR_INS_ID>" + AppMain.getGBookUser().getUserId() + "</USR_INS_ID>\n");
		
		LicenseInfo licenseInfo = AppMain.getSelectLisense();
		// setLicenseInfo must come before buildOneLcsInfo, because that method reads
		// AppMain.getLicenseInfo.
		if (licenseInfo != null) {
			AppMain.setLicenseInfo(licenseInfo);
			strBuf.append(buildOneLcsInfo());
		}

		strBuf.append("</SMGBML>\n");

		Log4z.info(new String[]{"> >★### GL-02 getLocalFunction req = " + maskPassport(strBuf.toString())});
		
		try {
			
			CallLocalAbstract localInterface = (CallLocalAbstract) SelectLocal.getLocalInstance();
			if (localInterface != null) {
				// The builder itself is handed over. That same builder is saved and parsed
				// afterwards, so whatever it holds after this call is what gets cached.
				gl02 = localInterface.getLocalFunction(context, strBuf);
			} else {
				Log4z.warn(new String[]{"> >★" + "ログインしたDistのローカルサービス取得に失敗しました。"});
			}
			
		} catch (Exception e) {
			Log4z.error(new String[]{"> >★e：" + e});
			e.printStackTrace();
			gl02 = null;
		}
		Log4z.debug(new String[]{"> >★### getLocalFunction result = " + gl02});
		Log4z.warn(new String[]{"> >★### GL-02 return getLocalFunction = " + maskPassport(strBuf.toString())});
		if(SUCCESS_02.equals(gl02)) {
			
				try {
					// Deleting first makes the save replace any earlier SMGB_File41.xml. A failed
					// save downgrades the code to ERR_API_02, but parsing still runs.
					boolean fileExist = GFileBase.isExistFile(context, "SMGB_File41.xml");
					if (fileExist) {
						GFileBase.deleteFile(context, "SMGB_File41.xml");
					}

					GFileBase.saveFile(context, "SMGB_File41.xml", strBuf.toString().getBytes("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
					gl02 = ERR_API_02;
				}

				try {
					// If parsing fails, result stays ERR_API_02 and AppMain keeps the information
					// it held before.
					AppMain.setLocalFuncInformation(new Persister().read(GL02Param.class, strBuf.toString()));
					result = gl02;
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
			
		} else {
			Log4z.debug(new String[]{"> >★ローカルサービス情報取得エラー"});
				
			Log4z.debug(new String[]{"> >★ローカルサービス情報と、ローカルサービス情報ファイルを初期化します"});
			// Any other code, null included, clears both the cached information and the saved
			// file.
			AppMain.setLocalFuncInformation(null);
			if (GFileBase.isExistFile(AppMain.getApp(), "SMGB_File41.xml")) {
				GFileBase.deleteFile(AppMain.getApp(), "SMGB_File41.xml");
			}
			result = gl02;
		}
		
		// A MenuActivity redraws its menu icons. Any other activity is cast to BaseFormActivity
		// and has its controls refreshed.
		Activity activity= AppMain.getActivity();		
		if (activity != null && activity instanceof MenuActivity ) {			
			((MenuActivity)activity).refreshMenuIcon(1);			
		}else if(activity != null){
			((BaseFormActivity)activity).refreshControls();
		}
		return result;
	}
	
	
	/**
	 * Nothing is returned here. The Handler goes to the local instance together with the request,
	 * and failures are only logged.
	 */
	public static void getPersonalImg(Context context, Handler handler) {
		Log4z.debug(new String[]{"### START"});
		if(context == null){
			context = AppMain.getActivity().getApplicationContext();
		}
		
		Log4z.debug(new String[]{"> >★"});
		StringBuilder strBuf = new StringBuilder();
		
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"); 
		strBuf.append("<SMGBML>\n");
		strBuf.append("<USR_ID>" + AppMain.getLoginId() + "</USR_ID>\n");
		strBuf.append("</SMGBML>\n");

		// This request carries no passport, so it is logged without masking.
		Log4z.info(new String[]{"> >★### GL-06 getPersonalImg req = " + strBuf.toString()});
		
		try {
			CallLocalAbstract localInterface = (CallLocalAbstract) SelectLocal.getLocalInstance();
			
			if (localInterface != null) {
				localInterface.getPersonalImg(context, strBuf.toString(), handler);
			} else {
				Log4z.warn(new String[]{"> >★" + "ログインしたDistのローカルサービス取得に失敗しました。"});
			}
		} catch (Exception e) {
			Log4z.error(new String[]{"> >★e：" + e});
			e.printStackTrace();
		}
	}
	private static boolean needsUserInformation(int functionId) {
		return (FunctionID.FUNC_MEMBER_REGISTRATION.getId() != functionId && FunctionID.FUNC_FORGOT_YOUR_PASSWORD.getId() != functionId);
	}
	
    /**
     * & must be replaced first, or the entities added afterwards would be escaped again; for
     * example "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escape(String text) {
        // A null option gives an empty TARGETURL.
        if (text == null) {
            text = "";
        }
        text = text.replace("&", "&amp;");
        text = text.replace(">", "&gt;");
        text = text.replace("<", "&lt;");
        text = text.replace("\"", "&quot;");
        text = text.replace("'", "&apos;");
        return text;
    }

    // Hides the passport value so it is not written to the log
    private static String maskPassport(String xml) {
        // Each PASSPORT element whose content has no '<' is masked, so <PASSPORT>abc</PASSPORT>
        // becomes <PASSPORT>****</PASSPORT>.
        return xml.replaceAll("<PASSPORT>[^<]*</PASSPORT>", "<PASSPORT>****</PASSPORT>");
    }

}
