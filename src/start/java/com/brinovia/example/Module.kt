// The other end of the Bluetooth socket for the example and tests: a plain stand-in SPP module on Robolectric's
// shadow socket streams. It answers the password handshake, $OpenFscAtEngine$, AT commands and EnterDFU, keeps the
// data it is sent and takes firmware by XMODEM; with the callbacks recorder and a DFU file maker.
package com.brinovia.example

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.os.Looper
import com.brinovia.common.bean.ConnectType
import com.brinovia.ota.utils.XmodemUtils
import com.brinovia.spp.bean.BluetoothDeviceWrapper
import com.brinovia.spp.controler.FscSppCentralCallbacksImp
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket

/**
 * Stands in for the remote SPP module. model and version feed the AT+VER and EnterDFU replies,
 * password keys the handshake signature, and a non-null verReply replaces the whole AT+VER answer.
 */
class Module(val model: Int = 905, val version: Int = 231, private val password: String = "000000", private val verReply: String? = null) {
    /**
     * Collects each message that matched none of the session's cases, so a test can compare it
     * with what the app sent; the session thread writes it and the test thread reads it.
     */
    val received = ByteArrayOutputStream()
    /**
     * AT+NAME reports it and AT+NAME=value replaces it.
     */
    var name = "Module"
    /**
     * Set on the session thread when an XMODEM upload ends with EOT and read by the test thread;
     * stays null until then.
     */
    @Volatile var firmware: ByteArray? = null
    /**
     * Set after the EnterDFU reply, so the next pass of the session loop hands the stream to the
     * bootloader; cleared once an image comes back.
     */
    @Volatile private var boot = false
    /**
     * The reply pipe of the latest session, which send() writes to; null before any socket is
     * attached.
     */
    @Volatile private var link: PipedOutputStream? = null

