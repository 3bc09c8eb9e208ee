/*
 * Keeps cloud-save slots in one SQLite table keyed by (key, slot_id). put replaces any row with
 * the same pair, slot and slots read one or all of a key's slots, and delete removes one. Only the
 * data column is encrypted. put encrypts it before writing and toSlot decrypts it after reading,
 * with AES/GCM under a key from DatabaseKeyHandler. Each write uses a fresh IV, stored with the
 * ciphertext as "iv:ciphertext", each part passed through ByteEncoder. The key is decoded lazily,
 * on the first encrypt or decrypt.
 */
package com.netflix.nfgsdk.internal.cloudsave.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.netflix.mediaclient.util.ByteEncoder
import com.netflix.nfgsdk.internal.cloud.database.DatabaseKeyHandler
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The device's cloud-save slots, one row per key and slot ([Slot.name] is the key, [Slot.id] the
 * slot id). Slot data is kept encrypted (AES-GCM) under the database key of [DatabaseKeyHandler].
 */
class SlotDatabase(
    context: Context,
    name: String = DB_NAME,
) : SQLiteOpenHelper(context, name, null, DB_VERSION) {

    private val keyHandler = DatabaseKeyHandler(context, KEY_NAME)
    /**
     * The bytes from getOrCreateKey are read as a String and decoded with ByteEncoder into the raw
     * AES key. lazy keeps the key handler untouched until slot data is first encrypted or
     * decrypted.
     */
    private val secretKey by lazy {
        SecretKeySpec(ByteEncoder.decode(String(keyHandler.getOrCreateKey())), "AES")
    }

    /**
     * The composite primary key makes (key, slot_id) unique; put's CONFLICT_REPLACE relies on
     * this.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (key TEXT NOT NULL, slot_id TEXT NOT NULL, data TEXT, state INTEGER NOT NULL, " +
                "path TEXT, version TEXT, checksum TEXT, PRIMARY KEY (key, slot_id))",
        )
    }

    /**
     * Any version change drops the table and recreates it, discarding every stored slot.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * The primary key allows at most one row; null when there is none.
     */
    fun slot(key: String, slotId: String): Slot? =
        readableDatabase.query(TABLE, null, "key = ? AND slot_id = ?", arrayOf(key, slotId), null, null, null)
            .use { if (it.moveToFirst()) it.toSlot() else null }

    /**
     * generateSequence stops at the first null, that is once the cursor passes the last row.
     * toList runs inside use, so the rows are read before the cursor closes. Gives an empty list
     * when the key has no slots.
     */
    fun slots(key: String): List<Slot> =
        readableDatabase.query(TABLE, null, "key = ?", arrayOf(key), null, null, "slot_id ASC").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toSlot() else null }.toList()
        }

    fun put(slot: Slot) {
        val values = ContentValues().apply {
            put("key", slot.name)
            put("slot_id", slot.id)
            // Null data is stored as NULL without encryption, and toSlot skips decryption for it.
            put("data", slot.data?.let { encrypt(it) })
            put("state", slot.state)
            put("path", slot.path)
            put("version", slot.version)
            put("checksum", slot.checksum)
        }
        // An existing row for the same key and slot is replaced whole, not merged.
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(key: String, slotId: String) {
        writableDatabase.delete(TABLE, "key = ? AND slot_id = ?", arrayOf(key, slotId))
    }

    /**
     * put writes slot.name to key and slot.id to slot_id. Here slot_id is passed first and key
     * second, so this positional order must stay in step with Slot's constructor.
     */
    private fun Cursor.toSlot() = Slot(
        getString(getColumnIndexOrThrow("slot_id")),
        getString(getColumnIndexOrThrow("key")),
        getString(getColumnIndexOrThrow("data"))?.let { decrypt(it) },
        getInt(getColumnIndexOrThrow("state")),
        getString(getColumnIndexOrThrow("path")),
        getString(getColumnIndexOrThrow("version")),
        getString(getColumnIndexOrThrow("checksum")),
    )

    private fun encrypt(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is given, so the cipher makes a random one. cipher.iv reads it back so it can be
        // stored beside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return ByteEncoder.encode(cipher.iv) + ":" + ByteEncoder.encode(cipher.doFinal(data.toByteArray()))
    }

    private fun decrypt(stored: String): String {
        // Destructuring takes the first two parts of the split, the IV and the ciphertext.
        val (iv, cipherText) = stored.split(":").map { ByteEncoder.decode(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // 128 is the GCM tag length in bits. doFinal throws if the ciphertext was altered or the
        // key differs from the one used by encrypt.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
        return String(cipher.doFinal(cipherText))
    }

    companion object {
        const val DB_NAME = "nf_cloudsave_slots.db"
        private const val DB_VERSION = 1
        private const val TABLE = "slots"
        private const val KEY_NAME = "nf_cloudsave_db_key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
