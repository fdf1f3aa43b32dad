/*
 * Describes one launcher module and turns it into menu entries and an activity launch. Subclasses
 * supply the id, name, icon and activity class. The defaults put a module in the tab bar or the
 * A-menu only when it names an icon for it, and fall back to getOrder and getName for orders and
 * labels. Each XML builder writes one entry from those getters. Every startActivityFromLocal
 * overload drops its extra argument and ends in startActivity, which launches the intent built by
 * startFromNotification.
 */
package th.co.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A feature module that the launcher opens by its id. ModulesController finds every concrete
 * subclass (it needs a no-argument constructor) and builds the GL-02 menu, tab, slide and A-menu
 * entries from these values.
 */
public abstract class BaseAppModule {

	/**
	 * Matched against the LOCAL_FUNC_ID that GL-01 parses. It is written as the FUNC_ID of every
	 * entry and as the key_local_func_id intent extra.
	 */
	public abstract int getId();

	public abstract String getName();

	/** Drawable name of the main menu icon. */
	public abstract String getIcon();

	/**
	 * The activity that startFromNotification targets for every launch path.
	 */
	public abstract Class<? extends Activity> getActivityClass();

	/**
	 * Also the default tab and A-menu order, and the order written in the menu and slide entries.
	 */
	public int getOrder() {
		return 0;
	}

	/**
	 * Written into the NOTIFICATION_*_NUM element of every entry kind; 0 unless a subclass
	 * overrides it.
	 */
	public int getNumberOfBadge() {
		return 0;
	}

	public boolean isInMenu() {
		return false;
	}

	/** A module is in the tab bar when it names a tab icon. */
	public boolean isInTabMenu() {
		// Overriding getTabMenuIcon alone is enough to put the module in the tab bar.
		return getTabMenuIcon() != null;
	}

	public boolean isInSlideMenu() {
		return false;
	}

	/** A module is in the A-menu when it names an A-menu icon. */
	public boolean isInAMenu() {
		return getAMenuIcon() != null;
	}

	public boolean isInAMenuDel() {
		return false;
	}

	public String getTabMenuIcon() {
		return null;
	}

	/**
	 * Falls back to getOrder, so a module with order 3 and no override sits at tab position 3.
	 */
	public int getTabOrder() {
		return getOrder();
	}

	public String getSlideMenuIcon() {
		// The slide menu reuses the main menu icon unless a subclass overrides this.
		return getIcon();
	}

	public String getSlideMenuNameEN() {
		return getName();
	}

	public String getSlideMenuNameTH() {
		return getName();
	}

	public String getAMenuIcon() {
		return null;
	}

	public int getAMenuOrder() {
		return getOrder();
	}

	public String getAMenuNameEN() {
		return getName();
	}

	public String getAMenuNameTH() {
		return getName();
	}

	/**
	 * Builds one LOCAL_MENU_SV element ending in a newline, so the fragments of several modules
	 * can be appended one after another.
	 */
	public String getMenuXML(String req) {
		return "<LOCAL_MENU_SV>"
				+ "<ICO_MENU_FILE>" + getIcon() + "</ICO_MENU_FILE>"
				+ "<DISP_MENU_ORDER>" + getOrder() + "</DISP_MENU_ORDER>"
				+ "<LOCAL_MENU_FUNC_ID>" + getId() + "</LOCAL_MENU_FUNC_ID>"
				+ "<NOTIFICATION_MENU_NUM>" + getNumberOfBadge() + "</NOTIFICATION_MENU_NUM>"
				+ "</LOCAL_MENU_SV>\n";
	}

	/**
	 * Same shape as the menu entry, but with the tab icon and getTabOrder in place of the main
	 * icon and getOrder.
	 */
	public String getTabXML(String req) {
		return "<LOCAL_TAB_SV>"
				+ "<ICO_TAB_FILE>" + getTabMenuIcon() + "</ICO_TAB_FILE>"
				+ "<DISP_TAB_ORDER>" + getTabOrder() + "</DISP_TAB_ORDER>"
				+ "<LOCAL_TAB_FUNC_ID>" + getId() + "</LOCAL_TAB_FUNC_ID>"
				+ "<NOTIFICATION_TAB_NUM>" + getNumberOfBadge() + "</NOTIFICATION_TAB_NUM>"
				+ "</LOCAL_TAB_SV>\n";
	}

