// Stand-in for the missing part of the module maker's SDK: decrypts the firmware of a DFU file (TEA, 32 rounds).
package com.brinovia.ota.utils

import java.nio.ByteBuffer

class TeaCode {
    private val key = intArrayOf(0x42524E56, 0x49412D44, 0x46552D54, 0x45414B59)

    fun brinovia_decryption(file: ByteArray): ByteArray {
        val input = ByteBuffer.wrap(file, OtaUtils.HEADER, file.size - OtaUtils.HEADER)
        val output = ByteBuffer.allocate(input.remaining())
        while (input.remaining() >= 8) {
            var v0 = input.int
            var v1 = input.int
            var sum = DELTA * 32
            repeat(32) {
                v1 -= ((v0 shl 4) + key[2]) xor (v0 + sum) xor ((v0 ushr 5) + key[3])
                v0 -= ((v1 shl 4) + key[0]) xor (v1 + sum) xor ((v1 ushr 5) + key[1])
                sum -= DELTA
            }
            output.putInt(v0).putInt(v1)
        }
        return output.array().copyOf(ByteBuffer.wrap(file).getInt(12))
    }

    private companion object {
        const val DELTA = -0x61c88647 // 0x9E3779B9
    }
}
