/*
 * Declares the social calls a game can make: friend and block lists and friend removal answer
 * through callbacks, presence is fetched for a list of player ids, sheets open for one player, and
 * event handlers are added and removed.
 */
package com.netflix.games.social

import com.netflix.games.Callback
import com.netflix.games.player.profiles.Profile

/**
 * Social features offered to the game: friends, blocks, presence and the social sheets.
 */
interface SocialApi {
    fun getFriends(callback: Callback<MutableList<Profile>>)
    fun removeFriend(friendId: String, callback: Callback<String>)
    fun presentSocialActionSheet(player: String)
    fun presentBlockPlayerActionSheet(player: String)
    fun presentReportPlayerActionSheet(player: String)
    fun registerEventHandler(eventHandler: SocialEventHandler)
    fun unregisterEventHandler(eventHandler: SocialEventHandler)
    fun getBlocks(callback: Callback<MutableList<Profile>>)
    fun getPresenceInfo(players: List<String>, callback: Callback<MutableMap<String, PresenceInfoResult>>)
}
