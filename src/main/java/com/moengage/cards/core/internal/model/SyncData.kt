/*
 * One parsed "cards/sync" response, which CardStore.sync merges into its state.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.Card
import org.json.JSONArray

data class SyncInterval(val appOpen: Long, val inboxOpen: Long)

data class SyncData(
    val categoryData: JSONArray,
    val syncInterval: SyncInterval,
    val deletedCards: Set<String>,
    val newCards: List<Card>,
    val showAllCategory: Boolean
)
