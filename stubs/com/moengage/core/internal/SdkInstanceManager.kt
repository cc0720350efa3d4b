// Core SDK stand-in.
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance
import java.util.concurrent.ConcurrentHashMap

object SdkInstanceManager {
    private val instances = ConcurrentHashMap<String, SdkInstance>()

    fun addInstance(sdkInstance: SdkInstance) {
        instances[sdkInstance.appId] = sdkInstance
    }

    fun getAllInstances(): Map<String, SdkInstance> = instances
}
