/*
 * Converts network responses for card sync, card deletion and stats sync into NetworkResult
 * values. A successful sync body is read from its top-level "data" object into a SyncData holding
 * the categories, sync intervals, deleted card ids, new cards and the show-all flag. Delete and
 * stats responses map success to ResultSuccess(true) without reading the body. A failure response
 * yields ResultFailure.
 */
package com.moengage.cards.core.internal.repository.remote

import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.internal.repository.syncIntervalFromJson
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.utils.jsonArrayToStringSet
import org.json.JSONObject

class ResponseParser(private val logger: Logger) {
    private val tag = "CardsCore_1.2.0_ResponseParser"

    fun parseSyncResponse(response: NetworkResponse): NetworkResult {
        try {
            return when (response) {
                is ResponseSuccess -> {
                    // getJSONObject and getJSONArray throw when a key is missing or has the wrong
                    // type. Any absent required field therefore ends in the catch block and
                    // returns ResultFailure, not a partial SyncData.
                    val data = JSONObject(response.data).getJSONObject("data")
                    val cardParser = CardParser(logger)
                    val categoryData = data.getJSONArray("card_categories")
                    val syncInterval = syncIntervalFromJson(data.getJSONObject("sync_intervals"))
                    val deletedCards = data.getJSONArray("deleted_card_ids").jsonArrayToStringSet()
                    val newCards = cardParser.cardDataFromResponse(data.getJSONArray("cards"))
                    // show_all_tab is the only optional field here: a missing or non-boolean value
                    // becomes false.
                    val showAllCategory = data.optBoolean("show_all_tab", false)
                    ResultSuccess(SyncData(categoryData, syncInterval, deletedCards, newCards, showAllCategory))
                }
                is ResponseFailure -> {
                    ResultFailure()
                }
            }
        } catch (exception: Exception) {
            // The exception is logged, then reported as ResultFailure, so parse errors reach
            // callers as a result value and not as a thrown exception.
            logger.log(1, exception) { "$tag parseSyncResponse() : " }
            return ResultFailure()
        }
    }

    /**
     * Success carries only true, and the body is never read; stats sync below uses the same
     * mapping.
     */
    fun parseDeleteResponse(response: NetworkResponse): NetworkResult {
        return when (response) {
            is ResponseSuccess -> {
                ResultSuccess(true)
            }
            is ResponseFailure -> {
                ResultFailure()
            }
        }
    }

    fun parseStatsSyncResponse(response: NetworkResponse): NetworkResult {
        return when (response) {
            is ResponseSuccess -> {
                ResultSuccess(true)
            }
            is ResponseFailure -> {
                ResultFailure()
            }
        }
    }
}
