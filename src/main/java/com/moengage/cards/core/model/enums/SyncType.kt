/*
 * The reason a card sync ran, passed through to its listener.
 */
package com.moengage.cards.core.model.enums

enum class SyncType {
    INBOX_OPEN,
    PULL_TO_REFRESH
}
