// Core SDK stand-in.
package com.moengage.core.internal.logger

import android.util.Log

class Logger {
    fun log(level: Int = 5, throwable: Throwable? = null, message: () -> String) = print(level, throwable, message)

    companion object {
        fun print(level: Int = 5, throwable: Throwable? = null, message: () -> String) {
            Log.println(if (level == 1) Log.ERROR else Log.VERBOSE, "MoEngage", message() + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        }
    }
}
