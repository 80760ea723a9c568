// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves: a
// small working replacement of the calls the app makes, sending real requests over OkHttp.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AndroidNetworking {
    private static OkHttpClient client;
    private static Handler mainThread;

    public static void initialize(Context context) {
        client = new OkHttpClient();
        mainThread = new Handler(Looper.getMainLooper());
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** A POST with an empty body; its listener is called on the main thread. */
    public static class PostRequest {
        private final String url;

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest build() {
            return this;
        }

        public void getAsString(final StringRequestListener listener) {
            Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainThread.post(() -> listener.onError(new ANError(e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        mainThread.post(() -> listener.onResponse(body));
                    } else {
                        // A failed status gives only the message "HTTP <code>". The library's
                        // ANError also carries the code and body.
                        mainThread.post(() -> listener.onError(new ANError("HTTP " + response.code())));
                    }
                }
            });
        }
    }
}
