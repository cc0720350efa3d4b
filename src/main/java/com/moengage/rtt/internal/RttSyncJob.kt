/*
 * Runs background trigger sync through BackgroundSyncManager and calls jobFinished with the
 * reschedule flag it reports.
 */
package com.moengage.rtt.internal

import android.app.job.JobParameters
import android.app.job.JobService
import com.moengage.core.internal.model.MoEJobParameters

class RttSyncJob : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        BackgroundSyncManager.onBackgroundSync(applicationContext, MoEJobParameters(params) {
            jobFinished(it.jobParameters, it.isRescheduleRequired)
        })
        // true means the work continues after this returns, until jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters) = false
}
