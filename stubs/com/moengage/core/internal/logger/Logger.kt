// Core SDK stand-in.
package com.moengage.core.internal.logger

import android.util.Log

class Logger {
    fun log(level: Int = 5, throwable: Throwable? = null, message: () -> String) = print(level, throwable, message)

    companion object {
        fun print(level: Int = 5, throwable: Throwable? = null, message: () -> String) {
            if (level == 1) Log.e("MoEngage", message(), throwable) else Log.v("MoEngage", message(), throwable)
        }
    }
}
