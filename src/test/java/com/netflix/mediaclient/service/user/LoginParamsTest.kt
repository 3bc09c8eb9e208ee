package com.netflix.mediaclient.service.user

import com.netflix.cl.model.game.mobile.AuthType
import org.junit.Assert.*
import org.junit.Test

class LoginParamsTest {
    @Test
    fun equalLoginsHashAlikeAndEveryFieldCounts() {
        val a = LoginParams.Password("ann", "pw", profileId = "p1", rememberMe = true)
        val b = LoginParams.Password("ann", "pw", profileId = "p1", rememberMe = true)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, LoginParams.Password("ann", "pw", profileId = "p1", rememberMe = true, failures = 1))
        assertNotEquals(a, LoginParams.Password("ann", "pw", profileId = "p1", rememberMe = true, imageSize = null))
        assertEquals(AuthType.password, a.authType)
        assertEquals(1, a.retries)

        val o = LoginParams.OAuth2("id", "secret")
        assertEquals(o, LoginParams.OAuth2("id", "secret"))
        assertEquals(o.hashCode(), LoginParams.OAuth2("id", "secret").hashCode())
        assertNotEquals(o, LoginParams.OAuth2("id", "secret", retries = 1))
        assertEquals(4, o.retries)
        assertNotEquals<Any>(a, o)
    }
}
