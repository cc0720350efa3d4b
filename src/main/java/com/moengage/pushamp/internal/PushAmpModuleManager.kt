/*
 * Registers once a background listener that asks BackgroundSyncManager to schedule a background
 * sync whenever the app moves to background.
 */
package com.moengage.pushamp.internal

import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger
import com.moengage.rtt.internal.BackgroundSyncManager

object PushAmpModuleManager {

    private val tag = "PushAmp_4.2.1_PushAmpModuleManager"

    private var hasInitialised = false

    private val lock = Any()

    fun initialiseModule() {
        if (hasInitialised) return
        synchronized(lock) {
            // Rechecked under the lock so two threads that both passed the first check cannot add
            // the listener twice.
            if (hasInitialised) return
            Logger.print { "$tag initialiseModule() : Initialising Push Amp module" }
            LifecycleManager.addBackgroundListener {
                Logger.print { "$tag onAppBackground() : " }
                BackgroundSyncManager.scheduleBackgroundSync(it)
            }
            hasInitialised = true
        }
    }
}
