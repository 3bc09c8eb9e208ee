/*
 * Keeps, per owning player, the friend and block lists in one table and the cached users in
 * another, behind SocialDbServiceApi. Every public method is synchronized on the instance, and
 * every write runs inside inTransaction, so a failing write rolls back instead of leaving a list
 * half replaced. getAllEntries returns a LocalEntries that calls back into deleteEntries on this
 * same instance.
 */
package com.netflix.games.social.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.ui.models.SocialPlayer

/**
 * SQLite store of the social lists and cached users, one set per player.
 */
class SocialDatabaseManager(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION), SocialDbServiceApi {

    /**
     * Player rows are unique per owner, list and player id, which is what lets replaceEntries
     * settle duplicate ids through CONFLICT_REPLACE.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $PLAYERS (owner TEXT NOT NULL, list TEXT NOT NULL, player_id TEXT NOT NULL, " +
                "name TEXT, hidden INTEGER NOT NULL, PRIMARY KEY (owner, list, player_id))"
        )
        // A row with a null user id marks a saved empty list, so it is told apart from no list.
        db.execSQL("CREATE TABLE $USERS (owner TEXT NOT NULL, user_id TEXT, name TEXT)")
    }

    /**
     * Any version change drops both tables with all their rows and recreates them empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $PLAYERS")
        db.execSQL("DROP TABLE IF EXISTS $USERS")
        onCreate(db)
    }

    /**
     * Reads both lists of the owner together in insertion order. The list column is not selected,
     * so the caller cannot tell friends from blocks.
     */
    @Synchronized
    override fun getAllEntries(playerId: String): SocialDbServiceApi.LocalEntries =
        SocialDbServiceApi.LocalEntries(playerId, queryPlayers("owner = ?", arrayOf(playerId)), this)

    /**
     * Deletes only the owner's rows of that list and then inserts the new players, so the other
     * list is untouched and an empty players list leaves this list empty.
     */
    @Synchronized
    override fun replaceEntries(playerId: String, list: SocialDbServiceApi.ListType, players: List<SocialPlayer>) {
        inTransaction { db ->
            db.delete(PLAYERS, "owner = ? AND list = ?", arrayOf(playerId, list.name))
            players.forEach {
                // A repeated player id keeps only its last occurrence, and a replaced row gets a
                // new rowid, so [A, B, A'] is read back as B, A'.
                db.insertWithOnConflict(PLAYERS, null, ContentValues().apply {
                    put("owner", playerId)
                    put("list", list.name)
                    put("player_id", it.playerId)
                    put("name", it.playerName)
                    put("hidden", if (it.hidden) 1 else 0)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /**
     * No list is matched, so each id is removed from both lists of the owner; ids that are not
     * stored are ignored.
     */
    @Synchronized
    override fun deleteEntries(playerId: String, entryIds: List<String>) {
        inTransaction { db ->
            entryIds.forEach { db.delete(PLAYERS, "owner = ? AND player_id = ?", arrayOf(playerId, it)) }
        }
    }

    /**
     * Returns null when the owner has no rows at all (nothing saved, or null saved) and an empty
     * list when only the marker row exists; marker rows with a null user id are skipped while
     * reading.
     */
    @Synchronized
    override fun getCachedUsers(playerId: String): List<UserInfo>? =
        readableDatabase.query(USERS, arrayOf("user_id", "name"), "owner = ?", arrayOf(playerId), null, null, "rowid")
            .use { c ->
                if (c.count == 0) return null
                val users = mutableListOf<UserInfo>()
                while (c.moveToNext()) {
                    if (!c.isNull(0)) users.add(UserInfo(c.getString(0), c.getString(1)))
                }
                users
            }

    @Synchronized
    override fun saveCachedUsers(playerId: String, users: List<UserInfo>?) {
        inTransaction { db ->
            db.delete(USERS, "owner = ?", arrayOf(playerId))
            // return@inTransaction leaves only the lambda, so the transaction still commits the
            // delete and saving null clears the owner's cache.
            if (users == null) return@inTransaction
            // An empty list writes only the marker row, so a later getCachedUsers returns an empty
            // list rather than null.
            if (users.isEmpty()) db.insert(USERS, null, ContentValues().apply { put("owner", playerId) })
            users.forEach {
                db.insert(USERS, null, ContentValues().apply {
                    put("owner", playerId)
                    put("user_id", it.userId)
                    put("name", it.name)
                })
            }
        }
    }

    private fun queryPlayers(selection: String, args: Array<String>): List<SocialPlayer> =
        readableDatabase.query(PLAYERS, arrayOf("player_id", "name", "hidden"), selection, args, null, null, "rowid")
            .use { c ->
                val players = mutableListOf<SocialPlayer>()
                while (c.moveToNext()) players.add(SocialPlayer(c.getString(0), c.getString(1), c.getInt(2) != 0))
                players
            }

    /**
     * If block throws, setTransactionSuccessful is skipped and endTransaction rolls the changes
     * back before the exception propagates.
     */
    private inline fun inTransaction(block: (SQLiteDatabase) -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private const val DB_NAME = "social.db"
        private const val DB_VERSION = 1
        private const val PLAYERS = "social_players"
        private const val USERS = "cached_users"
    }
}
