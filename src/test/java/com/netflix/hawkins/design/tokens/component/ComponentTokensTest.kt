package com.netflix.hawkins.design.tokens.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.netflix.hawkins.consumer.tokens.ConsumerTokens
import com.netflix.hawkins.consumer.tokens.resolver.TokenResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ComponentTokensTest {
    @Test
    fun firstUseInitialisesEveryToken() {
        val shape = ComponentTokens.containerShape
        assertSame(ShapeToken.CornerExtraSmallTop, shape)
        assertEquals(Dp(4.0f), shape.topStart)
        assertEquals(Dp(0.0f), shape.bottomEnd)
        // Assigned after the type tokens were resolved in init.
        assertSame(ConsumerTokens.ColorToken.Default, ComponentTokens.trailingIconColor)
        assertSame(ConsumerTokens.ColorToken.Default, ComponentTokens.containerColor)
        assertSame(ConsumerTokens.ColorToken.Default, ComponentTokens.hoverContentColor)
    }

    @Test
    fun typeTokensResolveToTheBodyStyle() {
        val style = TokenResolver.resolve(ConsumerTokens.TypeToken.Default)
        assertEquals(TokenResolver.TypeStyle(16.sp, 24.sp, 400, 0.5.sp), style)
    }
}
