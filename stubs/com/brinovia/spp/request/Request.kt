// Stand-in for the missing part of the module maker's SDK: one queued step of BluetoothDeviceWrapper.
package com.brinovia.spp.request

import com.brinovia.common.bean.Type

class Request(val type: Type)
