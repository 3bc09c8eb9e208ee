/*
 * Immutable value holding a game's ids, title, genre and artwork URL; only sharedMetadataUUID may
 * be null.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel

data class SimilarGame(
    val id: Int,
    val title: String,
    val genre: String,
    val artworkUrl: String,
    val unifiedEntityId: String,
    val sharedMetadataUUID: String?
)
