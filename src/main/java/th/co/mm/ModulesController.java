/*
 * Finds every concrete BaseAppModule subclass in the app's own dex file, creates each through its
 * no-argument constructor and caches them in the shared static listMenu, keyed by module id. The
 * menu getters fill that cache lazily whenever it is null or empty. They then filter modules by a
 * menu flag, either counting them or joining each module's XML fragment. The remaining methods
 * reach launcher classes only by reflection: some call getters on a freshly created instance,
 * others build SMGBML request XML and hand it to a CallLauncherAbstract implementation.
 * Asynchronous calls get their answers through a Handler that casts msg.obj to a response type and
 * passes it to a listener.
 */
package th.co.mm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.mm.data.reqest.GL01Param;
import th.co.mm.data.response.LG11Param;
import th.co.mm.data.response.ResultLG05;
import th.co.mm.data.response.ResultLG11;
import th.co.mm.data.response.ResultLG13;

public class ModulesController {
	/**
	 * Result codes for the launcher's responses; in this class only RESULT_18_OK is compared, in
	 * getTermsConditions.
	 */
	public static final String RESULT_18_OK = "018000050000";
	public static final String RESULT_18_API_ERROR = "118000050002";
	public static final String RESULT_18_WRONG_INPUT = "218000050001";
	public static final String RESULT_18_COMMUNICATION_ERROR = "118000050003";
	public static final String RESULT_18_CONNECTION_ERROR = "118000050004";
	public static final String RESULT_18_NOTHING = "218000050006";
	public static final String RESULT_18_WARNING = "218000050005";
	
	/**
	 * Holds every discovered module, keyed by getId(). SparseArray keeps keys in ascending order,
	 * so every getter that walks it visits modules in id order.
	 */
	public static SparseArray<BaseAppModule> listMenu;
	
	/**
	 * Built once by getTabModules and never cleared here, so later rescans by updateMenu do not
	 * change it.
	 */
	private static ArrayList<BaseAppModule> mTabMenus;

