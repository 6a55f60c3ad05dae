// Stand-in for the missing part of the module maker's SDK: the bound service that sends the firmware (the
// "bigData" BigData of the bind intent's "bundle") over the wrapper's socket, reporting through otaProgressUpdate.
package com.brinovia.spp.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.brinovia.ota.utils.XmodemUtils
import com.brinovia.spp.bean.BigData
import com.brinovia.spp.bean.BluetoothDeviceWrapper
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OTAService : Service() {
    inner class LocalBinder : Binder() {
        fun getService(): OTAService = this@OTAService
    }

    private lateinit var firmware: ByteArray

    override fun onBind(intent: Intent): IBinder {
        firmware = (intent.getBundleExtra("bundle")!!.getBinder("bigData") as BigData).data
        return LocalBinder()
    }

    fun startOta(wrapper: BluetoothDeviceWrapper) {
        val callbacks = wrapper.mFscSppCentralCallbacks
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000) // the module starts its bootloader; the wrapper's OTA reader takes its first 'C'
            val sent = try {
                XmodemUtils.send(firmware, wrapper.mInputStream!!, wrapper.mOutputStream!!) {
                    callbacks.otaProgressUpdate(wrapper.mAddress, it, XmodemUtils.OTA_STATUS_PROCESSING)
                }
            } catch (e: IOException) {
                false
            }
            if (sent) callbacks.otaProgressUpdate(wrapper.mAddress, 100, XmodemUtils.OTA_STATUS_SUCCESS)
            else callbacks.otaProgressUpdate(wrapper.mAddress, 0, XmodemUtils.OTA_STATUS_FAILED)
            Handler(Looper.getMainLooper()).post { wrapper.disconnect() }
        }
    }
}
