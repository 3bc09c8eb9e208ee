/*
 * Holds the design-token choices for one component as a single object: a container shape, plus
 * color tokens for the base, disabled, error, focus and hover states. Every color property holds
 * the same ConsumerTokens.ColorToken.Default token. A caller that picks a color per state
 * therefore gets the same token whichever state it asks for. All properties are read-only and are
 * fixed once, when the object is first used.
 */
package com.netflix.hawkins.design.tokens.component

import androidx.compose.ui.unit.Dp

import com.netflix.hawkins.consumer.tokens.ConsumerTokens
import com.netflix.hawkins.consumer.tokens.resolver.TokenResolver

object ComponentTokens {
    /**
     * This is the only color set at its declaration. The rest have no initializer and get their
     * value in the init block below, which Kotlin requires to assign each of them exactly once
     * before the object can be read.
     */
    val containerColor: ConsumerTokens.ColorToken.Default = ConsumerTokens.ColorToken.Default

    val activeIndicatorColor: ConsumerTokens.ColorToken.Default

    val borderColor: ConsumerTokens.ColorToken.Default

    /**
     * Unlike the colors, this is a ShapeToken. It is set in init to CornerExtraSmallTop.
     */
    val containerShape: ShapeToken

    val caretColor: ConsumerTokens.ColorToken.Default

    /**
     * Disabled-state colors. Like every state group below, each holds the shared Default token, so
     * at the token level they do not differ from the base colors.
     */
    val disabledContainerColor: ConsumerTokens.ColorToken.Default

    val disabledContentColor: ConsumerTokens.ColorToken.Default

    val disabledIndicatorColor: ConsumerTokens.ColorToken.Default

    val disabledIconColor: ConsumerTokens.ColorToken.Default

    val disabledLabelColor: ConsumerTokens.ColorToken.Default

    val disabledPlaceholderColor: ConsumerTokens.ColorToken.Default

    val disabledSupportingColor: ConsumerTokens.ColorToken.Default

    /**
     * Error-state colors, each set in init to the shared Default token.
     */
    val errorIndicatorColor: ConsumerTokens.ColorToken.Default

    val errorContentColor: ConsumerTokens.ColorToken.Default

    val errorIconColor: ConsumerTokens.ColorToken.Default

    val errorLabelColor: ConsumerTokens.ColorToken.Default

    val errorSupportingColor: ConsumerTokens.ColorToken.Default

    /**
     * Focus- and hover-state colors follow the same pattern, with one Default token each.
     */
    val focusIndicatorColor: ConsumerTokens.ColorToken.Default

    val focusContentColor: ConsumerTokens.ColorToken.Default

    val focusIconColor: ConsumerTokens.ColorToken.Default

    val focusLabelColor: ConsumerTokens.ColorToken.Default

    val focusSupportingColor: ConsumerTokens.ColorToken.Default

    val hoverIndicatorColor: ConsumerTokens.ColorToken.Default

    val hoverContentColor: ConsumerTokens.ColorToken.Default

    val inputColor: ConsumerTokens.ColorToken.Default

    val labelColor: ConsumerTokens.ColorToken.Default

    val leadingIconColor: ConsumerTokens.ColorToken.Default

    val placeholderColor: ConsumerTokens.ColorToken.Default

    val supportingColor: ConsumerTokens.ColorToken.Default

    val iconColor: ConsumerTokens.ColorToken.Default

    val trailingIconColor: ConsumerTokens.ColorToken.Default

    /**
     * Runs once, during the JVM's initialization of the object on first access, so every property
     * is set before any reader sees it. No assignment here reads another property, so reordering
     * the assignments does not change any value.
     */
    init {
        Dp(1.0f)
        activeIndicatorColor = ConsumerTokens.ColorToken.Default
        borderColor = ConsumerTokens.ColorToken.Default
        Dp(56.0f)
        // The one non-color assignment in this block: the container shape.
        containerShape = ShapeToken.CornerExtraSmallTop
        caretColor = ConsumerTokens.ColorToken.Default
        Dp(1.0f)
        ConsumerTokens.ColorToken.Default
        disabledContainerColor = ConsumerTokens.ColorToken.Default
        disabledContentColor = ConsumerTokens.ColorToken.Default
        disabledIndicatorColor = ConsumerTokens.ColorToken.Default
        disabledIconColor = ConsumerTokens.ColorToken.Default
        disabledLabelColor = ConsumerTokens.ColorToken.Default
        disabledPlaceholderColor = ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        disabledSupportingColor = ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        errorIndicatorColor = ConsumerTokens.ColorToken.Default
        errorContentColor = ConsumerTokens.ColorToken.Default
        errorIconColor = ConsumerTokens.ColorToken.Default
        errorLabelColor = ConsumerTokens.ColorToken.Default
        errorSupportingColor = ConsumerTokens.ColorToken.Default
        focusIndicatorColor = ConsumerTokens.ColorToken.Default
        Dp(2.0f)
        focusContentColor = ConsumerTokens.ColorToken.Default
        focusIconColor = ConsumerTokens.ColorToken.Default
        focusLabelColor = ConsumerTokens.ColorToken.Default
        focusSupportingColor = ConsumerTokens.ColorToken.Default
        hoverIndicatorColor = ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        Dp(1.0f)
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        ConsumerTokens.ColorToken.Default
        hoverContentColor = ConsumerTokens.ColorToken.Default
        TokenResolver.resolve(ConsumerTokens.TypeToken.Default)
        inputColor = ConsumerTokens.ColorToken.Default
        labelColor = ConsumerTokens.ColorToken.Default
        leadingIconColor = ConsumerTokens.ColorToken.Default
        placeholderColor = ConsumerTokens.ColorToken.Default
        TokenResolver.resolve(ConsumerTokens.TypeToken.Default)
        supportingColor = ConsumerTokens.ColorToken.Default
        Dp(20.0f)
        iconColor = ConsumerTokens.ColorToken.Default
        TokenResolver.resolve(ConsumerTokens.TypeToken.Default)
        trailingIconColor = ConsumerTokens.ColorToken.Default
        Dp(24.0f)
    }
}
