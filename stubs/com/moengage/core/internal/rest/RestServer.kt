// Stand-in for the SDK's server: answers a path with the body published for it.
package com.moengage.core.internal.rest

import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.SdkInstance
import java.util.concurrent.ConcurrentHashMap

sealed class NetworkResponse

class ResponseSuccess(val data: String) : NetworkResponse()

object ResponseFailure : NetworkResponse()

object RestServer {
    private val bodies = ConcurrentHashMap<String, String>()

    fun publish(appId: String, path: String, body: String) {
        bodies["$appId/$path"] = body
    }

    fun request(sdkInstance: SdkInstance, path: String): NetworkResponse {
        if (!sdkInstance.isEnabled) throw NetworkRequestDisabledException()
        return bodies["${sdkInstance.appId}/$path"]?.let { ResponseSuccess(it) } ?: ResponseFailure
    }
}
