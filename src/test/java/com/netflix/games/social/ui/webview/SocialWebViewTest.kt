package com.netflix.games.social.ui.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.net.ConnectivityManager
import com.netflix.games.social.SocialHarness
import com.netflix.games.social.ui.errors.ErrorType
import com.netflix.games.social.ui.provider.SocialRepoProvider
import com.netflix.games.social.waitFor
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialWebViewTest {
    private val h = SocialHarness()
    private val context = h.context
    private val events = CopyOnWriteArrayList<SocialEvent>()
    private lateinit var view: SocialWebView

    @Before
    fun setUp() {
        SocialWebView::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        view = SocialWebView.getInstance(context)
        CoroutineScope(Dispatchers.Unconfined).launch { view.eventFlow().collect { events += it } }
        SocialRepoProvider.init(h.repo())
    }

    @After
    fun tearDown() = h.shutdown()

    private fun script() = shadowOf(view).lastEvaluatedJavascript.orEmpty()

    @Test
    fun withoutNetworkSetupRetriesTwiceThenErrors() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        runBlocking { view.setupWebView() }
        waitFor(10000) { view.bridgeStatus().value == BridgeStatus.ERROR }
        assertEquals(SocialEvent.Error(8006, ErrorType.NETWORK), events.last())
        assertEquals(null, shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun failedTokenRetriesWith8004ThenErrors() {
        h.client = GraphQLClient("http://127.0.0.1:1/graphql")
        runBlocking { view.setupWebView() }
        waitFor(10000) { view.bridgeStatus().value == BridgeStatus.ERROR }
        assertEquals(SocialEvent.Error(8004, ErrorType.INIT), events.last())
    }

    @Test
    fun pageCallsThroughTheBridgeDriveStatusEventsAndScripts() {
        assertSame(view, SocialWebView.getInstance(context))
        assertSame(context, (view.context as MutableContextWrapper).baseContext)
        assertEquals(R.id.social_webview, view.id)
        runBlocking { view.setupWebView() }
        waitFor { shadowOf(view).lastLoadedUrl != null }
        val url = shadowOf(view).lastLoadedUrl
        assertTrue(url, url.startsWith(SocialWebView.WEBVIEW_URL + "?token=WEBVIEW_MOBILE_GAME."))
        assertEquals(BridgeStatus.LOADING, view.bridgeStatus().value)
        assertFalse(view.updateGameplaySessionId("s1"))

        // The test acts as the page.
        val page = shadowOf(view).getJavascriptInterface("nfandroid") as AndroidWebBridge
        page.onBridgeReady()
        assertEquals(BridgeStatus.READY, view.bridgeStatus().value)
        waitFor { script().startsWith("window.webBridge.init(") }

        assertTrue(view.updateGameplaySessionId("s1"))
        waitFor { script() == "window.webBridge.social.onGameplaySessionIdChange(\"s1\")" }
        assertFalse(view.updateGameplaySessionId("s1"))

        view.openFriendsList()
        waitFor { script() == "window.webBridge.social.openView({\"viewType\":\"FRIENDS_LIST\"})" }
        page.onViewReady()
        page.showAlert("{\"id\":7,\"title\":\"Remove?\"}")
        val alert = (events.last() as SocialEvent.ShowAlert).alert
        view.onAlertClose(alert, AlertResponse.CONFIRM)
        waitFor { script() == "window.webBridge.social.onAlertClose(\"CONFIRM\", 7)" }
        view.goBack()
        waitFor { script() == "window.webBridge.social.goBack()" }
        view.onNrtsEvent(org.json.JSONObject().put("type", "friendRequest"))
        waitFor { script() == "window.webBridge.social.onNRTSEvent({\"type\":\"friendRequest\"})" }
        page.onViewClosed()
        page.onViewDismissed()
        page.onInitializationError()
        waitFor { view.bridgeStatus().value == BridgeStatus.NONE }

        assertEquals(listOf(SocialEvent.BridgeReady, SocialEvent.ViewReady, SocialEvent.ShowAlert(alert),
            SocialEvent.ViewClosed, SocialEvent.ViewDismissed, SocialEvent.Error(8000, ErrorType.BRIDGE)), events)
    }

    @Test
    fun safeAreaIsSetAsCssVariables() {
        view.setUpSafeArea(androidx.core.graphics.Insets.of(0, 80, 0, 40))
        assertTrue(script().contains("'--android-safe-area-inset-top', '0px'"))
    }
}
