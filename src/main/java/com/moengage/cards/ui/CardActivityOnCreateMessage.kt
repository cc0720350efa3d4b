/*
 * Supplies, when invoked, a log prefix combining CardActivity's tag with onCreate.
 */
package com.moengage.cards.ui

internal class CardActivityOnCreateMessage(private val activity: CardActivity) :
    Function0<String> {
    override fun invoke(): String {
        return "${activity.tag} onCreate() : "
    }
}
