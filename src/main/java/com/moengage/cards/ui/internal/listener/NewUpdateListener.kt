/*
 * Tells an inbox screen that new card data may be shown.
 */
package com.moengage.cards.ui.internal.listener

fun interface NewUpdateListener {
    fun updateAvailable()
}
