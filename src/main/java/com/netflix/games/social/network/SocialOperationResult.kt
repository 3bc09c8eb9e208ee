package com.netflix.games.social.network

/**
 * Result of a social operation: the id the API gave it.
 */
data class SocialOperationResult(val id: String) {
    companion object {
        fun from(data: SocialData): SocialOperationResult? =
            data.obj("socialOperation")?.get("id")?.toString()?.let { SocialOperationResult(it) }
    }
}
