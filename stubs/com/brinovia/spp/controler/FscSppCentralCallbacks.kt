// Stand-in for the missing part of the module maker's SDK: the callbacks of a BluetoothDeviceWrapper.
package com.brinovia.spp.controler

import android.bluetooth.BluetoothDevice
import com.brinovia.common.bean.ConnectType

interface FscSppCentralCallbacks {
    fun sppPeripheralConnected(device: BluetoothDevice, type: ConnectType)
    fun sppPeripheralDisconnected(address: String)
    fun packetReceived(address: String, strValue: String, dataHexString: String, data: ByteArray)
    /** A packet of send / sendFile written to the module; percentage of the whole. */
    fun sendPacketProgress(address: String, percentage: Int, data: ByteArray)
    /** status: XmodemUtils.OTA_STATUS_*. */
    fun otaProgressUpdate(address: String, percentage: Int, status: Int)
    fun startATCommand()
    /** type 5: query, 6: setting; status 2: OK, 3: ERROR. */
    fun atCommandCallBack(command: String, param: String?, type: Int, status: Int)
    fun endATCommand()
    fun connectToModifyFail()
}

open class FscSppCentralCallbacksImp : FscSppCentralCallbacks {
    override fun sppPeripheralConnected(device: BluetoothDevice, type: ConnectType) {}
    override fun sppPeripheralDisconnected(address: String) {}
    override fun packetReceived(address: String, strValue: String, dataHexString: String, data: ByteArray) {}
    override fun sendPacketProgress(address: String, percentage: Int, data: ByteArray) {}
    override fun otaProgressUpdate(address: String, percentage: Int, status: Int) {}
    override fun startATCommand() {}
    override fun atCommandCallBack(command: String, param: String?, type: Int, status: Int) {}
    override fun endATCommand() {}
    override fun connectToModifyFail() {}
}
