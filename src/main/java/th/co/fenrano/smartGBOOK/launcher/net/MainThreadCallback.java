/*
 * Adapts an OkHttp callback so subclasses get results on the Android main thread. The body is read
 * once and parsed with Gson into a JsonObject. onSuccess gets that object only for HTTP 200 when
 * it parsed; every other outcome reaches onFail with an IOException carrying the status code or
 * the transport error. All deliveries are posted through runOnUiThread.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class MainThreadCallback implements Callback {
    private static final String TAG = "MainThreadCallback";
    public abstract void onSuccess(JsonObject data) throws IOException;
    public abstract void onFail(Exception error, JsonObject data);

    @Override
    public void onFailure(Call call, IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onFailure: data "+ e.getLocalizedMessage());
                onFail(e, null);
            }
        });
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.body() == null) {
          // A missing body takes the transport-error path, so onFail gets an IOException "Failed"
          // and null data.
          onFailure(call, new IOException("Failed"));
          return;
        }
        Log.d(TAG, response.code()+"");
        // string() consumes the body, so it is read exactly once here and only the parsed result
        // is used afterwards.
        String json = response.body().string();
        Gson gson = new Gson();
        // An empty body, or one that is not a JSON object, parses to null.
        JsonObject parsed;
        try {
            parsed = gson.fromJson(json, JsonObject.class);
        } catch (JsonParseException | ClassCastException e) {
            Log.e(TAG, "onResponse: body is not a JSON object", e);
            parsed = null;
        }
        final JsonObject registerObject = parsed;
        if (response.code() == 200) {
            if (registerObject!=null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSuccess(registerObject);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException from onSuccess is reported through onFailure, which
                            // posts a further onFail with that exception and null data.
                            onFailure(call, e);
                        }
                    }
                  });
                } else {
                    // A 200 response whose body did not parse as an object still fails, with the
                    // message "200" and null data.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          try {
                            onFail(new IOException(String.valueOf(response.code())), registerObject);
                          }catch (Exception e) {
                            onFail(new IOException("Error"), registerObject);
                          }
                        }
                  });
                }
            }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFail(new IOException(String.valueOf(response.code())), null);
                }
            });
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // A new Handler on the main looper is made per call; post queues the runnable, so
        // callbacks run later and in posting order.
        new Handler(Looper.getMainLooper()).post(runnable);
      }
}
