// Stand-in for the missing part of the module maker's SDK: hands the decrypted firmware to OTAService in a Bundle.
package com.brinovia.spp.bean

import android.os.Binder

class BigData(val data: ByteArray) : Binder()
