// Core SDK stand-in.
package com.moengage.core.internal.model

import android.app.job.JobParameters
import com.moengage.core.internal.logger.Logger

class SdkInstance(
    val appId: String,
    var isEnabled: Boolean = true,
    var isRttEnabled: Boolean = true,
    var isBackgroundSyncEnabled: Boolean = true,
    var rttSyncInterval: Long = 900_000
) {
    val logger = Logger()
}

class Event(val name: String)

sealed class NetworkResult

class ResultSuccess(val data: Any) : NetworkResult()

class ResultFailure : NetworkResult()

class JobMeta(val jobParameters: JobParameters, val isRescheduleRequired: Boolean)

fun interface OnJobCompleteListener {
    fun jobComplete(jobMeta: JobMeta)
}

class MoEJobParameters(val jobParameters: JobParameters, val jobCompleteListener: OnJobCompleteListener)
