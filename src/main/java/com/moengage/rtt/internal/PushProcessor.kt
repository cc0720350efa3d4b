/*
 * Posts real-time trigger notifications. showNotificationOrScheduleNotification builds a
 * notification from the campaign's notificationPayload on the "moe_rtt" channel, posts it keyed by
 * campaign id, and records the time on the app's RttRepository. processOfflineNotification first
 * copies the campaign's offline payload into notificationPayload, then takes the same path.
 * Without the needed payload, nothing is posted and the show time stays as it was.
 */
package com.moengage.rtt.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.rtt.internal.model.TriggerCampaign

class PushProcessor(private val sdkInstance: SdkInstance) {
    /** Shows the notification now: campaigns carry no display time. */
    fun showNotificationOrScheduleNotification(context: Context, campaign: TriggerCampaign) {
        val payload = campaign.notificationPayload ?: return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Recreating an existing channel id does not duplicate it. NotificationChannel and a
        // Builder with a channel id need API 26 or later.
        manager.createNotificationChannel(NotificationChannel("moe_rtt", "Real-time triggers", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(context, "moe_rtt").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(payload.optString("title")).setContentText(payload.optString("text")).build()
        // A campaign's next notification replaces its previous one.
        manager.notify(campaign.campaignId.hashCode(), notification)
        // The show time is stored per app id on the repository.
        RttInstanceProvider.getRepositoryForInstance(context, sdkInstance).lastShowTime = currentMillis()
    }

    fun processOfflineNotification(context: Context, campaign: TriggerCampaign) {
        // Mutates the campaign, so a later show of this same object also uses the offline payload.
        campaign.notificationPayload = campaign.offlinePayload ?: return
        showNotificationOrScheduleNotification(context, campaign)
    }
}
