// Stand-in for the missing part of the module maker's SDK: hex and AT reply helpers used by BluetoothDeviceWrapper.
package com.brinovia.common.utils

fun ByteArray.bytesToHex(): String = joinToString("") { "%02X".format(it) }

fun String.toHexString(): String = toByteArray().bytesToHex()

/** The parameter of an AT command or reply ("AT+NAME=x", "+NAME=x"), or null when it has none. */
fun getParam(text: String): String? = if (text.contains('=')) text.substringAfter('=').trim() else null

/** The version digits of an AT+VER parameter ("BT905,V2.3.1" gives "231"). */
fun parsingVersion(param: String): String = param.substringAfterLast(',').filter { it.isDigit() }
