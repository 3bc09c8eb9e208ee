/*
 * Runs cloud-save reads, saves, deletes, conflict resolutions and slot listings against the
 * GraphQL API, and records each outcome in the device's slot database. The slot states in that
 * database track what still has to reach the cloud. A separate conflict store holds the cloud's
 * copy of a slot in conflict, and it also serves as the last known cloud copy when the API cannot
 * be reached. Failed calls become waiting or device-only results rather than errors. initialize
 * must run before any operation, since every network call goes through its user agent.
 */
package com.netflix.nfgsdk.internal.cloudsave.c

import android.content.Context
import com.apollographql.apollo3.exception.ApolloException
import com.netflix.games.Callback
import com.netflix.games.NetflixResult
import com.netflix.games.e.GamesClient
import com.netflix.games.errors.ErrorCodes
import com.netflix.games.storage.blobs.ConflictResolution
import com.netflix.games.storage.blobs.DeletePlayerBlobResult
import com.netflix.games.storage.blobs.ReadPlayerBlobResult
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.cloudsave.db.Slot
import com.netflix.nfgsdk.internal.cloudsave.db.SlotState
import com.netflix.nfgsdk.internal.cloudsave.db.SlotTuple
import com.netflix.nfgsdk.internal.cloudsave.d.CloudSaveConflictStore
import com.netflix.nfgsdk.internal.cloudsave.db.SlotDatabase
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The cloud side of cloud saves: carries each operation to the games API and keeps the device's
 * slots in step with what the cloud answers. Results reach the game through the games client.
 */
