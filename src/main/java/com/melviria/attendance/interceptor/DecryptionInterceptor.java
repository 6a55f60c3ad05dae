/*
 * Decrypts response bodies after the request has gone out; non-2xx or bodiless responses reach the
 * caller untouched.
 */
package com.melviria.attendance.interceptor;

import com.melviria.attendance.crypto.DecryptionImpl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Replaces a successful response's body with its decrypted text, keeping the content type.
 */
public class DecryptionInterceptor implements Interceptor {
    private final DecryptionImpl decryption;

    public DecryptionInterceptor(DecryptionImpl decryption) {
        this.decryption = decryption;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return response;
        }
        String decrypted;
        try {
            // string() reads the whole body and closes it, so a new body must be built.
            decrypted = decryption.decrypt(body.string());
        } catch (Exception e) {
            // intercept may only throw IOException, so a crypto failure surfaces as a failed call.
            throw new IOException("Response decryption failed", e);
        }
        return response.newBuilder().body(ResponseBody.create(decrypted, body.contentType())).build();
    }
}