    /**
     * Puts this module on the shadow of the device with that address, so RFCOMM sockets later
     * created for that device are served by it. This needs ModuleLink to be the configured shadow
     * for BluetoothDevice.
     */
    fun device(address: String): BluetoothDevice =
        RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)
            .also { Shadow.extract<ModuleLink>(it).module = this }

    fun attach(socket: ShadowBluetoothSocket) {
        // The sink holds what the app writes to the socket and the feeder is what the app reads,
        // so the session reads requests from one and answers on the other. Being a daemon thread,
        // it does not keep the test JVM alive.
        thread(isDaemon = true) { session(socket.outputStreamSink, socket.inputStreamFeeder) }
    }

    /**
     * Pushes unrequested data to the app, as a module would; throws while no session has started.
     */
    fun send(text: String) = reply(link!!, text)

    /**
     * Each read is taken as one whole message, so a request split over two reads, or two requests
     * in one read, falls into the data case. AT mode lives in the local at and lasts for this
     * session only, so a new socket starts outside it.
     */
    private fun session(input: PipedInputStream, output: PipedOutputStream) {
        link = output
        val buffer = ByteArray(4096)
        var at = false
        try {
            while (true) {
                // A null image, from an unexpected byte or end of stream during the upload, ends
                // the session.
                if (boot) { firmware = receiveFirmware(input, output) ?: break; boot = false }
                val length = input.read(buffer)
                // -1 means the app closed its side.
                if (length < 0) break
                val text = String(buffer, 0, length)
                println("  module <- " + if (length > 40) "$length bytes" else "\"${text.trim()}\"")
                when {
                    // The challenge is the text between "$ENC," and the last character.
                    // "$ENC,abc$" is answered with "$ENC,", the 16 hex digits of sign("abc"), and
                    // "$".
                    text.startsWith("\$ENC,") -> reply(output, "\$ENC,${sign(text.substring(5, text.length - 1))}\$")
                    text == "\$OpenFscAtEngine\$" -> { at = true; reply(output, "\$OK,Opened\$") }
                    // A CRLF-terminated line counts as a command only after the AT engine is
                    // opened; before that, the same line is kept as data.
                    at && text.endsWith("\r\n") -> reply(output, command(text.trim()))
                    // With version 231 and model 905 the reply is "DFU023100010905,OK$".
                    text.startsWith("EnterDFU") -> { reply(output, "DFU%04d%04d%04d,OK$".format(version, 1, model)); boot = true }
                    else -> received.write(buffer, 0, length)
                }
            }
        } catch (e: IOException) {
        } finally {
            // Closing the feeder lets the app's next read see end of stream.
            output.close()
        }
    }

    private fun reply(output: PipedOutputStream, text: String) {
        Thread.sleep(20)
        println("  module -> \"$text\"")
        output.write(text.toByteArray())
        output.flush()
    }

    /**
     * HMAC-SHA256 over the challenge, keyed with the password, cut to its first 8 bytes and
     * written as 16 uppercase hex digits.
     */
    private fun sign(challenge: String) = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(password.toByteArray(), "HmacSHA256")) }
        .doFinal(challenge.toByteArray()).copyOf(8).joinToString("") { "%02X".format(it) }

    private fun command(command: String) = when {
        // The hundreds, tens and units of version become the three parts, so the defaults give
        // "+VER=BT905,V2.3.1".
        command == "AT+VER" -> verReply ?: "+VER=BT$model,V${version / 100}.${version / 10 % 10}.${version % 10}"
        command == "AT+NAME" -> "+NAME=$name"
        // "AT+NAME=Kiosk" stores "Kiosk", the text after the 8-character prefix.
        command.startsWith("AT+NAME=") -> { name = command.substring(8); "OK" }
        else -> "ERROR"
    }

    /** The bootloader: asks with 'C' until blocks come, acknowledges each good one, ends at EOT. */
    private fun receiveFirmware(input: PipedInputStream, output: PipedOutputStream): ByteArray? {
        val image = ByteArrayOutputStream()
        println("  module bootloader asks for the firmware with 'C'")
        // While nothing has arrived, 'C' is resent every 300 ms.
        while (input.available() == 0) { output.write('C'.code); output.flush(); Thread.sleep(300) }
        while (true) {
            when (input.read()) {
                XmodemUtils.SOH -> {
                    // After SOH come the block number, its complement, the data and a two-byte
                    // CRC. The fixed indexes 130 and 131 below are that CRC when BLOCK is 128.
                    val block = input.readNBytes(XmodemUtils.BLOCK + 4)
                    // The CRC is read big-endian, high byte first.
                    val crc = (block[130].toInt() and 0xFF shl 8) or (block[131].toInt() and 0xFF)
                    val good = XmodemUtils.crc16(block, 2, 2 + XmodemUtils.BLOCK) == crc
                    // Data is kept only when the block number, truncated to a byte, is the next
                    // one expected: with 256 bytes stored it must be 3. A good block with any
                    // other number, such as a resent one, is acknowledged but not stored again.
                    if (good && block[0] == (image.size() / XmodemUtils.BLOCK + 1).toByte()) image.write(block, 2, XmodemUtils.BLOCK)
                    // ACK or NAK depends on the CRC alone.
                    output.write(if (good) XmodemUtils.ACK else XmodemUtils.NAK)
                }
                XmodemUtils.EOT -> {
                    output.write(XmodemUtils.ACK)
                    output.flush()
                    println("  module flashed ${image.size()} bytes in blocks")
                    // Trailing 0x1A bytes are dropped, so an image whose last block was filled
                    // with them comes back at its own length.
                    return image.toByteArray().dropLastWhile { it == 0x1A.toByte() }.toByteArray()
                }
                else -> return null
            }
            output.flush()
        }
    }
}

/** Links each RFCOMM socket the app opens to a BluetoothDevice with that device's [module]. */
@Implements(BluetoothDevice::class)
class ModuleLink : ShadowBluetoothDevice() {
    /**
     * Set by Module.device; a socket created on a device with no module registered throws here.
     */
    lateinit var module: Module

    /**
     * Each call gives a new socket and a new session thread, so a reconnect goes through the
     * handshake again.
     */
    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { module.attach(shadowOf(it)) }
}

