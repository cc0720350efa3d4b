package com.moengage.cards.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.moengage.cards.core.model.CardData
import com.moengage.cards.ui.internal.repository.CardUiRepository
import com.moengage.core.internal.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * View model to be bound to the [CategoryFragment]. This contains the implementation for fetching the
 * card data and refreshing the data for the category provided.
 *
 */
class CategoryViewModel(private val repository: CardUiRepository) : ViewModel() {
    private val tag = "CardsUI_1.2.1_CategoryViewModel"
    /**
     * Single thread keeps repository reads off the caller's thread and runs them one at a time in
     * submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Card data for the category in the inbox messages.
     */
    private val inboxMessages = MutableLiveData<CardData>()

    internal fun refreshCards(): LiveData<Boolean> = repository.refreshCards()

    /**
     * Method to return the cards for the category provided. This method will fetch the data from the repository
     * and update the live data.
     *
     * @param category category for which the cards are required
     */
    internal fun cardsForCategory(category: String) {
        Logger.print { "$tag cardsForCategory(): " }
        executor.submit {
            val cardData = repository.getCardsForCategory(category)
            // postValue is required because this runs on the executor thread. Values posted in
            // quick succession may be coalesced, so observers see the latest.
            inboxMessages.postValue(cardData)
        }
    }

    internal fun getInboxMessages(): LiveData<CardData> = inboxMessages

    override fun onCleared() = executor.shutdown()
}
