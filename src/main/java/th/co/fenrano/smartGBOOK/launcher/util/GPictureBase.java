/*
 * Reads, writes, checks and deletes files under a picture directory in the app's files area, each
 * keyed by a name relative to that directory. isExistFile reads the whole file through loadFile,
 * so an existing but empty file counts as absent. loadFile alone can also take an absolute path.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPictureBase {

	private static final String PICTURE_ROOTDIR = "picture/";

	/**
	 * A null or empty name gives an empty string rather than the bare directory path.
	 */
	public static String getPictureFullPath(Context context, String pictureFileName) {
		if (pictureFileName == null || pictureFileName.length() == 0)
			return "";
		return "/data/data/" + context.getPackageName() + "/files/" + PICTURE_ROOTDIR + pictureFileName;
	}

	public static boolean isExistFile(Context context, String file) {
		Log4z.trace("START");
		if (file == null || file.length() == 0)
			return false;

		byte[] dat = loadFile(context, file);
		if (dat != null && dat.length != 0) {
			Log4z.trace("EXIST FILE");
			return true;
		}
		return false;
	}

	public static byte[] loadFile(Context context, String file) {
		return loadFile(context, file, false);
	}

	/**
	 * Returns the whole file as bytes, or null for an empty name, a missing file, or a read error
	 * that is logged at fatal level.
	 */
	public static byte[] loadFile(Context context, String file, boolean isFullPath) {
		
		Log4z.trace("###START");
		byte[] datArray = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;

		if (file == null || file.length() == 0)
			return null;

		String filePath;
		if (isFullPath) {
			filePath = file;
		} else {
			filePath = "/data/data/" + context.getPackageName() + "/files/" + PICTURE_ROOTDIR + file;
		}
		File tmpFile = new File(filePath);

		if (!tmpFile.exists())
			return null;

		try {
			FileInputStream fis = new FileInputStream(tmpFile);
			bis = new BufferedInputStream(fis);
			bos = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1, so a zero-length file yields an
			// empty array rather than null.
			while ((len = bis.read(tmp)) > 0) {
				bos.write(tmp, 0, len);
			}
			bis.close();
			// Nulling bis after closing keeps the finally block from closing it a second time.
			bis = null;
			datArray = bos.toByteArray();

		} catch (IOException e) {
			Log4z.fatal(e, "");

		} finally {
			try {
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
			} catch (Exception e) {
			}
		}
		return datArray;

	}

	/**
	 * Returns false for an empty name or empty data. A missing file gets its parent directories
	 * created first, so names may contain subfolders; an existing file is overwritten.
	 */
	public static boolean saveFile(Context context, String file, byte[] dat) {
		Log4z.trace("###START");
		if (file == null || file.length() == 0 || dat == null || dat.length == 0)
			return false;

		String filePath = "/data/data/" + context.getPackageName() + "/files/" + PICTURE_ROOTDIR + file;
		File tmpFile = new File(filePath);
		if (!tmpFile.exists()) {
			String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			File dir = new File(dirPath);
			dir.mkdirs();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tmpFile);
			fos.write(dat);
			fos.close();

		} catch (Exception e) {
			Log4z.fatal(e, "");
			if (fos == null)
				return false;
			try {
				fos.close();
			} catch (Exception ex) {
			}
			return false;
		}
		return true;

	}

	/**
	 * Returns false for an empty name or a missing file, and otherwise the result of File.delete.
	 */
	public static boolean deleteFile(Context context, String file) {
		Log4z.trace("###START");
		if (file == null || file.length() == 0)
			return false;

		String filePath = "/data/data/" + context.getPackageName() + "/files/" + PICTURE_ROOTDIR + file;
		File tmpFile = new File(filePath);

		if (!tmpFile.exists())
			return false;
		return tmpFile.delete();
	}

}
