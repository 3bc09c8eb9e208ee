/*
 * Stores achievement entries in one SQLite table keyed by profile and achievement id, and serves
 * them to the sync code and the UI. Every write goes through write(), which runs in a transaction
 * and then bumps a version counter; changes() and observeEntries() follow that counter, so readers
 * re-query after each completed write. The notified column is never part of an entry: it is 1 on
 * insert, drops to 0 only when updateEntries moves a stored LOCKED row out of LOCKED, and returns
 * to 1 through markNotified.
 */
package com.netflix.games.progression.achievements.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.netflix.games.progression.achievements.uiInfra.api.AchievementDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The achievement entries of every profile, in SQLite. A `notified` column, outside the entry,
 * records whether the player has been shown the unlock.
 */
class AchievementRepository(context: Context) : AchievementDataSource {
    private val converters = AchievementTypeConverters()
    /**
     * Counts completed writes; as a StateFlow it hands its current value to each new collector and
     * may merge quick successive bumps into one emission.
     */
    private val version = MutableStateFlow(0L)
    private val helper = object : SQLiteOpenHelper(context, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Schema version 1; notified defaults to 1, so rows written by insertEntries, which
            // never set it, count as already shown.
            db.execSQL(
                "CREATE TABLE $TABLE (profile_id TEXT NOT NULL, id TEXT NOT NULL, game_id TEXT NOT NULL, " +
                    "title TEXT, description TEXT, icon_url TEXT, locked_icon_url TEXT, category TEXT, " +
                    "unlocked_at INTEGER, created_at INTEGER, updated_at INTEGER, kind INTEGER NOT NULL, " +
                    "last_modified INTEGER NOT NULL, status INTEGER NOT NULL, progress INTEGER NOT NULL, " +
                    "target INTEGER NOT NULL, points INTEGER NOT NULL, notified INTEGER NOT NULL DEFAULT 1, " +
                    "PRIMARY KEY (profile_id, id))",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    fun getEntries(profileGuid: String): List<AchievementEntry> = loadEntries(profileGuid)

    /**
     * Binds one placeholder per id: for ids [a, b] the clause is "profile_id = ? AND id IN (?,?)"
     * with args [profileGuid, a, b]; an empty list returns without querying.
     */
    fun getEntriesByIds(profileGuid: String, achievementIds: List<String>): List<AchievementEntry> =
        if (achievementIds.isEmpty()) emptyList()
        else query("profile_id = ? AND id IN (${marks(achievementIds)})", listOf(profileGuid) + achievementIds)

    /** The stored entries with these ids, whichever profile holds them, latest unlock first. */
    fun getEntriesByIds(achievementIds: List<String>): List<AchievementEntry> =
        if (achievementIds.isEmpty()) emptyList()
        else query("id IN (${marks(achievementIds)})", achievementIds, "unlocked_at DESC")
            .distinctBy { it.achievementId }

    fun getMetadata(profileGuid: String, achievementIds: List<String>): List<AchievementEntry> =
        getEntriesByIds(profileGuid, achievementIds)

    /**
     * Lists every profile that has at least one stored row; a profile whose rows were all deleted
     * drops out.
     */
    fun getProfileGuids(): List<String> =
        helper.readableDatabase.rawQuery("SELECT DISTINCT profile_id FROM $TABLE", null).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    /**
     * Re-runs loadEntries on the IO dispatcher once at collection and after each write, whichever
     * profile that write touched.
     */
    fun observeEntries(profileGuid: String): Flow<List<AchievementEntry>> =
        changes().map { loadEntries(profileGuid) }.flowOn(Dispatchers.IO)

    override fun loadEntries(profileGuid: String): List<AchievementEntry> =
        query("profile_id = ?", listOf(profileGuid))

    /**
     * CONFLICT_REPLACE deletes a clashing (profile_id, id) row and inserts afresh, so a replaced
     * row loses its notified flag and gets the default 1.
     */
    override fun insertEntries(entries: List<AchievementEntry>) = write { db ->
        entries.forEach { db.insertWithOnConflict(TABLE, null, values(it), SQLiteDatabase.CONFLICT_REPLACE) }
    }

    /** An entry that leaves LOCKED here becomes unnotified. */
    override fun updateEntries(entries: List<AchievementEntry>) = write { db ->
        entries.forEach {
            // Must run before the update below: it compares the stored status with the incoming
            // one, and after the update the stored status is already the new one. Example: stored
            // LOCKED (0), incoming UNLOCKED_AWAIT_SERVER_NOTIFY, so notified becomes 0 and
            // loadUnnotified returns the row.
            db.execSQL(
                "UPDATE $TABLE SET notified = CASE WHEN status = ? AND ? <> ? THEN 0 ELSE notified END " +
                    "WHERE profile_id = ? AND id = ?",
                arrayOf<Any?>(LOCKED, converters.codeOf(it.status), LOCKED, it.profileId, it.achievementId),
            )
            // Rewrites every entry column but leaves notified alone; an entry with no stored row
            // matches nothing and is not created.
            db.update(TABLE, values(it), "profile_id = ? AND id = ?", arrayOf(it.profileId, it.achievementId))
        }
    }

    /**
     * Rows are matched by the given profileGuid, not by each entry's own profileId.
     */
    override fun deleteEntries(profileGuid: String, entries: List<AchievementEntry>) = write { db ->
        entries.forEach { db.delete(TABLE, "profile_id = ? AND id = ?", arrayOf(profileGuid, it.achievementId)) }
    }

    /**
     * Rows set unnotified by updateEntries whose status is still not LOCKED, ordered by id.
     */
    override fun loadUnnotified(profileGuid: String): List<AchievementEntry> =
        query("profile_id = ? AND notified = 0 AND status <> ?", listOf(profileGuid, LOCKED.toString()))

    /**
     * An empty list skips the update but still bumps the version, so observers re-query.
     */
    override fun markNotified(profileGuid: String, achievementIds: List<String>) = write { db ->
        if (achievementIds.isNotEmpty()) {
            db.update(
                TABLE,
                ContentValues().apply { put("notified", 1) },
                "profile_id = ? AND id IN (${marks(achievementIds)})",
                (listOf(profileGuid) + achievementIds).toTypedArray(),
            )
        }
    }

    override fun changes(): Flow<Unit> = version.map { }

    /**
     * Runs block in one transaction; if it throws, endTransaction rolls back, the exception
     * propagates and the version stays unchanged.
     */
    private fun write(block: (SQLiteDatabase) -> Unit) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        version.update { it + 1 }
    }

    /**
     * Sorts by id unless told otherwise; use closes the cursor even if mapping a row throws.
     */
    private fun query(where: String, args: List<String>, orderBy: String = "id"): List<AchievementEntry> =
        helper.readableDatabase.query(TABLE, null, where, args.toTypedArray(), null, null, orderBy).use { c ->
            List(c.count) { c.moveToNext(); entry(c) }
        }

    private fun values(e: AchievementEntry) = ContentValues().apply {
        put("profile_id", e.profileId)
        put("id", e.achievementId)
        put("game_id", e.gameId)
        put("title", e.title)
        put("description", e.description)
        put("icon_url", e.iconUrl)
        put("locked_icon_url", e.lockedIconUrl)
        put("category", e.category)
        put("unlocked_at", e.unlockedAtMillis)
        put("created_at", e.createdAt)
        put("updated_at", e.updatedAt)
        put("kind", converters.ordinalOf(e.kind))
        put("last_modified", e.lastModified)
        put("status", converters.codeOf(e.status))
        put("progress", e.progress)
        put("target", e.target)
        put("points", e.points)
    }

    /**
     * Columns are looked up by name; id, game_id and last_modified are asserted non-null to match
     * their NOT NULL columns, and kind and status go back through the converters that wrote them.
     */
    private fun entry(c: Cursor): AchievementEntry {
        fun str(col: String) = c.getColumnIndexOrThrow(col).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(col: String) = c.getColumnIndexOrThrow(col).let { if (c.isNull(it)) null else c.getLong(it) }
        fun int(col: String) = c.getInt(c.getColumnIndexOrThrow(col))
        return AchievementEntry(
            achievementId = str("id")!!,
            gameId = str("game_id")!!,
            title = str("title"),
            description = str("description"),
            iconUrl = str("icon_url"),
            lockedIconUrl = str("locked_icon_url"),
            category = str("category"),
            unlockedAtMillis = long("unlocked_at"),
            createdAt = long("created_at"),
            updatedAt = long("updated_at"),
            kind = converters.kindAt(int("kind")),
            profileId = str("profile_id"),
            lastModified = long("last_modified")!!,
            status = converters.statusAt(int("status")),
            progress = int("progress"),
            target = int("target"),
            points = int("points"),
        )
    }

    companion object {
        private const val DB_NAME = "achievements.db"
        private const val TABLE = "achievements"
        private val LOCKED = AchievementStatus.LOCKED.code()

        private fun marks(ids: List<String>) = ids.joinToString(",") { "?" }
    }
}
