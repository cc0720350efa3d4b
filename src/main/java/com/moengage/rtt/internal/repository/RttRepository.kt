/*
 * Holds one app's real-time trigger state in memory: the campaigns from the last sync, their
 * trigger event names in RttCache, the global delay, and the time a trigger was last shown.
 * storeCampaigns replaces the campaigns and the names from a sync response. getCampaignToShow
 * picks a campaign by event name. getCampaignPayload asks the server, per campaign and event,
 * whether to show and with which notification.
 */
package com.moengage.rtt.internal.repository

import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.rest.RestServer
import com.moengage.rtt.internal.model.CampaignPayload
import com.moengage.rtt.internal.model.TriggerCampaign
import org.json.JSONObject

class RttCache {
    @Volatile var triggerEvents = emptySet<String>()
}

class RttRepository(private val sdkInstance: SdkInstance) {
    val cache = RttCache()
    @Volatile private var campaigns = emptyList<TriggerCampaign>()
    @Volatile var globalDelay = 0L
    @Volatile var lastShowTime = 0L

    fun storeCampaigns(response: JSONObject) {
        val array = response.getJSONArray("campaigns")
        campaigns = (0 until array.length()).map {
            val campaign = array.getJSONObject(it)
            // A missing campaign_id or trigger_event throws and keeps the old list.
            // offline_payload is optional and gives null.
            TriggerCampaign(campaign.getString("campaign_id"), campaign.getString("trigger_event"), campaign.optJSONObject("offline_payload"))
        }
        // Rebuilt from the new list, so events of dropped campaigns leave and duplicate events
        // collapse.
        cache.triggerEvents = campaigns.mapTo(HashSet()) { it.triggerEvent }
        globalDelay = response.getLong("global_delay")
    }

    /**
     * When two campaigns share an event, the first in the response wins.
     */
    fun getCampaignToShow(event: Event) = campaigns.firstOrNull { it.triggerEvent == event.name }

    fun getCampaignPayload(campaign: TriggerCampaign, event: Event): CampaignPayload? {
        // For example, campaign c1 and event buy request "rtt/payload/c1/buy". A non-success
        // response gives null.
        val response = RestServer.request(sdkInstance, "rtt/payload/${campaign.campaignId}/${event.name}") as? ResponseSuccess ?: return null
        val payload = JSONObject(response.data)
        // Both flags are required, and getBoolean throws without them. The notification is
        // optional.
        return CampaignPayload(payload.getBoolean("in_segment"), payload.getBoolean("show_notification"), payload.optJSONObject("notification"))
    }
}
