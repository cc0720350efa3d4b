package com.moengage.rtt.internal.model

import org.json.JSONObject

/** [offlinePayload] is shown when the campaign's payload can't be fetched. */
data class TriggerCampaign(val campaignId: String, val triggerEvent: String, val offlinePayload: JSONObject?) {
    /** The notification to show: title and text. */
    var notificationPayload: JSONObject? = null
}

data class CampaignPayload(val isUserInSegment: Boolean, val shouldShowNotification: Boolean, val notificationPayload: JSONObject?)
