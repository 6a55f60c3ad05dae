// Stand-in for the missing part of the module maker's SDK: how a BluetoothDeviceWrapper connection was opened.
package com.brinovia.common.bean

enum class ConnectType { CONNECT, MODIFY, OTA }
