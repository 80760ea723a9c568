package com.zallatia.wildnout.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the app's backend, whose other URLs share this base.
 */
public class RetrofitClient {
    /**
     * The base must end in "/", or Retrofit rejects it. Paths such as retrieve_videos.php resolve
     * against it.
     */
    private static final String BASE_URL = "https://media-host.example/WildnOut/";

    private final Api api;

    /**
     * Each instance builds its own Retrofit and Gson converter.
     */
    public RetrofitClient() {
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                // Callbacks touch views, so they run on the main thread, also where Retrofit
                // doesn't detect Android (as under Robolectric).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public Api getApi() {
        return api;
    }
}
