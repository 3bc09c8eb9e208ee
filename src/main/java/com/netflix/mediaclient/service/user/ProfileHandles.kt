package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile

object ProfileHandles {
    /** True when the profile has no player handle yet. */
    @JvmStatic
    fun needsHandle(profile: UserProfile): Boolean = profile.fullHandle.isNullOrEmpty()
}
