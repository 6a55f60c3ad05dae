// Stand-in for the missing part of the module maker's SDK: the header fields of a DFU firmware file.
package com.brinovia.ota.bean

/** type_model: the module model the firmware is for; versionStart: the oldest module version it updates. */
class DfuFileInfo(val type_model: Int, val versionStart: Int, val bootloader: Int)
