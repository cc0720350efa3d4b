package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance

internal fun isFeatureEnabledForAnyInstance(context: Context, instances: Map<String, SdkInstance>) =
    instances.values.any { it.isEnabled && it.isRttEnabled }

internal fun isBackgroundDataSyncEnabled(instances: Map<String, SdkInstance>) =
    instances.values.any { it.isBackgroundSyncEnabled }

/** The shortest interval among the instances. */
internal fun getBackgroundSyncInterval(instances: Map<String, SdkInstance>) =
    instances.values.minOf { it.rttSyncInterval }
