// Stand-in for the missing part of the module maker's SDK: its logger.
package com.brinovia.logger

import android.util.Log

object Logger {
    fun e(message: String) {
        Log.e("Logger", message)
    }
}
