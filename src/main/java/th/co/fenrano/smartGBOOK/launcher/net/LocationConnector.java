/*
 * Builds SMGBML request XML that registers the user's current location, and optionally a
 * destination list, then sends it once through the shared HttpConnector under request code
 * "xx-LT-006". Either requestInformLocation overload returns one of three things: the raw response
 * XML, "30" or "31" when the connector reported that status, or "" otherwise. That string is meant
 * for receiveInformLocation, which skips parsing for exactly those three non-XML values and
 * otherwise pulls out the result code and contact phone number. One instance is shared, and cancel
 * forwards to its HttpConnector.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.data.LU02RegLoc;
import th.co.fenrano.smartGBOOK.launcher.data.LU02Send;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrDesDtlLst;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrDesLst;
import th.co.fenrano.smartGBOOK.launcher.data.LU02UsrLoc;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * SMARTGBOOKサービスサーバと通信を行うクラス
 */
public class LocationConnector {

	/**
	 * Created when the class loads, so getInstance never returns null and all callers share one
	 * HttpConnector reference.
	 */
	private static LocationConnector connector = new LocationConnector();

	// サーバ結果コード(正常)
	public static final String RESULT_OK = "0000";
	// サーバ結果コード(正常)（品質値付与）
	public static final String RESULT_FULL_OK = "0004....0000";

	private HttpConnector httpConnector = null;

	private LocationConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static LocationConnector getInstance() {
		return connector;
	}

	public void cancel() {
		httpConnector.cancel();
	}

