/*
 * Drives BluetoothDeviceWrapper against a Module over Robolectric's shadow sockets, with
 * ModuleLink as the BluetoothDevice shadow so that Module.device links each socket to the module.
 * Each test builds a module, a Recorder for the callbacks and a wrapper for one fixed address,
 * calls the wrapper, then awaits callbacks in the order they must come. Because Recorder.await
 * moves past each line it matches, a later await only accepts callbacks after the earlier ones.
 * The tests cover connecting and reconnecting, data both ways, a firmware update, a failed
 * handshake, AT commands, refused firmware and paced file sending.
 */
package com.brinovia.spp.bean

import com.brinovia.example.Module
import com.brinovia.example.ModuleLink
import com.brinovia.example.Recorder
import com.brinovia.example.dfuFile
import com.brinovia.ota.utils.XmodemUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ModuleLink::class])
class BluetoothDeviceWrapperTest {
    /**
     * Every wrapper uses the same address; Module.device registers the module on that device
     * first.
     */
    private fun wrapper(module: Module, calls: Recorder) = module.device("00:11:22:33:44:55")
        .let { BluetoothDeviceWrapper(it.address, it, RuntimeEnvironment.getApplication(), calls) }

    @Test
    fun connectsReceivesSendsAndUpdatesFirmware() {
        // The property is process-wide, so the finally clears it even when the test fails.
        System.setProperty("robolectric.bindRealServices", "true") // OTAService runs as a real bound service
        try {
            connectReceiveSendAndUpdate()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    private fun connectReceiveSendAndUpdate() {
        val module = Module()
        val calls = Recorder()
        val wrapper = wrapper(module, calls)
        wrapper.connect(calls)
        // The default module's handshake reply is accepted, so the plain connect reports CONNECT.
        assertEquals("sppPeripheralConnected 00:11:22:33:44:55 CONNECT", calls.await("sppPeripheralConnected"))
        module.send("ping")
        // 70696E67 is the hex of the bytes of "ping".
        assertEquals("packetReceived \"ping\" 70696E67", calls.await("packetReceived"))
        wrapper.send("pong".toByteArray())
        // The handshake went to the module's reply cases, so "pong" must be the only data it kept.
        calls.until { module.received.toString() == "pong" }
        wrapper.disconnect()
        calls.await("sppPeripheralDisconnected")
        wrapper.connect(calls) // the same wrapper again: a new handshake
        assertEquals("sppPeripheralConnected 00:11:22:33:44:55 CONNECT", calls.await("sppPeripheralConnected"))
        wrapper.disconnect()
        calls.await("sppPeripheralDisconnected")

        // 300 bytes is not a multiple of the 128-byte block, so the final comparison also checks
        // the module's removal of trailing fill.
        val firmware = ByteArray(300) { it.toByte() }
        val ota = Recorder()
        // Model 905 and version 231 equal the module's defaults; a new Recorder keeps these
        // callbacks apart from the earlier ones.
        wrapper(module, ota).connectToOTAWithFactory(ota, dfuFile(firmware, 905, 231, true), false, 0)
        ota.await("otaProgressUpdate 100% status ${XmodemUtils.OTA_STATUS_SUCCESS}")
        assertArrayEquals(firmware, module.firmware)
    }

    @Test
    fun wrongHandshakeReplyDisconnects() {
        val calls = Recorder()
        // This module signs with a password other than the default one the connect test succeeds
        // with, so its reply differs.
        wrapper(Module(password = "123456"), calls).connect(calls)
        calls.await("sppPeripheralDisconnected")
        calls.await("ConnectCallback.failure")
        // A failed handshake must never have reported a connection.
        assertTrue(calls.lines.none { it.startsWith("sppPeripheralConnected") })
    }

    @Test
    fun atCommandsReportTypeAndStatus() {
        val module = Module()
        val calls = Recorder()
        val wrapper = wrapper(module, calls)
        wrapper.connectToModify(calls)
        calls.await("startATCommand")
        calls.await("sppPeripheralConnected 00:11:22:33:44:55 MODIFY")
        // linkedSetOf keeps insertion order, which the four awaits below rely on. The module
        // answers AT+BAUD in either form with ERROR.
        wrapper.sendATCommand(linkedSetOf("AT+VER", "AT+NAME=Kiosk", "AT+BAUD", "AT+BAUD=9600"))
        // Queries report type 5 and settings type 6; answered commands report status 2 and ERROR
        // ones 3. param is the reply after "=", or the value set.
        assertEquals("atCommandCallBack AT+VER param BT905,V2.3.1 type 5 status 2", calls.await("atCommandCallBack"))
        assertEquals("atCommandCallBack AT+NAME=Kiosk param Kiosk type 6 status 2", calls.await("atCommandCallBack"))
        assertEquals("atCommandCallBack AT+BAUD param null type 5 status 3", calls.await("atCommandCallBack"))
        assertEquals("atCommandCallBack AT+BAUD=9600 param 9600 type 6 status 3", calls.await("atCommandCallBack"))
        calls.await("endATCommand")
        // 231 is read back from "V2.3.1".
        assertEquals(231, wrapper.mModuleVersion)
        assertEquals("Kiosk", module.name)
    }

    @Test
    fun moduleCheckRefusesFirmware() {
        val firmware = "firmware".toByteArray()
        val module = Module()
        var calls = Recorder()
        // Model 906 against the module's 905.
        wrapper(module, calls).connectToOTAWithFactory(calls, dfuFile(firmware, 906, 100, false), false, 0)
        // The disconnect must come before the progress report, since await only looks past the
        // line it last matched.
        calls.await("sppPeripheralDisconnected")
        assertEquals("otaProgressUpdate 0% status ${XmodemUtils.OTA_STATUS_VERIFY_MODEL_FAILED}", calls.await("otaProgressUpdate"))

        calls = Recorder()
        wrapper(Module(), calls).connectToVerifyOTAWithFactory(calls, dfuFile(firmware, 906, 100, false), false, true)
        assertEquals("otaProgressUpdate 0% status ${XmodemUtils.OTA_STATUS_VERIFY_MODEL_FAILED}", calls.await("otaProgressUpdate"))

        calls = Recorder() // a version reply with neither comma nor equals sign
        // The same model mismatch reported when the version reply cannot be split.
        wrapper(Module(verReply = "+VER:BT905 V2.3.1"), calls).connectToVerifyOTAWithFactory(calls, dfuFile(firmware, 906, 100, false), false, true)
        assertEquals("otaProgressUpdate 0% status ${XmodemUtils.OTA_STATUS_VERIFY_MODEL_FAILED}", calls.await("otaProgressUpdate"))

        calls = Recorder()
        // Model matches but versionStart 300 against the module's 231.
        wrapper(Module(), calls).connectToOTAWithFactory(calls, dfuFile(firmware, 905, 300, false), false, 0)
        assertEquals("otaProgressUpdate 0% status ${XmodemUtils.OTA_STATUS_VERIFY_APP_VERSION_FAILED}", calls.await("otaProgressUpdate"))
        // Only the first module is checked: it must never have received an image.
        assertNull(module.firmware)
    }

    @Test
    fun sendingKeepsIntervalAndPausesContinuesAndStops() {
        val module = Module()
        val calls = Recorder()
        val wrapper = wrapper(module, calls)
        wrapper.connect(calls)
        calls.await("sppPeripheralConnected")
        // With a 100 ms interval, a 20 KiB file is still being sent when the awaits below run.
        wrapper.setSendInterval(100)
        wrapper.sendFile(ByteArray(20 * 1024))
        calls.await("sendPacketProgress 5%")
        wrapper.pauseSend()
        // 300 ms lets a packet already in flight land before the size is taken.
        Thread.sleep(300)
        val paused = module.received.size()
        Thread.sleep(300)
        assertEquals(paused, module.received.size())
        wrapper.continueSend()
        calls.await("sendPacketProgress")
        wrapper.stopSend()
        Thread.sleep(300)
        val stopped = module.received.size()
        Thread.sleep(300)
        assertEquals(stopped, module.received.size())
        // Something arrived after continuing, but the stop came before the whole file was sent.
        assertTrue(stopped in paused + 1 until 20 * 1024)
    }
}
