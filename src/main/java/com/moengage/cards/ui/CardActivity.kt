/*
 * Hosts the card inbox. It places a CardFragment over the content view and passes it the intent's
 * extras, which must carry EXTRA_APP_ID.
 */
package com.moengage.cards.ui

import android.app.Activity
import android.os.Bundle
import com.moengage.core.internal.logger.Logger

class CardActivity : Activity() {
    internal val tag = "CardsUI_1.2.1_CardActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print(message = CardActivityOnCreateMessage(this))
        // On recreation the restored fragment is already present, and adding another would stack a
        // duplicate.
        if (savedInstanceState != null) return
        fragmentManager.beginTransaction().replace(android.R.id.content, CardFragment().apply { arguments = intent.extras }).commit()
    }
}

const val EXTRA_APP_ID = "app_id"
