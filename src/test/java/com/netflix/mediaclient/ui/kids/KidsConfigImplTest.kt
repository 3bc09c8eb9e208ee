/*
 * Tests that kids mode follows the app's boolean meta-data flag, and that setting the static
 * override to true turns it on even when the flag is false.
 */
package com.netflix.mediaclient.ui.kids

import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KidsConfigImplTest {
    @Test
    fun kidsModeFollowsTheMetaDataFlagOrTheOverride() {
        val app = RuntimeEnvironment.getApplication()
        // An app that declares no meta-data has a null bundle.
        assertFalse(KidsConfigImpl(app).isKidsModeEnabled)
        // The meta-data is replaced after construction, yet the new value is seen, so the flag is
        // read when isKidsModeEnabled is used rather than when the instance is built.
        fun config(flag: Boolean) = KidsConfigImpl(app).also {
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
                Bundle().apply { putBoolean("com.netflix.nfgsdk.ngpKidsDirected", flag) }
        }
        assertTrue(config(true).isKidsModeEnabled)
        assertFalse(config(false).isKidsModeEnabled)
        // The override is static and wins over a false flag for every instance.
        KidsConfigImpl.isKidsModeEnabledOverride = true
        assertTrue(config(false).isKidsModeEnabled)
        // Resets the shared static override so that later tests see the meta-data flag again.
        KidsConfigImpl.isKidsModeEnabledOverride = false
    }
}
