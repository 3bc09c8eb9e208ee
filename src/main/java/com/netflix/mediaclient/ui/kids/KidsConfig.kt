package com.netflix.mediaclient.ui.kids

/**
 * Whether the SDK runs in kids mode.
 */
interface KidsConfig {
    val isKidsModeEnabled: Boolean
}
