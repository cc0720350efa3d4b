/*
 * Decides, for each tracked event, whether a real-time trigger campaign should produce a
 * notification. processEvent reads the instance repository, checks the global delay since the last
 * shown trigger, matches the event against cached trigger events and picks a campaign. It then
 * asks for a campaign payload. When none comes back it falls back to the campaign's offline
 * notification; otherwise it passes the fetched payload to PushProcessor.
 */
package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis

class EventProcessor(private val sdkInstance: SdkInstance) {

    private val tag = "RTT_2.2.1_EventProcessor"

    fun processEvent(context: Context, event: Event) {
        try {
            sdkInstance.logger.log { "$tag processEvent() : event: ${event.name}" }
            val repository = RttInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            val evaluator = Evaluator(sdkInstance.logger)
            // Proceeds only if enough time has passed since the last trigger was shown, as judged
            // from lastShowTime and globalDelay.
            if (evaluator.shouldShowTrigger(
                    repository.lastShowTime,
                    repository.globalDelay,
                    currentMillis()
                )
            ) {
                sdkInstance.logger.log { "$tag processEvent() : Trigger Events: ${repository.cache.triggerEvents}" }
                if (!evaluator.isRttEvent(repository.cache.triggerEvents, event.name)) {
                    return
                }
                val campaign = repository.getCampaignToShow(event) ?: return
                sdkInstance.logger.log { "$tag processEvent() : Eligible campaign $campaign" }
                val payload = repository.getCampaignPayload(campaign, event)
                if (payload == null) {
                    PushProcessor(sdkInstance).processOfflineNotification(context, campaign)
                } else if (payload.isUserInSegment && payload.shouldShowNotification) {
                    val notificationPayload = payload.notificationPayload
                    // A missing or empty notification payload shows nothing, even when the user
                    // qualifies.
                    if (notificationPayload == null || notificationPayload.length() == 0) {
                        return
                    }
                    // The fetched payload is set on the campaign because PushProcessor takes only
                    // the campaign.
                    campaign.notificationPayload = payload.notificationPayload
                    PushProcessor(sdkInstance).showNotificationOrScheduleNotification(context,campaign)
                }
            }

        } catch (e: Exception) {
            // A disabled account or SDK is logged without the stack trace; other errors keep it.
            if (e is NetworkRequestDisabledException) {
                sdkInstance.logger.log(1) { "$tag processEvent() : Account or SDK Disabled." }
            } else {
                sdkInstance.logger.log(1, e) { "$tag processEvent() : " }
            }
        }
    }

}
