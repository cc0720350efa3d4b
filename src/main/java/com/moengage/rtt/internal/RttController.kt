/*
 * Fetches the trigger campaigns for one app from "rtt/campaigns" and hands the JSON to that app's
 * RttRepository. A failed response is ignored. Any exception, such as a request on a disabled
 * instance or malformed JSON, is logged at level 1 and not rethrown.
 */
package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.rest.RestServer
import org.json.JSONObject

class RttController(private val sdkInstance: SdkInstance) {
    private val tag = "RTT_2.2.1_RttController"

    fun onBackgroundSync(context: Context) {
        try {
            val response = RestServer.request(sdkInstance, "rtt/campaigns") as? ResponseSuccess ?: return
            RttInstanceProvider.getRepositoryForInstance(context, sdkInstance).storeCampaigns(JSONObject(response.data))
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag onBackgroundSync() : " }
        }
    }
}
