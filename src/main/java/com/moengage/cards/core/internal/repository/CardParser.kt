/*
 * Builds card models from JSON. syncIntervalFromJson reads both interval fields, and CardParser
 * turns a card array into Cards in array order, logging the count.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.model.Card
import com.moengage.core.internal.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

fun syncIntervalFromJson(json: JSONObject) = SyncInterval(json.getLong("app_open"), json.getLong("inbox_open"))

class CardParser(private val logger: Logger) {
    private val tag = "CardsCore_1.2.0_CardParser"

    fun cardDataFromResponse(cards: JSONArray): List<Card> = (0 until cards.length()).map {
        val card = cards.getJSONObject(it)
        // getString throws when a field is missing, so one bad card fails the whole list.
        Card(card.getString("card_id"), card.getString("category"), card.getString("text"))
    }.also { logger.log { "$tag cardDataFromResponse() : ${it.size} cards" } }
}
