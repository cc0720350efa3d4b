package com.moengage.cards.ui.internal

import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.cards.ui.internal.listener.NewUpdateListener
import com.moengage.core.internal.logger.Logger

object NewUpdateHandler {
    private const val tag = "CardsUI_1.2.1_NewUpdateHandler"
    /**
     * One listener per appId; adding again for the same appId replaces the earlier listener.
     */
    private val listeners = mutableMapOf<String, NewUpdateListener>()

    val syncCompleteListener = SyncCompleteListener { data ->
        data ?: return@SyncCompleteListener
        Logger.print { "$tag onSyncComplete() : $data" }
        // Null results, syncs without updates and syncs of other types never notify; an app with
        // no listener is skipped.
        if (data.hasUpdates && data.syncType == SyncType.INBOX_OPEN) {
            listeners[data.accountMeta.appId]?.updateAvailable()
        }
    }

    /**
     * Method to add a listener for the new updates.
     * @param appId appId for the SDK instance.
     * @param listener listener to be notified when an update is available.
     */
    fun addListenerForInstance(appId: String, listener: NewUpdateListener) {
        listeners[appId] = listener
    }

    /**
     * Method to remove a listener for the new updates.
     * @param appId appId for the SDK instance.
     */
    fun removeListenerForInstance(appId: String) {
        listeners.remove(appId)
    }
}
