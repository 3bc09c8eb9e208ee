/*
 * Keeps a small store of server-suggested player handles and serves them, and tracks per profile
 * whether the handle suggestion tooltip has been shown. After initialize wires in the user agent
 * and storage, login and profile-change events trigger a mutex-guarded prefetch that fills up to
 * two preference slots. getHandle drains a slot first and only falls back to a direct request when
 * both are empty. Every served handle is recorded in a tracker that the save-result logging reads
 * and then clears. The tooltip flags live in an in-memory list that is reloaded from, and written
 * back to, the platform's shared store.
 */
package com.netflix.nfgsdk.internal.playeridentity

import android.content.Context
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.mobile.FetchPlayerAutoGenHandlesEnd
import com.netflix.cl.model.event.discrete.game.mobile.FetchPlayerAutoGenHandlesError
import com.netflix.cl.model.event.discrete.game.mobile.SavePlayerHandleEnd
import com.netflix.cl.model.event.discrete.game.mobile.SavePlayerHandleError
import com.netflix.cl.model.event.discrete.game.mobile.ServePlayerAutoGenHandle
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.deviceauth.NgpStoreHelper
import com.netflix.mediaclient.service.user.ProfileHandles
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener
import com.netflix.mediaclient.util.UserPrefsStore
import com.netflix.nfgsdk.internal.i.PlatformStorage
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SuggestHandleRequest
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * Acts as its own coroutine scope, on the IO dispatcher by default, so every launch below runs in
 * this context and shares its lifetime.
 */
