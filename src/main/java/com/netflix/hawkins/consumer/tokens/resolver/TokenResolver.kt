package com.netflix.hawkins.consumer.tokens.resolver

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.netflix.hawkins.consumer.tokens.ConsumerTokens

/**
 * Turns a type token into the text style the consumer theme gives it.
 */
object TokenResolver {
    data class TypeStyle(
        val fontSize: TextUnit,
        val lineHeight: TextUnit,
        val fontWeight: Int,
    )

    fun resolve(token: ConsumerTokens.TypeToken): TypeStyle = when (token) {
        // The body style: 16sp text on a 24sp line at regular weight.
        ConsumerTokens.TypeToken.Default -> TypeStyle(16.sp, 24.sp, 400)
    }
}
