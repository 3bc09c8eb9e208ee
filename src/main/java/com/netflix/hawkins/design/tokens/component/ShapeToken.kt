package com.netflix.hawkins.design.tokens.component

import androidx.compose.ui.unit.Dp

/**
 * Corner shapes by their corner radii, clockwise from the top start.
 */
enum class ShapeToken(val topStart: Dp, val topEnd: Dp, val bottomEnd: Dp, val bottomStart: Dp) {
    // Small rounded top corners over a square bottom, as for a filled text field.
    CornerExtraSmallTop(Dp(4.0f), Dp(4.0f), Dp(0.0f), Dp(0.0f)),
}
