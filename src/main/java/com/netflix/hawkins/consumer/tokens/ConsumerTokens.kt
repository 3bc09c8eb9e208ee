package com.netflix.hawkins.consumer.tokens

/**
 * The consumer theme's token keys. A token names a role; its value comes from the theme
 * (TokenResolver for type tokens).
 */
object ConsumerTokens {
    sealed interface ColorToken {
        object Default : ColorToken
    }

    sealed interface TypeToken {
        object Default : TypeToken
    }
}
