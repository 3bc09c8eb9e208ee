/*
 * Registers and revokes push tokens, and records notification lifecycle events as analytics
 * events. Register and revoke first suspend until the provider reports the MslAgentImpl agent
 * ready and take its request channel. They then send a request whose callback resumes the
 * suspended coroutine with Success or a status error, and timeoutMs bounds the whole path.
 * notifyMessagingEvent does not suspend: it maps each NotificationEvent to a discrete event built
 * from the JSON payload and logs it through ClLogger. validFlag is passed unchanged into each
 * PushNotification event.
 */
package com.netflix.games.messaging.notifications

import android.content.Context

import com.netflix.cl.model.event.discrete.LocalNotificationScheduled
import com.netflix.cl.model.event.discrete.PushNotificationAcknowledged
import com.netflix.cl.model.event.discrete.PushNotificationDismissed
import com.netflix.cl.model.event.discrete.PushNotificationPresented
import com.netflix.cl.model.event.discrete.PushNotificationReceived
import com.netflix.games.Outcome
import com.netflix.games.Outcome.Failure
import com.netflix.games.Outcome.Success
import com.netflix.games.SdkConfig
import com.netflix.games.cl.ClLogger
import com.netflix.games.d.Loggable
import com.netflix.games.d.LoggingMetrics
import com.netflix.games.messaging.e.NotificationsService
import com.netflix.games.messaging.e.NotificationsService.MessagingEventError
import com.netflix.games.messaging.e.NotificationsService.MessagingEventError.MessagingEventException
import com.netflix.games.messaging.e.NotificationsService.RegisterTokenError
import com.netflix.games.messaging.e.NotificationsService.RegisterTokenError.RegisterTokenException
import com.netflix.games.messaging.e.NotificationsService.RegisterTokenError.RegisterTokenStatusError
import com.netflix.games.messaging.e.NotificationsService.RegisterTokenError.RegisterTokenTimeout
import com.netflix.games.messaging.e.NotificationsService.RevokeTokenError
import com.netflix.games.messaging.e.NotificationsService.RevokeTokenError.RevokeTokenException
import com.netflix.games.messaging.e.NotificationsService.RevokeTokenError.RevokeTokenStatusError
import com.netflix.games.messaging.e.NotificationsService.RevokeTokenError.RevokeTokenTimeout
import com.netflix.games.messaging.e.PushTracker
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.mediaclient.service.AgentProvider
import com.netflix.mediaclient.service.msg.RegisterPushTokenRequest
import com.netflix.mediaclient.service.msg.RevokePushTokenRequest
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.util.TimeUtil
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel
import com.netflix.nfgsdk.internal.h.NotificationTrackingInfo
import com.netflix.nfgsdk.internal.h.ScheduledNotificationData

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Implementation of the notification service.
 */