	/**
	 * 現在地情報登録
	 * @param context
	 * @return レスポンスXML
	 */
	public String requestInformLocation(Context context, LU02Send lu02Send){
		StringBuilder sb = new StringBuilder();
		LU02RegLoc regLoc = lu02Send.getRegLoc();
		List<LU02UsrDesDtlLst> lUsrDesDtlLst = null;
		LU02UsrDesLst usrDesLst = null;
		LU02UsrLoc usrLoc = null;
		// The nested lookups leave usrLoc and usrDesLst null when the send object carries no
		// location or destination list, and the XML below omits the elements built from them.
		if(regLoc != null) {
			usrLoc = regLoc.getLu02UsrLoc();
			usrDesLst = regLoc.getUsrDesLst();
			if(usrDesLst != null) {
				lUsrDesDtlLst = usrDesLst.getUsr_des_dtl_lst();
			}
		}
		StringBuilder xmlBuf = new StringBuilder()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
			.append("<SMGBML>\n")
			.append("\t<COMMON />\n")
			.append("\t<REG_LOC>\n");
			// A data kind of 0 counts as unset, so DAT_KND is written only for non-zero values.
			if(regLoc != null && regLoc.getDat_knd() != 0){
				xmlBuf.append("\t\t<DAT_KND>" + regLoc.getDat_knd() + "</DAT_KND>\n");
			}
			// SVC_KND is 2 only when the location's data kind is 4; a missing location or any
			// other kind gives 1.
			if(usrLoc != null){
				if(usrLoc.getUst_dat_knd() == 4) {
					xmlBuf.append("\t\t<SVC_KND>2</SVC_KND>\n");
				} else {
					xmlBuf.append("\t\t<SVC_KND>1</SVC_KND>\n");
				}
			} else {
				xmlBuf.append("\t\t<SVC_KND>1</SVC_KND>\n");
			}
			if(usrLoc != null){
				xmlBuf.append("\t\t<USR_POS_DTM>" + usrLoc.getUsr_pos_dtm() + "</USR_POS_DTM>\n")
				.append("\t\t<USR_POS_UNT>" + usrLoc.getUsr_pos_unt() + "</USR_POS_UNT>\n")
				.append("\t\t<USR_CUR_LAT>" + usrLoc.getUsr_cur_lat() + "</USR_CUR_LAT>\n")
				.append("\t\t<USR_CUR_LON>" + usrLoc.getUsr_cur_lon() + "</USR_CUR_LON>\n")
				.append("\t\t<USR_DAT_KND>" + usrLoc.getUst_dat_knd() + "</USR_DAT_KND>\n");
			}
			if(usrDesLst != null){
				xmlBuf.append("\t\t<USR_DES_LST>\n");
				xmlBuf.append("\t\t\t<USR_DES_DTL_NUM>" + usrDesLst.getUsr_des_dtl_num() + "</USR_DES_DTL_NUM>\n");
				xmlBuf.append("\t\t\t<USR_POI_POS_DTM>" + usrDesLst.getUsr_poi_pos_dtm() + "</USR_POI_POS_DTM>\n");
				xmlBuf.append("\t\t\t<USR_POI_POS_UNT>" + usrDesLst.getUsr_poi_pos_unt() + "</USR_POI_POS_UNT>\n");
				// Only the POI name goes through httpConnector.escape; coordinates are rounded to
				// six decimals by formatLatlon and the other values are written as their getters
				// return them.
				for (LU02UsrDesDtlLst entry : lUsrDesDtlLst) {
					xmlBuf.append("\t\t\t<USR_DES_DTL_LST>\n");
					xmlBuf.append("\t\t\t\t<USR_POI_NAM>" + httpConnector.escape(entry.getUsr_poi_nam()) + "</USR_POI_NAM>\n");
					xmlBuf.append("\t\t\t\t<USR_POI_LAT>" + formatLatlon(entry.getUsr_poi_lat()) + "</USR_POI_LAT>\n");
					xmlBuf.append("\t\t\t\t<USR_POI_LON>" + formatLatlon(entry.getUsr_poi_lon()) + "</USR_POI_LON>\n");
					xmlBuf.append("\t\t\t\t<USR_POI_BY_WY_NO>" + entry.getUsr_poi_by_wy_no() + "</USR_POI_BY_WY_NO>\n");
					xmlBuf.append("\t\t\t\t<USR_POI_DAT_KND>" + entry.getUsr_dat_knd() + "</USR_POI_DAT_KND>\n");
					xmlBuf.append("\t\t\t</USR_DES_DTL_LST>\n");
				}
				xmlBuf.append("\t\t</USR_DES_LST>\n");
			}
		xmlBuf.append("\t</REG_LOC>\n")
			.append("</SMGBML>");
		Log4z.trace("request:" + xmlBuf.toString());

		int retry = 0;
		String ret_status = "";
		String ret_sendXml = "";
		boolean success = false;

		// With retry starting at 0 and a bound of 1, the body runs exactly once; a status other
		// than "1", which means the response XML was placed in sb, still sleeps one second before
		// returning.
		while(retry < 1 && !success){
			ret_status = "" + httpConnector.requestXml(sb,"xx-LT-006",xmlBuf.toString(),context);
			if(ret_status.equals("1")){
				success = true;
				ret_sendXml = sb.toString();
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			retry++;
		}
		// When no XML came back, statuses 30 and 31 are passed on as the text "30" and "31"; any
		// other failure yields "".
		if(ret_sendXml.equals("")){
			if(ret_status.equals("30")){
				ret_sendXml = Integer.toString(30);
			} else if(ret_status.equals("31")){
				ret_sendXml = Integer.toString(31);
			}
		}
		return ret_sendXml;
	}

	/**
	 * 現在地情報登録
	 * @param latitude
	 * @param longitude
	 * @param datKind
	 * @return レスポンスXML
	 */
	public String requestInformLocation(String latitude,
			String longitude, String datKind, Context context){

		StringBuilder sb = new StringBuilder();
		StringBuffer xmlBuf = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SMGBML>")
			.append("<COMMON />")
			.append("<REG_LOC>");
			// Same SVC_KND rule as the other overload, tested on the string, so only "4" gives 2.
			// Here datum and unit are fixed to wgs and deg, and the coordinates are inserted as
			// given, without rounding.
			if(datKind.equals(Integer.toString(4))){
				xmlBuf.append("<SVC_KND>2</SVC_KND>\n");
			} else {
				xmlBuf.append("<SVC_KND>1</SVC_KND>\n");
			}
			xmlBuf.append("<USR_DAT_KND>" + datKind + "</USR_DAT_KND>")
			.append("<USR_POS_DTM>wgs</USR_POS_DTM>")
			.append("<USR_POS_UNT>deg</USR_POS_UNT>")
			.append("<USR_CUR_LAT>" + latitude + "</USR_CUR_LAT>")
			.append("<USR_CUR_LON>" + longitude + "</USR_CUR_LON>")
			.append("</REG_LOC>")
			.append("</SMGBML>");
		Log4z.trace("request:" + xmlBuf.toString());

		int retry = 0;
		String ret_status = "";
		String ret_sendXml = "";
		boolean success = false;

		while(retry < 1 && !success){
			ret_status = "" + httpConnector.requestXml(sb,"xx-LT-006",xmlBuf.toString(),context);
			if(ret_status.equals("1")){
				success = true;
				ret_sendXml = sb.toString();
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			retry++;
		}
		if(ret_sendXml.equals("")){
			if(ret_status.equals("30")){
				ret_sendXml = Integer.toString(30);
			} else if(ret_status.equals("31")){
				ret_sendXml = Integer.toString(31);
			}
		}
		return ret_sendXml;
	}

	/**
	 * 現在地情報受信
	 * @param ret XML
	 * @param sb 連絡先電話番号(CNT_CAL_TEL_NO)の格納先
	 * @return 結果コード
	 */
	public String receiveInformLocation(String ret, StringBuilder sb) {
		String result = "";
		// For "", "30" and "31" the result stays "" and sb is left untouched.
		if(!ret.equals("")
				&& !ret.equals(Integer.toString(30))
					&& !ret.equals(Integer.toString(31))){
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(new StringReader(ret));
				int eventType = xmlPullParser.getEventType();

				String currentName = "";
				String temp = "";

				while(eventType != XmlPullParser.END_DOCUMENT){
				 switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						currentName = xmlPullParser.getName();
						if (currentName.equals("RES_CD")){
							result = xmlPullParser.nextText();
							Log4z.trace("result　　 :" + result);
							if(result.matches(LocationConnector.RESULT_FULL_OK)){
								result = LocationConnector.RESULT_OK;
								Log4z.trace("result ->:" + result);

							}
						} else if(currentName.equals("CNT_CAL_TEL_NO")){
							// Each CNT_CAL_TEL_NO found is appended to the caller's builder, so
							// several occurrences end up concatenated.
							temp = xmlPullParser.nextText();
							sb.append(temp);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				 }
			} catch (IOException e) {
				Log4z.fatal(e, "LocationConnector.receiveInformLocation");
				// On failure the result becomes the exception kind's name instead of a server
				// code, replacing any RES_CD already read.
				result = "IOException";
			} catch (XmlPullParserException e) {
				Log4z.fatal(e, "LocationConnector.receiveInformLocation");
				result = "XmlPullParserException";
			} catch (Exception e) {
				Log4z.fatal(e, "LocationConnector.receiveInformLocation");
				result = "Exception";
			}
		}
		return result;
	}

	/**
	 * Rounds through text: Locale.US gives a '.' separator that Double.valueOf can parse, so
	 * 13.7563309 formats as "13.756331" and comes back as 13.756331.
	 */
	private double formatLatlon(double latlon){
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		df.applyPattern("0.000000");
		return Double.valueOf(df.format(latlon));
	}
}
