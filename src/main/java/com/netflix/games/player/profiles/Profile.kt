package com.netflix.games.player.profiles

/**
 * A player as handed to the game: its id and its name.
 */
data class Profile(
    val playerId: String,
    val playerName: String?,
)
