package com.netflix.mediaclient.service.user

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.util.UserPrefsStore
import org.json.JSONArray
import org.json.JSONException

/**
 * Reads and writes the stored JSON list of the account's profiles.
 */
object UserProfileJson {
    private const val TAG = "nf_user_profile_json"
    private const val KEY_USERAGENT_USERPROFILES_DATA = "useragent_userprofiles_data"

    /** Null when the JSON is null or does not parse. */
    @JvmStatic
    fun parseProfiles(json: String?): MutableList<UserProfile>? {
        if (json == null) return null
        return try {
            val array = JSONArray(json)
            MutableList<UserProfile>(array.length()) { UserProfileImpl.fromJson(array.getJSONObject(it)) }
        } catch (e: JSONException) {
            Log.e(TAG, "Failed to parse user profiles: ${e.message}")
            null
        }
    }

    /** A null list removes the stored profiles. */
    @JvmStatic
    fun saveProfiles(context: Context, profiles: List<UserProfile>?) {
        val json = profiles?.let { list ->
            JSONArray().also { array -> list.forEach { array.put(UserProfileImpl.toJson(it)) } }.toString()
        }
        UserPrefsStore.putString(context, KEY_USERAGENT_USERPROFILES_DATA, json)
    }

    /** A profile is incomplete while it has no player handle; no profile counts as incomplete. */
    @JvmStatic
    fun isProfileIncomplete(profile: UserProfile?): Boolean = profile?.fullHandle.isNullOrBlank()
}
