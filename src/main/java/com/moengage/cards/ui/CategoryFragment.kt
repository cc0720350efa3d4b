/*
 * Shows the cards of the category in ARG_CATEGORY as newline-joined text, with a Refresh button.
 * It builds a CategoryViewModel over a CardUiRepository for the app id in its arguments and keeps
 * it in a private ViewModelStore that is cleared on destroy. It observes the view model's card
 * LiveData and asks for the category's cards when the view is created and after each successful
 * refresh.
 */
package com.moengage.cards.ui

import android.app.Fragment
import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.lifecycle.ViewModelStore
import com.moengage.cards.ui.internal.repository.CardUiRepository
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.logger.Logger

class CategoryFragment : Fragment() {
    internal val logTag = "CardsUI_1.2.1_CategoryFragment"
    private val viewModels = ViewModelStore()
    private lateinit var viewModel: CategoryViewModel
    private lateinit var cardList: TextView
    private val category get() = arguments.getString(ARG_CATEGORY)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print(message = CategoryFragmentOnCreateMessage(this))
        // getValue throws when the app id is not registered. The view model is stored under
        // logTag, so onDestroy's clear reaches it.
        viewModel = CategoryViewModel(CardUiRepository(SdkInstanceManager.getAllInstances().getValue(arguments.getString(EXTRA_APP_ID)!!))).also { viewModels.put(logTag, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.print(message = CategoryFragmentOnCreateViewMessage(this))
        cardList = TextView(activity)
        // Writes one card text per line. For example, cards A1 and A2 show as "A1\nA2".
        viewModel.getInboxMessages().observeForever { data -> cardList.text = data.cards.joinToString("\n") { it.text } }
        viewModel.cardsForCategory(category)
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(activity).apply {
                text = "Refresh"
                // Each click observes a new LiveData. The list reloads only when the sync reported
                // true and the fragment is still attached, so a failed sync leaves the shown text
                // as it was.
                setOnClickListener { viewModel.refreshCards().observeForever { if (it && isAdded) viewModel.cardsForCategory(category) } }
            })
            addView(cardList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view model created in onCreate.
        viewModels.clear()
    }
}
