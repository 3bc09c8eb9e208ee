package com.netflix.nfgsdk.internal.progression.achievements.notification

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.games.progression.achievements.db.AchievementRepository
import com.netflix.games.progression.achievements.db.AchievementStatus
import com.netflix.games.progression.achievements.db.MetricKind
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.achievements.AchievementsActivity
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.progression.achievements.notification.view.AchievementNotificationView
import com.netflix.nfgsdk.internal.progression.achievements.tracking.AchievementNotificationTracker
import com.netflix.nfgsdk.internal.sdknotification.SdkNotificationManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementNotificationProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = AchievementRepository(context, null)
    private val userAgent = Proxy.newProxyInstance(UserAgent::class.java.classLoader, arrayOf(UserAgent::class.java)) { _, m, _ ->
        if (m.name == "getCurrentProfileGuid") "P1" else null
    } as UserAgent
    private val provider = AchievementNotificationProvider(AchievementsRepo(db, userAgent), AchievementNotificationTracker())

    private fun unlock(vararg ids: String) {
        val entries = ids.map {
            AchievementEntry(it, "G1", "T-$it", null, null, null, null, null, null, null, MetricKind.UNLOCK, "P1", 0L,
                AchievementStatus.LOCKED, 0, 1, 10)
        }
        db.insertEntries(entries)
        db.updateEntries(entries.map { it.copy(status = AchievementStatus.UNLOCKED_AWAIT_SERVER_NOTIFY) })
    }

    private fun unnotified() = db.loadUnnotified("P1").map { it.achievementId }

    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        fail("timed out")
        throw AssertionError()
    }

    @Test
    fun singleUnlockIsShownMarkedNotifiedAndClickOpensAchievements() {
        val scope = CoroutineScope(SupervisorJob())
        SdkNotificationManager(context, scope).register(provider)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!

        unlock("a")

        val view = waitFor { (0 until content.childCount).map(content::getChildAt).filterIsInstance<AchievementNotificationView>().firstOrNull() }
        assertEquals(context.getString(R.string.achievement_notification_single_title), view.title)
        assertEquals("T-a", view.body)
        waitFor { unnotified().isEmpty().takeIf { it } }

        view.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AchievementsActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("a"), intent.getStringArrayListExtra(AchievementsActivity.EXTRA_ACHIEVEMENT_IDS))
        assertTrue(intent.getStringExtra(AchievementsActivity.EXTRA_SESSION_ID)!!.startsWith("achievementNotificationTapped"))
        waitFor { (view.parent == null).takeIf { it } }
        scope.cancel()
    }

    @Test
    fun batchShowsBatchedTitleAndItsDismissalMarksAllUnnotified() = runBlocking {
        unlock("a", "b")
        val view = provider.createNotification(context, "k") as AchievementNotificationView
        assertEquals(context.getString(R.string.achievement_notification_batched_title), view.body)
        assertTrue(view.title.isNullOrEmpty())

        unlock("c")
        provider.onNotificationDismissed("k")
        assertEquals(emptyList<String>(), unnotified())

        unlock("d")
        provider.createNotification(context, "single")
        provider.onNotificationDismissed("single")
        provider.onNotificationDismissed("k")
        assertEquals(listOf("d"), unnotified())
    }
}
