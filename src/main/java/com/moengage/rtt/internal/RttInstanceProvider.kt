/*
 * Keeps one RttController and one RttRepository per app id. It also offers checks over all
 * registered instances that decide whether real-time triggers and background sync apply. Because
 * the key is the appId, the first SdkInstance seen for an id is the one later callers share.
 */
package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.rtt.internal.repository.RttRepository
import java.util.concurrent.ConcurrentHashMap

object RttInstanceProvider {
    private val controllers = ConcurrentHashMap<String, RttController>()
    private val repositories = ConcurrentHashMap<String, RttRepository>()

    /**
     * ConcurrentMap.getOrPut stores at most one controller per id, and every caller gets the
     * stored one.
     */
    fun getControllerForInstance(sdkInstance: SdkInstance) =
        controllers.getOrPut(sdkInstance.appId) { RttController(sdkInstance) }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance) =
        repositories.getOrPut(sdkInstance.appId) { RttRepository(sdkInstance) }
}

internal fun isFeatureEnabledForAnyInstance(context: Context, instances: Map<String, SdkInstance>) =
    instances.values.any { it.isEnabled && it.isRttEnabled }

internal fun isBackgroundDataSyncEnabled(instances: Map<String, SdkInstance>) =
    instances.values.any { it.isBackgroundSyncEnabled }

/**
 * minOf throws on an empty map. With intervals of 60_000 and 900_000 it gives 60_000.
 */
internal fun getBackgroundSyncInterval(instances: Map<String, SdkInstance>) =
    instances.values.minOf { it.rttSyncInterval }
