// The Bluetooth SPP library's example, hosted by Robolectric: BluetoothDeviceWrapper talks to the stand-in
// Module at the other end of the socket and prints the callbacks that come back.
package com.brinovia.example

import android.content.Context
import com.brinovia.spp.bean.BluetoothDeviceWrapper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Runs under Robolectric with ModuleLink installed as a shadow, so the Android classes it shadows
 * take ModuleLink's behaviour for the whole test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ModuleLink::class])
class BluetoothExample {
    @Test
    fun run() {
        System.setProperty("robolectric.bindRealServices", "true") // OTAService runs as a real bound service
        val context: Context = RuntimeEnvironment.getApplication()
        val module = Module()
        val device = module.device("00:11:22:33:44:55")

        println("== connect with the password handshake, receive a packet, send data and a file, disconnect")
        val calls = Recorder()
        val wrapper = BluetoothDeviceWrapper(device.address, device, context, calls)
        wrapper.connect(calls)
        calls.await("sppPeripheralConnected")
        module.send("hello from the module")
        calls.await("packetReceived")
        wrapper.send("hello module".toByteArray())
        calls.await("sendPacketProgress 100%")
        // 80 copies of the 19-byte line make a 1520-byte file; deleteOnExit removes it when the
        // JVM exits.
        val file = File.createTempFile("example", ".txt").apply { writeText("a line of the file\n".repeat(80)); deleteOnExit() }
        wrapper.setSendInterval(100)
        wrapper.sendFile(file.inputStream())
        calls.await("sendPacketProgress 100%")
        wrapper.disconnect()
        // Disconnecting is awaited as ConnectCallback.failure, the same label the next phase waits
        // for after its own disconnect.
        calls.await("ConnectCallback.failure")
        println("module received ${module.received.size()} bytes")

        println("== AT commands through connectToModify")
        val at = Recorder()
        val modify = BluetoothDeviceWrapper(device.address, device, context, at)
        modify.connectToModify(at)
        at.await("sppPeripheralConnected")
        // linkedSetOf keeps the given order, so iterating it yields AT+VER, then AT+NAME=Kiosk,
        // then AT+NAME; a repeated command would be kept only once.
        modify.sendATCommand(linkedSetOf("AT+VER", "AT+NAME=Kiosk", "AT+NAME"))
        at.await("endATCommand")
        modify.disconnect()
        at.await("ConnectCallback.failure")

        println("== verified OTA of a firmware file made here")
        // The 25-byte line repeated 20 times gives a 500-byte payload for dfuFile to wrap. The
        // check at the end compares the module's firmware with these raw bytes, not with the
        // wrapped file.
        val firmware = "firmware 2.4.0 for BT905\n".repeat(20).toByteArray()
        val ota = Recorder()
        val updater = BluetoothDeviceWrapper(device.address, device, context, ota)
        updater.connectToVerifyOTAWithFactory(ota, dfuFile(firmware, 905, 200, false), false, true)
        ota.await("otaProgressUpdate 100% status 0")
        // After 100% the test still waits for the disconnect before reading module.firmware.
        ota.await("sppPeripheralDisconnected")
        println("module firmware is the file's: ${module.firmware.contentEquals(firmware)}")
    }
}
