package com.netflix.games.social

import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.mediaclient.Log

object NetflixGamesUtils {
    /**
     * Removes the hidden players among [entries] from the local store of [playerId].
     */
    @JvmStatic
    fun removeHiddenPlayers(entries: SocialDbServiceApi.LocalEntries, playerId: String, source: String) {
        val hidden = entries.players.filter { it.hidden }.map { it.playerId }
        if (hidden.isEmpty()) return
        Log.d("nf_games_utils", "$source: removing ${hidden.size} hidden players of $playerId")
        entries.remove(hidden)
    }
}