class AutoHandleAgentImpl(
        private val context: Context,
        override val coroutineContext: CoroutineContext = Dispatchers.IO + CoroutineName("AutoHandleAgentImpl")
) : AutoHandleAgent, CoroutineScope {
    /**
     * Guards the prefetch in checkAndRefreshOnUserAuth. Without it, two overlapping triggers could
     * both count zero filled slots and each fetch a handle, and one of them would be discarded.
     */
    private val mutex = Mutex()
    /**
     * Remains null until the first initialize, so a repeated initialize does not register a second
     * listener.
     */
    private var userStatusListener: UserStatusListener? = null
    lateinit var userAgent: UserAgent
        private set
    lateinit var storage: PlatformStorage
    /**
     * Created in initialize; getHandle and logSaveHandleResult need initialize to have run first.
     */
    private lateinit var tracker: ServedHandleTracker
    /**
     * One entry per profile GUID. refreshFeatureFlags replaces this list wholesale, so entries
     * that were only in memory are lost unless the shared store already holds them.
     */
    private var profileFlags = mutableListOf<NgpStoreApi.ProfileFeatureFlags>()

    suspend fun initialize(
            agent: UserAgent,
            store: PlatformStorage
    ) {
        userAgent = agent
        storage = store

        // The current profile gets a flag entry before any read from the shared store.
        val cgid = userAgent.currentProfileGuid
        if (cgid != null) {
            setTooltipForProfile(cgid, false)
        }

        // Must exist before the prefetch below starts, because served-handle logging goes through
        // the tracker.
        tracker = ServedHandleTracker(context, store)

        if (userAgent.isUserLoggedIn) {
            checkAndRefreshOnUserAuth(userAgent, "doInit")
        }
        if (userStatusListener == null) {
            Log.debug(TAG,"registerForUserStateChanges loggedIn?:${agent.isUserLoggedIn}")
            val listener = ProfileChangeListener(this, userAgent)
            userAgent.addListener(listener)
            userStatusListener = listener
        } else {
            Log.debug(TAG,"userAgent state listener already registered, ignore.")
        }
        // Runs last, so the list loaded from the shared store replaces the entry added above;
        // refreshFeatureFlags re-adds the current profile's entry if it is missing.
        refreshFeatureFlags()
    }

    override suspend fun getHandle(): SuggestHandleRequest.Result {
        // Try to serve a prefetched handle first
        val prefetchKeys = listOf(READ_FIRST_KEY, READ_SECOND_KEY)
        var existingHandle: String? = null
        for (key in prefetchKeys) {
            val stored = UserPrefsStore.getString(context, key, null)
            if (stored != null) {
                // The slot is cleared as it is read, so the same prefetched handle is never served
                // twice.
                UserPrefsStore.putString(context, key, null)
                existingHandle = stored
                break
            }
        }

        if (existingHandle != null) {
            logServedHandle(existingHandle)
            // A prefetched handle is reported as Ok with no new network call.
            return SuggestHandleRequest.Result(SuggestStatus.Ok, existingHandle, 0)
        }

        // Bridges the callback-style launch to the suspending caller. The coroutine runs in this
        // agent's scope and resumes the caller with the raw response, whatever its status.
        return suspendCoroutine { continuation ->
            // Fallback : directly access the api to fulfill request without waiting
            Log.debug(TAG, "no prefetched handles, fetching directly")
            val reqId = UUID.randomUUID().toString()
            val getSuggestedHandlesRequest = SuggestHandleRequest(userAgent, false, reqId)
            launch(exceptionHandler()) {
                val response = getSuggestedHandlesRequest.execute()
                Log.debug(TAG, "getSuggestedHandle Response $response")
                // isPrefetched is false here, so logFetchResult also records a returned handle as
                // served.
                logFetchResult(this@AutoHandleAgentImpl, response, false, reqId)
                continuation.resume(response)
            }
        }
    }

    override fun shouldShowTooltip(): Boolean {
        refreshFeatureFlags()
        // A missing current profile GUID matches only a flag entry whose GUID is also null.
        val activeProfileFlag = profileFlags.find { it.profileGuid == userAgent.currentProfileGuid }
        // Update for existing profiles in storage. If showed tooltip once, won't show again.
        return (activeProfileFlag != null && !activeProfileFlag.autoHandleToolTipShown)
                // New profiles which are not in the local storage. Always shows tooltip for them.
                || activeProfileFlag == null
    }

    override fun suggestHandleTooltipShown() {
        Log.debug(TAG, "suggestHandleTooltipShown:: updating sharedStorage.")
        // Without a current profile, nothing is marked and nothing is written.
        val cgid = this.userAgent.currentProfileGuid
        if (cgid != null) {
            setTooltipForProfile(cgid, true)
            val sharedStorage = NetflixPlatformProvider.netflixPlatformProperty?.storage()?.sharedStore()
            if(null != sharedStorage) {
                Log.debug(TAG, "writing profileFlags: $profileFlags")
                // Writes the whole list, so other profiles' flags are persisted too. With no
                // shared store, the change stays in memory only.
                NgpStoreHelper.writeFeatureFlags(sharedStorage, context, profileFlags)
            }
        }
    }

    /**
     * Always goes to the network and ignores the prefetch slots; the result is logged and, if it
     * carries a handle, recorded as served.
     */
    override suspend fun fetchHandle(): SuggestHandleRequest.Result = suspendCoroutine { continuation ->
        Log.debug(TAG, "fetching autoHandle")
        val reqId = UUID.randomUUID().toString()
        val getSuggestedHandlesRequest = SuggestHandleRequest(userAgent, false, reqId)
        launch(exceptionHandler()) {
            val response = getSuggestedHandlesRequest.execute()
            Log.debug(TAG, "getSuggestedHandle Response $response")
            logFetchResult(this@AutoHandleAgentImpl, response, false, reqId)
            continuation.resume(response)
        }
    }

    private fun checkAndRefreshOnUserAuth(userAgent: UserAgent, source: String) {
        // If user doesn't have any profile missing a handle, then skip querying BE for current/new handle.
        if (!hasProfilesNeedingHandle(userAgent)) {
            Log.debug(TAG, "checkAndRefreshOnUserAuth - skip, isHandleRequired = false")
            return
        }
        // Lock to serialise checkAndRefresh invocations
        launch(exceptionHandler()) {
            mutex.withLock {
                val handlesNeeded = countProfilesNeedingHandle(userAgent)
                val prefetched = countPrefetchedHandles()
                // MAX_PREFETCH caps the result at 1. For example, 3 profiles needing a handle and
                // 1 filled slot give 2, capped to 1; 0 needed and 1 filled give -1.
                val remaining = (handlesNeeded - prefetched).coerceAtMost(MAX_PREFETCH)

                // If user has to create profile for the first time, no non-kids profile exists
                val handlesToPrefetch = if (remaining > 0) {
                    remaining
                } else if (source == "onLogin" && handlesNeeded == 0) {
                    MAX_PREFETCH
                } else null

                Log.debug(TAG, "checkAndRefreshOnUserAuth - source:$source, handlesNeeded: $handlesNeeded, " +
                        "handlesPrefetched:$prefetched, handlesToPrefetch:$handlesToPrefetch")

                if (handlesToPrefetch != null) {
                    // Make n requests for fetching prefetchedHandles
                    for (i in 0 until handlesToPrefetch) {
                        val reqId = UUID.randomUUID().toString()
                        SuggestHandleRequest(userAgent, true, reqId).also {
                            val response = it.execute()
                            Log.debug(TAG, "prefetchedHandle source:$source, req:$i, Response $response")
                            // isPrefetched is true, so these handles are logged as fetched but not
                            // as served; they count as served only when getHandle hands them out.
                            logFetchResult(this@AutoHandleAgentImpl, response, true, reqId)
                            // if a handle was returned, put it into the prefetched buffers
                            response.handle()?.let { serverSuggestedHandle ->
                                putPrefetchedHandle(serverSuggestedHandle)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun refreshFeatureFlags() {
        // Returns silently when the platform store is unavailable, which leaves the in-memory
        // flags unchanged.
        val ngpStore = NetflixPlatformProvider.netflixPlatformProperty?.storage()?.sharedStore() ?: return
        NgpStoreHelper.readFeatureFlags(ngpStore, object : NgpStoreHelper.FeatureFlagsCallback {
            override fun onFeatureFlags(blob: NgpStoreApi.FeatureFlagsBlob?) {
                Log.debug(TAG, "featureFlagsBlob: $blob")
                // A null blob, or a blob without flags, keeps the current list instead of clearing
                // it.
                blob?.let {
                    if (blob.flags != null) {
                        profileFlags = blob.flags
                        // The loaded list may lack the current profile, so an unshown entry is
                        // added. An existing entry's shown state is kept.
                        this@AutoHandleAgentImpl.userAgent.currentProfileGuid?.let { guid ->
                            setTooltipForProfile(guid, false)
                        }
                    }
                }
            }
        })
    }

    override fun logSaveHandleResult(result: SetHandleRequest.Result) {
        // The end event reads tracker.wasServed() before tracker.clear() runs.
        if (result.status() == SaveStatus.Ok) {
            // "gotNull" is logged in place of a missing saved handle.
            val handle = result.savedHandle()?.handle() ?: "gotNull"
            Logger.INSTANCE.logEvent(
                    SavePlayerHandleEnd(
                            handle,
                            tracker.wasServed(),
                            null,
                            false,
                            0L,
                            result.status().ordinal.toString(),
                            result.status().name,
                            0L,
                            null,
                            storage.getSnapshot()
                    )
            )
            // Clearing only on success means a failed save keeps the served record for a later
            // retry's end event.
            tracker.clear()
        } else {
            // The whole result's string form is used as the error message.
            val errorDetails = ErrorDetails(
                    result.toString(),
                    result.status().name,
                    false,
                    "none",
                    arrayOf<String>()
            )
            Logger.INSTANCE.logEvent(
                    SavePlayerHandleError(
                            0L,
                            null,
                            null,
                            null,
                            ErrorType.identity,
                            errorDetails,
                            storage.getSnapshot()
                    )
            )
        }
    }

    private fun exceptionHandler(): CoroutineExceptionHandler {
        return CoroutineExceptionHandler { coroutineContext, throwable ->
            when (throwable) {
                is CancellationException -> {
                    Log.debug(TAG, "Job was cancelled before complete. $coroutineContext")
                    return@CoroutineExceptionHandler
                }
                else -> throw throwable
            }
        }
    }

    private fun logServedHandle(serverSuggestedHandle: String) {
        // The tracker is updated before the event is logged, so a save that follows sees this
        // handle as served.
        tracker.recordServed(serverSuggestedHandle)
        Logger.INSTANCE.logEvent(
                ServePlayerAutoGenHandle(
                        serverSuggestedHandle,
                        storage.getSnapshot()
                )
        )
    }

    /**
     * Returns true when any profile needs a handle, or when no profiles are available from the UserAgent.
     */
    private fun hasProfilesNeedingHandle(userAgent: UserAgent) : Boolean {
        // No profile list counts as needing a handle, so the locked path makes the final decision.
        val allProfiles = userAgent.allProfiles ?: return true
        return allProfiles.any { profile ->
            ProfileHandles.needsHandle(profile)
        }
    }

    /**
     * @return Number of non-kids profiles without a handle, or 0 if the user isn't logged in with an
     * activated profile
     */
    private fun countProfilesNeedingHandle(userAgent: UserAgent) : Int {
        // Requires both login and an activated current profile; otherwise the result is 0, which
        // with empty slots means no fetch unless the source is "onLogin".
        return if (userAgent.isUserLoggedIn && userAgent.isCurrentProfileActivated)
            userAgent.allProfiles?.count {
                // Kids profiles are never counted, and only profiles whose fullHandle is null are
                // counted.
                !it.isKidsProfile && it.fullHandle == null
            } ?: 0
        else
            0
    }

    /**
     * @return Number of handles currently stored under the prefetch keys
     */
    private fun countPrefetchedHandles() : Int {
        // The result is 0, 1 or 2, one for each filled slot.
        var ctr = 0
        for (key in listOf(READ_FIRST_KEY, READ_SECOND_KEY)) {
            if (UserPrefsStore.getString(context, key, null) != null) {
                ctr = Math.addExact(ctr, 1)
            }
        }
        return ctr
    }

    companion object {
        private const val TAG = "nf_identity_autoHandle"
        private const val READ_FIRST_KEY = "firstAutoHandle"
        private const val READ_SECOND_KEY = "secondAutoHandle"
        /**
         * At most one handle is fetched per prefetch pass, even when both slots are empty.
         */
        private const val MAX_PREFETCH = 1
    }

    /**
     * Called with false, this only ensures an entry exists and never resets a shown flag. Called
     * with true, it marks the profile as shown, creating the entry first if needed.
     */
    private fun setTooltipForProfile(cgid: String, toHide: Boolean) {
        var flags: NgpStoreApi.ProfileFeatureFlags? = null
        // Create a ProfileFeatureFlags for new profiles + Only one entry per profile
        if (profileFlags.any{it.profileGuid == cgid}) {
            flags = profileFlags.find { it.profileGuid == cgid }
        } else {
            flags = NgpStoreApi.ProfileFeatureFlags()
            flags.profileGuid = cgid
            flags.autoHandleToolTipShown = false
            profileFlags.add(flags)
        }
        // A new entry starts unshown, so hiding a new profile flips the freshly added entry to
        // true.
        if (toHide && flags != null) {
            flags.autoHandleToolTipShown = true
        }
        Log.debug(TAG, "setTooltipForProfile mNgpStoreProfileFlags:${profileFlags}")
    }

    private fun putPrefetchedHandle(autoSuggestedHandle: String) {
        for (key in listOf(
                READ_FIRST_KEY,
                READ_SECOND_KEY
        )) {
            // The handle goes into the first empty slot; with both slots full it is dropped and
            // only a debug line is logged.
            if (UserPrefsStore.getString(context, key, null) == null) {
                UserPrefsStore.putString(context, key, autoSuggestedHandle)
                return
            }
        }
        // All prefetch slots are already taken
        Log.debug(TAG, "putPrefetchedHandle - fetched extra unnecessarily")
    }

    private fun logFetchResult(
            handleAgent: AutoHandleAgentImpl,
            response: SuggestHandleRequest.Result,
            isPrefetched: Boolean,
            requestId: String
    ) {
        // An Ok response without a handle logs no event at all.
        if (response.status() == SuggestStatus.Ok) {

            if (response.handle() != null) {
                Logger.INSTANCE.logEvent(
                        FetchPlayerAutoGenHandlesEnd(
                                arrayOf(response.handle()),
                                isPrefetched,
                                null,
                                false,
                                0L,
                                response.status().ordinal.toString(),
                                response.status().name,
                                0L,
                                requestId,
                                handleAgent.storage.getSnapshot()
                        ))
            }
            // Only direct fetches count as served here; prefetched handles are recorded when
            // getHandle hands them out.
            if (!isPrefetched) {
                if (response.handle() != null) {
                    handleAgent.logServedHandle(response.handle()!!)
                }
            }
        } else {
            // The response's message becomes the error text and its status name the error code.
            val errorDetails = ErrorDetails(
                    response.message(),
                    response.status().name,
                    false,
                    "none",
                    arrayOf<String>()
            )
            Logger.INSTANCE.logEvent(
                    FetchPlayerAutoGenHandlesError(
                            0L,
                            null,
                            null,
                            requestId,
                            ErrorType.identity,
                            errorDetails,
                            handleAgent.storage.getSnapshot()
                    )
            )
        }
    }

    /**
     * Re-runs the handle prefetch check when the active profile changes.
     */
    private class ProfileChangeListener(
            private val handleAgent: AutoHandleAgentImpl,
            private val agent: UserAgent
    ) : UserStatusListener {
        /**
         * Launches in the agent's scope because checkAndRefreshOnUserAuth reads the profile list
         * before it starts its own locked coroutine.
         */
        override fun onProfileChanged() {
            handleAgent.launch {
                handleAgent.checkAndRefreshOnUserAuth(agent, "onProfileChange")
            }
        }
    }
}
