package com.netflix.mediaclient.ui.kids

import android.os.Bundle
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KidsConfigImplTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun config(kidsDirected: Boolean): KidsConfigImpl {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("com.netflix.nfgsdk.ngpKidsDirected", kidsDirected) }
        return KidsConfigImpl(app)
    }

    @After
    fun tearDown() {
        KidsConfigImpl.isKidsModeEnabledOverride = false
    }

    @Test
    fun kidsModeFollowsTheMetaDataFlagOrTheOverride() {
        assertTrue(config(true).isKidsModeEnabled)
        assertFalse(config(false).isKidsModeEnabled)
        KidsConfigImpl.isKidsModeEnabledOverride = true
        assertTrue(config(false).isKidsModeEnabled)
    }
}
