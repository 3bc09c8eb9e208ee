/*
 * Drives SocialApiImpl's callback API over the harness service. It checks that results come back
 * on the main looper and that removeFriend failures turn into NetflixResult errors carrying the
 * ErrorCodes string for their code.
 */
package com.netflix.games.social

import android.os.Looper
import com.netflix.games.NetflixResult
import com.netflix.games.errors.ErrorCodes
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.player.profiles.Profile
import com.netflix.standin.SocialApiHandlers.FRIENDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialApiImplTest {
    private val h = SocialHarness()
    private val api = SocialApiImpl(SocialServiceAdapter(h.service), SocialApiMetrics(MetricsClient()))

    /**
     * Records the callback's result, asserting that it arrives on the main looper, and idles that
     * looper through `waitFor` until the result is set.
     */
    private fun <T> await(call: (com.netflix.games.Callback<T>) -> Unit): NetflixResult<T> {
        var result: NetflixResult<T>? = null
        call { assertSame(Looper.getMainLooper(), Looper.myLooper()); result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun friendsReachTheMainThreadAndRemoveFriendMapsBackendCodes() {
        h.social.addPlayer("f1", "Ann", true, false)
        h.social.addToList(FRIENDS, "f1")
        assertEquals(listOf(Profile("f1", "Ann")), await { api.getFriends(it) }.data)
        // The success data is a string that begins with the operation name and the friend's id.
        assertTrue(await { api.removeFriend("f1", it) }.data!!.startsWith("REMOVE_FRIEND:f1"))
        // Removing the same friend a second time gives -8004, and an unknown id gives -8003.
        assertEquals(NetflixResult.withError<String>(-8004, ErrorCodes.getErrorString(-8004)), await { api.removeFriend("f1", it) })
        assertEquals(NetflixResult.withError<String>(-8003, ErrorCodes.getErrorString(-8003)), await { api.removeFriend("zz", it) })
    }
}
