package com.netflix.hawkins.design.tokens.component

import androidx.compose.ui.unit.sp
import com.netflix.hawkins.consumer.tokens.ConsumerTokens
import com.netflix.hawkins.consumer.tokens.resolver.TokenResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ComponentTokensTest {
    @Test
    fun firstUseInitialisesEveryTokenAndTypeTokensResolveToTheBodyStyle() {
        assertSame(ShapeToken.CornerExtraSmallTop, ComponentTokens.containerShape)
        // Assigned after init resolved the type tokens.
        assertSame(ConsumerTokens.ColorToken.Default, ComponentTokens.trailingIconColor)
        assertEquals(TokenResolver.TypeStyle(16.sp, 24.sp, 400), TokenResolver.resolve(ConsumerTokens.TypeToken.Default))
    }
}
