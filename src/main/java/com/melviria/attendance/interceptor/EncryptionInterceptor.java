/*
 * Encrypts outgoing request bodies through EncryptionImpl before passing the request down the
 * chain. The response is returned exactly as the chain gives it.
 */
package com.melviria.attendance.interceptor;

import com.melviria.attendance.crypto.EncryptionImpl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Replaces a request's body with its encrypted text, keeping the content type. Requests without a
 * body pass unchanged.
 */
public class EncryptionInterceptor implements Interceptor {
    private final EncryptionImpl encryption;

    public EncryptionInterceptor(EncryptionImpl encryption) {
        this.encryption = encryption;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        // The body is serialized into an in-memory buffer and read back as UTF-8 text, whatever
        // charset its content type names.
        body.writeTo(buffer);
        String encrypted;
        try {
            encrypted = encryption.encrypt(buffer.readUtf8());
        } catch (Exception e) {
            throw new IOException("Request encryption failed", e);
        }
        // newBuilder keeps the URL and headers; the original method is passed again with the
        // encrypted body.
        return chain.proceed(request.newBuilder()
                .method(request.method(), RequestBody.create(encrypted, body.contentType())).build());
    }
}