class CloudSaveRemote(
    private val store: CloudSaveConflictStore,
    context: Context,
    override val coroutineContext: CoroutineContext,
    private val gamesClient: GamesClient,
) : CoroutineScope {

    /**
     * lateinit: any operation that reaches userAgent before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userAgent: UserAgent
    lateinit var cloudSaveDb: SlotDatabase

    /**
     * The outcome of upload: sent, refused by the cloud as a conflict, or not sent because the
     * call failed.
     */
    private enum class Upload { UPLOADED, CONFLICT, OFFLINE }

    fun initialize(userAgent: UserAgent, cloudSaveDb: SlotDatabase) {
        this.userAgent = userAgent
        this.cloudSaveDb = cloudSaveDb
    }

    /** Save: written to the device, then sent unless in conflict or a later queued save carries it. */
    suspend fun save(
        syncMetadata: SyncMetadata,
        latestFollowupSave: Boolean,
        cloudSaveDb: SlotDatabase,
        callback: Callback<WritePlayerBlobResult>,
    ) {
        val slotId = syncMetadata.slotId
        val local = cloudSaveDb.slot(syncMetadata.key, slotId)
        val inConflict = local?.state == SlotState.CONFLICT.ordinal
        // The new slot keeps the device slot's path and version, so an upload sends the version
        // the device last knew.
        val slot = Slot(
            slotId, syncMetadata.key, syncMetadata.content, SlotState.LOCAL_IN_FLIGHT.ordinal,
            local?.path, local?.version, checksum(syncMetadata.content),
        )
        // Example: a slot already in CONFLICT gets its new content stored but stays CONFLICT, even
        // when latestFollowupSave is also true. Otherwise a follow-up save is only stored as
        // waiting for upload, and nothing is sent.
        val result = if (inConflict || latestFollowupSave) {
            slot.state = if (inConflict) SlotState.CONFLICT.ordinal else SlotState.LOCAL_OFFLINE_WAITING_UPLOAD.ordinal
            cloudSaveDb.put(slot)
            WritePlayerBlobResult(slotId, false, inConflict, latestFollowupSave)
        } else {
            cloudSaveDb.put(slot)
            // Stored as in flight before sending, so the database marks the save as pending while
            // the call runs.
            val upload = upload(cloudSaveDb, slot, syncMetadata.requestId() ?: SyncMetadata.newRequestId())
            WritePlayerBlobResult(slotId, upload == Upload.UPLOADED, upload == Upload.CONFLICT, false)
        }
        gamesClient.deliver(callback, NetflixResult.withData(result))
    }

    /** Read: a device slot with changes of its own is in conflict when the cloud moved on to other content. */
    suspend fun read(
        key: String,
        slotId: String,
        requestId: String,
        cloudSaveDb: SlotDatabase,
        callback: Callback<ReadPlayerBlobResult>,
    ) {
        Log.debug(TAG, "read $key $slotId $requestId")
        var local = cloudSaveDb.slot(key, slotId)
        var reachable = true
        // When the API fails, the conflict store's copy stands in as the cloud copy, and the
        // device slot is left as it is.
        val remote = try {
            fetch(key, slotId)
        } catch (e: ApolloException) {
            Log.e(TAG, "read of $slotId kept on the device: ${e.message}")
            reachable = false
            store.get(key, slotId)
        }
        // A device slot that is absent or in REMOTE state is overwritten by the cloud copy, or
        // deleted when the cloud has none; slots in any other state keep the device copy.
        if (reachable && (local == null || local.state == SlotState.REMOTE.ordinal)) {
            if (remote != null) cloudSaveDb.put(remote) else if (local != null) cloudSaveDb.delete(key, slotId)
            local = remote
        }
        val tuple = SlotTuple(local, remote)
        tuple.log(TAG)
        // differ needs both the version and the checksum to differ: versions 3 and 4 with the same
        // content are not a conflict.
        val conflict = tuple.hasPendingOrConflict() && tuple.bothPresent() && differ(local!!, remote!!)
        if (conflict) {
            local!!.state = SlotState.CONFLICT.ordinal
            cloudSaveDb.put(local)
            // The cloud copy is kept in the conflict store so that a later resolveConflict can use
            // it offline.
            store.put(remote!!)
        }
        // The cloud's data is returned alongside the result only when there is a conflict.
        gamesClient.deliver(
            callback,
            NetflixResult.withData(ReadPlayerBlobResult(slotId, tuple.preferred()?.data, conflict, remote?.data.takeIf { conflict })),
        )
    }

    /** Delete: the device's slot waits as an empty slot until the cloud has deleted it too. */
    suspend fun delete(
        syncMetadata: SyncMetadata,
        cloudSaveDb: SlotDatabase,
        callback: Callback<DeletePlayerBlobResult>,
    ) {
        val key = syncMetadata.key
        val slotId = syncMetadata.slotId
        val local = cloudSaveDb.slot(key, slotId)
        // Data and checksum are null, while path and version are kept from the device slot.
        val emptied = Slot(slotId, key, null, SlotState.LOCAL_IN_FLIGHT.ordinal, local?.path, local?.version, null)
        cloudSaveDb.put(emptied)
        val deleted = try {
            userAgent.getGraphQLClient()
                .mutate(DeletePlayerBlobMutation(key, slotId, syncMetadata.requestId() ?: SyncMetadata.newRequestId()))
                .dataAssertNoErrors
            true
        } catch (e: ApolloException) {
            Log.e(TAG, "delete of $slotId waits for the cloud: ${e.message}")
            false
        }
        // On success, both the device slot and any stored cloud copy are removed; otherwise the
        // empty slot stays, marked as waiting for upload.
        if (deleted) {
            cloudSaveDb.delete(key, slotId)
            store.remove(key, slotId)
        } else {
            emptied.state = SlotState.LOCAL_OFFLINE_WAITING_UPLOAD.ordinal
            cloudSaveDb.put(emptied)
        }
        gamesClient.deliver(callback, NetflixResult.withData(DeletePlayerBlobResult(slotId, deleted)))
    }

    /** KEEP_REMOTE puts the cloud's copy on the device; KEEP_LOCAL sends the device's over the cloud's version. */
    suspend fun resolveConflict(
        requestId: String,
        key: String,
        slotId: String,
        resolution: ConflictResolution,
        cloudSaveDb: SlotDatabase,
        callback: Callback<Unit>,
    ) {
        val local = cloudSaveDb.slot(key, slotId)
        // When there is nothing to resolve, the method ends at once with a success result and
        // makes no network call.
        if (local == null || SlotTuple(local, null).isNoOp() || local.state != SlotState.CONFLICT.ordinal) {
            Log.debug(TAG, "no conflict to resolve on $key $slotId")
            gamesClient.deliver(callback, NetflixResult.withData(Unit))
            return
        }
        val remote = try {
            fetch(key, slotId)
        } catch (e: ApolloException) {
            Log.e(TAG, "resolving $slotId with the last known cloud copy: ${e.message}")
            store.get(key, slotId)
        }
        // KEEP_REMOTE always reports success and sends nothing; when there is no cloud copy, the
        // device slot is deleted.
        val upload = if (resolution == ConflictResolution.KEEP_REMOTE) {
            if (remote != null) cloudSaveDb.put(remote) else cloudSaveDb.delete(key, slotId)
            store.remove(key, slotId)
            Upload.UPLOADED
        } else {
            // Taking the cloud's path and version lets the device's content be written over the
            // cloud's current version; with no cloud copy, both are null.
            val kept = local.copy(state = SlotState.LOCAL_IN_FLIGHT.ordinal, path = remote?.path, version = remote?.version)
            cloudSaveDb.put(kept)
            upload(cloudSaveDb, kept, requestId)
        }
        // Only a conflict maps to error -2; an upload that could not be sent still reports
        // success, with the slot left waiting.
        gamesClient.deliver(
            callback,
            if (upload == Upload.CONFLICT) NetflixResult.withError(-2, ErrorCodes.getErrorString(-2)) else NetflixResult.withData(Unit),
        )
    }

    fun getSlotIds(key: String, operationId: String, cloudSaveDb: SlotDatabase, callback: Callback<List<String>>) {
        launch {
            // Runs as a job in this scope; if the ID query fails, only the device's slots are
            // counted.
            val slots = cloudSaveDb.slots(key)
            val remoteIds = try {
                userAgent.getGraphQLClient().query(PlayerBlobIdsQuery(key)).dataAssertNoErrors.playerBlobIds
            } catch (e: ApolloException) {
                Log.e(TAG, "slot ids of $key from the device only ($operationId): ${e.message}")
                emptyList()
            }
            val (saved, deleted) = slots.partition { it.data != null }
            // Example: cloud [a, b], with device slots a and c holding data and b holding null
            // data, gives [a, c], because b is a delete not yet sent.
            val ids = (remoteIds + saved.map { it.id }).distinct() - deleted.map { it.id }.toSet()
            gamesClient.deliver(callback, NetflixResult.withData(ids.sorted()))
        }
    }

    /**
     * Returns null when the cloud has no blob; dataAssertNoErrors turns GraphQL errors into the
     * ApolloException that callers catch.
     */
    private suspend fun fetch(key: String, slotId: String): Slot? =
        userAgent.getGraphQLClient().query(PlayerBlobQuery(key, slotId)).dataAssertNoErrors.playerBlob?.let {
            Slot(slotId, key, it.data, SlotState.REMOTE.ordinal, it.path, it.version, checksum(it.data))
        }

    /**
     * local.data must be non-null, or !! throws before anything is sent. The failure paths change
     * local's own state, while success stores a REMOTE copy with the cloud's path and version.
     */
    private suspend fun upload(cloudSaveDb: SlotDatabase, local: Slot, requestId: String): Upload {
        val response = try {
            userAgent.getGraphQLClient()
                .mutate(SavePlayerBlobMutation(local.name, local.id, local.data!!, local.version, requestId))
                .dataAssertNoErrors
        } catch (e: ApolloException) {
            Log.e(TAG, "save of ${local.id} waits for the cloud: ${e.message}")
            local.state = SlotState.LOCAL_OFFLINE_WAITING_UPLOAD.ordinal
            cloudSaveDb.put(local)
            return Upload.OFFLINE
        }
        val blob = response.blob
        if (!response.saved) {
            local.state = SlotState.CONFLICT.ordinal
            cloudSaveDb.put(local)
            blob?.let { store.put(Slot(local.id, local.name, it.data, SlotState.REMOTE.ordinal, it.path, it.version, checksum(it.data))) }
            return Upload.CONFLICT
        }
        cloudSaveDb.put(local.copy(state = SlotState.REMOTE.ordinal, path = blob?.path, version = blob?.version))
        store.remove(local.name, local.id)
        return Upload.UPLOADED
    }

    private fun differ(local: Slot, remote: Slot) = local.version != remote.version && local.checksum != remote.checksum

    /**
     * SHA-256 of the UTF-8 bytes as 64 lowercase hex digits; null content gives a null checksum.
     */
    private fun checksum(data: String?): String? = data?.let {
        MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) }
    }

    companion object {
        const val TAG = "nf_cloudsave_remote"
    }
}