/** Records and prints the wrapper's callbacks; [await] and [until] run the main looper until one comes. */
class Recorder : FscSppCentralCallbacksImp(), BluetoothDeviceWrapper.ConnectCallback {
    /**
     * A thread-safe list, so callbacks can be added from other threads while the test thread reads
     * it.
     */
    val lines = CopyOnWriteArrayList<String>()
    /**
     * Index just past the line await last matched. await looks only at later lines, so repeated
     * awaits for one prefix take callbacks in order and never match a line twice.
     */
    private var seen = 0

    private fun log(line: String) {
        println("callback $line")
        lines += line
    }

    override fun success(deviceWrapper: BluetoothDeviceWrapper) = log("ConnectCallback.success")
    override fun failure(deviceWrapper: BluetoothDeviceWrapper) = log("ConnectCallback.failure")
    override fun sppPeripheralConnected(device: BluetoothDevice, type: ConnectType) = log("sppPeripheralConnected ${device.address} $type")
    override fun sppPeripheralDisconnected(address: String) = log("sppPeripheralDisconnected $address")
    override fun packetReceived(address: String, strValue: String, dataHexString: String, data: ByteArray) = log("packetReceived \"$strValue\" $dataHexString")
    override fun sendPacketProgress(address: String, percentage: Int, data: ByteArray) = log("sendPacketProgress $percentage% ${data.size} bytes \"${String(data).take(20).replace("\r", "\\r").replace("\n", "\\n")}\"")
    override fun otaProgressUpdate(address: String, percentage: Int, status: Int) = log("otaProgressUpdate $percentage% status $status")
    override fun startATCommand() = log("startATCommand")
    override fun atCommandCallBack(command: String, param: String?, type: Int, status: Int) = log("atCommandCallBack $command param $param type $type status $status")
    override fun endATCommand() = log("endATCommand")
    override fun connectToModifyFail() = log("connectToModifyFail")

    /**
     * Returns the first unseen line starting with start, such as the whole packetReceived line
     * after a ping; fails through until after 20 seconds.
     */
    fun await(start: String): String {
        var found: String? = null
        until { (seen until lines.size).firstOrNull { lines[it].startsWith(start) }?.also { seen = it + 1; found = lines[it] } != null }
        Thread.sleep(20) // lets the sending job that called back end
        return found!!
    }

    /**
     * Idles the main looper between checks so callbacks posted to it run; after 20 seconds it
     * throws with every recorded line.
     */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; callbacks: $lines")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** A DFU file as OtaUtils reads it: header, then [firmware] TEA-encrypted with the key TeaCode decrypts with. */
fun dfuFile(firmware: ByteArray, model: Int, versionStart: Int, reconnect: Boolean): ByteArray {
    val key = intArrayOf(0x42524E56, 0x49412D44, 0x46552D54, 0x45414B59)
    // Zero-pads the firmware to a multiple of 8 bytes: 300 becomes 304 and 8 stays 8.
    val plain = ByteBuffer.wrap(firmware.copyOf((firmware.size + 7) / 8 * 8))
    // The 20-byte header, big-endian as ByteBuffer writes by default: "BDFU"; model, versionStart
    // and 1 as shorts; the reconnect flag and a zero byte; then the unpadded length and its CRC32.
    // For 300 bytes the file is 20 + 304 = 324 bytes.
    val file = ByteBuffer.allocate(20 + plain.capacity()).put("BDFU".toByteArray()).putShort(model.toShort())
        .putShort(versionStart.toShort()).putShort(1).put((if (reconnect) 1 else 0).toByte()).put(0)
        .putInt(firmware.size).putInt(CRC32().apply { update(firmware) }.value.toInt())
    // Encrypts each 8-byte block as two big-endian ints.
    while (plain.hasRemaining()) {
        var v0 = plain.int
        var v1 = plain.int
        var sum = 0
        // 32 rounds, with sum growing by the same constant each round; key words 0 and 1 mix into
        // v0, and 2 and 3 into v1.
        repeat(32) {
            sum += -0x61c88647
            v0 += ((v1 shl 4) + key[0]) xor (v1 + sum) xor ((v1 ushr 5) + key[1])
            v1 += ((v0 shl 4) + key[2]) xor (v0 + sum) xor ((v0 ushr 5) + key[3])
        }
        // The encrypted blocks follow the header in their original order.
        file.putInt(v0).putInt(v1)
    }
    return file.array()
}
