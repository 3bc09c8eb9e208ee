/*
 * Persists queued cloud-save requests in one SQLite table whose autoincrement id fixes their
 * order. insert appends a row. oldest gives the lowest id for a key and slot. delete removes by
 * key, slot and operation id. entries lists every row in insertion order. toEntry maps each row
 * back to a RequestEntry.
 */
package com.netflix.nfgsdk.internal.cloudsave.queue.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The request queue: one table of [RequestEntry], taken oldest first per key and slot.
 */
class RequestDatabase(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * AUTOINCREMENT never reuses ids, so ordering by id stays insertion order even after deletes.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, slot_id TEXT NOT NULL, " +
                "content TEXT, timestamp INTEGER NOT NULL, operation_id TEXT NOT NULL, operation INTEGER NOT NULL)",
        )
    }

    /**
     * Any version change drops the table, discarding every queued request.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    fun insert(entry: RequestEntry) {
        val values = ContentValues().apply {
            put("key", entry.key)
            put("slot_id", entry.slotId)
            put("content", entry.content)
            put("timestamp", entry.timestamp)
            put("operation_id", entry.operationId)
            put("operation", entry.operation)
        }
        // insertOrThrow throws SQLException on failure rather than returning -1.
        writableDatabase.insertOrThrow(TABLE, null, values)
    }

    /** The oldest queued request for this key and slot, or null. */
    fun oldest(key: String, slotId: String): RequestEntry? =
        readableDatabase.query(TABLE, null, "key = ? AND slot_id = ?", arrayOf(key, slotId), null, null, "id ASC", "1")
            .use { if (it.moveToFirst()) it.toEntry() else null }

    /**
     * Removes every row matching all three values. Two rows with the same operation id for the
     * same slot would both go.
     */
    fun delete(key: String, slotId: String, operationId: String) {
        writableDatabase.delete(TABLE, "key = ? AND slot_id = ? AND operation_id = ?", arrayOf(key, slotId, operationId))
    }

    fun clear() {
        writableDatabase.delete(TABLE, null, null)
    }

    fun count(): Long = DatabaseUtils.queryNumEntries(readableDatabase, TABLE)

    /**
     * Same sequence pattern as slots: reading stops at the first null, inside use before the
     * cursor closes.
     */
    fun entries(): List<RequestEntry> =
        readableDatabase.query(TABLE, null, null, null, null, null, "id ASC").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toEntry() else null }.toList()
        }

    /**
     * Columns are read in the order of RequestEntry's constructor: id, key, slotId, content,
     * timestamp, operationId, operation.
     */
    private fun Cursor.toEntry() = RequestEntry(
        getLong(getColumnIndexOrThrow("id")),
        getString(getColumnIndexOrThrow("key")),
        getString(getColumnIndexOrThrow("slot_id")),
        getString(getColumnIndexOrThrow("content")),
        getLong(getColumnIndexOrThrow("timestamp")),
        getString(getColumnIndexOrThrow("operation_id")),
        getInt(getColumnIndexOrThrow("operation")),
    )

    companion object {
        private const val DB_NAME = "nf_cloudsave_requests.db"
        private const val DB_VERSION = 1
        private const val TABLE = "requests"
    }
}
