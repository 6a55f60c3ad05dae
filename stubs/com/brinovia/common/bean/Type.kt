// Stand-in for the missing part of the module maker's SDK: the steps BluetoothDeviceWrapper queues as requests.
package com.brinovia.common.bean

enum class Type { CONNECT, RECEIVE, ENCRYPT, AT, OTA, VERIFY_OTA, DISCONNECT }
