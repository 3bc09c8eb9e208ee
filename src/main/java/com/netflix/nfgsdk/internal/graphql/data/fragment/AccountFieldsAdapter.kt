/*
 * Turns the account fragment between JSON and AccountFields, and declares the field selections the
 * query asks for. fromJson reads the fields of the object the reader is already inside. It hands
 * each nested object to a private adapter: Entry for a profile entry, Profile for its profile and
 * GamerProfile for the gamer identity, each wrapped by obj(), list() or nullable(). toJson walks
 * the same tree in the same order. The selections mirror those adapters field by field, so a field
 * added to one must also be added to the matching NAMES list, the when branches and toJson.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CompiledBooleanType
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.MembershipStatusAdapter

/**
 * Reads and writes the account fragment (AccountFields) inside the enclosing object, and holds its
 * selections.
 */
object AccountFieldsAdapter : Adapter<AccountFields> {
    /**
     * Selections nested under each profile's gamerProfile; only gamerProfileId is notNull,
     * matching the non-null gamerProfileId of AccountFields.GamerProfile.
     */
    private val gamerProfileSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("gamerProfileId", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("fullHandle", StringScalarType.type()).build(),
        CompiledField.Builder("ucid", StringScalarType.type()).build(),
    )

    /**
     * Selections of one profile; gamerProfile carries no notNull, so a profile without a gamer
     * identity yields null, which the Profile adapter reads through nullable().
     */
    private val profileSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("profileGuid", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("profileName", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("avatarUrl", StringScalarType.type()).build(),
        CompiledField.Builder("isPrimaryProfile", CompiledBooleanType.notNull()).build(),
        CompiledField.Builder("isProfilePinLocked", CompiledBooleanType.notNull()).build(),
        CompiledField.Builder("primaryLanguage", StringScalarType.type()).build(),
        CompiledField.Builder("gamerProfile", ObjectType.Builder("NGPGamerProfile").build())
            .selections(gamerProfileSelections).build(),
    )

    /**
     * Selections of one profiles entry: its __typename and a non-null profile object.
     */
    private val entrySelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("profile", ObjectType.Builder("NGPProfile").build().notNull())
            .selections(profileSelections).build(),
    )

