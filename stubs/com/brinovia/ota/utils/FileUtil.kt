// Stand-in for the missing part of the module maker's SDK: reads a number field of the module's DFU reply.
package com.brinovia.ota.utils

object FileUtil {
    fun stringToInt(text: String): Int = text.trim().toInt()
}
