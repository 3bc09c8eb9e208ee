/*
 * Hosts the social web UI in one shared WebView and drives a JavaScript bridge registered as
 * nfandroid inside it. Setup runs from setupWebView into setupWebViewInternal, which registers a
 * fresh bridge, fetches an auto-login token, loads the page and arms a timeout; failures go to
 * retrySetup, which cleans up and tries again until its cap and then reports an error. Bridge
 * state is published through _status and outcomes through events, and BridgeCallbacks and
 * BridgeReadyListener act on this instance's shared fields. Every page command is a script string
 * sent through runScript on the main thread and logged.
 */
package com.netflix.games.social.ui.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.Insets
import com.netflix.cl.model.event.session.Session
import com.netflix.games.social.logging.DefaultSocialLogger
import com.netflix.games.social.logging.SocialLogger
import com.netflix.games.social.ui.errors.ErrorType
import com.netflix.games.social.ui.provider.SocialRepoProvider
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.LogTag
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.mediaclient.util.WebViewUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.network.ResultStatus
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Instances come only from getInstance, which wraps the application context in a
 * MutableContextWrapper.
 */
class SocialWebView private constructor(appContext: Context)
    : WebView(appContext), SocialView {
    /**
     * Last gameplay session id sent to the page; set by initWebBridge and updateGameplaySessionId
     * and compared to skip duplicate sends.
     */
    var gameplaySessionId: String? = null
    /**
     * IO-backed scope for setup, retries and script dispatch; the SupervisorJob keeps one failed
     * child from cancelling the others.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Timeout job armed after loadUrl; unless cancelled first, it calls retrySetup after
     * bridgeReadyTimeout.
     */
    internal var loadJob: Job? = null
    private var bridge: WebBridge? = null
    /**
     * Retries used since the last resetBridge; retrySetup gives up once this reaches 2.
     */
    private var retryCount = 0
    /**
     * View logging session opened by runScript for view-opening scripts; BridgeCallbacks ends or
     * cancels it and sets it back to null.
     */
    internal var pendingSession: Session? = null

    /**
     * Read by setupWebViewInternal to skip setup while READY or LOADING.
     */
    internal val _status = MutableStateFlow(BridgeStatus.NONE)
    /**
     * Setup logging session; a new setup fails any previous one first, and reaching the retry cap
     * fails it.
     */
    internal var activeSession: Session? = null
    internal val socialLogger: SocialLogger = DefaultSocialLogger()
    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never fails: a slow collector loses the
     * older event, and with no collectors events are dropped because there is no replay.
     */
    internal val events =
        MutableSharedFlow<SocialEvent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Created once and reused for every bridge, so cleanupBridge removes the same instances that
     * setup added.
     */
    private val bridgeReadyListener = BridgeReadyListener(this)
    internal val bridgeCallbacks = BridgeCallbacks(this)

    /**
     * A getter, so each access builds a new handler; it only logs the failure.
     */
    private val exceptionHandler: CoroutineExceptionHandler
        get() = CoroutineExceptionHandler { _, throwable ->
            Log.error(logTag, "coroutine failed: $throwable")
        }

    init {
        Log.debug(logTag, "init")
        WebViewUtils.configureSettings(settings)
        webViewClient = WebViewClient()
        // Color 0 is fully transparent, so the host shows through until the page draws.
        setBackgroundColor(0)
    }

    override fun eventFlow(): Flow<SocialEvent> = events

    override fun getId(): Int = R.id.social_webview

    /**
     * Resets the retry budget and the logger. With retry it starts a new attempt through
     * retrySetup; otherwise it tears the bridge down, leaving _status at NONE, and logs errorCode
     * when one is given.
     */
    override fun resetBridge(retry: Boolean, errorCode: Int?){
        retryCount = 0
        socialLogger.onReset()
        if (retry) {
            retrySetup(8005, ErrorType.INIT)
            return
        }
        scope.launch(exceptionHandler) {
            cleanupBridge()
            errorCode?.let { socialLogger.logError(it) }
        }
    }



    // Helper function for retry logic
    private fun retrySetup(errorCode: Int, errorType: ErrorType = ErrorType.INIT){
        // From a fresh count the first two failures schedule retries (0 to 1, 1 to 2); the third
        // emits ERROR, reports the error once to events and the logger, and fails the setup
        // session.
        if (retryCount >= 2) {
            Log.error(logTag, "retrySetup reached max times _socialWebViewBridgeStatus ERROR")
            _status.tryEmit(BridgeStatus.ERROR)
            events.tryEmit(SocialEvent.Error(errorCode, errorType))
            socialLogger.logError(errorCode)
            activeSession?.let {
                socialLogger.failSession(it)
                activeSession = null
            }
            return
        }
        // Cleanup runs before the wait so the old bridge is detached meanwhile; the wait is
        // RetryPolicy.baseDelay for the error type multiplied by retryCount.
        scope.launch(exceptionHandler) {
            cleanupBridge()
            delay(RetryPolicy.baseDelay(errorType) * retryCount)
            setupWebViewInternal()
        }
        retryCount++
    }

    /**
     * Returns once the setup coroutine is launched; progress is reported through bridgeStatus and
     * events.
     */
    override suspend fun setupWebView() {
        scope.launch(exceptionHandler) {
            Log.debug(logTag, "setupWebView")
            setupWebViewInternal()
        }
    }

    private suspend fun setupWebViewInternal() {
        // Runs on the main thread because WebView calls such as addJavascriptInterface and loadUrl
        // must be made there. ERROR and NONE both let a new attempt through the guard below.
        withContext(Dispatchers.Main) {
            Log.debug(logTag, "setupWebViewInternal")
            if(_status.value== BridgeStatus.READY || _status.value== BridgeStatus.LOADING) {
                Log.debug(logTag, "bridge already ready or is in the process of loading")
                return@withContext
            }
            activeSession?.let {
                socialLogger.failSession(it)
                activeSession = null
            }
            activeSession = socialLogger.startSetupSession()
            val newBridge = AndroidWebBridge()
            Log.debug(newBridge.logTag, "might have cleaned up and old bridge using new bridge _socialWebViewBridgeStatus NONE")
            _status.tryEmit(BridgeStatus.NONE)
            // Added before loadUrl because WebView exposes injected objects only to pages loaded
            // after the call.
            addJavascriptInterface(newBridge, "nfandroid")
            newBridge.addBridgeListener(bridgeReadyListener)
            newBridge.addViewStateListener(bridgeCallbacks)
            Log.debug(newBridge.logTag, "new bridge $newBridge")
            bridge = newBridge
            // LOADING is set before the token request, so overlapping setup calls stop at the
            // guard above.
            _status.tryEmit(BridgeStatus.LOADING)

            // Network check and token request run on IO; no connection fails fast with the NETWORK
            // type, so retrySetup uses that type's base delay.
            withContext(exceptionHandler + Dispatchers.IO) {
                Log.debug(logTag, "createAutoLoginToken")
                if(!NetworkUtils.isConnected(context)) {
                    Log.debug(logTag, "createAutoLoginToken  result ERROR NO NETWORK")
                    retrySetup(8006, ErrorType.NETWORK)
                    return@withContext
                }
                val result = SocialRepoProvider.socialRepo().createWebViewAutoLoginToken()
                if (result.status == ResultStatus.Ok) {
                    Log.debug(logTag, "createAutoLoginToken  result OK")
                    val params = WebViewUtils.buildUrl(
                        configuredUrl(),
                        result.token,
                        initialized = false)
                    withContext(exceptionHandler + Dispatchers.Main) {
                        Log.debug(logTag, "load empty URL for webview init")
                        loadUrl(params)
                        // The earlier timeout is cancelled before a new one is armed, so only one
                        // can fire.
                        loadJob?.cancel()
                        // If nothing cancels loadJob within bridgeReadyTimeout, setup is retried
                        // with the default INIT type.
                        loadJob = launch(Dispatchers.Default) {
                            delay(bridgeReadyTimeout())
                            retrySetup(8007)
                        }
                    }
                } else {
                    Log.debug(logTag, "createAutoLoginToken  result ERROR EXCEPTION")
                    // A token result other than Ok also takes the retry path with the INIT type.
                    retrySetup(8004)
                }
            }
        }
    }

    override fun bridgeStatus(): StateFlow<BridgeStatus> = _status

    /**
     * The id is stored first so a later updateGameplaySessionId with the same id is skipped;
     * initParams goes into the script through its string form.
     */
    override fun initWebBridge(initParams: WebBridgeInitParams) {
        gameplaySessionId = initParams.gameplaySessionId
        val script = "window.webBridge.init($initParams)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getInitWebBridgeScript: $script"
        )
        // Init opens no view, so no view session starts; the callback logs the init params after
        // the script is queued.
        runScript(
            call = WebBridgeScripts.ScriptCall(script, "init"),
            startsView = false
        ) { socialLogger.logInit(initParams) }
    }

    override fun openFriendsList() {
        // View-opening commands share one pattern: OpenViewParams in string form is the openView
        // argument and is also handed to the logger, and startsView true opens pendingSession.
        val params = OpenViewParams(SocialViewType.FRIENDS_LIST)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenFriendsListScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    override fun openActionSheet(playerId: String) {
        val props = JSONObject()
        props.put("playerId", playerId)
        val params = OpenViewParams(SocialViewType.ACTION_SHEET, props)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenSocialActionSheetScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    override fun openBlockPlayerSheet(playerId: String) {
        val props = JSONObject()
        props.put("playerId", playerId)
        val params = OpenViewParams(SocialViewType.BLOCK_PLAYER_SHEET, props)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenBlockPlayerActionSheetScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    override fun openReportPlayerSheet(playerId: String) {
        val props = JSONObject()
        props.put("playerId", playerId)
        val params = OpenViewParams(SocialViewType.REPORT_PLAYER_SHEET, props)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenReportPlayerActionSheetScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    override fun openPrivacySettings() {
        val params = OpenViewParams(SocialViewType.PRIVACY_SETTINGS)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenPrivacySettingsScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    override fun openBlockedPlayers() {
        val params = OpenViewParams(SocialViewType.BLOCKED_LIST)
        val script = "window.webBridge.social.openView($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOpenBlockedPlayersScript: $script"
        )
        runScript(
            WebBridgeScripts.ScriptCall(script, "openView", params),
            true,
            null
        )
    }

    /**
     * Returns true only when a script was sent. Example: bridge READY, current id "a": "a" returns
     * false, "b" sends and returns true; with current null, a null id is still sent, as a quoted
     * empty string.
     */
    override fun updateGameplaySessionId(sessionId: String?): Boolean {
        if (_status.value != BridgeStatus.READY) {
            Log.debug(
                logTag,
                "not sending gameplaySessionId, bridge not ready"
            )
            return false
        }
        if (gameplaySessionId != null && gameplaySessionId == sessionId) {
            Log.debug(logTag, "not sending gameplaySessionId, current ID matches")
            return false
        }
        gameplaySessionId = sessionId
        Log.debug(logTag, "sending new gameplaySessionId ($sessionId)")
        // JSONObject.quote yields a JavaScript string literal with quotes in the id escaped.
        val params = JSONObject.quote(sessionId ?: "")

        val script =
            "window.webBridge.social.onGameplaySessionIdChange($params)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getGameplaySessionIdChangeScript: $script"
        )
        runScript(
            call = WebBridgeScripts.ScriptCall(script, "onGameplaySessionIdChange"),
            startsView = false,
            callback = null
        )
        return true
    }

    override fun onNrtsEvent(event: JSONObject) {
        val script = "window.webBridge.social.onNRTSEvent($event)"
        Log.debug(WebBridgeScripts.logTag, "getOnNRTSEventScript: $script")
        runScript(
            call = WebBridgeScripts.ScriptCall(script, "onNRTSEvent"),
            startsView = false,
            callback = null
        )
    }

    override fun goBack() {
        val script = "window.webBridge.social.goBack()"
        Log.debug(WebBridgeScripts.logTag, "getGoBackScript: $script")
        runScript(
            call = WebBridgeScripts.ScriptCall(script, "goBack"),
            startsView = false,
            callback = null
        )
    }

    override fun onAlertClose(alert: Alert, response: AlertResponse) {
        // The response name is quoted as a string while alert.id is inserted as is; the callback
        // logs the close after the script is queued.
        val strResponse = JSONObject.quote(response.name)
        val alertId = alert.id
        val script = "window.webBridge.social.onAlertClose($strResponse, $alertId)"
        Log.debug(
            WebBridgeScripts.logTag,
            "getOnAlertCloseScript: $script"
        )
        runScript(
            call = WebBridgeScripts.ScriptCall(script, "onAlertClose"),
            startsView = false
        ) { socialLogger.logAlertClose(alert, response) }
    }

    override fun loadingTimeout(): Long {
        val timeout = 10000L
        Log.debug(logTag, "CONFIG: loadingTimeout is: ${timeout}ms")
        return timeout
    }



    private fun runScript(
        call: WebBridgeScripts.ScriptCall,
        startsView: Boolean,
        callback: (() -> Unit)?
    ) {
        // Dispatches on the main thread because evaluateJavascript must run there. The view
        // session starts before the script so BridgeCallbacks can find it; the script's result is
        // ignored.
        scope.launch(Dispatchers.Main) {
            if (startsView) {
                pendingSession = socialLogger.startViewSession(call.params)
            }
            evaluateJavascript(call.script, null)
            socialLogger.logScript(call.name, call.params)
            callback?.invoke()
        }
    }

    /**
     * Turns cutout overlap not already covered by the system bars into CSS pixel variables for the
     * page. Left and right are always 0px, and below API Q top and bottom stay 0 too.
     */
    fun setUpSafeArea(systemBarInsets: Insets){
        var topInset = 0
        var bottomInset = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val displayCutout = display?.cutout
            Log.debug(logTag, "system bar insets left ${systemBarInsets.left} right ${systemBarInsets.right} top ${systemBarInsets.top} bottom ${systemBarInsets.bottom}")
            Log.debug(logTag, "cutout left ${displayCutout?.safeInsetLeft} right ${displayCutout?.safeInsetRight} top ${displayCutout?.safeInsetTop} bottom ${displayCutout?.safeInsetBottom}")
            if (displayCutout != null) {
                // Waterfall insets exist from API R; before that, Insets.NONE keeps them out of
                // the max.
                val waterfallInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    displayCutout.waterfallInsets
                } else {
                    android.graphics.Insets.NONE
                }
                val density = resources.displayMetrics.density
                // Pixels beyond the system bar, floored at 0, divided by density. Example: cutout
                // top 120, bar top 80, density 2.75: 40 / 2.75 = 14.5, rounded to 15px.
                val topSafeInset =
                    max(max(displayCutout.safeInsetTop, waterfallInset.top) - systemBarInsets.top, 0)
                topInset = (topSafeInset / density).roundToInt()
                val bottomSafeInset =
                    max(
                        max(
                            displayCutout.safeInsetBottom,
                            waterfallInset.bottom
                        ) - systemBarInsets.bottom, 0
                    )
                bottomInset = (bottomSafeInset / density).roundToInt()
            }
        }
        Log.debug(logTag, "results top $topInset right 0 bottom $bottomInset left 0")
        this.evaluateJavascript(
            """
                document.documentElement.style.setProperty('--android-safe-area-inset-left', '0px');
                document.documentElement.style.setProperty('--android-safe-area-inset-right', '0px');
                document.documentElement.style.setProperty('--android-safe-area-inset-top', '${topInset}px');
                document.documentElement.style.setProperty('--android-safe-area-inset-bottom', '${bottomInset}px');
                """.trimIndent()
        ) { Log.info(logTag, "done setting up safe area") }

    }

    // Helper function to clean an existing bridge
    private suspend fun cleanupBridge() {
        // Emits NONE before detaching, so the setup guard accepts a new attempt; bridge becomes
        // null even when none was registered.
        withContext(Dispatchers.Main) {
            Log.debug(logTag, "cleanup _socialWebViewBridgeStatus NONE")
            _status.tryEmit(BridgeStatus.NONE)
            bridge?.let {
                Log.debug(logTag, "cleanup previous bridge $it")
                // Listeners are removed from the old bridge too, so its callbacks stop reaching
                // this view.
                removeJavascriptInterface("nfandroid")
                it.removeBridgeListener(bridgeReadyListener)
                it.removeViewStateListener(bridgeCallbacks)
            }
            bridge = null
            Log.debug(logTag, "cleanup done")
        }
    }

    private fun configuredUrl(): String {
        val baseUrl = WEBVIEW_URL
        Log.debug(logTag, "CONFIG: webViewUrl is: $baseUrl")
        return baseUrl
    }

    /**
     * Fixed 7000 ms wait before the timeout job retries setup.
     */
    private fun bridgeReadyTimeout(): Long {
        val timeout = 7000L
        Log.debug(logTag, "CONFIG: bridgeReadyTimeout is: ${timeout}ms")
        return timeout
    }

    companion object: LogTag("nf_SingletonWebView") {
        @Volatile
        private var instance: SocialWebView? = null
        /**
         * Returns the singleton SocialWebView, lazily instantiating one if needed.
         *
         * @param context The [Context] used *only* to extract the application context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SocialWebView {
            // Double-checked creation inside a @Synchronized method: the first caller builds the
            // instance from its application context, and later callers get that instance whatever
            // context they pass.
            return instance ?: synchronized(this) {
                instance ?: SocialWebView(MutableContextWrapper(context.applicationContext)).also {
                    instance = it
                }
            }
        }

        const val WEBVIEW_URL = "https://games.example/webview/1.7.0"
    }
}
