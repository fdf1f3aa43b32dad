package th.co.fenrano.findmycar.manager;

import android.content.Context;

/** Holds the application context for classes that have none of their own. */
public class Contextor {

    private static Contextor instance;

    private Context mContext;

    public static Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }
}
