/*
 * Background task whose work step returns null and whose completion step only calls the default.
 */
package com.landalix.mymessage.Utilities;

import android.os.AsyncTask;

public class TokenAsyncTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
