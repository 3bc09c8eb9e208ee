/*
 * Builds and wires the SDK's services in a fixed order inside the constructor. Global registries
 * and the secure-message agent come first, then the user agent that most later services take, then
 * the social, cloud-save, achievement, notification and push parts. One main-thread Handler and
 * one coroutine scope are shared across them. Slower start-up work, such as handle setup,
 * allocation fetches and web view setup, is launched on that scope rather than run inline. The
 * push socket is started as the final step, after all other services exist.
 */
package com.netflix.nfgsdk

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.netflix.games.e.GamesClient
import com.netflix.games.messaging.e.NotificationsService
import com.netflix.games.messaging.notifications.NotificationsServiceImpl
import com.netflix.games.cl.ClLogger
import com.netflix.games.config.MetricGate
import com.netflix.games.logging.Logger
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.progression.achievements.db.AchievementRepository
import com.netflix.games.progression.achievements.sink.MetricsSink
import com.netflix.games.progression.achievements.source.MetricsSource
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.games.progression.achievements.unlock.AchievementUnlockManager
import com.netflix.games.social.SocialApiMetrics
import com.netflix.games.social.SocialServiceAdapter
import com.netflix.games.social.SocialApi
import com.netflix.games.social.SocialApiImpl
import com.netflix.games.social.SocialComponent
import com.netflix.games.social.SocialServiceImpl
import com.netflix.games.social.ui.a.SocialRepoImpl
import com.netflix.games.social.ui.provider.SocialRepoProvider
import com.netflix.games.social.ui.webview.SocialWebView
import com.netflix.games.social.ui.webview.SocialWebViewPanels
import com.netflix.mediaclient.android.app.AppLifecycle
import com.netflix.mediaclient.msl.MslStoreHelper
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.ServiceRegistry
import com.netflix.mediaclient.service.b.MessageHandler
import com.netflix.mediaclient.service.b.WebSocketBridge
import com.netflix.mediaclient.service.b.WebSocketBridgeApi
import com.netflix.mediaclient.service.config.ConfigRepository
import com.netflix.mediaclient.service.logging.SdkPlatform
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.service.user.NgpConfigCache
import com.netflix.mediaclient.service.user.UserAgentImpl
import com.netflix.mediaclient.service.user.UserManager
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.mediaclient.ui.auth.SdkAuthRepository
import com.netflix.mediaclient.ui.kids.KidsConfig
import com.netflix.mediaclient.ui.kids.KidsConfigImpl
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.cloudsave.d.CloudSaveConflictStore
import com.netflix.nfgsdk.internal.cloudsave.db.SlotDatabase
import com.netflix.nfgsdk.internal.cloudsave.queue.OperationQueueManager
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.i.PlatformStorage
import com.netflix.nfgsdk.internal.playeridentity.AutoHandleAgent
import com.netflix.nfgsdk.internal.playeridentity.AutoHandleAgentImpl
import com.netflix.nfgsdk.internal.progression.achievements.notification.AchievementNotificationProvider
import com.netflix.nfgsdk.internal.progression.achievements.tracking.AchievementNotificationTracker
import com.netflix.nfgsdk.internal.sdknotification.SdkNotificationManager
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import com.netflix.nfgsdk.internal.synthetic.SyntheticAllocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's start: creates the SDK's parts, joins them and sets them going. A game creates it once
 * with its application and the addresses of the servers, and reaches the public jobs through it.
 */
class GamesSdk(application: Application, settings: Settings) {

    /** The addresses of the servers the SDK talks to. */
    data class Settings(val apiUrl: String, val secureMessageUrl: String, val webSocketUrl: String)

