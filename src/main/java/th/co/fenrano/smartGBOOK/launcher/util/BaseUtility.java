/*
 * Converts timestamp strings into Calendar values and localized year-month-day text, and checks
 * for digit-only strings. Two layouts are accepted: 14 compact digits, or digits separated by
 * dashes, a space and colons. setDatetime and formatDate parse the same way. The compact positions
 * are tried first, and a NumberFormatException switches to the separated positions; a string too
 * short for the compact layout is rejected at once.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

import java.util.Calendar;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class BaseUtility extends UtilityAbstract {

	public BaseUtility() {
	}

	/**
	 * Returns null when val is shorter than 14 characters or neither layout parses. Fields not set
	 * here, such as milliseconds, keep the current time's values.
	 */
	protected Calendar setDatetime(String val) {
		Calendar calend = Calendar.getInstance();
		try{
			// The month is stored minus one because Calendar months start at 0, so "01" in
			// positions 4 to 6 becomes 0.
			calend.set(Integer.parseInt(val.substring(0, 4)),
					Integer.parseInt(val.substring(4, 6)) - 1,
					Integer.parseInt(val.substring(6, 8)),
					Integer.parseInt(val.substring(8, 10)),
					Integer.parseInt(val.substring(10, 12)),
					Integer.parseInt(val.substring(12, 14)));

		} catch (IndexOutOfBoundsException ex) {
			return null;
		} catch (NumberFormatException ex) {
			// A separated string always fails the compact parse because position 7 holds a dash,
			// so positions 5, 8, 11, 14 and 17 are read instead. A 14-character string with a
			// non-digit reaches the 19-character reads and fails too.
			try {
				calend.set(Integer.parseInt(val.substring(0, 4)),
						Integer.parseInt(val.substring(5, 7)) - 1,
						Integer.parseInt(val.substring(8, 10)),
						Integer.parseInt(val.substring(11, 13)),
						Integer.parseInt(val.substring(14, 16)),
						Integer.parseInt(val.substring(17, 19)));

			} catch (Exception e) {
				return null;
			}

		}
		return calend;
	}
	/**
	 * 年月日文字列に変更
	 *
	 * @param strDatetime	日付文字列 yyyyMMddHHmmss or yyyy-MM-dd HH:mm:ss
	 * @return	String	YYYY年MM月DD日
     */
	@Override
	public String formatDay(String strDatetime) {
		return formatDate(strDatetime, 1);
	}
	/**
	 * formatNo 0 appends the weekday and time to the year, month and day labels; any other number
	 * gives only year, month and day.
	 */
	private String formatDate(String strDatetime, int formatNo) {
		String strWeek = "";
		Calendar oCal = null;
		oCal = setDatetime(strDatetime);
		try{
			oCal.set(Integer.parseInt(strDatetime.substring(0, 4)),
					Integer.parseInt(strDatetime.substring(4, 6)) - 1,
					Integer.parseInt(strDatetime.substring(6, 8)),
					Integer.parseInt(strDatetime.substring(8, 10)),
					Integer.parseInt(strDatetime.substring(10, 12)),
					Integer.parseInt(strDatetime.substring(12, 14)));
		} catch (IndexOutOfBoundsException ex) {
			return "";
		} catch (NumberFormatException ex) {
			try {
				oCal.set(Integer.parseInt(strDatetime.substring(0, 4)),
						Integer.parseInt(strDatetime.substring(5, 7)) - 1,
						Integer.parseInt(strDatetime.substring(8, 10)),
						Integer.parseInt(strDatetime.substring(11, 13)),
						Integer.parseInt(strDatetime.substring(14, 16)),
						Integer.parseInt(strDatetime.substring(17, 19)));
			} catch (Exception e) {
				return "";
			}
		}
		// Reading back from the Calendar normalizes out-of-range fields through its default
		// lenient mode, so a month of 13 shows as month 1 of the following year.
		int[] intBig = {
				oCal.get(Calendar.YEAR), oCal.get(Calendar.MONTH) + 1,
				oCal.get(Calendar.DATE), oCal.get(Calendar.HOUR_OF_DAY),
				oCal.get(Calendar.MINUTE), oCal.get(Calendar.SECOND),
				oCal.get(Calendar.DAY_OF_WEEK)
		};

		switch (intBig[6]) {
		case 1: strWeek = (AppMain.getApp()).getString(R.string.sgm_sunday); break; // 日曜
		case 2: strWeek = (AppMain.getApp()).getString(R.string.sgm_monday); break; // 月曜
		case 3: strWeek = (AppMain.getApp()).getString(R.string.sgm_tuesday); break; // 火曜
		case 4: strWeek = (AppMain.getApp()).getString(R.string.sgm_wednesday); break; // 水曜
		case 5: strWeek = (AppMain.getApp()).getString(R.string.sgm_thursday); break; // 木曜
		case 6: strWeek = (AppMain.getApp()).getString(R.string.sgm_friday); break; // 金曜
		case 7: strWeek = (AppMain.getApp()).getString(R.string.sgm_saturday); break; // 土曜
		}

		//YYYY年
		String day = (intBig[0] + (AppMain.getApp()).getString(R.string.sgm_year));
		//MM月
		day += (intBig[1] + (AppMain.getApp()).getString(R.string.sgm_month));
		//DD日
		day += (intBig[2] + (AppMain.getApp()).getString(R.string.sgm_date));
		//曜日 + HH時MM分SS秒
		if(formatNo == 0) {
			day += strWeek + " ";
			day += (intBig[3] + (AppMain.getApp()).getString(R.string.sgm_hour));
			day += (intBig[4] + (AppMain.getApp()).getString(R.string.sgm_minute));
			day += (intBig[5] + (AppMain.getApp()).getString(R.string.sgm_second));
		}
		return day;
	}

	/**
	 * 半角数値チェック
	 *
	 * @param strValue	数値確認文字列
	 * @return boolean	true:半角数値のみ, false:半角数値以外を含む
     */
	@Override
	public boolean isNum(String strValue) {
		// Counts characters outside '0' to '9', so full-width digits count as non-digits, and an
		// empty string has none and returns true.
		int iNumCount = 0;
		for (int len = 0; len < strValue.length(); len++) {
			char cStr = strValue.charAt(len);
			if (cStr < 48 || cStr > 57) {
				iNumCount++;
			}
		}
		if(iNumCount == 0)return true;
		else return false;
	}

	/**
	 * 文字列のスペース削除
     */
	@Override
	public String trim(Context oCon, String strValue) {
		return strValue.trim();
	}
}
