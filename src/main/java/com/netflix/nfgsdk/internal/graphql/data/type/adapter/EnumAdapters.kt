/*
 * Turns each of five enums into a JSON adapter by handing one generic EnumAdapter the enum's
 * safeValueOf lookup and rawValue getter. The input adapters use these to write enum fields, such
 * as GameIdAdapter for AutoLoginTokenInput and InstallStatusAdapter for SyntheticAllocationInput.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.GameId
import com.netflix.nfgsdk.internal.graphql.data.type.InstallStatus
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent

/**
 * Converts an enum between its enum form and its rawValue as a plain JSON string. An unknown string
 * reads as the enum's UNKNOWN__ (through safeValueOf); a JSON null throws NullPointerException.
 */
internal class EnumAdapter<T>(private val safeValueOf: (String) -> T, private val rawValue: (T) -> String) : Adapter<T> {
    /**
     * For InstallStatus, "NORMAL" reads as NORMAL, and an unlisted string such as "BETA" reads as
     * UNKNOWN__ rather than throwing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T = safeValueOf(reader.nextString()!!)

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: T) {
        // UNKNOWN__ has a rawValue too, so it is written as the plain string UNKNOWN__.
        writer.value(rawValue(value))
    }
}

/**
 * Each val holds one stateless adapter instance that is reused across requests.
 */
internal val GameIdAdapter = EnumAdapter(GameId.Companion::safeValueOf, GameId::rawValue)
internal val InstallStatusAdapter = EnumAdapter(InstallStatus.Companion::safeValueOf, InstallStatus::rawValue)
internal val MembershipStatusAdapter = EnumAdapter(MembershipStatus.Companion::safeValueOf, MembershipStatus::rawValue)
internal val NGP_GameTrialStatusAdapter = EnumAdapter(NGP_GameTrialStatus.Companion::safeValueOf, NGP_GameTrialStatus::rawValue)
internal val PriorityEventAdapter = EnumAdapter(PriorityEvent.Companion::safeValueOf, PriorityEvent::rawValue)
