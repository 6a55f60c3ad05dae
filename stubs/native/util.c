/* Stand-in for the Bluetooth SDK's native library "util", which BluetoothDeviceWrapper loads with
   System.loadLibrary("util") and never calls into: an empty shared library that loads. */
