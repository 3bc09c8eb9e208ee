/*
 * Defines the achievements' two GraphQL operations for Apollo without generated models: a shared
 * base supplies name, persisted id, document, variables and root field, and one adapter reads the
 * whole answer into a plain map. AchievementsQuery reads a profile's achievements,
 * EvaluateAchievementsMutation sends local states, and both select the same FIELDS, so callers
 * parse either answer with the same code.
 */
package com.netflix.games.progression.achievements.source

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The two persisted operations of the achievements. Both answer `{ achievements: [Achievement] }`,
 * with Achievement { id gameId title description iconUrl lockedIconUrl category unlocked unlockedAt
 * createdAt updatedAt kind progress target points }; the answer is read as plain JSON values.
 */
abstract class AchievementOperation(
    private val name: String,
    private val id: String,
    private val rootType: String,
    private val document: String,
    private val variables: Map<String, Any?>,
) : Operation<AchievementOperation.Data> {
    /**
     * One Data type implements both Query.Data and Mutation.Data so a single adapter serves both
     * operations; achievements is null when the field is absent and throws ClassCastException when
     * it holds something other than a list.
     */
    data class Data(val fields: Map<String, Any?>) : Query.Data, Mutation.Data {
        @Suppress("UNCHECKED_CAST")
        val achievements: List<Map<String, Any?>>?
            get() = fields["achievements"] as List<Map<String, Any?>>?
    }

    override fun name(): String = name

    override fun id(): String = id

    override fun document(): String = document

    /**
     * Writes each variable as a name followed by its value through NullableAnyAdapter, so nulls
     * and the mutation's nested lists of maps go out as JSON.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        variables.forEach { (key, value) ->
            writer.name(key)
            NullableAnyAdapter.toJson(writer, customScalarAdapters, value)
        }
    }

    /**
     * fromJson reads the data object into a Map and throws if the answer is not a JSON object;
     * toJson writes that map back unchanged.
     */
    override fun adapter(): Adapter<Data> = object : Adapter<Data> {
        @Suppress("UNCHECKED_CAST")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
            Data(AnyAdapter.fromJson(reader, customScalarAdapters) as Map<String, Any?>)

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) =
            AnyAdapter.toJson(writer, customScalarAdapters, value.fields)
    }

    /**
     * Root field named data, typed by the operation's root type, Query or Mutation.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder(rootType).build()).build()
}

/** The achievements the server holds for a profile. */
class AchievementsQuery(profileGuid: String) : AchievementOperation(
    "Achievements",
    "6f0c2f9e-5d7a-4f3b-9a41-2c8e7b1d5a60",
    "Query",
    "query Achievements(\$profileGuid: String!) { achievements(profileGuid: \$profileGuid) { $FIELDS } }",
    mapOf("profileGuid" to profileGuid),
), Query<AchievementOperation.Data>

/** Hands the server the profile's local state of [achievements] and reads back its merged state. */
class EvaluateAchievementsMutation(
    profileGuid: String,
    source: String,
    achievements: List<Map<String, Any?>>,
) : AchievementOperation(
    "EvaluateAchievements",
    "b1e4a7c2-8d3f-4e96-a0b5-7c2d9f1e3a84",
    "Mutation",
    "mutation EvaluateAchievements(\$profileGuid: String!, \$source: String!, \$achievements: [AchievementStateInput!]!) " +
        "{ achievements: evaluateAchievements(profileGuid: \$profileGuid, source: \$source, achievements: \$achievements) { $FIELDS } }",
    mapOf("profileGuid" to profileGuid, "source" to source, "achievements" to achievements),
), Mutation<AchievementOperation.Data>

/**
 * Shared selection set; the mutation aliases evaluateAchievements as achievements, so both answers
 * put their list under the key Data.achievements reads.
 */
private const val FIELDS =
    "id gameId title description iconUrl lockedIconUrl category unlocked unlockedAt createdAt updatedAt kind progress target points"
