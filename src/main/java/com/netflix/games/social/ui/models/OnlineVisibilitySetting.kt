package com.netflix.games.social.ui.models

import com.netflix.nfgsdk.internal.graphql.data.type.VisibilityScope

/**
 * Who sees the current player's online status.
 */
enum class OnlineVisibilitySetting {
    ONLY_YOU,
    ONLY_FRIENDS;

    companion object {
        /**
         * Null for no scope or a scope without a setting.
         */
        fun fromVisibilityScope(scope: VisibilityScope?): OnlineVisibilitySetting? = when (scope) {
            VisibilityScope.YOU -> ONLY_YOU
            VisibilityScope.FRIENDS -> ONLY_FRIENDS
            else -> null
        }
    }
}
