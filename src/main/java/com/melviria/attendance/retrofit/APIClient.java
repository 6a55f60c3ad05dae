/*
 * Builds the Retrofit instance the app's endpoints run on: getClient wires a Gson converter and an
 * OkHttp client with basic request logging to the base URL, and returns a fresh instance on every
 * call.
 */
package com.melviria.attendance.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melviria.attendance.crypto.DecryptionImpl;
import com.melviria.attendance.crypto.EncryptionImpl;
import com.melviria.attendance.interceptor.DecryptionInterceptor;
import com.melviria.attendance.interceptor.EncryptionInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Every relative path in ApiInterface resolves against this; Retrofit rejects a base URL that
     * does not end in "/", and getClient reads the field on each call, so a change made before the
     * call takes effect.
     */
    public static String BASE_URL = "https://api.example/MobileAPI/" ;
   OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

    GsonBuilder gsonBuilder = new GsonBuilder();
    Gson gson = gsonBuilder.create();
    /**
     * Callers get a new Retrofit, with a new OkHttp client, each time, so no client state is
     * shared between calls.
     */
    public static Retrofit getClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies carry passwords and keys, so only request and response lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        HttpLoggingInterceptor logcatLogging = new HttpLoggingInterceptor(s -> Log.i("response=>",s));
        EncryptionInterceptor encryptionInterceptor = new EncryptionInterceptor(new EncryptionImpl());
        DecryptionInterceptor decryptionInterceptor = new DecryptionInterceptor(new DecryptionImpl());
        logcatLogging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Built but not used by the returned client
        OkHttpClient encryptingHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(logcatLogging)
                .addInterceptor(encryptionInterceptor)
                .addInterceptor(decryptionInterceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)

                .build();
    }

}
