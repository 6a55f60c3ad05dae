// Stand-in for the missing part of the module maker's SDK: the password handshake sent on connecting.
// The app sends "$ENC,<random challenge>$"; the module answers "$ENC,<first 8 bytes of
// HMAC-SHA256(password, challenge) in hex>$".
package com.brinovia.encrypted.controler

import com.brinovia.common.utils.bytesToHex
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

interface FscEncryptApi {
    fun getEncrypted(): ByteArray
    fun verifyEncrypted(data: ByteArray): Boolean
}

class FscEncryptApiImp private constructor() : FscEncryptApi {
    private var challenge = ""

    override fun getEncrypted(): ByteArray {
        challenge = ByteArray(8).also { SecureRandom().nextBytes(it) }.bytesToHex()
        return "\$ENC,$challenge\$".toByteArray()
    }

    override fun verifyEncrypted(data: ByteArray): Boolean {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(PASSWORD.toByteArray(), "HmacSHA256")) }
        return String(data) == "\$ENC,${mac.doFinal(challenge.toByteArray()).copyOf(8).bytesToHex()}\$"
    }

    companion object {
        private const val PASSWORD = "000000"
        private val instance = FscEncryptApiImp()
        fun getInstance(): FscEncryptApi? = instance
    }
}
