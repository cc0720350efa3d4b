package com.moengage.cards.core.listener

import com.moengage.cards.core.model.SyncCompleteData

fun interface SyncCompleteListener {
    /** [data] is null when the sync failed. */
    fun onSyncComplete(data: SyncCompleteData?)
}
