/*
 * Serves three separate server configurations (login, registration and account upgrade) through
 * one shared flow. A public getter reads the stored JSON copy and its in-memory save time. When
 * the copy is fresh, the getter answers at once; otherwise it parks the callback in a pending list
 * for that kind. In both cases it starts a fetcher unless one of that kind is already running. The
 * fetcher's result is stored with a new timestamp, or on failure replaced by whatever copy is
 * still stored, and then all parked callbacks of that kind are drained under lock and invoked on
 * the main thread.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import com.netflix.games.internal.CurrentTimeProvider
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.service.user.a.AccountUpgradeConfigFetcher
import com.netflix.mediaclient.service.user.a.LoginConfigFetcher
import com.netflix.mediaclient.service.user.a.RegistrationConfigFetcher
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.mediaclient.util.MainThread
import com.netflix.mediaclient.util.UserPrefsStore
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation

/**
 * Caches NGP config responses (login, registration, account upgrade) in prefs with a 2-hour TTL.
 * The persisted responses also serve as fallback when a request fails.
 * Callbacks are queued while a request is in flight so that no duplicate requests are started.
 */
class NgpConfigCache(
    private val context: Context,
    private val mslClient: MslAgentImpl
) {

    private val tag = "nf_loginConfig"
    /**
     * Held as an Int: 2 * 60 * 60 * 1000 = 7,200,000, which fits, and it is widened to Long when
     * compared with the elapsed milliseconds.
     */
    private val cacheTtlMs = 2 * 60 * 60 * 1000 // 2 hours

    /**
     * Set only when a fetched login response is saved, and kept in memory only. A new instance
     * starts at 0, so a stored response counts as stale until a fetch succeeds, though it can
     * still be delivered through the failure fallback.
     */
    private var loginCacheTimeMs: Long = 0L

    /**
     * Same role as loginCacheTimeMs, for the registration response.
     */
    private var registrationCacheTimeMs: Long = 0L

    /**
     * Same role as loginCacheTimeMs, for the account upgrade response.
     */
    private var accountUpgradeCacheTimeMs: Long = 0L

    /**
     * Non-null while a login fetch runs. getLoginConfig checks it to join that request instead of
     * starting another, and both fetcher callbacks reset it before notifying.
     */
    private var inFlightLogin: LoginConfigFetcher? = null
    private var inFlightRegistration: RegistrationConfigFetcher? = null
    private var inFlightAccountUpgrade: AccountUpgradeConfigFetcher? = null

    /**
     * Callers waiting for the next login result, guarded by synchronizing on the list itself. A
     * caller answered from a fresh cache is not added, so it gets only the direct reply.
     */
    private val pendingLoginCallbacks = mutableListOf<UserAgent.NgpLoginConfigCallback>()
    private val pendingRegistrationCallbacks = mutableListOf<UserAgent.NgpRegistrationConfigCallback>()
    private val pendingAccountUpgradeCallbacks = mutableListOf<UserAgent.NgpAccountUpgradeConfigCallback>()

    // ========== Login Config ==========

    fun getLoginConfig(callback: UserAgent.NgpLoginConfigCallback) {
        // Freshness example: a response saved at t = 1,000,000 ms and read at t = 8,200,000 has an
        // age of exactly 7,200,000, which is a hit because the check uses <=. One millisecond
        // later the callback is queued instead.
        val cached = cachedLoginConfig()
        // A stored login response without signupFlow.apiVersion is treated as no response, both
        // here and in the failure fallback.
        val apiVersion = cached?.ngpLoginConfiguration?.signupFlow?.apiVersion
        // A fresh cached response is delivered at once; a refresh request is still started below.
        if (cached != null && apiVersion != null &&
            CurrentTimeProvider.current.currentTimeMillis() - loginCacheTimeMs <= cacheTtlMs) {
            Log.debug(tag, "getLoginConfig response found in cache.")
            // Invoked directly on the caller's thread, unlike queued callbacks, which are posted
            // to the main thread.
            callback.onLoginConfigSuccess(cached)
        } else {
            synchronized(pendingLoginCallbacks) { pendingLoginCallbacks.add(callback) }
        }
        // Returning here leaves the queued callback to be answered by the drain of the running
        // request.
        if (inFlightLogin != null) {
            Log.debug(tag, "request is already pending.")
            return
        }
        val fetcher = LoginConfigFetcher(context, mslClient.getRequests(),
            object : LoginConfigFetcher.Callback {
                override fun onSuccess(data: NgpLoginConfigurationQuery.Data) {
                    // Cleared before notifying, so a call arriving during delivery starts a new
                    // request instead of queuing behind one that has already drained its callers.
                    clearLoginFetcher()
                    // Saved before the drain, so callers arriving afterwards see a fresh timestamp
                    // and are answered from the cache.
                    saveLoginConfig(data)
                    notifyLoginConfigSuccess(data)
                }

                override fun onFailure(status: Status) {
                    clearLoginFetcher()
                    // The stored copy is served here regardless of age, since no TTL check is
                    // made. Only a missing, unparsable or versionless copy leads to the error
                    // path.
                    val cachedData = cachedLoginConfig()
                    val cachedVersion = cachedData?.ngpLoginConfiguration?.signupFlow?.apiVersion
                    if (cachedData != null && cachedVersion != null) {
                        Log.debug(tag, "using cached response from prefs")
                        notifyLoginConfigSuccess(cachedData)
                    } else {
                        notifyLoginConfigError(status)
                    }
                }
            }
        ).also { inFlightLogin = it }
        // inFlightLogin is assigned in also before fetch() runs, so even a synchronous report from
        // the fetcher resets the field after the assignment and not before it.
        fetcher.fetch()
    }

    private fun clearLoginFetcher() { inFlightLogin = null }

    /**
     * Copies and clears under the same lock that add() uses, so each queued callback is handed to
     * one drain only. Callbacks added afterwards wait for the next result.
     */
    private fun drainLoginCallbacks(): List<UserAgent.NgpLoginConfigCallback> {
        synchronized(pendingLoginCallbacks) {
            return ArrayList(pendingLoginCallbacks).also { pendingLoginCallbacks.clear() }
        }
    }

    private fun cachedLoginConfig(): NgpLoginConfigurationQuery.Data? {
        // Read from prefs on every call instead of being kept in memory, and a missing key yields
        // null.
        val json = UserPrefsStore.getString(context, "ngp_login_config", null) ?: return null
        return parseLoginConfig(json)
    }

    /**
     * Any Throwable from Gson, such as one caused by malformed JSON, yields null, which callers
     * treat the same as nothing stored.
     */
    private fun parseLoginConfig(json: String): NgpLoginConfigurationQuery.Data? {
        return try { JsonUtils.getGson().fromJson(json, NgpLoginConfigurationQuery.Data::class.java) }
        catch (e: Throwable) { Log.error(tag, "Failed to parse login config from persisted response"); null }
    }

    private fun saveLoginConfig(data: NgpLoginConfigurationQuery.Data) {
        UserPrefsStore.putString(context, "ngp_login_config", JsonUtils.getGson().toJson(data))
        // Only this method advances loginCacheTimeMs, so a failed fetch never makes the stored
        // copy fresh again.
        loginCacheTimeMs = CurrentTimeProvider.current.currentTimeMillis()
    }

    private fun notifyLoginConfigSuccess(data: NgpLoginConfigurationQuery.Data) {
        Log.debug(tag, "notifyLoginConfigSuccess ${data.ngpLoginConfiguration} countryCount=${data.supportedCountries?.size}")
        val callbacks = drainLoginCallbacks()
        // The drained list is captured before posting. If it is empty, for example when the
        // request was started by a caller already served from the cache, nothing is called and the
        // request only refreshed the stored copy.
        MainThread.handler.post(Runnable { callbacks.forEach { it.onLoginConfigSuccess(data) } })
    }

    private fun notifyLoginConfigError(status: Status) {
        Log.debug(tag, "notifyLoginConfigError $status")
        val callbacks = drainLoginCallbacks()
        // Same delivery as the success path, with the failing Status passed to each waiting
        // caller.
        MainThread.handler.post(Runnable { callbacks.forEach { it.onLoginConfigFail(status) } })
    }

    // ========== Registration Config ==========

    fun getRegistrationConfig(callback: UserAgent.NgpRegistrationConfigCallback) {
        // Unlike login, any parsable stored registration response counts here, since no field is
        // checked, so the TTL is the only freshness test.
        val cached = cachedRegistrationConfig()
        // A fresh cached response is delivered at once; a refresh request is still started below.
        if (cached != null &&
            CurrentTimeProvider.current.currentTimeMillis() - registrationCacheTimeMs <= cacheTtlMs) {
            Log.debug(tag, "getRegistrationConfig response found in cache. ")
            // Direct call on the caller's thread, as in getLoginConfig.
            callback.onRegistrationConfigSuccess(cached)
        } else {
            synchronized(pendingRegistrationCallbacks) { pendingRegistrationCallbacks.add(callback) }
        }
        // Joins the running registration request, whose drain will answer the callback queued
        // above.
        if (inFlightRegistration != null) {
            Log.debug(tag, "registration request is already pending.")
            return
        }
        val fetcher = RegistrationConfigFetcher(context, mslClient.getRequests(),
            object : RegistrationConfigFetcher.Callback {
                override fun onSuccess(data: NgpRegistrationConfigurationMutation.Data) {
                    clearRegistrationFetcher()
                    saveRegistrationConfig(data)
                    notifyRegistrationConfigSuccess(data)
                }

                override fun onFailure(status: Status) {
                    clearRegistrationFetcher()
                    // As with login, the fallback ignores the age of the stored copy.
                    val cachedData = cachedRegistrationConfig()
                    if (cachedData != null) {
                        Log.debug(tag, "using cached response from prefs")
                        notifyRegistrationConfigSuccess(cachedData)
                    } else {
                        notifyRegistrationConfigError(status)
                    }
                }
            }
        ).also { inFlightRegistration = it }
        // The field is assigned before fetch() for the same ordering reason as in getLoginConfig.
        fetcher.fetch()
    }

    private fun clearRegistrationFetcher() { inFlightRegistration = null }

    private fun drainRegistrationCallbacks(): List<UserAgent.NgpRegistrationConfigCallback> {
        synchronized(pendingRegistrationCallbacks) {
            // Snapshot and clear under the list's lock, as for login.
            return ArrayList(pendingRegistrationCallbacks).also { pendingRegistrationCallbacks.clear() }
        }
    }

    private fun cachedRegistrationConfig(): NgpRegistrationConfigurationMutation.Data? {
        val json = UserPrefsStore.getString(context, "ngp_registration_config", null) ?: return null
        // A parse failure yields null, so the getter and the fallback both treat it as nothing
        // stored.
        return parseRegistrationConfig(json)
    }

    private fun parseRegistrationConfig(json: String): NgpRegistrationConfigurationMutation.Data? {
        return try { JsonUtils.getGson().fromJson(json, NgpRegistrationConfigurationMutation.Data::class.java) }
        catch (e: Throwable) { Log.error(tag, "Failed to parse registration config from persisted response"); null }
    }

    private fun saveRegistrationConfig(data: NgpRegistrationConfigurationMutation.Data) {
        UserPrefsStore.putString(context, "ngp_registration_config", JsonUtils.getGson().toJson(data))
        // Only a successful fetch advances this timestamp.
        registrationCacheTimeMs = CurrentTimeProvider.current.currentTimeMillis()
    }

    private fun notifyRegistrationConfigSuccess(data: NgpRegistrationConfigurationMutation.Data) {
        Log.debug(tag, "notifyRegistrationConfigSuccess ${data.ngpRegistrationConfiguration} ")
        val callbacks = drainRegistrationCallbacks()
        // Posts one Runnable that calls every drained callback in the order they were queued.
        MainThread.handler.post(Runnable { callbacks.forEach { it.onRegistrationConfigSuccess(data) } })
    }

    private fun notifyRegistrationConfigError(status: Status) {
        Log.debug(tag, "notifyRegistrationConfigError $status")
        val callbacks = drainRegistrationCallbacks()
        MainThread.handler.post(Runnable { callbacks.forEach { it.onRegistrationConfigFail(status) } })
    }

    // ========== Account Upgrade Config ==========

    fun getAccountUpgradeConfig(callback: UserAgent.NgpAccountUpgradeConfigCallback) {
        // Same rule as registration: a parsable stored copy plus the TTL check decides a hit.
        val cached = cachedAccountUpgradeConfig()
        // A fresh cached response is delivered at once; a refresh request is still started below.
        if (cached != null &&
            CurrentTimeProvider.current.currentTimeMillis() - accountUpgradeCacheTimeMs <= cacheTtlMs) {
            Log.debug(tag, "getAccountUpgradeConfig response found in cache. ")
            callback.onAccountUpgradeConfigSuccess(cached)
        } else {
            synchronized(pendingAccountUpgradeCallbacks) { pendingAccountUpgradeCallbacks.add(callback) }
        }
        // Joins the running account upgrade request instead of starting a second one.
        if (inFlightAccountUpgrade != null) {
            Log.debug(tag, "accountUpgradeConfig request is already pending.")
            return
        }
        val fetcher = AccountUpgradeConfigFetcher(context, mslClient.getRequests(),
            object : AccountUpgradeConfigFetcher.Callback {
                override fun onSuccess(data: NgpAccountUpgradeMutation.Data) {
                    clearAccountUpgradeFetcher()
                    saveAccountUpgradeConfig(data)
                    notifyAccountUpgradeConfigSuccess(data)
                }

                override fun onFailure(status: Status) {
                    clearAccountUpgradeFetcher()
                    // A stored copy of any age replaces the failure, so waiting callers see
                    // success whenever one parses.
                    val cachedData = cachedAccountUpgradeConfig()
                    if (cachedData != null) {
                        Log.debug(tag, "using cached response from prefs")
                        notifyAccountUpgradeConfigSuccess(cachedData)
                    } else {
                        notifyAccountUpgradeConfigError(status)
                    }
                }
            }
        ).also { inFlightAccountUpgrade = it }
        // The field is assigned before fetch() so that a synchronous callback clears it
        // afterwards, not before.
        fetcher.fetch()
    }

    private fun clearAccountUpgradeFetcher() { inFlightAccountUpgrade = null }

    private fun drainAccountUpgradeCallbacks(): List<UserAgent.NgpAccountUpgradeConfigCallback> {
        synchronized(pendingAccountUpgradeCallbacks) {
            return ArrayList(pendingAccountUpgradeCallbacks).also { pendingAccountUpgradeCallbacks.clear() }
        }
    }

    private fun cachedAccountUpgradeConfig(): NgpAccountUpgradeMutation.Data? {
        val json = UserPrefsStore.getString(context, "ngp_account_upgrade_config", null) ?: return null
        return parseAccountUpgradeConfig(json)
    }

    private fun parseAccountUpgradeConfig(json: String): NgpAccountUpgradeMutation.Data? {
        return try { JsonUtils.getGson().fromJson(json, NgpAccountUpgradeMutation.Data::class.java) }
        catch (e: Throwable) { Log.error(tag, "Failed to parse account upgrade config from persisted response"); null }
    }

    private fun saveAccountUpgradeConfig(data: NgpAccountUpgradeMutation.Data) {
        UserPrefsStore.putString(context, "ngp_account_upgrade_config", JsonUtils.getGson().toJson(data))
        // Timestamp recorded right after the write, making the next getter call within 7,200,000
        // ms a cache hit.
        accountUpgradeCacheTimeMs = CurrentTimeProvider.current.currentTimeMillis()
    }

    private fun notifyAccountUpgradeConfigSuccess(data: NgpAccountUpgradeMutation.Data) {
        Log.debug(tag, "notifyAccountUpgradeConfigSuccess ${data.ngpAccountUpgrade} ")
        val callbacks = drainAccountUpgradeCallbacks()
        // Runs on the main thread through the shared handler, like the other notifiers.
        MainThread.handler.post(Runnable { callbacks.forEach { it.onAccountUpgradeConfigSuccess(data) } })
    }

    private fun notifyAccountUpgradeConfigError(status: Status) {
        Log.debug(tag, "notifyAccountUpgradeConfigError $status")
        val callbacks = drainAccountUpgradeCallbacks()
        // Each waiting caller receives the same Status object.
        MainThread.handler.post(Runnable { callbacks.forEach { it.onAccountUpgradeConfigFail(status) } })
    }

    /**
     * Removing the three stored strings makes every cached reader return null, so no getter can
     * answer from the cache or fall back on failure until a new response is saved. A request
     * already in flight still saves its result when it completes.
     */
    fun clearCache() {
        registrationCacheTimeMs = 0L
        loginCacheTimeMs = 0L
        UserPrefsStore.remove(context, "ngp_login_config")
        UserPrefsStore.remove(context, "ngp_registration_config")
        UserPrefsStore.remove(context, "ngp_account_upgrade_config")
    }
}
