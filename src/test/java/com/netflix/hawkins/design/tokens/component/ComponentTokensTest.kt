/*
 * Reads two ComponentTokens members on first use and checks, by identity, that each holds the
 * expected token instance.
 */
package com.netflix.hawkins.design.tokens.component

import com.netflix.hawkins.consumer.tokens.ConsumerTokens
import org.junit.Assert.assertSame
import org.junit.Test

class ComponentTokensTest {
    @Test
    fun firstUseInitialisesEveryToken() {
        assertSame(ShapeToken.CornerExtraSmallTop, ComponentTokens.containerShape)
        // Assigned after init resolved the type tokens.
        assertSame(ConsumerTokens.ColorToken.Default, ComponentTokens.trailingIconColor)
    }
}
