/*
 * Keeps one app's card inbox state in memory and refreshes it from the "cards/sync" endpoint. sync
 * fetches and parses a response, merges its deletions and new cards into a copy of the card map,
 * publishes the new categories, All-tab flag and map, then calls the listener. forInstance returns
 * the single store kept for each app id.
 */
package com.moengage.cards.core.internal

import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.repository.remote.ResponseParser
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.RestServer
import com.moengage.core.internal.utils.jsonArrayToStringSet
import com.moengage.core.model.AccountMeta

class CardStore private constructor(private val sdkInstance: SdkInstance) {
    @Volatile var categories = emptySet<String>()
    @Volatile var showAllTab = false
    /**
     * Readers on other threads see either the old map or the merged one, because sync replaces the
     * field rather than editing it.
     */
    @Volatile var cards = emptyMap<String, Card>()

    /**
     * An inbox-open sync and a pull-to-refresh sync run one after the other, so each merge starts
     * from the map the previous one published.
     */
    @Synchronized
    fun sync(syncType: SyncType, listener: SyncCompleteListener): Boolean {
        // Any exception from the request becomes ResponseFailure, so it ends in the failure branch
        // and does not propagate.
        val response = runCatching { RestServer.request(sdkInstance, "cards/sync") }.getOrDefault(ResponseFailure)
        val result = ResponseParser(sdkInstance.logger).parseSyncResponse(response)
        if (result !is ResultSuccess) {
            listener.onSyncComplete(null)
            return false
        }
        val data = result.data as SyncData
        val updated = LinkedHashMap(cards)
        // Counts only real changes. With cards {A1, A2, B1}, deleted [gone] and new [B2], the
        // count is 0 + 1 = 1, while re-sending A1 gives 0.
        val changes = data.deletedCards.count { updated.remove(it) != null } +
            data.newCards.count { updated.put(it.cardId, it) == null }
        categories = data.categoryData.jsonArrayToStringSet()
        showAllTab = data.showAllCategory
        cards = updated
        // Called after the fields are set, so a listener that reads the store sees the merged
        // state.
        listener.onSyncComplete(SyncCompleteData(changes > 0, syncType, AccountMeta(sdkInstance.appId)))
        return true
    }

    companion object {
        private val stores = mutableMapOf<String, CardStore>()

        /**
         * Keyed by appId alone, so a later SdkInstance with the same id gets the store built for
         * the first one.
         */
        fun forInstance(sdkInstance: SdkInstance) =
            synchronized(stores) { stores.getOrPut(sdkInstance.appId) { CardStore(sdkInstance) } }
    }
}
