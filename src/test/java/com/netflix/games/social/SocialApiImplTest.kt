package com.netflix.games.social

import android.os.Looper
import android.webkit.WebView
import com.netflix.games.NetflixResult
import com.netflix.games.errors.ErrorCodes
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.player.profiles.Profile
import com.netflix.games.social.ui.webview.SocialEvent
import com.netflix.games.social.ui.webview.SocialWebView
import com.netflix.games.social.ui.webview.SocialWebViewPanels
import com.netflix.standin.SocialApiHandlers.*
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialApiImplTest {
    private val h = SocialHarness()
    private val api = SocialApiImpl(CompositeMetricsCollector(h.service), CompositeMetrics(MetricsClient()))

    @Before
    fun setUp() {
        h.panels = SocialWebViewPanels(h.context)
        h.social.addPlayer("f1", "Ann", true, false)
        h.social.addPlayer("s1", "Sue", false, false)
        h.social.addToList(FRIENDS, "f1")
    }

    @After
    fun tearDown() = h.shutdown()

    private fun <T> await(call: (com.netflix.games.Callback<T>) -> Unit): NetflixResult<T> {
        var result: NetflixResult<T>? = null
        call { assertTrue(Looper.myLooper() == Looper.getMainLooper()); result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun friendsBlocksAndPresenceReachTheCallbackOnTheMainThread() {
        assertEquals(listOf(Profile("f1", "Ann")), await { api.getFriends(it) }.data)
        assertEquals(emptyList<Profile>(), await { api.getBlocks(it) }.data)
        assertEquals(mapOf("f1" to PresenceInfoResult(true), "s1" to PresenceInfoResult(false)),
            await { api.getPresenceInfo(listOf("f1", "s1"), it) }.data)
    }

    @Test
    fun removeFriendMapsBackendCodesToPublicOnes() {
        assertTrue(await { api.removeFriend("f1", it) }.data!!.startsWith("REMOVE_FRIEND:f1"))
        assertEquals(NetflixResult.withError<String>(-8004, ErrorCodes.getErrorString(-8004)), await { api.removeFriend("f1", it) })
        assertEquals(NetflixResult.withError<String>(-8003, ErrorCodes.getErrorString(-8003)), await { api.removeFriend("zz", it) })
        h.server.disconnect("SocialOperation", 1)
        assertEquals(-1, await { api.removeFriend("f1", it) }.error?.code) // others pass unchanged
    }

    @Test
    fun actionSheetsOpenInTheSocialWebView() {
        val view: WebView = SocialWebView.getInstance(h.context)
        fun opened(sheet: String) = waitFor { shadowOf(view).lastEvaluatedJavascript.orEmpty().contains("\"$sheet\"") }
        api.presentSocialActionSheet("f1").also { opened("ACTION_SHEET") }
        api.presentBlockPlayerActionSheet("f1").also { opened("BLOCK_PLAYER_SHEET") }
        api.presentReportPlayerActionSheet("f1").also { opened("REPORT_PLAYER_SHEET") }
    }

    @Test
    fun eventHandlersRegisterAndUnregister() {
        val events = MutableSharedFlow<SocialEvent>(extraBufferCapacity = 4)
        val got = mutableListOf<SocialEvent>()
        val handler = SocialEventHandler { got += it }
        h.component.observeEvents(events)
        api.registerEventHandler(handler)
        waitFor { events.subscriptionCount.value == 1 }
        events.tryEmit(SocialEvent.ViewClosed)
        waitFor { got.size == 1 }
        api.unregisterEventHandler(handler)
        events.tryEmit(SocialEvent.ViewDismissed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(SocialEvent.ViewClosed), got)
    }
}
