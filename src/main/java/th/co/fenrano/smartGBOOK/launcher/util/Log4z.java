/*
 * Filters log calls against a numeric threshold and writes them to Android's Log under one fixed
 * tag. Each message is prefixed with the calling class, method, source line and thread id. Each
 * public method passes its own fixed value to matchLevel and builds its line in getString. getTag
 * loads, on first use, the package prefix that getString strips from class names.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.util.Log;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

/**
 * ログ出力ユーティリティ
 */
public class Log4z {

	/**
	 * Threshold compared with each call's value: bench 1, fatal 2, error 4, warn 8, info 16, debug
	 * 128, trace 256. A level of 16 prints bench through info and drops debug and trace.
	 */
	private static int						level		= Constants.LOG_LEVEL;		// APK毎のログ出力レベル
	private static String					TAG			= "T-Connect";
	private static String					mPackageName = null;
	private static final boolean			EXACT_CHECK	= false;					// ログ出力レベル判定時に厳密にチェック(後方一致)するか否か

	// -----------------------------------------------------------------------
	// public methods
	// -----------------------------------------------------------------------
	/**
	 * ログ出力レベルを設定
	 *
	 * @param level
	 */
	public static void setLogLevel(int level) {
		Log4z.level = level;
	}

	/**
	 * ログ出力レベルを取得
	 */
	public static int getLogLevel() {
		return level;
	}

	/**
	 * ログ出力(ベンチマーク用)
	 *
	 * @param str
	 */
	public static void bench(String... str) {
		if (!matchLevel(1)) {
			return;
		}
		Log.i(getTag(), getString(1, str));
	}

	/**
	 * ログ出力
	 *
	 * @param strings
	 */
	public static void fatal(String... strings) {
		if (!matchLevel(2)) {
			return;
		}
		// Here getString runs before getTag, unlike in bench, warn, info, debug and trace. So a
		// fatal or error call made before any other logging shows the full class name.
		String outString = getString(2, strings);
		Log.e(getTag(), outString);
	}

	/**
	 * ログ出力
	 *
	 * @param e
	 * @param strings
	 */
	public static void fatal(Exception e, String... strings) {
		if (!matchLevel(2)) {
			return;
		}
		String outString = getString(2, strings);
		Log.e(getTag(), outString, e);
	}

	/**
	 * ログ出力(Error)
	 *
	 * @param strings
	 */
	public static void error(String... strings) {
		if (!matchLevel(4)) {
			return;
		}
		String outString = getString(4, strings);
		Log.e(getTag(), outString);
	}

	/**
	 * ログ出力(Warn)
	 *
	 * @param str
	 */
	public static void warn(String... str) {
		if (!matchLevel(8)) {
			return;
		}
		Log.w(getTag(), getString(8, str));
	}

	/**
	 * ログ出力(Info)
	 *
	 * @param str
	 */
	public static void info(String... str) {
		if (!matchLevel(16)) {
			return;
		}
		Log.i(getTag(), getString(16, str));
	}

	/**
	 * ログ出力(Debug)
	 *
	 * @param str
	 */
	public static void debug(String... str) {
		if (!matchLevel(128)) {
			return;
		}
		Log.d(getTag(), getString(128, str));
	}

	/**
	 * ログ出力(デバッグ)
	 *
	 * @param logLevel
	 * @param str
	 */
	public static void debug(int logLevel, String... str) {
		// Gated by the caller's logLevel, but formatted and passed to writeCustomLog as level 128.
		if (!matchLevel(logLevel)) {
			return;
		}
		Log.d(getTag(), getString(128, str));
	}

	/**
	 * ログ出力(トレース)
	 *
	 * @param str
	 */
	public static void trace(String... str) {
		if (!matchLevel(256)) {
			return;
		}
		Log.v(getTag(), getString(256, str));
	}

	// -----------------------------------------------------------------------
	// private methods
	// -----------------------------------------------------------------------
	private static boolean matchLevel(int targetLevel) {
		if (level >= targetLevel) {
			return true;
		} else {
			return false;
		}

	}

	private static String getString(int level, String... str) {

		StringBuilder strBuilder = new StringBuilder();
		// A fixed frame depth is read so that the reported location is the caller of the public
		// log method. Adding or removing a call between that method and getString would report the
		// wrong frame.
		Thread currentThread = Thread.currentThread();
		// クラス名・メソッド名・行番号の取得
		StackTraceElement stElement = currentThread.getStackTrace()[4];
		String className = stElement.getClassName();
		// Strips the root package only when the class name is longer than it and starts with it,
		// keeping the leading dot, so a class in a subpackage shows as a dotted relative name.
		strBuilder.append((mPackageName != null && className != null && (className.length() > mPackageName.length())
				&& className.startsWith(mPackageName))
						? className.substring(mPackageName.length())
						: className);
		strBuilder.append(":");
		strBuilder.append(stElement.getMethodName());
		strBuilder.append("(");
		strBuilder.append(stElement.getLineNumber());
		strBuilder.append(")[");
		// スレッド情報を出力
		strBuilder.append(currentThread.getId());
		strBuilder.append("] ");

		// メッセージを追加
		for (String outStr : str) {
			strBuilder.append(outStr);
		}
		String outString = strBuilder.toString();

		writeCustomLog(level, outString);

		return outString;

	}

	private static String getTag() {
		if (mPackageName != null) {
			return TAG;
		} else {
			mPackageName = AppMain.getRootPackageName();
			return TAG;
		}
	}

	public static void writeCustomLog(int logLevel, String message) {
		// テスト時ログを出力する場合、以下へ実装
	}
}
