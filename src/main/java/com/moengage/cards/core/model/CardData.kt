/*
 * Public card models: a single card, one category's cards, and what a sync listener receives.
 */
package com.moengage.cards.core.model

import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.model.AccountMeta

data class Card(val cardId: String, val category: String, val text: String)

data class CardData(val category: String, val cards: List<Card>)

/** [hasUpdates]: the sync added or removed a card. */
data class SyncCompleteData(val hasUpdates: Boolean, val syncType: SyncType, val accountMeta: AccountMeta)