	/**
	 * The slide entry keeps getOrder rather than a slide-specific order, and adds the English and
	 * Thai labels.
	 */
	public String getSlideXML(String req) {
		return "<LOCAL_SLIDE_SV>"
				+ "<ICO_SLIDE_FILE>" + getSlideMenuIcon() + "</ICO_SLIDE_FILE>"
				+ "<DISP_SLIDE_ORDER>" + getOrder() + "</DISP_SLIDE_ORDER>"
				+ "<LOCAL_SLIDE_FUNC_ID>" + getId() + "</LOCAL_SLIDE_FUNC_ID>"
				+ "<NOTIFICATION_SLIDE_NUM>" + getNumberOfBadge() + "</NOTIFICATION_SLIDE_NUM>"
				+ "<DISP_SLIDE_WORD_EN>" + getSlideMenuNameEN() + "</DISP_SLIDE_WORD_EN>"
				+ "<DISP_SLIDE_WORD_TH>" + getSlideMenuNameTH() + "</DISP_SLIDE_WORD_TH>"
				+ "</LOCAL_SLIDE_SV>\n";
	}

	/**
	 * Uses getAMenuOrder and the A-menu labels, which default to getOrder and getName.
	 */
	public String getAMenuXML(String req) {
		return "<LOCAL_AMENU_SV>"
				+ "<ICO_AMENU_FILE>" + getAMenuIcon() + "</ICO_AMENU_FILE>"
				+ "<DISP_AMENU_ORDER>" + getAMenuOrder() + "</DISP_AMENU_ORDER>"
				+ "<LOCAL_AMENU_FUNC_ID>" + getId() + "</LOCAL_AMENU_FUNC_ID>"
				+ "<NOTIFICATION_AMENU_NUM>" + getNumberOfBadge() + "</NOTIFICATION_AMENU_NUM>"
				+ "<DISP_AMENU_WORD_EN>" + getAMenuNameEN() + "</DISP_AMENU_WORD_EN>"
				+ "<DISP_AMENU_WORD_TH>" + getAMenuNameTH() + "</DISP_AMENU_WORD_TH>"
				+ "</LOCAL_AMENU_SV>\n";
	}

	/**
	 * Carries the same icon, order and labels as the A-menu entry; only the element names differ.
	 */
	public String getAMenuDelXml(String req) {
		return "<LOCAL_AMENU_DEL_SV>"
				+ "<ICO_AMENU_DEL_FILE>" + getAMenuIcon() + "</ICO_AMENU_DEL_FILE>"
				+ "<DISP_AMENU_DEL_ORDER>" + getAMenuOrder() + "</DISP_AMENU_DEL_ORDER>"
				+ "<LOCAL_AMENU_DEL_FUNC_ID>" + getId() + "</LOCAL_AMENU_DEL_FUNC_ID>"
				+ "<NOTIFICATION_AMENU_DEL_NUM>" + getNumberOfBadge() + "</NOTIFICATION_AMENU_DEL_NUM>"
				+ "<DISP_AMENU_DEL_WORD_EN>" + getAMenuNameEN() + "</DISP_AMENU_DEL_WORD_EN>"
				+ "<DISP_AMENU_DEL_WORD_TH>" + getAMenuNameTH() + "</DISP_AMENU_DEL_WORD_TH>"
				+ "</LOCAL_AMENU_DEL_SV>\n";
	}

	/** Opens the module's activity with the GL-01 XML. */
	public void startActivity(Context context, String xmlParam) {
		// Launches the intent without a bundle. That intent gains FLAG_ACTIVITY_NEW_TASK when the
		// context is not an Activity.
		context.startActivity(startFromNotification(context, xmlParam));
	}

	/**
	 * By default every local entry point opens the same activity as startActivity, whatever local
	 * function id is passed.
	 */
	public void startActivityFromLocal(Context context, String xmlParam, int localFunctionId) {
		startActivity(context, xmlParam);
	}

	public void startActivityFromLocal(Context context, String xmlParam, int localFunctionId, Bundle bundle) {
		startActivityFromLocal(context, xmlParam, localFunctionId);
	}

	/**
	 * An Activity is a Context, so this resolves to the three-argument overload, and the page
	 * value goes no further.
	 */
	public void startActivityFromLocal(Activity activity, String xmlParam, int localFunctionId, int page) {
		startActivityFromLocal(activity, xmlParam, localFunctionId);
	}

	/** The intent that opens the module from a notification. */
	public Intent startFromNotification(Context context, String xmlParam) {
		return startFromNotification(context, xmlParam, null);
	}

	public Intent startFromNotification(Context context, String xmlParam, Bundle bundle) {
		Intent intent = new Intent(context, getActivityClass());
		// The module id and the raw request XML travel as extras under these two keys.
		intent.putExtra("key_local_func_id", getId());
		intent.putExtra("xml", xmlParam);
		// Bundle extras are added last, so a bundle key named xml or key_local_func_id replaces
		// those values.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context, such as an application context, needs
		// FLAG_ACTIVITY_NEW_TASK. From an Activity, the new screen joins that activity's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void createNotification(Context context, String title, String message, String groupName, String content) {
	}
}
