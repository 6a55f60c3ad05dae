// Stand-in for the missing part of the module maker's SDK: OTA statuses and the firmware transfer, XMODEM-CRC
// (the module asks with 'C'; 128-byte blocks SOH, n, 255-n, data padded with 0x1A, CRC-16; ACK / NAK; EOT).
package com.brinovia.ota.utils

import java.io.InputStream
import java.io.OutputStream

object XmodemUtils {
    const val OTA_STATUS_SUCCESS = 0
    const val OTA_STATUS_PROCESSING = 1
    const val OTA_STATUS_FAILED = 2
    const val OTA_STATUS_AT_FAILED = 3
    const val OTA_STATUS_VERIFY_MODEL_FAILED = 4
    const val OTA_STATUS_VERIFY_APP_VERSION_FAILED = 5

    const val SOH = 0x01
    const val EOT = 0x04
    const val ACK = 0x06
    const val NAK = 0x15
    const val BLOCK = 128

    fun crc16(data: ByteArray, from: Int, to: Int): Int {
        var crc = 0
        for (i in from until to) {
            crc = crc xor ((data[i].toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return crc and 0xFFFF
    }

    /** Sends [data] once the module asks for it; [progress] gets the percentage of each acknowledged block. */
    fun send(data: ByteArray, input: InputStream, output: OutputStream, progress: (Int) -> Unit): Boolean {
        while (true) when (input.read()) { 'C'.code -> break; -1 -> return false }
        val blocks = (data.size + BLOCK - 1) / BLOCK
        var block = 1
        var naks = 0
        while (block <= blocks + 1) {
            output.write(if (block > blocks) byteArrayOf(EOT.toByte()) else packet(block, data))
            output.flush()
            var reply: Int
            do reply = input.read() while (reply == 'C'.code)
            when {
                reply == ACK -> { if (block <= blocks) progress(block * 100 / blocks); block++; naks = 0 }
                reply != NAK || ++naks > 10 -> return false
            }
        }
        return true
    }

    private fun packet(block: Int, data: ByteArray): ByteArray {
        val packet = ByteArray(BLOCK + 5) { 0x1A }
        packet[0] = SOH.toByte()
        packet[1] = block.toByte()
        packet[2] = (255 - (block and 0xFF)).toByte()
        val from = (block - 1) * BLOCK
        data.copyInto(packet, 3, from, minOf(from + BLOCK, data.size))
        val crc = crc16(packet, 3, 3 + BLOCK)
        packet[BLOCK + 3] = (crc shr 8).toByte()
        packet[BLOCK + 4] = crc.toByte()
        return packet
    }
}
