// Stand-in for the missing part of the module maker's SDK: BluetoothDeviceWrapper's file sending and the
// reconnecting steps of its OTA.
package com.brinovia.spp.bean

import com.brinovia.ota.utils.XmodemUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.delay

/** Writes [input] in packets of mMaximumPacketByte, mSendInterval apart, waiting while paused; stopSend cancels. */
internal suspend fun sendFileStream(input: InputStream, wrapper: BluetoothDeviceWrapper) {
    val total = input.available()
    val buffer = ByteArray(wrapper.mMaximumPacketByte)
    var sent = 0
    try {
        input.use {
            while (true) {
                val length = it.read(buffer)
                if (length <= 0) break
                while (wrapper.mPauseSend) delay(10)
                val output = wrapper.mOutputStream ?: break
                output.write(buffer, 0, length)
                output.flush()
                sent += length
                wrapper.mFscSppCentralCallbacks.sendPacketProgress(wrapper.mAddress, sent * 100 / maxOf(total, sent), buffer.copyOf(length))
                delay(wrapper.mSendInterval)
            }
        }
    } catch (e: IOException) {
        wrapper.disconnect()
    }
}

/** Sends [size] bytes of test data ("0123456789..."). */
internal suspend fun sendFileOfSize(size: Int, wrapper: BluetoothDeviceWrapper) =
    sendFileStream(ByteArrayInputStream(ByteArray(size) { ('0' + it % 10).code.toByte() }), wrapper)

/** The module restarts into its bootloader after EnterDFU: connect again, then OTAService sends the firmware. */
internal suspend fun internalOtaReconnect(wrapper: BluetoothDeviceWrapper) {
    wrapper.releaseSppSocket()
    if (reconnect(wrapper)) wrapper.bindService()
}

/** AT+VER showed the firmware's model and the wrapper disconnected: connect again and run the OTA. */
internal suspend fun launchOtaAfterVerify(wrapper: BluetoothDeviceWrapper) {
    if (reconnect(wrapper)) wrapper.internalOTA()
}

private suspend fun reconnect(wrapper: BluetoothDeviceWrapper): Boolean = try {
    delay(500)
    wrapper.initSocket()
    wrapper.mSocket!!.connect()
    true
} catch (e: IOException) {
    wrapper.disconnect()
    wrapper.mFscSppCentralCallbacks.otaProgressUpdate(wrapper.mAddress, 0, XmodemUtils.OTA_STATUS_FAILED)
    false
}
