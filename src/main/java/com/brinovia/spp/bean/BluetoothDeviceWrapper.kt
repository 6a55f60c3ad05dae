/*
 * Manages one Bluetooth SPP (RFCOMM) link to a device: connecting, an optional encryption
 * handshake, an AT-command session, and handing a firmware update (OTA) to OTAService. Each
 * connect* entry point fills mRequests with Request steps. enqueue pops the head into mRequest and
 * nextRequest dispatches it, and each step that completes calls nextRequest(true) to move on. When
 * no step remains, the success callbacks are posted on the main looper; internalDisconnect cancels
 * the coroutines, clears the queues, closes the socket and posts the failure callback. Socket
 * reads run in GlobalScope IO coroutines, so packet and AT callbacks arrive on background threads,
 * and outgoing bytes go through sendFile, which runs one send job at a time.
 */
package com.brinovia.spp.bean

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.brinovia.common.bean.ConnectType
import com.brinovia.common.bean.Type.AT
import com.brinovia.common.bean.Type.CONNECT
import com.brinovia.common.bean.Type.DISCONNECT
import com.brinovia.common.bean.Type.ENCRYPT
import com.brinovia.common.bean.Type.OTA
import com.brinovia.common.bean.Type.RECEIVE
import com.brinovia.common.bean.Type.VERIFY_OTA
import com.brinovia.common.utils.bytesToHex
import com.brinovia.common.utils.getParam
import com.brinovia.common.utils.parsingVersion
import com.brinovia.common.utils.toHexString
import com.brinovia.encrypted.controler.FscEncryptApi
import com.brinovia.encrypted.controler.FscEncryptApiImp
import com.brinovia.logger.Logger
import com.brinovia.ota.bean.DfuFileInfo
import com.brinovia.ota.utils.FileUtil
import com.brinovia.ota.utils.OtaUtils
import com.brinovia.ota.utils.TeaCode
import com.brinovia.ota.utils.XmodemUtils
import com.brinovia.spp.controler.FscSppCentralCallbacks
import com.brinovia.spp.controler.FscSppCentralCallbacksImp
import com.brinovia.spp.request.Request
import com.brinovia.spp.service.OTAService
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Equality and hashing for this data class use only the four constructor properties, so two
 * wrappers for the same address, device, context and callback compare equal whatever their
 * connection state. The request queue, socket, jobs and timeouts below are single per-instance
 * fields, so each instance runs one connection sequence at a time.
 */
