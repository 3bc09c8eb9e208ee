/*
 * Keeps one OkHttp web socket open and authenticated while the current profile is activated, and
 * reacts to start, app foreground and background, network changes, profile changes and OkHttp
 * listener callbacks. To open a socket, a coroutine first fetches and builds an auth payload.
 * attachSocket then creates the socket under the lock, and onOpen sends the payload as the first
 * frame. A text message that the authenticator accepts marks the connection authenticated and
 * notifies messageHandler. Closing goes through closeSocket, which records in connectionState
 * whether to reopen, and onClosed acts on that flag. Failures advance the connector's backoff, and
 * scheduleReconnect posts a delayed retry on the handler.
 */
package com.netflix.mediaclient.service.b

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.AppLifecycle
import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionInfo
import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionState
import com.netflix.mediaclient.service.msl.MslClient
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.AttemptLimiter
import com.netflix.mediaclient.util.NetworkUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Bridge for web sockets.
 */
internal class WebSocketBridge(
  private val context: Context,
  private val handler: Handler,
  endpoint: String,
  private val userAgent: UserAgent,
  private val mslClient: MslClient,
  private val appLifecycle: AppLifecycle,
  private val messageHandler: MessageHandler,
  override val coroutineContext: CoroutineContext =
    Dispatchers.IO + CoroutineName("WebsocketBridgeImpl"),
) : WebSocketListener(), WebSocketBridgeApi, CoroutineScope {

  private val tag = "nf_websocket_ws"
  /**
   * 1000 is the WebSocket protocol's normal-closure status, sent with each close that closeSocket
   * starts.
   */
  private val _NORMAL_CLOSURE_STATUS = 1000
  /**
   * onMessage handles a trimmed text frame equal to this or to the ping reply as a control
   * command, and never passes it to messageHandler.
   */
  private val _CLOSE_WEB_SOCKET_COMMAND = "_CLOSE_"
  private val _PING_COMMAND = "ECHO ping"

  private var retryCount = 1
  /**
   * Lets start do its registration only on its first call.
   */
  private val started = AtomicBoolean(false)

  private lateinit var pendingReconnect: Runnable
  private var lastRetryToken: Long = 0L
  /**
   * onAvailable ignores repeated availability events until onLost clears this flag, so regaining
   * the network triggers one reconnect.
   */
  private var networkAvailable: Boolean = false

  private val connector = WebSocketConnector(context, endpoint, userAgent)
  /**
   * Besides holding the current socket, the watchdog's delayMs sets the lower bound of each
   * backoff delay in scheduleReconnect.
   */
  private val watchdog = ConnectionWatchdog(
    pingAction = ::sendPing,
    scope = this,
  )
  private val authenticator = Authenticator(userAgent, mslClient)
  /**
   * Uses a one-minute window. Once the limit is reached, openWebSocket schedules a backoff retry
   * instead of opening.
   */
  private val attemptLimiter = AttemptLimiter(TimeUnit.MINUTES.toMillis(1L))
  private val connectionState = ConnectionState()

  private val userStatusHandler = UserStatusHandler()

  private val stats = Stats()
  private val networkMonitor = NetworkMonitor()
  private val lifecycleListener = object : AppLifecycle.Listener {
    override fun onForeground(lifecycle: AppLifecycle) {
      this@WebSocketBridge.onForeground()
    }

    override fun onBackground(lifecycle: AppLifecycle) {
      Log.d(tag, "onBackground:: received")
      this@WebSocketBridge.onBackground()
    }
  }

  /**
   * Registers the lifecycle, user-status, user-agent and network listeners, then opens the first
   * socket.
   */
  override fun start() {
    if (started.get()) {
      return
    }
    started.set(true)
    Log.d(tag, "Start websocketBridge...")
    appLifecycle.addListener(lifecycleListener)
    UserStatusHandler.registry.register(this)
    userAgent.addListener(userStatusHandler)
    networkMonitor.register(context, NetworkCallbackImpl())
    openWebSocket("onStart")
  }

  fun logout() {
    Log.d(tag, "Stop websocket...")
    closeSocket("User logout")
  }

  @Synchronized
  private fun openWebSocket(cause: String, isReopen: Boolean = false) {
    // The checks run in order: an activated profile, then the attempt limit, then no socket
    // already open or opening. Only the limit check schedules a retry.
    Log.d(tag, "openWebSocketConnection cause:$cause")
    if (!userAgent.isCurrentProfileActivated()) {
      Log.d(tag, "User is NOT logged in, do nothing")
      return
    }

    if (attemptLimiter.isLimitReached()) {
      Log.i(tag, "openWebSocketConnection:: skipping - too many attempts.")
      scheduleReconnect()
      return
    }

    if (connectionState.isOpenOrOpening()) {
      Log.d(tag, "openWebSocketConnection skipping - openOrOpening")
      return
    }

    // Marks the state as opening before the coroutine starts, so a second call that arrives while
    // auth is still running sees isOpenOrOpening and returns.
    connectionState.beginOpening(isReopen)
    launch {
      try {
        val authRequest = authenticator.requestAuthPayload()
        // A null auth request ends this attempt as closed, without a socket and without scheduling
        // a retry.
        if (authRequest != null) {
          val authPayload = authenticator.buildAuthPayload(authRequest)
          attachSocket(authPayload)
        } else {
          connectionState.markClosed()
        }
      } catch (e: Exception) {
        // A failure while fetching or building auth counts as a connection failure and goes
        // through backoff, not an immediate reopen.
        Log.e(tag, "Error occurred, retrying: ${e.message}")
        connectionState.onFailure()
        scheduleReconnect()
      }
    }
  }

  fun onProfileChange() {
    Log.d(tag, "onProfileChange")
    watchdog.cancel()
    // A live or opening socket is closed with reopen set, so onClosed, or attachSocket if auth is
    // still pending, opens the socket for the new profile.
    if (connectionState.isOpenOrOpening()) {
      closeSocket("onProfileChange", isSocketClosedByServer = true, reopen = true)
    } else {
      watchdog.cancel()
      openWebSocket(cause = "onProfileChange")
    }
  }

  /**
   * Close web socket.
   */
  @Synchronized
  private fun closeSocket(reason: String, isSocketClosedByServer: Boolean = false, reopen : Boolean =  false) {
    Log.d(tag, "Close websocket, caused by $reason")
    // Recording the close first makes onClosing treat it as initiated here, and lets onClosed know
    // whether to reopen. Clearing the fields afterwards makes onOpen, onFailure and onMessage
    // ignore this socket's later callbacks.
    connectionState.markClosing(reopen, isSocketClosedByServer)
    webSocket?.close(_NORMAL_CLOSURE_STATUS, reason)
    webSocket = null
    watchdog.setSocket(null)
    pendingAuthPayload = null
    messageHandler.reset()
  }

  @Synchronized
  override fun onOpen(webSocket: WebSocket, response: Response) {
    // Events from a socket that is no longer current are dropped.
    if (webSocket != this.webSocket) {
      Log.w(tag, "onOpen:: Closed old websocket, ignore")
      return
    }
    // The payload was stored by attachSocket and is sent as the socket's first frame.
    pendingAuthPayload?.let { authPayload ->
      Log.d(tag, "Sending auth payload")
      webSocket.send(authPayload)
    }
    connectionState.markOpened()
    // Once we get success, reset backoff so next time we retry from beginning
    connector.backoff.reset()
    Log.d(tag, "It took ${connectionState.openDurationMs()} ms to open connection")
  }

  override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
    // A null field, as after closeSocket, still counts as the current socket, so the close
    // completes. Only a different live socket is ignored.
    if (this.webSocket != null && this.webSocket != webSocket) {
      Log.w(tag, "onClosed:: Closed old websocket, ignore")
      return
    }
    Log.d(tag, "onClosed:: code: $code, reason: $reason")
    connectionState.markClosed()
    if (connectionState.shouldReopen()) {
      Log.d(tag, "Reopening connection when previous one is closed...")
      // reopenOnClose supplies the isReopen flag for beginOpening.
      openWebSocket("Reopen onClosed", connectionState.reopenOnClose())
    } else {
      Log.e(tag, "Not reopening connection when previous one is closed!")
    }
  }

  @Synchronized
  override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
    if (this.webSocket != webSocket) {
      Log.w(tag, "onClosing:: Closed old websocket, ignore. Code: $code, reason: $reason")
      return
    }
    Log.d(tag, "onClosing, code: $code, reason: $reason")
    if (!connectionState.isClosingInitiated()) {
      // This is server side initiated close, so code that initiated close action did not close.
      // We need to do it now.
      closeSocket("Close WebSocket by Server", isSocketClosedByServer = true)
    }
  }

  @Synchronized
  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
    if (this.webSocket != webSocket) {
      Log.w(tag, "onFailure:: Closed old websocket, ignore")
      return
    }
    Log.e(tag, t, "onFailure:: code: ${response?.code()}, msg: ${response?.message()}")
    // The failure is recorded, and the socket is released, before the network check, so a failure
    // without network leaves the bridge closed until onAvailable reconnects.
    connectionState.onFailure()
    closeSocket("onFailure", isSocketClosedByServer = true)
    if (!NetworkUtils.isNetworkAvailable(context)) {
      Log.d(tag, "onFailure:: no network. Not reconnecting.")
      return
    }
    val responseCode = response?.code()
    connectionState.incrementRetry()
    // A 401 opens again right away, because the new attempt requests a fresh auth payload and
    // skips backoff.
    if (responseCode == 401) {
      Log.d(tag, "401, not authorized. Cookies are expired, refresh them")
      openWebSocket("reconnectAfterCookieRefresh")
    } else {
      Log.w(tag, "Not 401, try to reconnect")
      // With retries left, the retry waits for backoff. Once they run out, the socket is reopened
      // immediately instead.
      if (connectionState.hasRetriesLeft()) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
          Log.d(tag, "Network is NOT available, do not do exponential backoff. Try to reestablish network when it is available.")
        } else {
          scheduleReconnect()
        }
      } else {
        openWebSocket("reconnectOnFailure after max retries")
      }
    }
  }

  private fun scheduleReconnect() {
    // When the backoff policy is exhausted, no retry is scheduled and only a later event such as
    // foreground or network availability reopens the socket.
    if (!connector.backoff.canRetry()) {
      Log.e(tag, "Can not retry to reconnect anymore using backoff policy")
      return
    }
    var delayMs = connector.backoff.nextDelayMs()
    // use the bigger delay of exponential and watchdog
    delayMs = delayMs.coerceAtLeast(watchdog.delayMs())
    Log.d(tag, "Reached max retry count for web socket, starting exponential backoff ($delayMs ms)")
    scheduleRetry(delayMs)
  }

  private fun scheduleRetry(delayMs: Long) {
    // Keeps at most one pending retry by removing the earlier runnable before posting a new one. A
    // non-positive delay schedules nothing.
    if (delayMs <= 0L) return

    if (this::pendingReconnect.isInitialized) {
      handler.removeCallbacks(pendingReconnect)
    }

    pendingReconnect = Runnable {
      retryOpen(delayMs)
    }
    Log.d(tag, "Scheduling reconnection attempt after $delayMs ms")
    handler.postDelayed(pendingReconnect, delayMs)
  }

  private fun retryOpen(delayMs: Long) {
    // State is checked again when the retry fires, because another path may have opened a socket
    // during the wait.
    if (!connectionState.isOpenOrOpening()) {
      lastRetryToken = com.netflix.games.internal.Services.clock.now()
      openWebSocket(cause = "retrying open after waiting $delayMs ms")
    } else {
      Log.d(tag, "Connection already open or opening, skipping reconnection attempt")
    }
  }

  override fun onMessage(webSocket: WebSocket, text: String) {
    if (this.webSocket != webSocket) {
      Log.w(tag, "onMessage:: Closed old websocket, ignore")
      return
    }
    Log.d(tag, "onMessage: $text")
    watchdog.recordActivity()
    // Control commands are matched on trimmed text, but auth detection and messageHandler receive
    // the untrimmed text.
    val trimmedText = text.trim()
    if (trimmedText == _CLOSE_WEB_SOCKET_COMMAND) {
      Log.w(tag, "Received request from server to close connection!")
      stats.closeRequests++
      closeSocket("Closing on server request", isSocketClosedByServer = true)
    } else if (trimmedText == _PING_COMMAND) {
      Log.d(tag, "Received response from server on sent ping!")
      stats.pingResponses++
    } else {
      // A frame that the authenticator does not recognise as auth success goes to messageHandler,
      // including frames that arrive after authentication.
      if (authenticator.isAuthSuccess(text)) {
        Log.d(tag, "Auth succeeded, let clients know")
        connectionState.markAuthenticated()
        messageHandler.notifyAuthenticated(connectionState)
      } else {
        messageHandler.handleMessage(text)
      }
    }
  }

  override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    if (this.webSocket != webSocket) {
      Log.w(tag, "onMessage:: Closed old websocket, ignore")
      return
    }
    // Binary frames are only logged, as hex, and are never dispatched.
    Log.w(tag, "onMessage, bytes received ${bytes.hex()}, this should NOT happen!")
  }

  fun onForeground() {
    // Touches the state even when no profile is activated, before the login check returns.
    connectionState.touch()
    if (!userAgent.isCurrentProfileActivated()) {
      Log.d(tag, "User is NOT logged in, do nothing")
      return
    }
    if (connectionState.isOpenOrOpening()) {
      Log.d(tag, "WebSocket is open or opening, noop")
    } else {
      Log.d(tag, "onForegrounding:: WebSocket is closed, reopen")
      watchdog.cancel()
      openWebSocket("onForeground")
    }
  }

  fun onBackground() {
    // messageHandler decides whether the socket survives backgrounding. Otherwise it is closed
    // without reopen, and onForeground opens it again.
    if (messageHandler.keepOpenInBackground()) {
      Log.w(tag, "onBackground:: not closing WS on background!")
    } else {
      Log.d(tag, "onBackground:: closing WS on background!")
      closeSocket("onBackground")
    }
  }

  /**
   * Returns a snapshot, so callers do not read the live state.
   */
  override fun getState(): ConnectionInfo = connectionState.snapshot()

  @Synchronized override fun sendMessage(json: String): Boolean {
    // Returns false when no socket is attached. True only means OkHttp accepted the frame into its
    // queue.
    val isSuccess = webSocket?.send(json) ?: false
    Log.d(tag, "sendMessage $isSuccess for $json")
    return isSuccess
  }

  private fun sendPing() = closeSocket("Ping", isSocketClosedByServer = true)

  /**
   * Both fields are written by attachSocket and closeSocket under the instance lock. webSocket is
   * the socket that listener callbacks compare against.
   */
  private var pendingAuthPayload: String? = null
  private var webSocket: WebSocket? = null

  @Synchronized
  private fun attachSocket(payload:String){
    // A socket closed while its auth was pending is not created; the close ends as onClosed
    // would, with the reopen it asked for.
    if (!connectionState.isOpenOrOpening()) {
      connectionState.markClosed()
      if (connectionState.shouldReopen()) openWebSocket("Reopen onClosed", connectionState.reopenOnClose())
      return
    }
    // The bridge itself is the listener, so every callback of the new socket arrives in the
    // overrides above.
    val ws = connector.createWebSocket(this)
    // The lock holds OkHttp's onOpen and onFailure back until the field is set, so their identity
    // check matches this socket.
    webSocket = ws
    watchdog.setSocket(ws)
    pendingAuthPayload = payload
  }

  /**
   * Registered through networkMonitor in start.
   */
  inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
      if (networkAvailable) return
      networkAvailable = true
      connectionState.touch()
      Log.w(tag, "Internet connection is available, websocket?")
      if (userAgent.isCurrentProfileActivated()) {
        reconnect("connectivity available & isCurrentProfileActivated")
      }
    }

    override fun onLost(network: Network) {
      Log.w(tag, "Internet connection is lost")
      networkAvailable = false
      // Closes without reopen. Recovery waits for onAvailable.
      closeSocket("Network lost")
    }
  }

  fun reconnect(reason: String) {
    // Cancels the watchdog before opening. openWebSocket still skips the attempt if a socket is
    // already open or opening.
    watchdog.cancel()
    openWebSocket(reason)
  }

  /**
   * onMessage increments closeRequests and pingResponses. The JvmField annotation exposes
   * messageCount as a plain Java field without accessors.
   */
  data class Stats(
    var closeRequests: Int = 0,
    var pingResponses: Int = 0,
    @JvmField var messageCount: Int = 0,
  )
}
