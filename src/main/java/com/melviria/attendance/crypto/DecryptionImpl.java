package com.melviria.attendance.crypto;

import com.melviria.attendance.helperClass.CommonHelper;

/**
 * Decrypts a response body's text for DecryptionInterceptor with CommonHelper's AES key.
 */
public class DecryptionImpl {

    public String decrypt(String encrypted) throws Exception {
        return CommonHelper.decryptString(encrypted);
    }
}
