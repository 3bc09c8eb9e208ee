package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

/**
 * A game's maturity rating as shown on its detail page: the rating and the reasons given for it.
 */
data class ContentAdvisory(
    val rating: String?,
    val advisories: List<String>,
)
