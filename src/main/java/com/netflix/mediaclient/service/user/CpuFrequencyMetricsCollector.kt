package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile

object CpuFrequencyMetricsCollector {
    /** True when the profile has no player handle yet. */
    @JvmStatic
    fun CompositeMetrics(profile: UserProfile): Boolean = profile.fullHandle.isNullOrEmpty()
}
