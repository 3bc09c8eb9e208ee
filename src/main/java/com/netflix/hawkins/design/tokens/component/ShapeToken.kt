package com.netflix.hawkins.design.tokens.component

/**
 * Corner shape tokens.
 */
enum class ShapeToken {
    // Small rounded top corners over a square bottom.
    CornerExtraSmallTop,
}
