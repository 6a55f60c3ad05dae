package com.melviria.attendance.crypto;

import com.melviria.attendance.helperClass.CommonHelper;

/**
 * Encrypts a request body's text for EncryptionInterceptor with CommonHelper's AES key.
 */
public class EncryptionImpl {

    public String encrypt(String plain) throws Exception {
        return CommonHelper.encryptString(plain);
    }
}
