/*
 * Shows one app's inbox as a row of category tabs above a container holding a CategoryFragment for
 * the selected category. On creation it registers with NewUpdateHandler and starts an inbox-open
 * sync in the background. Tabs are built from the store's current state when the view is created
 * and again on every updateAvailable, and the selection is kept while its category still exists.
 */
package com.moengage.cards.ui

import android.app.Fragment
import android.os.Bundle
import android.view.*
import android.widget.*
import com.moengage.cards.core.internal.CardStore
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.cards.ui.internal.NewUpdateHandler
import com.moengage.cards.ui.internal.listener.NewUpdateListener
import com.moengage.cards.ui.internal.repository.CATEGORY_ALL
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger

class CardFragment : Fragment(), NewUpdateListener {
    internal val logTag = "CardsUI_1.2.1_CardFragment"
    /**
     * Throws when the arguments lack EXTRA_APP_ID.
     */
    private val appId get() = arguments.getString(EXTRA_APP_ID)!!
    private lateinit var store: CardStore
    private lateinit var tabs: LinearLayout
    private var shownCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print(message = CardFragmentOnCreateMessage(this))
        // getValue throws NoSuchElementException when no SdkInstance is registered under this app
        // id.
        store = CardStore.forInstance(SdkInstanceManager.getAllInstances().getValue(appId))
        // Registered before the sync is submitted, so it is in place when that sync completes.
        NewUpdateHandler.addListenerForInstance(appId, this)
        // Runs on the shared executor because sync blocks on the network and on the store's lock.
        GlobalResources.executor.submit { store.sync(SyncType.INBOX_OPEN, NewUpdateHandler.syncCompleteListener) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.print(message = CardFragmentOnCreateViewMessage(this))
        tabs = LinearLayout(activity)
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(FrameLayout(activity).apply { id = CATEGORY_CONTAINER })
            // Uses whatever the store holds now. Before the first sync finishes there are no
            // categories, so no tab or category appears until updateAvailable.
            showTabs()
        }
    }

    override fun updateAvailable() {
        // May arrive off the main thread. The redraw is skipped when the fragment has no activity
        // or no view.
        activity?.runOnUiThread { if (view != null) showTabs() }
    }

    private fun showTabs() {
        // All always comes first. For example, showAllTab true with categories {A, B} gives the
        // tabs All, A, B.
        val categories = (if (store.showAllTab) listOf(CATEGORY_ALL) else emptyList()) + store.categories
        tabs.removeAllViews()
        categories.forEach { category ->
            tabs.addView(Button(activity).apply {
                text = category
                setOnClickListener { showCategory(category) }
            })
        }
        (shownCategory?.takeIf { it in categories } ?: categories.firstOrNull())?.let { showCategory(it) }
    }

    private fun showCategory(category: String) {
        shownCategory = category
        // Copies this fragment's arguments, so the child also receives EXTRA_APP_ID.
        val fragment = CategoryFragment().apply { arguments = Bundle(this@CardFragment.arguments).apply { putString(ARG_CATEGORY, category) } }
        childFragmentManager.beginTransaction().replace(CATEGORY_CONTAINER, fragment).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters by app id, the same key used in onCreate.
        NewUpdateHandler.removeListenerForInstance(appId)
    }
}

/**
 * View id given to the FrameLayout. Child fragment transactions use it as their container.
 */
private const val CATEGORY_CONTAINER = 1
internal const val ARG_CATEGORY = "category"
