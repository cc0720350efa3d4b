package com.moengage.cards.core.model

data class Card(val cardId: String, val category: String, val text: String)

data class CardData(val category: String, val cards: List<Card>)
