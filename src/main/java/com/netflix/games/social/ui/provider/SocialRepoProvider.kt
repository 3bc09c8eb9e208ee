package com.netflix.games.social.ui.provider

import com.netflix.games.social.ui.SocialRepo

/**
 * Hands the social views the repository the SDK set up.
 */
object SocialRepoProvider {
    @Volatile
    private var repo: SocialRepo? = null

    @JvmStatic
    fun init(socialRepo: SocialRepo) {
        repo = socialRepo
    }

    @JvmStatic
    fun socialRepo(): SocialRepo = checkNotNull(repo) { "social repository not set up" }
}