    /**
     * Top-level selections of the fragment; profiles is a non-null list of non-null entries, which
     * is why fromJson reads it with Entry.obj().list() and no nullable().
     */
    @JvmField
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("userGuid", StringScalarType.type().notNull()).build(),
        CompiledField.Builder("profiles", ObjectType.Builder("NGPProfileEntry").build().notNull().list().notNull())
            .selections(entrySelections).build(),
        CompiledField.Builder("membershipStatus", MembershipStatus.type).build(),
        CompiledField.Builder("countryOfSignup", StringScalarType.type()).build(),
    )

    /**
     * Field names in the order of the when branches in fromJson; selectName returns a position in
     * this list, so reordering it without reordering the branches stores values in the wrong
     * variables.
     */
    private val NAMES = listOf("userGuid", "profiles", "membershipStatus", "countryOfSignup")

    /**
     * Fields may arrive in any order; each is stored as it is read, and a repeated name overwrites
     * the earlier value. Once selectName returns an index outside the list, the object has no more
     * listed fields and the result is built. A missing userGuid or profiles then throws
     * NullPointerException from !!, while membershipStatus and countryOfSignup stay null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AccountFields {
        var userGuid: String? = null
        var profiles: List<AccountFields.ProfileEntry>? = null
        var status: MembershipStatus? = null
        var country: String? = null
        while (true) {
            when (reader.selectName(NAMES)) {
                0 -> userGuid = StringAdapter.fromJson(reader, customScalarAdapters)
                // Each list element is a JSON object, so obj() opens and closes it around
                // Entry.fromJson.
                1 -> profiles = Entry.obj().list().fromJson(reader, customScalarAdapters)
                2 -> status = MembershipStatusAdapter.nullable().fromJson(reader, customScalarAdapters)
                3 -> country = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return AccountFields(userGuid!!, profiles!!, status, country)
            }
        }
    }

    /**
     * Writes the four fields in NAMES order into the object the caller has already opened; no
     * beginObject or endObject is emitted here.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AccountFields) {
        writer.name("userGuid")
        StringAdapter.toJson(writer, customScalarAdapters, value.userGuid)
        writer.name("profiles")
        Entry.obj().list().toJson(writer, customScalarAdapters, value.profiles)
        writer.name("membershipStatus")
        MembershipStatusAdapter.nullable().toJson(writer, customScalarAdapters, value.membershipStatus)
        writer.name("countryOfSignup")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.countryOfSignup)
    }

    /**
     * Inside this object the private adapters Entry, Profile and GamerProfile shadow the nested
     * data class names, which is why the data classes are written out in full as
     * AccountFields.Profile and so on.
     */
    private object Entry : Adapter<AccountFields.ProfileEntry> {
        private val NAMES = listOf("__typename", "profile")

        /**
         * Same loop as the outer fromJson: a missing __typename or profile throws from !! once the
         * entry's listed fields run out.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AccountFields.ProfileEntry {
            var typename: String? = null
            var profile: AccountFields.Profile? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> profile = Profile.obj().fromJson(reader, customScalarAdapters)
                    else -> return AccountFields.ProfileEntry(typename!!, profile!!)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AccountFields.ProfileEntry) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            writer.name("profile")
            Profile.obj().toJson(writer, customScalarAdapters, value.profile)
        }
    }

    /**
     * Reads and writes one profile; guid, name and both Boolean flags are required and throw from
     * !! if absent, while avatarUrl, primaryLanguage and gamerProfile may stay null.
     */
    private object Profile : Adapter<AccountFields.Profile> {
        private val NAMES = listOf(
            "profileGuid", "profileName", "avatarUrl", "isPrimaryProfile", "isProfilePinLocked", "primaryLanguage", "gamerProfile",
        )

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AccountFields.Profile {
            var guid: String? = null
            var name: String? = null
            var avatarUrl: String? = null
            var primary: Boolean? = null
            var pinLocked: Boolean? = null
            var language: String? = null
            var gamerProfile: AccountFields.GamerProfile? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> guid = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> avatarUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    3 -> primary = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    4 -> pinLocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    5 -> language = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    // nullable() turns a JSON null here into a null gamerProfile instead of
                    // handing it to GamerProfile.fromJson.
                    6 -> gamerProfile = GamerProfile.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return AccountFields.Profile(guid!!, name!!, avatarUrl, primary!!, pinLocked!!, language, gamerProfile)
                }
            }
        }

        /**
         * Writes every field, null ones included, so a profile without a gamer identity still gets
         * gamerProfile written as null.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AccountFields.Profile) {
            writer.name("profileGuid")
            StringAdapter.toJson(writer, customScalarAdapters, value.profileGuid)
            writer.name("profileName")
            StringAdapter.toJson(writer, customScalarAdapters, value.profileName)
            writer.name("avatarUrl")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.avatarUrl)
            writer.name("isPrimaryProfile")
            BooleanAdapter.toJson(writer, customScalarAdapters, value.isPrimaryProfile)
            writer.name("isProfilePinLocked")
            BooleanAdapter.toJson(writer, customScalarAdapters, value.isProfilePinLocked)
            writer.name("primaryLanguage")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.primaryLanguage)
            writer.name("gamerProfile")
            GamerProfile.obj().nullable().toJson(writer, customScalarAdapters, value.gamerProfile)
        }
    }

    /**
     * Reads and writes a gamer identity; only gamerProfileId is required, and its absence throws
     * from !! when the object's listed fields run out.
     */
    private object GamerProfile : Adapter<AccountFields.GamerProfile> {
        private val NAMES = listOf("gamerProfileId", "fullHandle", "ucid")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AccountFields.GamerProfile {
            var id: String? = null
            var handle: String? = null
            var ucid: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> handle = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> ucid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return AccountFields.GamerProfile(id!!, handle, ucid)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AccountFields.GamerProfile) {
            writer.name("gamerProfileId")
            StringAdapter.toJson(writer, customScalarAdapters, value.gamerProfileId)
            writer.name("fullHandle")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.fullHandle)
            writer.name("ucid")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.ucid)
        }
    }
}