internal class NotificationsServiceImpl internal constructor(
  private val context: Context,
  private val agentProvider: AgentProvider,
  private val logger: ClLogger,
  private val metrics: LoggingMetrics,
  private val tag: String = "NotificationsServiceImpl",
  private val validFlag: Boolean,
  private val tracker: PushTracker = DefaultPushTracker(
    context,
    metrics
  ),
  private val timeoutMs: Long = SdkConfig.pushTokenTimeoutMs(),
) : Loggable, NotificationsService {

  override fun metrics(): LoggingMetrics {
    return metrics
  }

  override fun tag(): String {
    return tag
  }

  // A request that does not finish within the timeout is reported as a timeout error.
  override suspend fun registerMessagingToken(
    token: String
  ): Outcome<Unit, RegisterTokenError> {
    // withTimeoutOrNull yields null when timeoutMs runs out, and the elvis turns that null into
    // RegisterTokenTimeout. The timeout covers both the wait for the agent and the wait for the
    // request callback, and expiry cancels the suspended coroutine inside registerToken.
    return withTimeoutOrNull(timeoutMs) { registerToken(token) }
      ?: Failure(
        RegisterTokenTimeout,
      )
  }

  override suspend fun revokeMessagingToken(
    token: String
  ): Outcome<Unit, RevokeTokenError> {
    // Works the same way as registration: a null from withTimeoutOrNull becomes
    // RevokeTokenTimeout, and the wait for the agent counts toward the timeout.
    return withTimeoutOrNull(timeoutMs) { revokeToken(token) }
      ?: Failure(
        RevokeTokenTimeout,
      )
  }

  /**
   * Runs synchronously on the caller's thread and returns Success only after logger.logEvent has
   * returned without throwing.
   */
  override fun notifyMessagingEvent(
    event: NotificationEvent,
    jsonData: String,
  ): Outcome<Unit, MessagingEventError> {
    log("notifyMessagingEvent(notificationEvent=$event, jsonData=$jsonData)")

    // The catch takes any Throwable, including failures while parsing jsonData, while building the
    // event or while logging. Each of these becomes MessagingEventException, and no event is
    // logged when the failure comes before logEvent.
    return try {
      val timestamp = TimeUtil.currentTimeMillis()
      val trackingInfo = NotificationTrackingInfo(jsonData)
      val discreteEventTracked = when (event) {
        NotificationEvent.RECEIVED -> {
          PushNotificationReceived(
            0L,
            validFlag,
            timestamp,
            trackingInfo
          )
        }
        NotificationEvent.PRESENTED -> {
          // The constructors take arguments in different orders: Presented takes validFlag before
          // the timestamp, while Acknowledged and Dismissed take the timestamp first.
          PushNotificationPresented(
            validFlag,
            timestamp,
            trackingInfo
          )
        }
        NotificationEvent.ACKNOWLEDGED -> {
          PushNotificationAcknowledged(
            timestamp,
            validFlag,
            trackingInfo
          )
        }
        NotificationEvent.DISMISSED -> {
          PushNotificationDismissed(
            timestamp,
            validFlag,
            trackingInfo
          )
        }
        NotificationEvent.IGNORED -> {
          // IGNORED produces the same PushNotificationDismissed event as DISMISSED, so the event
          // type alone cannot tell the two apart.
          PushNotificationDismissed(
            timestamp,
            validFlag,
            trackingInfo
          )
        }
        NotificationEvent.SCHEDULED -> {
          // The same jsonData is parsed a second time to get the notification id and scheduled
          // time. The resulting LocalNotificationScheduled event does not carry validFlag.
          val scheduledNotificationJsonData = ScheduledNotificationData(
            jsonData,
          )
          LocalNotificationScheduled(
            scheduledNotificationJsonData.notificationId(),
            scheduledNotificationJsonData.scheduledTime(),
            timestamp,
            trackingInfo
          )
        }
      }
      logger.logEvent(discreteEventTracked)

      Success(
        Unit
      )
    } catch (t: Throwable) {
      Failure(
        MessagingEventException(t)
      )
    }
  }

  /**
   * Failure to obtain the request channel returns RegisterTokenException before any request is
   * sent. Otherwise the coroutine stays suspended until one of the request callbacks resumes it.
   */
  private suspend fun registerToken(
    token: String,
  ): Outcome<Unit, RegisterTokenError> {
    log("registerMessagingToken(notificationToken=$token)")

    val channel = try {
      awaitRequestChannel()
    } catch (t: Throwable) {
      return Failure(RegisterTokenException(t))
    }

    // The request is created and sent inside the suspend block so that its callback captures this
    // continuation. Each callback method resumes it with a single Outcome.
    return suspendCancellableCoroutine { continuation ->
      RegisterPushTokenRequest(
        token,
        context,
        channel,
        tracker,
        object : RegisterPushTokenRequest.Callback {
          override fun onFailure(status: Status) {
            log("onRegisterPushDeviceTokenFailure $status")
            // The status code's numeric value and the status message are copied into the error, so
            // callers do not need to hold on to the Status object.
            continuation.resume(Failure(RegisterTokenStatusError(status.getStatusCode().getValue(), status.getMessage())))
          }

          override fun onSuccess() {
            log("onRegisterPushDeviceTokenSuccessful")
            continuation.resume(Success(Unit))
          }
        }
      ).send()
    }
  }

  /**
   * Follows the same steps as registerToken, except that the request receives neither context nor
   * tracker. Its callback is the named RevokeCallback instead of an anonymous object.
   */
  private suspend fun revokeToken(
    token: String,
  ): Outcome<Unit, RevokeTokenError> {
    log("revokeMessagingToken(notificationToken=$token)")

    val channel = try {
      awaitRequestChannel()
    } catch (t: Throwable) {
      return Failure(RevokeTokenException(t))
    }

    return suspendCancellableCoroutine { continuation ->
      RevokePushTokenRequest(
        token,
        channel,
        RevokeCallback(
          notificationsService = this,
          continuation = continuation
        )
      ).send()
    }
  }

  /**
   * Bridges the listener-based agentProvider.whenAgentReady call into a suspend function. If the
   * agent fails, onFailed resumes with a RuntimeException, which both callers catch and wrap in
   * their own exception error.
   */
  private suspend fun awaitRequestChannel(): MslRequestChannel {
    return suspendCancellableCoroutine { continuation ->
      agentProvider.whenAgentReady(
        MslAgentImpl::class.java,
        object : AgentReadyListener {
          override fun onReady(agent: Agent) {
            // The cast holds because the listener was registered for MslAgentImpl::class.java.
            continuation.resume((agent as MslAgentImpl).requests)
          }

          override fun onFailed() {
            continuation.resumeWithException(
              RuntimeException("MslAgent failed to initialize.")
            )
          }
        }
      )
    }
  }

  /**
   * Keeps a reference to the service only so that its log method can be called. Each callback
   * method resumes the revoke continuation with the matching Outcome.
   */
  private class RevokeCallback(
    private val notificationsService: NotificationsServiceImpl,
    private val continuation: Continuation<Outcome<Unit, RevokeTokenError>>,
  ) : RevokePushTokenRequest.Callback {
    override fun onFailure(status: Status) {
      notificationsService.log("onRevokePushDeviceTokenFailure $status")
      continuation.resume(
        Failure(
          RevokeTokenStatusError(
            status.getStatusCode().getValue(),
            status.getMessage()
          ),
        )
      )
    }

    override fun onSuccess() {
      notificationsService.log("onRevokePushDeviceTokenSuccessful")
      continuation.resume(Success(Unit))
    }
  }
}
