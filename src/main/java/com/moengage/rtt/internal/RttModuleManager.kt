/*
 * Registers once a background listener that asks BackgroundSyncManager to schedule a background
 * sync each time the app goes to background, the same call PushAmpModuleManager registers.
 */
package com.moengage.rtt.internal

import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger

object RttModuleManager {

    private val tag = "RTT_2.2.1_RttModuleManager"

    private var hasInitialised = false


    private val lock = Any()

    fun initialiseModule() {
        if (hasInitialised) return
        synchronized(lock) {
            // The second check under the lock blocks a duplicate registration from a racing
            // thread.
            if (hasInitialised) return
            Logger.print { "$tag initialiseModule() : Initialising Cards module" }
            LifecycleManager.addBackgroundListener {
                Logger.print { "$tag onAppBackground() : " }
                BackgroundSyncManager.scheduleBackgroundSync(it)
            }
            hasInitialised = true
        }
    }

}
