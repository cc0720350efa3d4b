/*
 * Gives the card UI read access to one app's CardStore and a way to sync it. Reads filter the
 * store's current card snapshot by category. refreshCards runs a pull-to-refresh sync on the
 * shared executor and reports its success through LiveData.
 */
package com.moengage.cards.ui.internal.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.moengage.cards.core.internal.CardStore
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.cards.ui.internal.NewUpdateHandler
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.SdkInstance

/**
 * Used as the tab label and matched by every card in the filter below.
 */
const val CATEGORY_ALL = "All"

class CardUiRepository(sdkInstance: SdkInstance) {
    private val store = CardStore.forInstance(sdkInstance)

    /**
     * With cards A1, A2 (category A) and B1 (category B), "B" gives [B1] and "All" gives all three
     * in store order.
     */
    fun getCardsForCategory(category: String) =
        CardData(category, store.cards.values.filter { category == CATEGORY_ALL || it.category == category })

    fun refreshCards(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        GlobalResources.executor.submit {
            // postValue because this runs on a worker thread. The value is true on success and
            // false on failure.
            result.postValue(store.sync(SyncType.PULL_TO_REFRESH, NewUpdateHandler.syncCompleteListener))
        }
        return result
    }
}
