// Stand-in for the missing part of the module maker's SDK: the DFU file check.
// DFU file (big-endian): "BDFU", model u16, versionStart u16, bootloader u16, flags u8 (bit 0: the module
// restarts into its bootloader, so the link is made again), 0, firmware length u32, firmware CRC-32 u32,
// then the firmware TEA-encrypted (TeaCode) and padded to 8 bytes.
package com.brinovia.ota.utils

import com.brinovia.ota.bean.DfuFileInfo
import java.nio.ByteBuffer
import java.util.zip.CRC32

object OtaUtils {
    const val HEADER = 20

    fun checkDfuFile(file: ByteArray): DfuFileInfo? {
        if (file.size < HEADER || String(file, 0, 4) != "BDFU") return null
        val header = ByteBuffer.wrap(file)
        if (file.size.toLong() != HEADER + (header.getInt(12) + 7L) / 8 * 8) return null
        val crc = CRC32().apply { update(TeaCode().brinovia_decryption(file)) }
        if (crc.value.toInt() != header.getInt(16)) return null
        return DfuFileInfo(header.getShort(4).toInt(), header.getShort(6).toInt(), header.getShort(8).toInt())
    }

    fun needsReconnect(file: ByteArray): Boolean = file[10].toInt() and 1 != 0

    fun getModelName(typeModel: Int): String = "BT$typeModel"
}
