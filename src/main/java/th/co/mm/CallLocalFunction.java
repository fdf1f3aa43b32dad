/*
 * Answers the launcher's GL-01, GL-02 and GL-06 calls. Each parses the request XML with Simple
 * XML's Persister and reports one of a fixed set of result codes. GL-01 looks up a module in
 * ModulesController by id and starts it. GL-02 rewrites the caller's StringBuilder in place with
 * counts and entry fragments gathered from ModulesController. GL-06 posts its reply to a Handler
 * instead of returning it.
 */
package th.co.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.simpleframework.xml.core.Persister;

import th.co.mm.data.reqest.GL01Param;
import th.co.mm.data.reqest.GL02Param;
import th.co.mm.data.reqest.GL06Param;
import th.co.mm.data.response.ResultGL06;

/**
 * The local function library the launcher loads by name (SelectLocal): it opens the modules that
 * ModulesController finds (GL-01), answers the menu, tab, slide and A-menu entries they declare
 * (GL-02) and the user's personal image (GL-06).
 */
public class CallLocalFunction extends CallLocalAbstract {

	/**
	 * Result codes handed back to the launcher; each call has its own success code and error
	 * codes.
	 */
	private static final String SUCCESS_01 = "018100010000";
	private static final String ERR_XML_FORMAT_01 = "118100010001";
	private static final String ERR_API_01 = "118100010002";

	private static final String SUCCESS_02 = "018100020000";
	private static final String ERR_XML_FORMAT_02 = "118100020001";

	private static final String SUCCESS_06 = "018100060000";
	private static final String ERR_XML_FORMAT_06 = "118100060001";

	/** GL-01: opens the module named by LOCAL_FUNC_ID with the whole request. */
	@Override
	public String startLocalFromLauncher(Context context, String xml) {
		GL01Param param;
		int id;
		try {
			// A parse failure, a missing LOCAL_FUNC_ID (trim on null) and a non-numeric id all
			// land in the catch and return ERR_XML_FORMAT_01. Surrounding spaces are allowed, so "
			// 12 " gives 12.
			param = new Persister().read(GL01Param.class, xml);
			id = Integer.parseInt(param.getLocalFuncId().trim());
		} catch (Exception e) {
			e.printStackTrace();
			return ERR_XML_FORMAT_01;
		}
		// An id that parses but matches no module returns ERR_API_01, and nothing is started.
		BaseAppModule module = ModulesController.getModule(context, id);
		if (module == null) {
			return ERR_API_01;
		}
		// The module receives the whole GL-01 XML, not only the id.
		module.startActivity(context, xml);
		return SUCCESS_01;
	}

	/** GL-02: replaces the request in xml with the entries of the registered modules. */
	@Override
	public String getLocalFunction(Context context, StringBuilder xml) {
		GL02Param param;
		try {
			// On a parse failure the builder is left untouched, so the caller still holds its
			// request.
			param = new Persister().read(GL02Param.class, xml.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return ERR_XML_FORMAT_02;
		}
		// The brand code comes from the one-license block when that block is present, otherwise
		// from the top-level brand.
		String brand = param.getOneLicenseInf() != null ? param.getOneLicenseInf().getBrandCode() : param.getBrand();
		// The request is copied out before the builder is cleared, because each module's entry
		// builder is passed it as req.
		String req = xml.toString();
		xml.setLength(0);
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SMGBML>\n<RESULT>\n");
		xml.append("<LOCAL_SV_MENU_NUM>" + ModulesController.getSize(context) + "</LOCAL_SV_MENU_NUM>\n");
		xml.append(ModulesController.getMenuXml(context, req));
		xml.append("<LOCAL_SV_TAB_NUM>" + ModulesController.getTabSize(context) + "</LOCAL_SV_TAB_NUM>\n");
		xml.append(ModulesController.getTabXml(context, req));
		xml.append("<LOCAL_SV_SLIDE_NUM>" + ModulesController.getSlideSize(context) + "</LOCAL_SV_SLIDE_NUM>\n");
		xml.append(ModulesController.getSlideXml(context, req));
		xml.append("<LOCAL_SV_AMENU_NUM>" + ModulesController.getAMenuSize(context) + "</LOCAL_SV_AMENU_NUM>\n");
		xml.append(ModulesController.getAMenuXml(context, req));
		xml.append("<LOCAL_SV_AMENU_DEL_NUM>" + ModulesController.getAMenuDelSize(context) + "</LOCAL_SV_AMENU_DEL_NUM>\n");
		xml.append(ModulesController.getAMenuDelXml(context, req));
		// A null, empty or blank brand is written as 0; any other brand is trimmed, so " 12 "
		// becomes 12.
		xml.append("<BRAND>" + (brand == null || brand.trim().isEmpty() ? "0" : brand.trim()) + "</BRAND>\n");
		xml.append("</RESULT>\n</SMGBML>\n");
		return SUCCESS_02;
	}

	/** GL-06: posts a ResultGL06 with the path of the user's personal image (picture/USR_ID.jpg). */
	@Override
	public void getPersonalImg(Context context, String xml, Handler handler) {
		ResultGL06 result = new ResultGL06();
		try {
			GL06Param param = new Persister().read(GL06Param.class, xml);
			// Only the path is built, under the app's private files directory; the file itself is
			// not opened or checked here.
			File image = new File(context.getFilesDir(), "picture/" + param.getUserId().trim() + ".jpg");
			result.setXml("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SMGBML><RESULT><PERSONAL_IMG_PTH>"
					+ image.getAbsolutePath() + "</PERSONAL_IMG_PTH></RESULT></SMGBML>\n");
			result.setResult(SUCCESS_06);
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a parse failure and a null user id alike; in that case the reply XML stays
			// unset.
			result.setResult(ERR_XML_FORMAT_06);
		}
		// Sent on success and on failure, with what set to 0 and the ResultGL06 as obj.
		handler.sendMessage(Message.obtain(handler, 0, result));
	}
}
