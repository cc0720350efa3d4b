/*
 * Supplies, when invoked, a log prefix combining CategoryFragment's logTag with onCreateView.
 */
package com.moengage.cards.ui

internal class CategoryFragmentOnCreateViewMessage(private val fragment: CategoryFragment) :
    Function0<String> {
    override fun invoke(): String {
        return "${fragment.logTag} onCreateView() : "
    }
}
