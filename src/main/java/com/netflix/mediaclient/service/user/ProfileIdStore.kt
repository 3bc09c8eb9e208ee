package com.netflix.mediaclient.service.user

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.util.UserPrefsStore

/**
 * The user ID the secure-message layer acts for: the GUID of the current profile. It is stored
 * under the key that the user manager reads the current profile ID from at start-up.
 */
class ProfileIdStore(private val context: Context, private val agentManager: AgentManager) {

    var profileId: String?
        get() = UserPrefsStore.getString(context, KEY_CURRENT_PROFILE_ID, null)
        set(value) {
            if (value != null && !isKnownToMsl(value)) {
                Log.d(TAG, "profile ID $value has no user ID token yet")
            }
            UserPrefsStore.putString(context, KEY_CURRENT_PROFILE_ID, value)
        }

    fun clear() {
        profileId = null
    }

    private fun isKnownToMsl(id: String): Boolean =
        (agentManager.getAgent(MslAgent.NAME) as? MslAgent)?.isKnownUser(id) ?: false

    companion object {
        private const val TAG = "nf_profile_id_store"
        const val KEY_CURRENT_PROFILE_ID = "useragent_current_profile_id"
    }
}