	/**
	 * On any throwable caught below, the class is skipped and the scan goes on. If two modules
	 * report the same id, append falls back to put for a key that is not above the last one, so
	 * the module scanned last wins.
	 */
	public static void updateMenu (Context context){
		try {
			  // An IOException here ends the method before listMenu is assigned, leaving the
			  // previous cache (possibly null) in place.
			  DexFile dexfile = new DexFile(context.getPackageCodePath());
			  ClassLoader classLoader = context.getClassLoader();

			  SparseArray<BaseAppModule> obj = new SparseArray<BaseAppModule>();
			  Enumeration<String> classNames = dexfile.entries();
			  while (classNames.hasMoreElements()) {
			    String className = (String) classNames.nextElement();

			    try {
			      Class<BaseAppModule> superClass = BaseAppModule.class;
			      Class<?> loadClass = classLoader.loadClass(className);
			      if (superClass.isAssignableFrom(loadClass)) {
			    	// isAbstract is also true for interfaces, so only instantiable classes reach
			    	// the constructor lookup.
			    	if (!Modifier.isAbstract(loadClass.getModifiers())) {
				        // A class without a no-argument constructor throws NoSuchMethodException
				        // and is skipped. setAccessible lets private constructors be used too.
				        Constructor<?> constructor = loadClass.getDeclaredConstructor();
				        constructor.setAccessible(true);
				        BaseAppModule instance = (BaseAppModule) constructor.newInstance();
				        obj.append(instance.getId(), instance);
			    	}
			      }
			    } catch (VerifyError e) {
				      // Classes that fail verification are skipped.
				} catch (IncompatibleClassChangeError e) {
			      // Classes that cannot be linked are skipped.
				} catch (Exception e) {
					// The class is not intended for module. Just neglect it.
				}
			    
			  }
			  // Assigned only after the full scan. A scan that finds nothing still stores a
			  // non-null empty array, so the getters rescan on every call until a module is found.
			  listMenu = obj;
			  dexfile.close();
			} catch (IOException classNotFoundException) {
			  // The package code could not be opened as a dex file.
			}
	}
	/**
	 * Rescans if needed and returns null when there are still no modules or no key equals id. The
	 * linear key walk gives the same result as listMenu.get(id).
	 */
	public static BaseAppModule getModule (Context context, int id){
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		// Covers both an unreadable dex (still null) and a scan that found no modules.
		if (listMenu == null || listMenu.size() <= 0)
			return null;
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (key == id) {
				return listMenu.get(key);
			}
		}
		return null;
	}
	
	/**
	 * Fragments are joined in ascending id order, not by getTabOrder as in getTabModules.
	 */
	public static String getTabXml (Context context, String req) {
		String ret = "";
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInTabMenu())
				ret += listMenu.get(key).getTabXML(req);
		}
		return ret;
	}
	
	/**
	 * Returns the same list instance on every call, sorted by ascending getTabOrder. It is built
	 * from listMenu only on the first call.
	 */
	public static List<BaseAppModule> getTabModules(Context context) {
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		if (mTabMenus == null) {
			mTabMenus = new ArrayList<BaseAppModule>();
			
			for(int i = 0; i < listMenu.size(); i++) {
				int key = listMenu.keyAt(i);
				if (listMenu.get(key).isInTabMenu())
					mTabMenus.add(listMenu.get(key));
			}
			
			Collections.sort(mTabMenus, new Comparator<BaseAppModule>() {

				@Override
				public int compare(BaseAppModule lhs, BaseAppModule rhs) {
					// With tab orders 3 and 1 this returns 2, so the order-1 module sorts first.
					// Very large opposite-sign orders could overflow the subtraction.
					return lhs.getTabOrder() - rhs.getTabOrder();
				}
				
			});
		}
		return mTabMenus;
	}
	
	/**
	 * Counts straight from listMenu rather than mTabMenus, so it reflects the latest scan.
	 */
	public static int getTabSize (Context context) {
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		int ret = 0;
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInTabMenu())
				ret ++;
		}
		
		return ret;
	}
	
	/**
	 * Same pattern as getTabXml, filtered by isInSlideMenu and joined in id order.
	 */
	public static String getSlideXml (Context context, String req) {
		String ret = "";
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInSlideMenu())
				ret += listMenu.get(key).getSlideXML(req);
		}
		return ret;
	}
	
	public static int getSlideSize (Context context) {
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		int ret = 0;
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInSlideMenu())
				ret ++;
		}
		
		return ret;
	}
	
	/**
	 * Uses the same isInAMenu filter as getAMenuXml, so the count matches the fragments that
	 * method joins.
	 */
	public static int getAMenuSize (Context context) {
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		int ret = 0;
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInAMenu())
				ret ++;
		}
		
		return ret;
	}
	
	/**
	 * Pairs with getAMenuDelXml through the shared isInAMenuDel filter.
	 */
	public static int getAMenuDelSize (Context context) {
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		int ret = 0;
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInAMenuDel())
				ret ++;
		}
		
		return ret;
	}
	
	public static String getAMenuXml (Context context, String req) {
		String ret = "";
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInAMenu())
				ret += listMenu.get(key).getAMenuXML(req);
		}
		
		return ret;
	}
	
	public static String getAMenuDelXml (Context context, String req) {
		String ret = "";
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInAMenuDel())
				ret += listMenu.get(key).getAMenuDelXml(req);
		}
		
		return ret;
	}
	
	/**
	 * Pairs with getSize, which counts the same isInMenu modules.
	 */
	public static String getMenuXml (Context context, String req) {
		String ret = "";
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInMenu())
				ret += listMenu.get(key).getMenuXML(req);
		}
		return ret;
	}
	
	/**
	 * Creates the launcher's local-function class with its no-argument constructor and calls
	 * getLocalFunction(context, ""). Any failure is printed and ignored.
	 */
	public static void forceRefreshMenu(Context context) {
		try {
			Class<?> launcherClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction");
			Object launcher = launcherClass.newInstance();
			Method launchActivity = launcherClass.getMethod("getLocalFunction", Context.class, String.class);
			launchActivity.invoke(launcher, context, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call creates a new instance of the launcher's main class. Any failure, including
	 * unboxing a null result, is caught and yields 0.
	 */
	public static int getCurrentMenuId() {
		int menuId = 0;
		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getCurrentMenuId");
			menuId = (Integer)method.invoke(main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menuId;
	}
	
	/**
	 * Returns "" only when a reflective step throws. A null returned by the target method is
	 * passed through as null.
	 */
	public static String getAppVersion() {
		String ver = "";
		
		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getVersion");
			ver = (String) method.invoke(main);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ver;
	}
	public static String getDeviceId() {
		String deviceId = "";

		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getPhoneDeviceId");
			deviceId = (String) method.invoke(main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}
	
	/**
	 * Reads the launcher's getLoginId. getUserInsId below reads its getUserId instead.
	 */
	public static String getUserId() {
		String result = "";

		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getLoginId");
			result = (String) method.invoke(main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getUserInsId() {
		String ret = "";

		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getUserId");
			ret = (String) method.invoke(main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * When the launcher reports no login id, falls back to the "userId" string stored in the
	 * SMGB_File1 preferences, defaulting to "".
	 */
	public static String getSaveUserId(Context context) {
		SharedPreferences accessLoginPreferences = null;
		accessLoginPreferences = context.getSharedPreferences("SMGB_File1", Context.MODE_PRIVATE);
		SharedPreferences settingPreferences = context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);

		String userInsId = getUserId();
		if (userInsId == null || userInsId.isEmpty()) {
			accessLoginPreferences.getInt("settingsAutoLogin", th.co.fenrano.smartGBOOK_TH1111.R.id.ImageButtonForward);
			userInsId = accessLoginPreferences.getString("userId", "");
		}
		return userInsId;
	}
	
	/**
	 * A stored "language" preference takes precedence. The reflectively obtained code is used only
	 * when that key is absent, and that code is "" if reflection failed.
	 */
	public static String getLanguageCode(Context context) {
		SharedPreferences settingPreferences = context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		
		String languageCode = "";
		try {
			Class<?> mainClass = Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.AppMain");
			Object main = mainClass.newInstance();
			Method method = mainClass.getMethod("getLanguageCode");
			languageCode = (String) method.invoke(main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return settingPreferences.getString("language", languageCode);
	}
	
	/**
	 * Rescans if needed and counts modules whose isInMenu is true.
	 */
	public static int getSize (Context context) {
		int ret = 0;
		if (listMenu == null || listMenu.size() <= 0) {
			updateMenu(context);
		}
		
		for(int i = 0; i < listMenu.size(); i++) {
			int key = listMenu.keyAt(i);
			if (listMenu.get(key).isInMenu())
				ret ++;
		}
		
		return ret;
		
	}

	/**
	 * Returns null when the launcher class cannot be created. Otherwise it returns whatever the
	 * launcher's startLauncherFromLocal returns for the built request.
	 */
	public static String startLauncherFromLocal(Context context, String scrnId, String localFuncId, String localFuncReq, String passport) {
		CallLauncherAbstract launcher = null;
		try {
			launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append( "<SMGBML>\n");
		sb.append(" <SCRN_ID>" + scrnId + "</SCRN_ID>\n");
		sb.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>\n");
		// The request text is HTML-escaped so any markup in it cannot break the surrounding XML.
		sb.append(" <LOCAL_FUNC_REQ>" + (localFuncReq == null ? null : TextUtils.htmlEncode(localFuncReq)) + "</LOCAL_FUNC_REQ>\n");
		sb.append(" <COUNTRY_CD>THA</COUNTRY_CD>\n");
		// The passport is parsed as GL01Param XML with Simple XML. On success LCS_INS_CD is added
		// after COUNTRY_CD; on a parse failure the element is left out and the launch still
		// proceeds.
		if (passport != null && !passport.isEmpty()) {
			try {
				Serializer serializer = new Persister();
				GL01Param req = serializer.read(GL01Param.class, passport);
				sb.append("<LCS_INS_CD>"+req.getOneLcsInf().getLicenseInsId()+"</LCS_INS_CD>");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sb.append( "</SMGBML>\n");

		return launcher.startLauncherFromLocal(context, sb.toString());

	}
	
	/**
	 * Returns null when the launcher class cannot be created or getPassport throws.
	 */
	public static String getPassport() {
		String result = null;
		try {
			CallLauncherAbstract launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
			result = launcher.getPassport();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return result;
	}
	
	/**
	 * Each optional element is written only for a non-empty value, and LOGOUT_FLG only when
	 * logoutFlag is 0 or more. The convenience overloads pass -1 to leave it out.
	 */
	public static String startLauncherFromLocal(Context mContext, String scrnId, String localFuncId, String localFuncReq, String userId, String userPass, String lcsInsCd, int logoutFlag) {
		CallLauncherAbstract launcher = null;
		try {
			launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<SMGBML>\n");
		sb.append(" <SCRN_ID>" + scrnId + "</SCRN_ID>\n");
		sb.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>\n");
		if (userId != null && !userId.isEmpty())
			sb.append(" <USR_ID>" + TextUtils.htmlEncode(userId) + "</USR_ID>\n");
		if (userPass != null && !userPass.isEmpty())
			sb.append(" <PASS_WORD>" + TextUtils.htmlEncode(userPass) + "</PASS_WORD>\n");
		if (lcsInsCd != null && !lcsInsCd.isEmpty())
			sb.append("<LCS_INS_CD>"+lcsInsCd+"</LCS_INS_CD>");
		if (logoutFlag >= 0)
			sb.append("<LOGOUT_FLG>"+logoutFlag+"</LOGOUT_FLG>");
		// Placed after the optional credential and logout elements. Element order in this body
		// differs from the passport overload.
		sb.append(" <LOCAL_FUNC_REQ>" + (localFuncReq == null ? null : TextUtils.htmlEncode(localFuncReq)) + "</LOCAL_FUNC_REQ>\n");
		sb.append(" <COUNTRY_CD>THA</COUNTRY_CD>\n");
		sb.append("</SMGBML>\n");

		return launcher.startLauncherFromLocal(mContext, sb.toString());
	}

	
	/**
	 * Passing 1 writes LOGOUT_FLG as 1, with no credentials or licence code.
	 */
	public static String startLauncherFromLocalLogout(Context mContext, String scrnId, String localFuncId, String localFuncReq) {
		return startLauncherFromLocal(mContext, scrnId, localFuncId, localFuncReq, null, null, null, 1);
	}
	
	public static String startLauncherFromLocal(Context mContext, String scrnId, String localFuncId, String localFuncReq, int logoutFlag) {
		return startLauncherFromLocal(mContext, scrnId, localFuncId, localFuncReq, null, null, null, logoutFlag);
	}
	
	/**
	 * Plain launch: -1 suppresses LOGOUT_FLG and the nulls suppress the credential elements.
	 */
	public static String startLauncherFromLocal(Context mContext, String scrnId, String localFuncId, String localFuncReq) {
		return startLauncherFromLocal(mContext, scrnId, localFuncId, localFuncReq, null, null, null, -1);
	}
	
	public static String startLauncherFromLocal(Context mContext, String scrnId, String localFuncId, String localFuncReq, String userId, String userPass) {
		return startLauncherFromLocal(mContext, scrnId, localFuncId, localFuncReq, userId, userPass, null, -1);
	}

	public interface OnRemoveDriverListener {
		public void onRemoveDriverSucess(String message);
	}
	/**
	 * Returns silently without invoking the callback when the launcher class cannot be created.
	 */
	public static void deleteLicenseLink(Context context, String lcsInsId, String userId, final OnRemoveDriverListener callback ) {
		CallLauncherAbstract launcher = null;
		try {
			launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, typically the main thread.
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Messages with a null obj are ignored. Exceptions thrown by the listener are
				// printed rather than propagated into the message loop.
				if (msg.obj != null) {
					ResultLG13 result = (ResultLG13) msg.obj;
					try {
						callback.onRemoveDriverSucess(result.getResult());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		
		
		StringBuffer sb = new StringBuffer();
		// Unlike the launch requests, this body separates the declaration's attributes and indents
		// its elements with U+00A0 characters and declares lower-case utf-8.
		sb.append("<?x"+"ml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n");
		sb.append("<SMGBML>\n");
		sb.append("\u00a0\u00a0\u00a0\u00a0<LCS_INS_CD>" +lcsInsId+ "</LCS_INS_CD>\n");
		sb.append("\u00a0\u00a0\u00a0\u00a0<USR_INS_ID>" +userId+ "</USR_INS_ID>\n");
		sb.append("</SMGBML>\n");
		
		launcher.deleteLicenseLink(context, sb.toString(), h);
	}
	
	public interface OnGetLinkListener {
		public void onGetLinkSuccess(List<String> userInsIdList);
	}
	/**
	 * The listener is called only when the launcher's result XML parses as LG11Param. Parse errors
	 * are printed, and the listener is not told.
	 */
	public static void getLinkUser(Context context, String lcsInsId, final OnGetLinkListener callback ) {
		CallLauncherAbstract launcher = null;
		try {
			launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					ResultLG11 result = (ResultLG11) msg.obj;
					String xml = result.getXml();
					Serializer serializer = new Persister();
					try {
						LG11Param param = serializer.read(LG11Param.class, xml);
						callback.onGetLinkSuccess(param.getUserInsIdList());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?x"+"ml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n");
		sb.append("<SMGBML>\n");
		sb.append("\u00a0\u00a0\u00a0\u00a0<LCS_INS_CD>" +lcsInsId+ "</LCS_INS_CD>\n");
		sb.append("</SMGBML>\n");
		
		launcher.getLinkUser(context, sb.toString(), h);
	}
	
	public interface OnGetTermListener {
		public void onGetTermSuccess(String termText);
		public void onGetTermFailed(String message);
	}
	/**
	 * A null callback is allowed. Success passes the result's message text, while any other result
	 * code is passed to onGetTermFailed.
	 */
	public static void getTermsConditions(final Context context, final OnGetTermListener callback) {
		CallLauncherAbstract launcher = null;
		try {
			launcher = (CallLauncherAbstract) Class.forName(
					"th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher")
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		launcher.getTermsConditions(context, new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.obj != null) {
                    ResultLG05 result = (ResultLG05) msg.obj;
                    if (result.getResult().equals(RESULT_18_OK)) {
                    	if (callback != null)
                    		callback.onGetTermSuccess(result.getMessage());

                    } else {
                    	if (callback != null)
                    		callback.onGetTermFailed(result.getResult());
                    }
                }
            }
        });
	}

}
