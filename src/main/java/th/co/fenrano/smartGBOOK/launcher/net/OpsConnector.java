/*
 * Fetches a list of received items from the server as XML, turns it into FormItem rows for
 * display, and keeps the last good response in app-private storage. requestGetReceives sends a
 * fixed GET_RCV request through the shared HttpConnector and returns the raw XML or an error-code
 * string. receiveGetReceives parses that string, or the stored copy, into one summary row per
 * USR_RCV_INF_LST block, with an optional date or spacer row before it. waitReceives runs the same
 * request in polling mode and reshapes the first row it gets back. A successful non-polling parse
 * writes the XML through writeToStrage, which readFromStrage later reads back.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class OpsConnector {

	/**
	 * Short result codes handed to callers; the longer RES_CD values from the server are mapped
	 * down to these while parsing.
	 */
	public static final String RESULT_OK = "0000";
	public static final String RESULT_NO_DATA = "0001";

	/**
	 * Used as regular expressions through String.matches, so each dot accepts any single character
	 * in that position.
	 */
	private static final String RESULT_FULL_NO_DATA = "2005....1001";
	private static final String RESULT_FULL_OK = "0005....0000";

	/**
	 * Created eagerly and reachable only through getInstance, because the constructor is private;
	 * every caller shares the one HttpConnector held below.
	 */
	private static OpsConnector connector = new OpsConnector();

	private HttpConnector httpConnector = null;

	private OpsConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static OpsConnector getInstance() {
		return connector;
	}

	/**
	 * Sends the request with USR_POL_FLG 0. Status 1 returns the response body collected in buf.
	 * Statuses 30 and 31 come back as the strings "30" and "31", which receiveGetReceives passes
	 * straight through. Any other status gives "".
	 */
	public String requestGetReceives(Context context) {

		StringBuilder buf = new StringBuilder();

		String request = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SMGBML><COMMON /><GET_RCV><USR_POS_DTM>wgs</USR_POS_DTM>"
				+ "<USR_POS_UNT>deg</USR_POS_UNT><USR_POL_FLG>0</USR_POL_FLG></GET_RCV></SMGBML>";

		Log4z.trace("request:" + request);
		int requestResult = httpConnector.requestXml(buf, "05-LT-005",request, context);
		if (requestResult == 1) {
			return buf.toString();
		}
		// communication error codes are passed on to the caller
		else if(requestResult == 30) {
			return Integer.toString(30);
		}
		else if(requestResult == 31) {
			return Integer.toString(31);
		}
		return "";
	}

	/**
	 * Non-polling parse of XML the caller already holds.
	 */
	public String receiveGetReceives(String strXml, ArrayList<FormItem> list,StringBuilder allnum) {
		return receiveGetReceives(strXml, list, false,allnum);
	}

	/**
	 * Non-polling parse of the cached response; if nothing is stored, readFromStrage gives null
	 * and the parse returns "" at once.
	 */
	public String receiveGetReceives(ArrayList<FormItem> list,StringBuilder allnum) {
		String strXml = readFromStrage();
		return receiveGetReceives(strXml, list, false,allnum);
	}

	/**
	 * Fills list with display rows and returns RESULT_OK, RESULT_NO_DATA, a raw server code,
	 * "30"/"31", "" or an exception marker. allnum is appended to, never cleared. pollingFlg drops
	 * date and spacer rows and keeps only the first block whose reference flag is "0".
	 */
	public String receiveGetReceives(String strXml, ArrayList<FormItem> list,
			boolean pollingFlg,StringBuilder allnum) {

		list.clear();

		String result = "";

		// Per-block buckets chosen by USR_RCV_DAT_KND: "1" goes to destList, "2" to viaList, "3"
		// to spotList, anything else to otherList. viaOrderList runs parallel to viaList and holds
		// each via number, so vias can be kept sorted.
		ArrayList<FormItem> destList = new ArrayList<FormItem>();
		ArrayList<FormItem> viaList = new ArrayList<FormItem>();
		ArrayList<FormItem> spotList = new ArrayList<FormItem>();
		ArrayList<Integer> viaOrderList = new ArrayList<Integer>();
		ArrayList<FormItem> otherList = new ArrayList<FormItem>();

		// Returning before parsing also means nothing is written to storage.
		if (strXml == null || strXml.equals("")) {
			return "";
		}
		// communication error codes are returned as they are
		if(strXml.equals(Integer.toString(30))){
			return strXml;
		}
		else if(strXml.equals(Integer.toString(31))){
			return strXml;
		}

		Log4z.trace(strXml);

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(strXml));
			int eventType = parser.getEventType();
			// For START_TAG and END_TAG the depth includes the tag itself, so the SMGBML root is
			// level 1 and its direct children are level 2. The depth is refreshed after every
			// next() call at the bottom of the loop.
			int level = parser.getDepth();
			boolean isRecvInfList = false;
			boolean isRecvResInf = false;
			boolean isRecvResult = false;
			boolean isRecvDtlLst = false;
			boolean isRefFlag = false;

			String op = "";

			// Counts blocks so that each spacer row gets a distinct id such as "dummy2".
			int seq_id = 0;

			// Holds the block's creation date; it stays null in polling mode because that tag is
			// skipped there.
			String recvExt = null;

			String seqNo = null;
			String recvName = null;
			String recvAddr = null;
			String recvDat_knd = null;
			String recvIcn_id = null;
			String recvLat = null;
			String recvLon = null;
			String recvTel = null;
			String recvTxt = null;

			String recvViaNo = null;
			int viaNo = 0;

			int maxViaNo = 0;

			parseLoop:
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String startTag = parser.getName();
					// A root other than SMGBML ends the parse with result "" and no rows.
					if (level == 1) {
						if (!startTag.equals("SMGBML")) {
							break parseLoop;
						}
					} else if (level == 2) {
						if (startTag.equals("RESULT")) {
							if (isRecvResult == false) {
								isRecvResult = true;
							}
						}else if (startTag.equals("USR_RCV_RES_INF")) {
							if (isRecvResInf == false) {
								isRecvResInf = true;

							}
						}

					} else if (level == 3) {
						// For example, "0005abcd0000" matches the OK pattern, so result becomes
						// "0000" and parsing goes on. "2005abcd1001" becomes "0001" and parsing
						// stops. Any other code is returned as is and also stops the parse. If no
						// RES_CD arrives, result stays "" and nothing is cached.
						if (startTag.equals("RES_CD")) {
							op = parser.nextText();
							Log4z.trace("result　　 :" + op);

							if (op.matches(RESULT_FULL_OK)) {
								result = RESULT_OK;
							} else {
								if (op.matches(RESULT_FULL_NO_DATA)) {
									op = RESULT_NO_DATA;
								}
								result = op;
								break parseLoop;
							}

						} else if (startTag.equals("USR_POS_DTM")) {
							op = parser.nextText();
							// The position datum and unit must echo the "wgs" and "deg" sent in
							// the request; otherwise the parse fails with "" and an empty list.
							if (!op.equals("wgs")) {
								Log4z.fatal("wrong USER_POS_DTM[" + op + "] "
										+ " Constants:" + "wgs");
								result = "";
								list.clear();
								break parseLoop;
							}

						} else if (startTag.equals("USR_POS_UNT")) {
							op = parser.nextText();
							if (!op.equals("deg")) {
								Log4z.fatal("wrong USER_POS_UNIT[" + op + "] "
										+ " Constants:" + "deg");
								result = "";
								list.clear();
								break parseLoop;
							}
						}
						else if(startTag.equals("USR_RCV_INF_ALLNUM")){
							// Raw text is appended to the caller's builder; waitReceives passes
							// its errStr here.
							op = parser.nextText();
							allnum.append(op);
						}else if (startTag.equals("USR_RCV_INF_LST")) {
							// A new received block starts, so all buckets, the via order and the
							// reference flag are reset.
							seq_id += 1;
							isRecvInfList = true;

							recvExt = null;

							destList.clear();
							viaList.clear();
							spotList.clear();
							otherList.clear();

							viaOrderList.clear();
							isRefFlag = false;
							maxViaNo = 0;
						}
					} else if (level == 4) {
						// In polling mode the creation date is skipped, so no date row is
						// produced.
						if(startTag.equals("USR_RCV_CRE_DT")&& !pollingFlg){
							recvExt = parser.nextText();
						}else if(startTag.equals("USR_RCV_REF_FLG")){
							op=parser.nextText();
							// A value of "0" marks the block for the "new" icons, and in polling
							// mode it marks the block that is returned.
							if(op.equals("0")){
								isRefFlag =true;
							}
						}else if (startTag.equals("USR_RCV_DTL_LST")) {
							// Clears the detail fields so a detail lacking a tag does not inherit
							// the previous detail's value.
							isRecvDtlLst = true;

							seqNo = null;
							recvName = null;
							recvAddr = null;
							recvDat_knd = null;
							recvIcn_id = null;
							recvLat = null;
							recvLon = null;
							recvTel = null;
							recvTxt = null;

							recvViaNo = null;
						}
					} else if (level == 5) {
						if (startTag.equals("USR_RCV_SEQ_NO")) {
							seqNo = parser.nextText();
						} else if (startTag.equals("USR_RCV_NAM")) {
							recvName = parser.nextText();
						} else if (startTag.equals("USR_RCV_ADR")) {
							recvAddr = parser.nextText();
						} else if (startTag.equals("USR_RCV_DAT_KND")) {
							recvDat_knd = parser.nextText();
						} else if (startTag.equals("USR_RCV_ICN_ID")) {
							recvIcn_id = parser.nextText();
						} else if (startTag.equals("USR_RCV_LAT")) {
							recvLat = parser.nextText();
						} else if (startTag.equals("USR_RCV_LON")) {
							recvLon = parser.nextText();
						} else if (startTag.equals("USR_RCV_TEL")) {
							recvTel = parser.nextText();
						} else if (startTag.equals("USR_RCV_TXT")) {
							recvTxt = parser.nextText();
						} else if (startTag.equals("USR_RCV_BY_WY_NO")) {
							recvViaNo = parser.nextText();
						}
					}
					break;
				case XmlPullParser.CDSECT:
				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if (level == 1) {
						if (endTag.equals("SMGBML")) {
							break;
						}
					} else if (level == 2) {
						if (endTag.equals("RESULT")) {
							if (isRecvResult == true) {
								isRecvResult = false;
							}
						}else if (endTag.equals("USR_RCV_RES_INF")) {
							// A closing USR_RCV_RES_INF without its opening tag makes the response
							// invalid: result "" and the parse stops.
							if (isRecvResInf == true) {
								isRecvResInf = false;
							} else {
								result = "";
								break parseLoop;
							}
						}
					} else if (level == 3) {
						if (endTag.equals("USR_RCV_INF_LST")) {
							if (isRecvInfList == true) {
								isRecvInfList = false;

								FormItem item = null;
								FormItem destItem = null;
								FormItem viaItem = null;
								FormItem spotItem = null;

								// A formatted creation date becomes a type-12 row; when formatDate
								// returns empty text, the raw value is shown instead. Without a
								// date, a non-polling block that holds any item gets a blank
								// spacer row.
								if (recvExt != null && recvExt.length() > 0) {
									// 受信日時の行
									String dateText = Utility.formatDate(recvExt);
									if (dateText.length() > 0) {
										item = new FormItem(12, recvExt, dateText);
									} else {
										item = new FormItem(12, recvExt, recvExt);
									}
									list.add(item);
								} else if (!pollingFlg&& (viaList.size() > 0 || spotList.size() > 0|| destList.size() > 0 || otherList.size() > 0)) {
									// 改行
									item = new FormItem(12,"dummy" + seq_id,"　");
									list.add(item);
								}

								// The summary row copies the last destination, else the last via,
								// else the first spot, else the last other item. When all buckets
								// are empty, the break leaves only the switch, so parsing goes on,
								// and a date row already added stays in the list.
								if (destList.size() > 0) {
									destItem = destList.get(destList.size() - 1);
									item = new FormItem(15,destItem.getId(), destItem.getValue(),destItem.getExtra(), "ops-receives-dest", true,false);
									item.map.put("header",AppMain.getApp().getString(R.string.sgm_destination));
									item.map.put("header_icon_spot",R.drawable.sgi_goal);
									if( isRefFlag ){
										item.setIcon(R.drawable.icon_new_gole);
									}else{
										item.setIcon(0);
									}
								} else if (viaList.size() > 0) {
									viaItem = viaList.get(viaList.size() - 1);
									item = new FormItem(15,viaItem.getId(), viaItem.getValue(),viaItem.getExtra(), "ops-receives-dest", true,false);
									item.map.put("header",AppMain.getApp().getString(R.string.sgm_via));
									item.map.put("header_icon_spot",R.drawable.sgi_route);
									if( isRefFlag ){
										item.setIcon(R.drawable.icon_new_route);
									}else{
										item.setIcon(0);
									}
								} else if (spotList.size() > 0) {
									spotItem = spotList.get(0);
									item = new FormItem(15,spotItem.getId(), spotItem.getValue(),spotItem.getExtra(), "ops-receives-spot", true,false);
									item.map.put("header",AppMain.getApp().getString(R.string.sgm_spot_info));
									item.map.put("header_icon_spot",R.drawable.sgi_route);
									if( isRefFlag ){
										item.setIcon(R.drawable.icon_new_route);
									}else{
										item.setIcon(0);
									}
								} else if (otherList.size() > 0) {
									FormItem recoverItem = otherList.get(otherList.size() - 1);
									item = new FormItem(15,recoverItem.getId(), recoverItem.getValue(),recoverItem.getExtra(), "ops-receives-spot", true,false);
									item.map.put("header","　");
									if( isRefFlag ){
										item.setIcon(R.drawable.sgi_new);
									}else{
										item.setIcon(0);
									}
								} else {
									// nothing received in this list
									break;
								}

								// Builds the "more items" title from the count. With 3 vias and no
								// destination, the via shown is left out, giving "2", and a single
								// via gives no title. With a destination, every via counts: 2 vias
								// give "2". With 3 spots and no via, the title is "2".
								String title = null;
								if (viaList.size() > 0) {
									if( destList.size()==0 && viaList.size()>=1){
										title = viaList.size()-1 > 0 ? String.format(AppMain.getApp().getString(R.string.sgm_ops_receives_1),String.valueOf(viaList.size()-1)): null;
									}else{
										title = viaList.size() > 0 ? String.format(AppMain.getApp().getString(R.string.sgm_ops_receives_1),String.valueOf(viaList.size())): null;
									}

								} else if (spotList.size() > 1) {
									title = spotList.size()-1 > 0 ? String.format(AppMain.getApp().getString(R.string.sgm_ops_receives_1),String.valueOf(spotList.size()-1)): null;
								}
								if (title != null) {
									MapInfo.setMapMultiple(item, title);
								}

								// Destinations go after the vias, each numbered one past the
								// current route length; after 2 vias the first destination gets
								// "3", and the list grows with each added item.
								if (destList.size() > 0) {
									for (int i = 0; i < destList.size(); i++) {
										FormItem copy = destList.get(i);
										int seqNo2 = 1 + viaList.size();
										MapInfo.setMapSeqNo(copy, Integer.toString(seqNo2));
										viaList.add(copy);
									}
								}

								// Spots join the route only when a route exists; otherwise
								// spotList stays on its own.
								if (viaList.size() > 0 && spotList.size() > 0) {
									for (int i = 0; i < spotList.size(); i++) {
										viaList.add(spotList.get(i));
									}
								}

								// Other items are appended to the route when there is one, else to
								// the spot list.
								if (otherList.size() > 0) {
									if (viaList.size() > 0) {
										for (int i = 0; i < otherList.size(); i++) {
											viaList.add(otherList.get(i));
										}

									} else {
										for (int i = 0; i < otherList.size(); i++) {
											spotList.add(otherList.get(i));
										}
									}

								}

								// A lone destination with no vias leaves a route of exactly one
								// item, so the row becomes a direct detail entry carrying that
								// item's map info. Larger routes are stored as a shallow clone, so
								// clearing viaList for the next block does not empty the stored
								// list.
								if (destList.size() == 1 && viaList.size() == 1) {
									MapInfo.copyMapInfo(viaList.get(0), item);
									item.setAction("ops-receives-detail");
								} else if (viaList.size() > 0) {
									item.map.put("receives",viaList.clone());
								} else if (spotList.size() == 1&& otherList.size() == 0) {
									MapInfo.copyMapInfo(spotList.get(0), item);
									item.setAction("ops-receives-detail");
								} else if (spotList.size() > 0) {
									item.map.put("receives",spotList.clone());
								}

								// Polling keeps only the first flagged block and stops there.
								// Non-polling keeps every block's row.
								if (pollingFlg == true && isRefFlag == true) {
									// リスト表示に変更分だけ追加し、ポーリング時は解析を終了する
									list.add(item);
									break parseLoop;
								} else if (pollingFlg != true) {
									list.add(item);
								}

							}

						}
					} else if (level == 4) {
						if (endTag.equals("USR_RCV_DTL_LST")) {
							if (isRecvDtlLst == true) {
								isRecvDtlLst = false;

								// A detail with none of sequence number, name and address is
								// ignored; the break leaves only the switch. Otherwise missing
								// values become "".
								if (seqNo != null || recvName != null
										|| recvAddr != null) {
									if (seqNo == null) {
										seqNo = "";
									}

									if (recvName == null) {
										recvName = "";
									}

									if (recvAddr == null) {
										recvAddr = "";
									}
								} else {
									break;
								}

								if (recvDat_knd != null
										&& recvDat_knd.equals("1")) {
									FormItem recvItem = new FormItem(seqNo,recvName, recvAddr, "ops-receives-detail",0);
									recvItem.map.put("header",AppMain.getApp().getString(R.string.sgm_destination));

									recvItem.map.put("header_icon_spot",R.drawable.sgi_goal);
									MapInfo.setDistMapInfo(recvItem, recvIcn_id,recvLat, recvLon, recvTel, recvTxt, null,"1");
									destList.add(recvItem);
								} else if (recvDat_knd != null&& recvDat_knd.equals("2")) {
									FormItem recvItem = new FormItem(seqNo,recvName, recvAddr, "ops-receives-detail",0);
									recvItem.map.put("header",AppMain.getApp().getString(R.string.sgm_via) + recvViaNo);

									recvItem.map.put("header_icon_spot", R.drawable.sgi_route);
									MapInfo.setPassMapInfo(recvItem, recvIcn_id,recvLat, recvLon, recvTel, recvTxt, null,recvViaNo);
									// via中間の時、リスト表示順を変更
									viaNo = 0;
									try {
										// A missing or non-numeric via number counts as 0.
										viaNo = Integer.parseInt(recvViaNo);
									} catch (Exception e) {
									}

									// Keeps vias in ascending via-number order. A number not above
									// the last one is inserted before the first strictly larger
									// entry: with order [1,3], a new 2 gives [1,2,3]. Equal
									// numbers go after existing ones: [1,3] plus a new 3 finds no
									// larger entry and is appended.
									if (viaOrderList.size() == 0) {
										viaList.add(recvItem);
										viaOrderList.add(Integer.valueOf(viaNo));
									} else if (viaOrderList.get(viaOrderList.size() - 1) >= (viaNo)) {
										int i = 0;
										for (; i < viaOrderList.size(); i++) {
											if (viaOrderList.get(i).intValue() > (viaNo)) {
												viaOrderList.add(i, Integer.valueOf(viaNo));
												viaList.add(i, recvItem);
												break;
											}
										}
										if (i >= viaOrderList.size()) {
											viaList.add(recvItem);
											viaOrderList.add(Integer.valueOf(viaNo));
										}
									} else {
										viaList.add(recvItem);
										viaOrderList.add(Integer.valueOf(viaNo));
									}
									if (maxViaNo < viaNo) {
										maxViaNo = viaNo;
									}

								} else if (recvDat_knd != null&& recvDat_knd.equals("3")) {
									FormItem recvItem = new FormItem(seqNo,recvName, recvAddr, "ops-receives-detail",0);
									recvItem.map.put("header",AppMain.getApp().getString(R.string.sgm_spot_info));
									recvItem.map.put("header_icon_spot", R.drawable.sgi_route);
									MapInfo.setMapInfo(recvItem, recvIcn_id,recvLat, recvLon, recvTel, recvTxt,null);
									spotList.add(recvItem);
								} else {
									if (recvName != null) {
										FormItem recoverItem = new FormItem(
												seqNo, recvName, recvAddr,
												"ops-receives-detail",
												0);
										recoverItem.map.put("header", "　");
										MapInfo.setMapInfo(recoverItem,recvIcn_id, recvLat, recvLon, recvTel, recvTxt,null);
										otherList.add(recoverItem);
									}

								}
							}

						}

					}
					break;
				}
				eventType = parser.next();
				level = parser.getDepth();
			}

		} catch (IOException e) {
			// Any exception replaces the result with a marker string; rows added before the
			// failure stay in the list, and nothing is cached.
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			result = "ioexception";
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			result = "xmlpullparserexception";
		} catch (Exception e) {
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
			result = "exception";
		}

		// Only non-polling OK or no-data responses are cached, so the stored copy is always the
		// last such response.
		if (pollingFlg == false && (result.equals(RESULT_OK) || result.equals(RESULT_NO_DATA))) {
			writeToStrage(strXml);
		}
		Log4z.trace("### OpsConnector.receiveGetReceives result: " + result	+ "size:" + list.size());
		return result;

	}

	/**
	 * Polls with USR_POL_FLG 1 and parses in polling mode. It returns "spot" when the first row
	 * has no map type, "route" when it has one, "0001" for no data, and "" otherwise, including an
	 * OK reply with no flagged block.
	 */
	public String waitReceives(Context context, ArrayList<FormItem> list, StringBuilder errStr){

		StringBuilder buf = new StringBuilder();
		String request = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SMGBML><COMMON /><GET_RCV><USR_POS_DTM>wgs</USR_POS_DTM>"
				+ "<USR_POS_UNT>deg</USR_POS_UNT><USR_POL_FLG>1</USR_POL_FLG></GET_RCV></SMGBML>";
		int requestResult = httpConnector.requestXml(buf, "05-LT-005",request, context);

		String result = "";
		if (requestResult == 1) {
			String opsResult = receiveGetReceives(buf.toString(), list, true, errStr);
			Log4z.bench("OPSポーリング" + " : " + opsResult );
			if (opsResult.equals(OpsConnector.RESULT_OK)	&& list.size() > 0) {
				FormItem listItem = list.get(0);
				String mapType = MapInfo.getMapType(listItem);
				if (mapType == null || mapType.equals("")) {
					result = "spot";
				}else{
					result = "route";
				}

				// Builds a detail copy of the row, named by spotName or falling back to the row's
				// value, and appends it to the row's receives list, creating that list when
				// absent. The row then also carries its own entry as the last item.
				if(result.equals("route") || listItem.map.get("receives") == null ){//via情報の場合または、元の情報がなく、目的地またはSpotの変更の場合

					String spotName = (String)listItem.map.get("spotName");
					if (spotName == null) {
						spotName = listItem.getValue();
					}

					FormItem recvItem =new FormItem(listItem.getId(),spotName,listItem.getExtra(),listItem.getAction(),0);
					MapInfo.copyMapInfo(listItem, recvItem);
					recvItem.map.remove("receives");	// MapInfoをコピーした際に複写されてしまうので削除する


					ArrayList<FormItem> receives = (ArrayList<FormItem>)listItem.map.get("receives");
					if(receives == null ){
						receives = new ArrayList<FormItem>(0);
					}
					receives.add(recvItem);
					listItem.map.put("receives", receives);

					list.set(0, listItem);

				}
			}else if(opsResult.equals("0001")){
				result = opsResult;
			}
		}

		Log4z.trace("### OpsConnector.waitReceives result: " + result);

		return result;
	}

	/**
	 * Replaces the cached response file, encoding with the platform default charset. Failures are
	 * only logged, so a failed write leaves the caller unaware.
	 */
	public void writeToStrage(String content) {
		Log4z.debug("OPSConnector.writeToStrage() start.");
		FileOutputStream fos = null;
		try {

			fos = AppMain.getActivity().openFileOutput("SMGB_File8.xml",Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.close();

		} catch (Exception e) {
			Log4z.fatal(e, "OPSConnector.writeToStrage");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		Log4z.debug("OPSConnector.writeToStrage() end.");
	}

	/**
	 * Reads the cached file in one read sized by available() and decodes it with the default
	 * charset. It returns null when the file does not exist yet or reading fails.
	 */
	public String readFromStrage() {

		String strXml= null;
		Log4z.debug("OPSConnector.readFromStrage() start.");
		FileInputStream fis = null;
		try {
			fis = AppMain.getActivity().openFileInput(
					"SMGB_File8.xml");
			byte[] readBytes = new byte[fis.available()];
			fis.read(readBytes);
			strXml = new String(readBytes);
			fis.close();

		} catch(FileNotFoundException e){
			// no stored data yet
		} catch (Exception e) {
			Log4z.fatal(e, "OPSConnector.readFromStrage");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		Log4z.debug("OPSConnector.readFromStrage() end.");

		return strXml;
	}

	/**
	 * Delegates cancellation to the shared HttpConnector.
	 */
	public void cancel() {
		Log4z.trace("###START");
		httpConnector.cancel();
	}
}
