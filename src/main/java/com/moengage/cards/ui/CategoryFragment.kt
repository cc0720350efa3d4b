package com.moengage.cards.ui

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.moengage.cards.core.model.CardData
import com.moengage.cards.ui.CardActivity.Companion.EXTRA_APP_ID
import com.moengage.cards.ui.internal.repository.CardUiRepository
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.logger.Logger

/** One category's cards, and a control that refreshes them. */
class CategoryFragment : Fragment() {
    internal val logTag = "CardsUI_1.2.1_CategoryFragment"
    private lateinit var viewModel: CategoryViewModel
    private lateinit var cardList: TextView
    private val category get() = arguments.getString(ARG_CATEGORY)!!
    private val cardsObserver = Observer<CardData> { data -> cardList.text = data.cards.joinToString("\n") { it.text } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print(message = CategoryFragmentOnCreateMessage(this))
        viewModel = CategoryViewModel(CardUiRepository(SdkInstanceManager.getAllInstances().getValue(arguments.getString(EXTRA_APP_ID)!!)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.print(message = CategoryFragmentOnCreateViewMessage(this))
        cardList = TextView(activity)
        val refresh = Button(activity)
        refresh.text = "Refresh"
        refresh.setOnClickListener { viewModel.refreshCards().observeForever { if (it) viewModel.cardsForCategory(category) } }
        viewModel.getInboxMessages().observeForever(cardsObserver)
        viewModel.cardsForCategory(category)
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(refresh)
            addView(cardList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.getInboxMessages().removeObserver(cardsObserver)
    }
}
