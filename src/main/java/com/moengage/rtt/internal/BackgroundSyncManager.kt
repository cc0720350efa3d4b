/*
 * Schedules and runs a recurring background sync job across all SDK instances.
 * scheduleBackgroundSync checks instance settings under a lock and submits a JobScheduler job for
 * RttSyncJob. When that job fires, onBackgroundSync syncs every instance in parallel, schedules
 * the next job and then reports completion, so each run chains to the next.
 */
package com.moengage.rtt.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.JobMeta
import com.moengage.core.internal.model.MoEJobParameters
import com.moengage.core.internal.utils.CoreUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlin.math.max

object BackgroundSyncManager {
    private val TAG = "RTT_2.2.1_BackgroundSyncManager"

    private val lock = Any()

    fun scheduleBackgroundSync(context: Context) {
        synchronized(lock){
            try {
                val instances = SdkInstanceManager.getAllInstances()
                // Nothing is scheduled unless some instance has the feature on and background data
                // sync is allowed; errors anywhere are only logged.
                if (!isFeatureEnabledForAnyInstance(context, instances) || !isBackgroundDataSyncEnabled(instances)) {
                    Logger.print { "$TAG scheduleBackgroundSync() : Not scheduling background sync." }
                    return
                }
                scheduleFetchJob(context, getBackgroundSyncInterval(instances))
            } catch (e: Exception) {
                Logger.print(1, e) { "$TAG scheduleBackgroundSync() : " }
            }
        }
    }


    private fun scheduleFetchJob(context: Context, delay: Long) {
        val name = ComponentName(context, RttSyncJob::class.java)
        // The job runs no earlier than delay and no later than one hour after it: a delay of
        // 900000 ms gives a deadline of 4500000 ms.
        val builder =
            JobInfo.Builder(91001, name).setOverrideDeadline(delay + 60 * 60 * 1000)
                .setMinimumLatency(delay).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        // A job can persist across reboot only with the boot-completed permission, so persistence
        // is requested only when that permission is granted.
        if (CoreUtils.hasPermission(context, android.Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            builder.setPersisted(true)
        }
        val jobInfo = builder.build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val result = jobScheduler.schedule(jobInfo)
        Logger.print { "$TAG scheduleFetchJob() : Scheduling result: $result" }
    }

    fun onBackgroundSync(context: Context, jobParameters: MoEJobParameters) {
        val runnable = Runnable {
            syncCampaigns(context)
            scheduleBackgroundSync(context)
            jobParameters.jobCompleteListener.jobComplete(JobMeta(jobParameters.jobParameters, false))
        }
        GlobalResources.executor.submit(runnable)
    }

    private fun syncCampaigns(context: Context) {
        val instances = SdkInstanceManager.getAllInstances()
        // The pool has at least five threads: two instances still get five threads, and eight
        // instances get eight.
        val executor = Executors.newFixedThreadPool(max(instances.size, 5))
        val countDownLatch = CountDownLatch(instances.size)
        instances.values.forEach { instance ->
            executor.submit {
                RttInstanceProvider.getControllerForInstance(instance).onBackgroundSync(context)
                countDownLatch.countDown()
            }
        }
        // Blocks the job's worker thread until every instance task has counted down, so
        // rescheduling and job completion happen after all syncs.
        countDownLatch.await()
        executor.shutdown()
    }
}
