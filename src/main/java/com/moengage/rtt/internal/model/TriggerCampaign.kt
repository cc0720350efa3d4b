/*
 * A stored trigger campaign, and the server's per-event answer for one campaign.
 */
package com.moengage.rtt.internal.model

import org.json.JSONObject

data class TriggerCampaign(val campaignId: String, val triggerEvent: String, val offlinePayload: JSONObject?) {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it.
     */
    var notificationPayload: JSONObject? = null
}

data class CampaignPayload(val isUserInSegment: Boolean, val shouldShowNotification: Boolean, val notificationPayload: JSONObject?)
