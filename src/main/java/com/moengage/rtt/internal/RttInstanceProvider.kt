package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.repository.RttRepository
import java.util.concurrent.ConcurrentHashMap

/** One controller and one repository per instance. */
object RttInstanceProvider {
    private val controllers = ConcurrentHashMap<String, RttController>()
    private val repositories = ConcurrentHashMap<String, RttRepository>()

    fun getControllerForInstance(sdkInstance: SdkInstance) =
        controllers.getOrPut(sdkInstance.appId) { RttController(sdkInstance) }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance) =
        repositories.getOrPut(sdkInstance.appId) { RttRepository(sdkInstance) }
}
