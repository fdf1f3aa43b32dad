package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's data files in its private storage, and its preference files.
 */
public class GFileBase {

    private GFileBase() {
    }

    public static boolean isExistFile(Context context, String name) {
        return context.getFileStreamPath(name).isFile();
    }

    /** Looks the file up in the list of the app's files. */
    public static boolean isExistFile2(Context context, String name) {
        String[] files = context.fileList();
        return files != null && Arrays.asList(files).contains(name);
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] loadFile(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log4z.fatal(e);
            return null;
        }
    }

    public static boolean saveFile(Context context, String name, byte[] data) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            Log4z.fatal(e);
            return false;
        }
    }

    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }

    /** Empties the preference file. */
    public static void deletePreference(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
