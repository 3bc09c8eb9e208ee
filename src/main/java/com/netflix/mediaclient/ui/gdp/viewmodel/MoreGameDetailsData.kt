package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory

// Aggregated data for the "More game details" section
data class MoreGameDetailsData(
    val genre: String?,
    val certification: String?,
    val certificationDescriptions: List<String>?,
    val certificationContentDescription: String?,
    val advisory: ContentAdvisory,
    val certificationDescription: String?,
    // Game Modes
    val modes: List<String>?,
    val maxNumberOfPlayers: Int?,
    val minNumberOfPlayers: Int,
    // Compatibilities
    val connectivityRequirements: String?,
    val compatibilityRequirements: String?,
    val allLanguages: List<String>?,
    val controllerSupport: Boolean?,
    // Product details
    val developer: String?,
    val version: String?,
    val releaseYear: Int?,
)