data class BluetoothDeviceWrapper(
    val mAddress : String,
    val mDevice: BluetoothDevice,
    val mContext: Context,
    val mConnectCallback: ConnectCallback,
){

    /**
     * Receives the overall outcome. Success is posted when the request queue runs out. Failure is
     * posted by every internalDisconnect, including ones that follow a deliberate disconnect.
     */
    interface ConnectCallback {
        fun success(deviceWrapper: BluetoothDeviceWrapper)
        fun failure(deviceWrapper: BluetoothDeviceWrapper)
    }

    companion object {
        const val TAG : String = "SPPBluetoothDevice"
        /**
         * The well-known Serial Port Profile service UUID, used to open the RFCOMM socket in
         * initSocket.
         */
        private const val SPP_UUID : String = "00001101-0000-1000-8000-00805F9B34FB"
        /**
         * While this is true, initSocket takes the createInsecureRfcommSocketToServiceRecord
         * branch.
         */
        private const val HAVE_AUTH : Boolean = true
    }

    init {
        // Loads the native library named util on every construction; after the first load in the
        // same class loader, later calls have no further effect.
        System.loadLibrary("util")
    }

    /**
     * Main-looper handler that carries the connect-outcome callbacks and the three timeout
     * runnables, so removeCallbacks only works against runnables posted here.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Pending connection steps, in the order the connect* methods add them; enqueue moves the head
     * into mRequest.
     */
    private val mRequests : Queue<Request> by lazy { LinkedList()}

    lateinit var mFscSppCentralCallbacks: FscSppCentralCallbacks

    /**
     * Second listener for incoming packets, set by internalVerifyOTA; the receive loop forwards to
     * it only once it is initialised.
     */
    lateinit var mOtaCallbacks: FscSppCentralCallbacks

    private val mReadQueue : Queue<BluetoothGattCharacteristic> by lazy { LinkedList<BluetoothGattCharacteristic>() }

    private val mFacpQueue : Queue<ByteArray> by lazy { LinkedList() }

    private val mAtQueue : Queue<String> by lazy { ConcurrentLinkedQueue() }

    /**
     * Step currently being run. Null means no step remains, which nextRequest treats as a finished
     * connection.
     */
    private var mRequest : Request? = null

    /**
     * First packet accepted by the encryption check. While it is null and an encrypt API exists,
     * the receive loop treats each incoming packet as the handshake reply rather than as data.
     */
    private var mReceivePasswordInfo : ByteArray? = null

    private var mSendPasswordInfo : ByteArray? = null

    private var mReceiveJob : Job? = null

    private var mSendJob : Job? = null

    private var mConnectJob : Job? = null

    private var mFscEncryptApiImp : FscEncryptApi? = null

    private var mIsConnect : Boolean = false

    internal var mMaximumPacketByte : Int = 1024

    var dfuFileInfo : DfuFileInfo? = null

    /**
     * Set by each connect* method so nextRequest can log how long the sequence took.
     */
    private var mStartTimer : Long = 0

    private var mReset : Boolean = false

    private lateinit var mDfuFile : ByteArray

    /**
     * When false, internalVerifyOTA skips parsing the module version and uses Int.MAX_VALUE, so
     * the version comparison there always passes.
     */
    private var mCheckModuleVersion : Boolean = true

    private var mOtaService : OTAService? = null

    var mModuleVersion = 0

    private var mConnectType : ConnectType = ConnectType.CONNECT

    internal var mSendInterval : Long = 0

    internal var mSocket: BluetoothSocket? = null

    var mInputStream : InputStream? = null

    var mOutputStream :OutputStream? = null

    /**
     * pauseSend and continueSend only flip this flag and always return true.
     */
    var mPauseSend = false


    /**
     * Posted for 6000 ms by internalSendEncrypt and removed when the first packet arrives, before
     * that packet is verified; if it fires, the link is dropped and reported as disconnected.
     */
    private val mTimeOutRunnable = Runnable {
        Log.d(TAG, "连接超时断开连接")
        internalDisconnect()
        mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
    }

    /**
     * Posted for 3000 ms by internalAt. It is cleared when the $OK,Opened$ reply arrives during an
     * AT step, or when internalVerifyOTA gets a VER reply. Firing reports connectToModifyFail
     * rather than sppPeripheralDisconnected.
     */
    private val mModifyTimeOutRunnable = Runnable {
        internalDisconnect()
        Log.d(TAG, "发送AT指令 超过一段时间无回复断开连接")
        mFscSppCentralCallbacks.connectToModifyFail()
    }

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "onServiceConnected 启动服务成功")
            // The binder is cast to OTAService.LocalBinder, so binding only works with the
            // in-process OTAService, and the update starts as soon as the connection arrives.
            mOtaService = (service as OTAService.LocalBinder).getService()
            mOtaService!!.startOta(this@BluetoothDeviceWrapper)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "启动服务失败")
        }
    }


    /**
     * Posted for 6000 ms by internalVerifyOTA and removed on the $OK,Opened$ reply. Firing calls
     * the public disconnect and reports OTA_STATUS_AT_FAILED with progress 0.
     */
    var mOtaFailedRunnable = Runnable {
        Log.e(TAG, "OTA 升级失败断开连接")
        disconnect()
        mFscSppCentralCallbacks.otaProgressUpdate(mAddress,0,XmodemUtils.OTA_STATUS_AT_FAILED)
    }


    /**
     * Only replaces the callback object used by later events; it does not touch the queue or the
     * socket.
     */
    fun setCharacteristic(fscSppCentralCallbacks: FscSppCentralCallbacks){
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
    }


    /**
     * 连接方法
     */
    fun connect(fscSppCentralCallbacks: FscSppCentralCallbacks) : Boolean {

        // Builds the sequence CONNECT, RECEIVE and, when FscEncryptApiImp has an instance,
        // ENCRYPT, then starts it. The true return only means the sequence was started; the
        // outcome arrives through the callbacks.
        this.mConnectType = ConnectType.CONNECT
        mStartTimer = System.currentTimeMillis()
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
        initQueue()

        // RECEIVE is queued before ENCRYPT so that the read loop is already running when the
        // device answers the encryption bytes.
        mRequests += Request(RECEIVE)

        val instance = FscEncryptApiImp.getInstance()
        if (instance != null){
            mFscEncryptApiImp = instance
            mSendPasswordInfo = instance.getEncrypted()
            mRequests += Request(ENCRYPT)
        }

        enqueue()

        return true
    }

    /**
     * Same sequence as connect with a trailing AT step that opens the module's AT engine. MODIFY
     * also stops the receive loop from forwarding raw packets to packetReceived.
     */
    fun connectToModify(fscSppCentralCallbacks: FscSppCentralCallbacks):Boolean{
        this.mConnectType = ConnectType.MODIFY
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
        mStartTimer = System.currentTimeMillis()
        initQueue()

        mRequests += Request(RECEIVE)

        val instance = FscEncryptApiImp.getInstance()
        if (instance != null){
            mFscEncryptApiImp = instance
            mSendPasswordInfo = instance.getEncrypted()
            mRequests += Request(ENCRYPT)
        }

        mRequests += Request(AT)

        enqueue()
        return true
    }

    /**
     * Queues only CONNECT and OTA, so there is no encryption handshake: internalOTA starts its own
     * reader, so no RECEIVE step is used. The annotation only declares NullPointerException for
     * Java callers.
     */
    @Throws(NullPointerException::class)
    fun connectToOTAWithFactory(fscSppCentralCallbacks: FscSppCentralCallbacks ,dfuFile : ByteArray, reset : Boolean, moduleVersion: Int) : Boolean {
        Log.e(TAG, "connectToOTAWithFactory \r\ndfuFile -> ${dfuFile.size}\r\nreset -> $reset\r\nmoduleVersion -> $moduleVersion")
        this.mConnectType = ConnectType.OTA
        this.mReset = reset
        this.mDfuFile = dfuFile
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
        mModuleVersion = moduleVersion
        mStartTimer = System.currentTimeMillis()
        initQueue()
        mRequests += Request(OTA)
        enqueue()
        return true
    }
    fun connectToVerifyOTAWithFactory(
        fscSppCentralCallbacks: FscSppCentralCallbacks,
        dfuFile: ByteArray,
        reset: Boolean,
        checkModuleVersion : Boolean
    ):Boolean{
        // mConnectType is not assigned here, so it keeps the value from the previous connect* call
        // (CONNECT on a fresh instance); sppPeripheralConnected and the receive loop's forwarding
        // see that value. The queue is CONNECT, RECEIVE, VERIFY_OTA, with no encryption step.
        this.mReset = reset
        this.mDfuFile = dfuFile
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
        this.mCheckModuleVersion = checkModuleVersion
        mStartTimer = System.currentTimeMillis()
        initQueue()

        mRequests += Request(RECEIVE)
        mRequests += Request(VERIFY_OTA)

        enqueue()

        return true
    }

    fun disconnect() {
        Log.d(TAG, "disconnect: 调用断开连接")

        // internalDisconnect already posts mConnectCallback.failure; this call adds the
        // disconnected report to the central callbacks.
        internalDisconnect()
        mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
    }

    /**
     * Every sequence starts with CONNECT; the caller appends the remaining steps before calling
     * enqueue.
     */
    private fun initQueue() {
        mRequests += Request(CONNECT)
    }


    /**
     * 连接设备
     */
    private fun internalConnect() {

        // Runs the blocking socket connect on an IO coroutine, with one retry. Success on either
        // attempt calls nextRequest(true) to move on; failure reports the disconnection.
        mConnectJob = GlobalScope.launch(Dispatchers.IO){
            try {
                initSocket()

                delay(200)

                mSocket?.connect()
                if (mSocket == null || !mSocket!!.isConnected){
                    Log.d(TAG, "internalConnect 连接失败断开连接1")
                    internalDisconnect()
                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                    return@launch
                }

                Log.d(TAG, "internalConnect initSocket mSocket?.isConnected -> ${mSocket?.isConnected}")
                nextRequest(true)
            }catch (e : IOException){
                try {
                    // Retry path: waits 3000 ms, closes the failed socket and streams, builds a
                    // fresh socket and tries once more. A second exception reports
                    // OTA_STATUS_FAILED through otaProgressUpdate, whatever connection type was
                    // requested, and then the disconnected report.
                    Log.e(TAG, "internalConnect IOException -> ${e.message}" )
                    delay(3000)
                    releaseSppSocket()
                    initSocket()
                    delay(200)
                    mSocket?.connect()
                    if (mSocket == null || !mSocket!!.isConnected){
                        Log.e(TAG, "internalConnect 连接失败断开连接2")
                        internalDisconnect()
                        mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                        return@launch
                    }
                    nextRequest(true)
                }catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "internalConnect Exception -> ${e.message}" )
                    Log.e(TAG, "internalConnect 连接失败断开连接3")
                    internalDisconnect()
                    Log.e(TAG, "internalConnect 升级失败")
                    mFscSppCentralCallbacks.otaProgressUpdate(mDevice.address, 0, XmodemUtils.OTA_STATUS_FAILED)
                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                    e.printStackTrace()
                    mReceiveJob?.cancel()
                }
            }
        }
    }

    /**
     * Closes input, output and socket in that order. If a close throws, the later ones stay open
     * and non-null, and false is returned.
     */
    internal fun releaseSppSocket(): Boolean {
        try {
            mInputStream?.close()
            mInputStream = null
            mOutputStream?.close()
            mOutputStream = null
            mSocket?.close()
            mSocket = null
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    internal fun initSocket(){
        val uuid = UUID.fromString(SPP_UUID)
        mSocket = if(HAVE_AUTH){
            mDevice.createInsecureRfcommSocketToServiceRecord(uuid)
        }else{
            mDevice.createRfcommSocketToServiceRecord(uuid)
        }
        // The streams are taken before connect is called; the read loops and senders use these
        // same objects once the connection succeeds.
        mInputStream = mSocket?.inputStream
        mOutputStream = mSocket?.outputStream
    }


    private fun internalReceive() {
        // Reads the socket on an IO coroutine until it is cancelled, the stream ends or an
        // IOException occurs. Each read is handled as one complete message, so exact matches such
        // as $OK,Opened$ only succeed when the whole reply arrives in a single read of at most
        // 1024 bytes.
        mReceiveJob = GlobalScope.launch(Dispatchers.IO){
            val buffer = ByteArray(1024)
            var length : Int
            val inputStream = mInputStream
            if (inputStream != null){
                try {
                    while (isActive){
                        length = inputStream.read(buffer)
                        if (length != -1){
                            // Copies only the bytes read: a 12-byte read yields a 12-byte array
                            // even though the buffer holds 1024. The String is built with the
                            // platform default charset.
                            val copyOfRange = buffer.take(length).toByteArray()
                            val result = String(copyOfRange)
                            // Handshake mode: the first packet after internalSendEncrypt cancels
                            // the timeout and is checked by verifyEncrypted. A pass stores the
                            // packet and advances the queue; a failure disconnects.
                            if (mFscEncryptApiImp != null && mReceivePasswordInfo == null) {
                                mHandler.removeCallbacks(mTimeOutRunnable)
                                val check = mFscEncryptApiImp!!.verifyEncrypted(copyOfRange)
                                if (check){
                                    mReceivePasswordInfo = copyOfRange
                                    Log.d(TAG, "internalReceive 验证通过")
                                    nextRequest(true)
                                }else{
                                    Log.d(TAG, "internalReceive 验证失败")
                                    internalDisconnect()
                                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                                }
                            }else{
                                if (mConnectType != ConnectType.MODIFY){
                                    mFscSppCentralCallbacks.packetReceived(mAddress,result, copyOfRange.bytesToHex(), copyOfRange)
                                }

                                if (this@BluetoothDeviceWrapper::mOtaCallbacks.isInitialized){
                                    mOtaCallbacks.packetReceived(mAddress,result, copyOfRange.bytesToHex(), copyOfRange)
                                }

                                // This reply advances the queue only while the current step is AT,
                                // which ends the connectToModify sequence and posts success.
                                if(result == "\$OK,Opened$"){
                                    if (mRequest?.type == AT){
                                        mHandler.removeCallbacks(mModifyTimeOutRunnable)
                                        mFscSppCentralCallbacks.startATCommand()
                                        nextRequest(true)
                                    }
                                }else{
                                    // mCommand is the last AT command sent. A command containing
                                    // '=' is reported with code 6 and its own parameter; a query
                                    // is reported with code 5 and the parameter parsed from the
                                    // reply. The last argument is 3 when the reply contains ERROR
                                    // and 2 otherwise.
                                    mCommand?.let {
                                        var isError = false
                                        if(result.contains("ERROR")){
                                            isError = true
                                        }
                                        if(it.contains("=")){
                                            if(isError){
                                                mFscSppCentralCallbacks.atCommandCallBack(it, getParam(it), 6,3)
                                            }else{
                                                mFscSppCentralCallbacks.atCommandCallBack(it, getParam(it), 6,2)
                                            }
                                        }else{
                                            if(isError){
                                                mFscSppCentralCallbacks.atCommandCallBack(it, getParam(result), 5,3)
                                            }else{
                                                val param = getParam(result)
                                                // For AT+VER, the parsed version becomes
                                                // mModuleVersion. A parse failure sets it to 0, and
                                                // a null parameter leaves it unchanged.
                                                if (it == "AT+VER"){
                                                    if (param != null) {
                                                        mModuleVersion = try {
                                                            parsingVersion(param).toInt()
                                                        } catch (e: Exception) {
                                                            Logger.e(e.toString())
                                                            0
                                                        }
                                                    }
                                                }
                                                Logger.e(mModuleVersion.toString())
                                                mFscSppCentralCallbacks.atCommandCallBack(it, param, 5,2)
                                            }
                                        }
                                    }
                                    // Each reply other than $OK,Opened$ sends the next queued AT
                                    // command. When the queue is empty this calls endATCommand,
                                    // including for packets that arrive with no command pending.
                                    internalSendATCommand()
                                }
                            }
                        }else{
                            // End of stream leaves the loop without any disconnect callback.
                            break
                        }
                    }
                }catch (e : IOException){
                    e.printStackTrace()
                    // An inactive job means internalDisconnect cancelled it and closed the socket,
                    // so the exception is ignored instead of reporting a second disconnect.
                    if (!isActive) return@launch
                    internalDisconnect()
                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                    cancel()
                }
            }
        }
        // The reader is only launched here, so the next step starts at once; for ENCRYPT, this
        // means the device's reply is read by the loop above.
        nextRequest(true)
    }

    private fun internalDisconnect() {
        // Order: unbind the OTA service, cancel the connect job, drop all pending steps and AT
        // commands, stop the reader, then close the streams and socket. The failure callback is
        // posted each time. Nothing here calls nextRequest, so clearing mRequest does not trigger
        // the success path.
        Log.e(TAG, "internalDisconnect 断开连接")
        unbindService()
        mConnectJob?.cancel()
        clearQueue()
        mReceiveJob?.cancel()
        releaseSppSocket()
        mHandler.postDelayed({ mConnectCallback.failure(this@BluetoothDeviceWrapper) }, 0)
        mSocket?.close()
    }

    private fun unbindService(){
        if (mOtaService != null ){
            try {
                Log.d(TAG, "unbindService: 注销服务")
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // that exception is caught here.
                mContext.applicationContext.unbindService(serviceConnection)
            }catch (e: IllegalArgumentException){
                e.printStackTrace()
            }
        }
    }

    private fun clearQueue() {
        // Resetting mRequest means any later nextRequest call takes the connected branch.
        this.mRequest = null
        this.mAtQueue.clear()
        this.mReadQueue.clear()
        this.mFacpQueue.clear()
        this.mRequests.clear()
    }

    private fun enqueue() {
        // Takes the next step, or null when the queue is empty, and runs it with force false so
        // that it is dispatched rather than skipped.
        this.mRequest = try {
            this.mRequests.remove()
        } catch (e: NoSuchElementException) {
            null
        }
        nextRequest(false)
    }

    private fun nextRequest(force: Boolean) {
        // Null means every step has run: the connection is marked up, and success plus
        // sppPeripheralConnected are posted to the main looper. Example: connect without
        // encryption queues CONNECT and RECEIVE; after RECEIVE calls nextRequest(true), enqueue
        // finds nothing and this branch fires.
        if (this.mRequest == null) {
            Log.d(TAG, "nextRequest 连接时间为 => ${System.currentTimeMillis() - mStartTimer}")
            mIsConnect = true
            mHandler.postDelayed({
                    mConnectCallback.success(this@BluetoothDeviceWrapper)
                    this@BluetoothDeviceWrapper.mFscSppCentralCallbacks.sppPeripheralConnected(mDevice,mConnectType)
                },0)
            return
        }
        // force true is how a finished step hands over: it pops the next request instead of
        // re-running the current one.
        if (force) {
            enqueue()
            return
        }
        when (this.mRequest!!.type) {
            CONNECT -> {
                internalConnect()
            }
            ENCRYPT -> {
                internalSendEncrypt()
            }
            AT -> {
                internalAt()
            }
            OTA -> {
                internalOTA()
            }
            DISCONNECT -> {
                Log.d(TAG, "nextRequest 手动断开连接")
                internalDisconnect()
                mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
            }
            RECEIVE -> {
                internalReceive()
            }
            VERIFY_OTA -> {
                internalVerifyOTA()
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun internalSendEncrypt() {
        Log.d(TAG, "internalSendEncrypt 发送加密信息")
        // Clearing the stored reply puts the receive loop back into handshake mode before the
        // encryption bytes are written.
        mReceivePasswordInfo = null
        mHandler.postDelayed(mTimeOutRunnable,6000)
        mOutputStream?.write(mSendPasswordInfo!!)
    }

    private fun internalAt() {
        Log.d(TAG, "internalAt 发送 OpenFscAtEngine")
        // Starts the 3000 ms modify timeout and asks the module to open its AT engine. The reply
        // is handled by the receive loop or, during VERIFY_OTA, by mOtaCallbacks.
        mHandler.postDelayed(mModifyTimeOutRunnable,3000)
        val openFscAtEngine: ByteArray = "\$OpenFscAtEngine$".toByteArray()
        send(openFscAtEngine)
    }

    internal fun internalOTA() {

        // Validates the update file first; a null result disconnects and reports OTA_STATUS_FAILED
        // without sending anything.
        dfuFileInfo = OtaUtils.checkDfuFile(this.mDfuFile)
        if (dfuFileInfo == null){
            disconnect()
            mFscSppCentralCallbacks.otaProgressUpdate(mAddress, 0, XmodemUtils.OTA_STATUS_FAILED)
            return
        }

        val dfuBootloader = dfuFileInfo!!.bootloader
        val dfuVersion = dfuFileInfo!!.versionStart

        // Own reader for the OTA step, and only the first reply acts. A reply of at least 15
        // characters containing OK$ is parsed, checked against the file's model and start version,
        // and then handed to internalOtaReconnect or bindService. Any other first reply goes
        // straight to bindService.
        mReceiveJob = GlobalScope.launch(Dispatchers.IO) {
            var receiveAT = true
            val buffer = ByteArray(1024)
            var length : Int
            val inputStream = mInputStream
            if (inputStream != null){
                try {
                    while (isActive){
                        length = inputStream.read(buffer)
                        if (length != -1){
                            val copyOfRange = buffer.take(length).toByteArray()
                            val result = String(copyOfRange)
                            Logger.e("------------------        $result")
                            if(result.length >= 15 && result.contains("OK$")){

                                mFscSppCentralCallbacks.packetReceived(mAddress,result, result.toHexString(), copyOfRange)
                                // Fixed character positions: 3..6 hold the module version, 7..10
                                // the bootloader and 11..14 the model, each converted by
                                // FileUtil.stringToInt. The length check above keeps
                                // substring(11,15) in range, and the bootloader values are only
                                // logged.
                                val moduleVersionInt =  FileUtil.stringToInt(result.substring(3,7))
                                val moduleBootloaderInt = FileUtil.stringToInt(result.substring(7,11))
                                val typeModel = FileUtil.stringToInt(result.substring(11,15))

                                Log.d(TAG, "internalOTA 模块型号 $typeModel")
                                Log.d(TAG, "internalOTA 固件型号 ${dfuFileInfo!!.type_model}")
                                Log.d(TAG, "internalOTA moduleBootloaderInt => $moduleBootloaderInt dfuBootloader => $dfuBootloader moduleVersionInt => $moduleVersionInt dfuVersion => $dfuVersion")

                                // A mismatch disconnects, reports VERIFY_MODEL_FAILED and cancels
                                // this job. continue then re-tests isActive, which is now false,
                                // so the loop exits.
                                if (FileUtil.stringToInt(result.substring(11,15)) != dfuFileInfo!!.type_model){
                                    Log.d(TAG, "internalOTA 模块型号不符合")
                                    internalDisconnect()
                                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                                    mFscSppCentralCallbacks.otaProgressUpdate(mAddress, 0, XmodemUtils.OTA_STATUS_VERIFY_MODEL_FAILED)
                                    cancel()
                                    continue
                                }

                                // Example: a module version of 120 against a file start version of
                                // 130 fails here with VERIFY_APP_VERSION_FAILED; an equal or
                                // higher version passes.
                                if (moduleVersionInt < dfuVersion!!){
                                    Log.d(TAG, "internalOTA App 版本过低")
                                    internalDisconnect()
                                    mFscSppCentralCallbacks.sppPeripheralDisconnected(mAddress)
                                    mFscSppCentralCallbacks.otaProgressUpdate(mAddress, 0, XmodemUtils.OTA_STATUS_VERIFY_APP_VERSION_FAILED)
                                    cancel()
                                    continue
                                }

                                if (!receiveAT){
                                    return@launch
                                }

                                // The file decides whether the link must be dropped and rebuilt
                                // before the transfer; internalOtaReconnect runs in a child
                                // coroutine of this reader.
                                if (OtaUtils.needsReconnect(mDfuFile)){
                                    Log.d(TAG, "internalOTA: 要断开连接")
                                    launch {
                                        internalOtaReconnect(this@BluetoothDeviceWrapper)
                                    }
                                }else{
                                    Log.d(TAG, "internalOTA: 不用断开连接")
                                    bindService()
                                }
                            }else{
                                if (!receiveAT){
                                    return@launch
                                } else {
                                    bindService()
                                }
                            }
                            // A later packet returns from the reader; an OK$ reply is still
                            // checked for model and version before that return.
                            receiveAT = false
                        }else{
                            break
                        }
                    }
                }catch (e : IOException){
                    e.printStackTrace()
                    Log.d(TAG, "interOTA 接收时断开连接2 IOException => ${e.message}")
                }
            }
        }

        Log.d(TAG, "internalOTA: mModuleVersion => $mModuleVersion dfuVersion => ${dfuFileInfo!!.versionStart}")
        // Sent after the reader starts, so the reply is not missed. The digit is 1 when reset was
        // requested and 0 otherwise, e.g. EnterDFU1.
        val enterDfu: ByteArray = "EnterDFU${if(mReset)1 else 0}".toByteArray()
        send(enterDfu)
    }

    private fun internalVerifyOTA() {
        Log.d(TAG, "internalVerifyOTA 开始带验证的OTA升级")

        dfuFileInfo = OtaUtils.checkDfuFile(this.mDfuFile)
        if (dfuFileInfo == null){
            disconnect()
            mFscSppCentralCallbacks.otaProgressUpdate(mAddress, 0, XmodemUtils.OTA_STATUS_FAILED)
            return
        }

        // modelName comes from the file's type_model and is matched as a substring of the VER
        // reply below.
        val modelName: String = OtaUtils.getModelName(dfuFileInfo!!.type_model)
        val dfuVersion = dfuFileInfo!!.versionStart

        // Installed as the second packet listener, so the shared receive loop drives verification.
        // $OK,Opened$ cancels the failure timer and sends AT+VER; a reply containing VER decides
        // whether to proceed.
        mOtaCallbacks = object : FscSppCentralCallbacksImp() {
            override fun packetReceived(address: String, strValue: String, dataHexString: String, data: ByteArray) {
                super.packetReceived(address, strValue, dataHexString, data)

                if(strValue=="\$OK,Opened$"){
                    mHandler.removeCallbacks(mOtaFailedRunnable)
                    val versions = "AT+VER\r\n".toByteArray()
                    send(versions)
                }else{
                    if (strValue.contains("VER")){
                        // With ',V', e.g. 'AT+VER,V2.0.1' gives 'V2.0.1', which becomes 'V201'
                        // without dots and 201 after dropping the first character. Otherwise
                        // 'VER=1.2.3,x' gives '1.2.3' and then 123. If parsing throws, the second
                        // comma field is tried as a plain integer, else 0.
                        val moduleVersion = if (mCheckModuleVersion) {
                            try {
                                if (strValue.contains(",V"))
                                    strValue.split(",")[1].replace(".","").substring(1).toInt()
                                else
                                    strValue.split(",")[0].split("=")[1].replace(".","").toInt()
                            } catch (e: Exception) {
                                strValue.split(",").getOrNull(1)?.toIntOrNull() ?: 0
                            }
                        } else {
                            Int.MAX_VALUE
                        }
                        Log.d(TAG, "internalVerifyOTA 设备型号为 $strValue 固件型号为 $modelName 模块版本 => $moduleVersion 固件版本 => $dfuVersion")

                        // Accepts when the reply contains the file's model name or any of the
                        // listed numbers. The version comparison applies only to the 955
                        // alternative: dfuVersion 200 with moduleVersion 201 passes. On
                        // acceptance, the SPP link is dropped and launchOtaAfterVerify starts on a
                        // new coroutine.
                        if ((strValue.contains(modelName)||strValue.contains("836")||strValue.contains("986")||strValue.contains("982")||strValue.contains("981")||strValue.contains("1036")||strValue.contains("826") || strValue.contains("936") ||(strValue.contains("955") && dfuVersion <= moduleVersion))) {
                            Log.d(TAG, "packetReceived: 模块型号符合")
                            mHandler.removeCallbacks(mModifyTimeOutRunnable)
                            Log.d(TAG, "internalVerifyOTA 空中升级断开连接")
                            internalDisconnect()
                            GlobalScope.launch{
                                launchOtaAfterVerify(this@BluetoothDeviceWrapper)
                            }
                        }else{
                            // Rejection reports VERIFY_MODEL_FAILED and disconnects.
                            // sppPeripheralDisconnected is not called on this path, but
                            // internalDisconnect still posts the connect failure.
                            Log.d(TAG, "internalVerifyOTA packetReceived: 模块型号不符合")
                            mFscSppCentralCallbacks.otaProgressUpdate(address, 0, XmodemUtils.OTA_STATUS_VERIFY_MODEL_FAILED)
                            mHandler.removeCallbacks(mModifyTimeOutRunnable)
                            Log.d(TAG, "internalVerifyOTA 模块型号不符，断开连接")
                            internalDisconnect()
                        }
                    }
                }
            }
        }
        // Two timers run at once: this 6000 ms OTA failure timer and the 3000 ms modify timer
        // started by internalAt. The Opened reply clears only the first; the VER reply clears the
        // second.
        mHandler.postDelayed(mOtaFailedRunnable,6000)
        internalAt()
    }

    internal fun bindService(){
        Log.d(TAG, "bindService => ${dfuFileInfo == null}")
        // Nothing is bound without a validated file, so internalOTA or internalVerifyOTA must have
        // run checkDfuFile first.
        if (dfuFileInfo == null){
            return
        }
        val intent = Intent(mContext, OTAService::class.java)
        val teaCode = TeaCode()
        // mDfuFile is passed through TeaCode.brinovia_decryption, and the result goes to
        // OTAService as a binder in the bundle, together with the file's type_model.
        // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected then calls
        // startOta.
        val fileByte = teaCode.brinovia_decryption(this.mDfuFile)
        Log.d(TAG,"bindService fileByte => ${fileByte.bytesToHex()}")
        val bundle = Bundle()
        bundle.putBinder("bigData", BigData(fileByte))
        intent.putExtra("bundle", bundle)
        intent.putExtra("deviceModel",dfuFileInfo!!.type_model)
        Log.e(TAG, "bindService: 启动服务 result => ${mContext.applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)}" )
    }

    /**
     * Last AT command sent and awaiting a reply; null once the queue is exhausted.
     */
    private var mCommand : String? = null

    private fun internalSendATCommand(){
        // Pops one command, appends CR LF and sends it; when the queue is empty, endATCommand
        // signals the end of the batch.
        val command = try {
            this.mAtQueue.remove()
        } catch (e: NoSuchElementException) {
            null
        }
        mCommand = command
        command?.let{
            Log.d(TAG, "internalSendATCommand => $it")
            val fullCommand =  "$it\r\n".toByteArray()
            send(fullCommand)
        } ?: let{
            mFscSppCentralCallbacks.endATCommand()
        }
    }

    fun setSendInterval(interval:Long){
        this.mSendInterval = interval
    }

    fun sendFile(size : Int) : Boolean{
        if(mOutputStream == null || mSocket == null || !mSocket!!.isConnected){
            return false
        }
        // sendFileOfSize runs in GlobalScope on the default dispatcher and is not stored in
        // mSendJob, so stopSend does not cancel it and the one-job check in sendFile does not see
        // it.
        GlobalScope.launch{
            sendFileOfSize(size,this@BluetoothDeviceWrapper)
        }
        return true
    }

    fun sendFile(bytes : ByteArray) : Boolean{
        if(mOutputStream == null || mSocket == null  || !mSocket!!.isConnected){
            return false
        }
        sendFile(ByteArrayInputStream(bytes))
        return true
    }

    /**
     * SPP 发送
     */
    fun sendFile(inputStream: InputStream) : Boolean{
        val lastJob = mSendJob
        // Only one stream is sent at a time: while an earlier job is still running, this returns
        // true without sending the new stream.
        if (lastJob != null && !lastJob.isCompleted && !lastJob.isCancelled){
            return true
        }
        this.mSendJob =  GlobalScope.launch(Dispatchers.IO) {
            sendFileStream(inputStream,this@BluetoothDeviceWrapper)
        }
        return true
    }

    fun send(bytes: ByteArray) {
        // Does nothing when not connected. It is also bound by sendFile's one-job rule, so bytes
        // sent during a running transfer are not written.
        if(mOutputStream == null || mSocket == null || !mSocket!!.isConnected){
            return
        }
        sendFile(ByteArrayInputStream(bytes))
    }

    fun sendATCommand(command: Set<String>) {
        // Commands are queued in the set's iteration order. The first is sent at once, even if an
        // earlier command is still awaiting its reply, and each later one is sent as replies come
        // in.
        for(it in command){
            mAtQueue.add(it)
        }
        internalSendATCommand()
    }

    fun stopSend(){
        // Cancels only the job held in mSendJob and clears the pause flag.
        mSendJob?.let {
            it.cancel()
            mPauseSend = false
        }
    }

    fun pauseSend() : Boolean{
        mPauseSend = true
        return true
    }

    fun continueSend() : Boolean{
        mPauseSend = false
        return true
    }


    /**
     * Adopts an already-connected socket, so there is no CONNECT step, and starts the reader.
     * internalReceive's trailing nextRequest(true) also posts success when mRequest is null, in
     * addition to the success posted here.
     */
    @Throws(IOException::class)
    fun setSocket(socket: BluetoothSocket,fscSppCentralCallbacks: FscSppCentralCallbacks) {
        this.mSocket = socket
        this.mFscSppCentralCallbacks = fscSppCentralCallbacks
        this.mInputStream = socket.inputStream
        this.mOutputStream = socket.outputStream
        internalReceive()
        mHandler.post {
            Log.d(TAG, "setSocket 连接成功")
            mConnectCallback.success(this@BluetoothDeviceWrapper)
            Log.d(TAG, "setSocket sppPeripheralConnected")
            fscSppCentralCallbacks.sppPeripheralConnected(mDevice,mConnectType)
        }
    }

}
