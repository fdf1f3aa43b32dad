/*
 * Remembers per-trip flags in two places. An in-memory map records which trip gids have already
 * been asked about and lasts as long as the process-wide singleton. Terminated trip codes are
 * written as booleans to a private SharedPreferences file, so they survive restarts.
 */
package th.co.mm.triprally.viewmodels;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class TripMemoryDevices {

    private HashMap<Integer, Boolean> hasAsk = new HashMap<>();

    private static TripMemoryDevices mMe = null;

    public static TripMemoryDevices getInstance() {
        if (mMe == null) {
            mMe = new TripMemoryDevices();
        }
        return mMe;
    }

    /**
     * Unknown gids read as false.
     */
    public boolean isAsked(int gid) {
        if (hasAsk.containsKey(gid))
            return hasAsk.get(gid);
        else return false;
    }

    public void setAsk(int gid, boolean state){
        // Always stores true for the gid, so once set, isAsked returns true for it for the life of
        // the singleton.
        hasAsk.put(gid, true);
    }

    private static SharedPreferences getShared(Context context) {
        // Every call opens the same private preferences file.
        return context.getSharedPreferences(String.valueOf(217), Context.MODE_PRIVATE);
    }

    public static void saveGidTerminate(String code, Context context){
        SharedPreferences preference = getShared(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(code,true);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();
    }

    public static boolean getGidTerminate(String code, Context context){
        SharedPreferences preference = getShared(context);
        return preference.getBoolean(code,false);
    }

}
