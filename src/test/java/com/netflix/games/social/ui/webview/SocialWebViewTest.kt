/*
 * Tests the SocialWebView singleton. `setUp` clears its static instance by reflection so each test
 * gets a fresh view, collects the view's events into a thread-safe list, and gives
 * SocialRepoProvider a repository. One test runs setup without a network; the other calls the
 * JavaScript bridge object directly, as the page would, and checks the bridge status, the scripts
 * evaluated on the view and the emitted events in order.
 */
package com.netflix.games.social.ui.webview

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.graphics.Insets
import com.netflix.games.social.SocialHarness
import com.netflix.games.social.ui.errors.ErrorType
import com.netflix.games.social.ui.provider.SocialRepoProvider
import com.netflix.games.social.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialWebViewTest {
    private val h = SocialHarness()
    private val events = CopyOnWriteArrayList<SocialEvent>()
    private lateinit var view: SocialWebView

    @Before
    fun setUp() {
        // Clears the cached instance so `getInstance` builds a new view instead of reusing one
        // from an earlier test.
        SocialWebView::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        view = SocialWebView.getInstance(h.context)
        // Unconfined starts collecting at once, so no event emitted during setup is missed.
        CoroutineScope(Dispatchers.Unconfined).launch { view.eventFlow().collect { events += it } }
        SocialRepoProvider.init(h.repo())
    }

    @Test
    fun withoutNetworkSetupRetriesTwiceThenErrors() {
        val connectivity = h.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        runBlocking { view.setupWebView() }
        // The long wait covers the retries that setup makes before it gives up.
        waitFor(20000) { view.bridgeStatus().value == BridgeStatus.ERROR }
        // Only one Error event (8006, NETWORK) is emitted, however many retries happen, and no
        // page is ever loaded.
        assertEquals(listOf(SocialEvent.Error(8006, ErrorType.NETWORK)), events)
        assertNull(shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun pageCallsThroughTheBridgeDriveStatusAndEvents() {
        // `getInstance` returns the same view while the instance is cached.
        assertSame(view, SocialWebView.getInstance(h.context))
        runBlocking { view.setupWebView() }
        waitFor { shadowOf(view).lastLoadedUrl != null }
        assertTrue(shadowOf(view).lastLoadedUrl.startsWith(SocialWebView.WEBVIEW_URL + "?token=WEBVIEW_MOBILE_GAME."))
        // The object registered as "nfandroid" is the bridge the page calls; calling its methods
        // here acts as the page would.
        val page = shadowOf(view).getJavascriptInterface("nfandroid") as AndroidWebBridge
        page.onBridgeReady()
        assertEquals(BridgeStatus.READY, view.bridgeStatus().value)
        // The readiness timer stops, so it can't tear the ready bridge down.
        assertTrue(view.loadJob!!.isCancelled)
        assertTrue(view.updateGameplaySessionId("s1"))
        waitFor { shadowOf(view).lastEvaluatedJavascript == "window.webBridge.social.onGameplaySessionIdChange(\"s1\")" }
        // Sending the same session id again returns false.
        assertFalse(view.updateGameplaySessionId("s1"))
        view.setUpSafeArea(Insets.of(0, 24, 0, 16))
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("--android-safe-area-inset-top', '0px'"))
        page.onViewReady()
        page.showAlert("{\"id\":7}")
        // An initialization error emits Error 8000 of type BRIDGE and resets the status to NONE.
        page.onInitializationError()
        waitFor { view.bridgeStatus().value == BridgeStatus.NONE }
        assertEquals(listOf(SocialEvent.BridgeReady, SocialEvent.ViewReady, SocialEvent.ShowAlert(Alert(7, null, null)),
            SocialEvent.Error(8000, ErrorType.BRIDGE)), events)
    }
}
