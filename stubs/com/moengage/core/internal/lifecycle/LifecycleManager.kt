// Core SDK stand-in.
package com.moengage.core.internal.lifecycle

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object LifecycleManager {
    private val backgroundListeners = CopyOnWriteArrayList<(Context) -> Unit>()

    fun addBackgroundListener(listener: (Context) -> Unit) {
        backgroundListeners.add(listener)
    }

    /** The host's call: the app went to the background. */
    fun onAppBackground(context: Context) {
        backgroundListeners.forEach { it(context.applicationContext) }
    }
}
