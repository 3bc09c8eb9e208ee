/*
 * Holds the content a game detail page shows, including images, names, text, media, related games,
 * advisory, extra details, package name and orientation.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory

/**
 * Only subGameName, certificationDescription and sharedMetadataUUID may be null, and equality
 * compares every field.
 */
data class GameDetailPageData(
    val portraitBillboardImageUrl: String,
    val landscapeBillboardImageUrl: String,
    val appIconImageUrl: String,
    val gameName: String,
    val subGameName: String?,
    val synopsis: String,
    val supplementalMessage: String,
    val mediaList: List<String>,
    val relatedGames: List<SimilarGame>,
    val advisory: ContentAdvisory,
    val certificationDescription: String?,
    val moreGameDetails: MoreGameDetailsData,
    val packageName: String,
    val orientation: GameOrientation,
    val sharedUuid: String,
    val sharedMetadataUUID: String?,
)
