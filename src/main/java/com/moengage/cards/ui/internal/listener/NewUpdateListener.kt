package com.moengage.cards.ui.internal.listener

fun interface NewUpdateListener {
    /** Called off the main thread. */
    fun updateAvailable()
}