    /**
     * SupervisorJob keeps one failed launched job from cancelling the others, and Dispatchers.Main
     * dispatches each launched block to the main thread rather than running it inside this
     * constructor.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * One main-looper Handler is shared by the UI manager, the user manager, the games client and
     * the push socket.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val uiManager = SdkUiManager(mainHandler)
    val userAgent: UserAgentImpl
    val socialApi: SocialApi
    val cloudSave: OperationQueueManager
    val achievements: AchievementUnlockManager
    val notifications: NotificationsService
    val playerHandles: AutoHandleAgent
    val kidsConfig: KidsConfig = KidsConfigImpl(application)
    val pushMessages = MessageHandler()
    val pushSocket: WebSocketBridgeApi

    init {
        // The service registry gets its dependencies before any other service is built.
        ServiceRegistry.getInstance().setDependencies(ServiceRegistry.Dependencies(application))
        SdkPlatform().reInit()

        // commit() writes synchronously, so the secure-message endpoint is already stored in these
        // preferences when MslAgentImpl is created on the next line.
        application.getSharedPreferences(MslAgentImpl.SETTINGS, 0).edit()
            .putString(MslAgentImpl.KEY_ENDPOINT, settings.secureMessageUrl).commit()
        val mslAgent = MslAgentImpl(application)
        // The agent is registered before start(), and the same instance is later given to the
        // config cache and the push socket.
        val agentManager = AgentManager(application).apply { register(mslAgent); start() }

        // Panels are set on the UI manager before it goes into the shared platform context.
        uiManager.panels = SocialWebViewPanels(application)
        val storage = PlatformStorage(application, NgpStoreApi(application))
        val graphQLClient = GraphQLClient(settings.apiUrl)
        val platformContext = PlatformClientContext(application, uiManager, storage)
        // Published to the global provider before UserManager, which also takes the context
        // directly, is built.
        NetflixPlatformProvider.netflixPlatformProperty = platformContext
        // The social, cloud-save, achievement, handle and push services all take this instance, so
        // it must exist before any of them.
        userAgent = UserAgentImpl(
            UserManager(platformContext, mainHandler, agentManager),
            NgpConfigCache(application, mslAgent),
            graphQLClient,
            uiManager
        )
        val handleAgent = AutoHandleAgentImpl(application)
        playerHandles = handleAgent
        // Handle setup and the allocation fetch run as launched jobs only after userAgent and
        // storage are assigned, and a failure in one does not cancel the other.
        scope.launch { handleAgent.initialize(userAgent, storage) }
        scope.launch { SyntheticAllocation(application, graphQLClient).fetchSyntheticAllocations() }

        SdkAuthRepository.register(userAgent)
        // One SocialComponent is passed to the social service, supplies the social repo's data
        // source and observes the web view's events.
        val socialComponent = SocialComponent(application, userAgent)
        val metricsClient = MetricsClient()
        socialApi = SocialApiImpl(
            SocialServiceAdapter(
                SocialServiceImpl(application, userAgent, socialComponent, metricsClient, Logger())
            ),
            SocialApiMetrics(metricsClient)
        )
        SocialRepoProvider.init(
            SocialRepoImpl(socialComponent.dataSource, ConfigRepository(userAgent.getNetworkClient()), userAgent)
        )
        val socialWebView = SocialWebView.getInstance(application)
        // The event subscription is made before the web view's setup is launched.
        socialComponent.observeEvents(socialWebView.eventFlow())
        scope.launch { socialWebView.setupWebView() }

        MslStoreHelper.init(application)
        // limitedParallelism(1) lets at most one task run at a time on this IO view, so queued
        // cloud-save work runs one task after another.
        cloudSave = OperationQueueManager(
            CloudSaveConflictStore(application),
            application,
            GamesClient(mainHandler),
            Dispatchers.IO.limitedParallelism(1)
        )
        // The user agent and slot database are supplied here, before the constructor returns and
        // exposes cloudSave to callers.
        cloudSave.initialize(userAgent, SlotDatabase(application))

        // One achievement repository is shared by the unlock manager and the notification
        // provider's repo.
        val achievementDb = AchievementRepository(application)
        achievements = AchievementUnlockManager(
            userAgent, achievementDb, MetricsSource(graphQLClient), MetricsSink(), MetricGate(application)
        )
        SdkNotificationManager(application, scope).register(
            AchievementNotificationProvider(AchievementsRepo(achievementDb, userAgent), AchievementNotificationTracker())
        )

        notifications = NotificationsServiceImpl(
            application, agentManager, ClLogger(), com.netflix.games.d.LoggingMetrics(), validFlag = true
        )

        // The socket takes the public pushMessages handler together with the same secure-message
        // agent and user agent built above.
        pushSocket = WebSocketBridge(
            application, mainHandler, settings.webSocketUrl, userAgent, mslAgent,
            AppLifecycle(application), pushMessages
        )
        // Started as the constructor's last step, after every other service has been built.
        pushSocket.start()
    }
}
