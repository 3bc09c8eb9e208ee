/*
 * Converts the polymorphic SubmittedStatFragment to and from JSON with Apollo adapters. The outer
 * adapter reads __typename first. It then rewinds the reader and, for each of three concrete types
 * whose possibleTypes check matches that name, hands the same object to that type's adapter; the
 * types that don't match stay null. Writing emits __typename and then the fields of each non-null
 * sub-object, all into one object. The inner adapters collect fields through selectName into
 * nullable locals and use !! to enforce the required ones.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

public object SubmittedStatFragmentAdapters {
  public object SubmittedStatFragmentAdapter : Adapter<SubmittedStatFragment> {
    /**
     * selectName returns an index into this list, so 0 means __typename; any other result ends the
     * read loop.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public const val VERSION: Int = 8

    override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters): SubmittedStatFragment {
      var typename: String? = null
      var submitStatValueAsIntSuccess: SubmittedStatFragment.SubmitStatValueAsIntSuccess? = null
      var unknownStatDefinitionError: SubmittedStatFragment.UnknownStatDefinitionError? = null
      var archivedStatDefinitionError: SubmittedStatFragment.ArchivedStatDefinitionError? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> typename = StringAdapter.fromJson(reader, adapters)
          else -> break
        }
      }
      val __typename = typename

      // Without __typename no concrete type can be chosen, so parsing fails here before any
      // sub-adapter runs.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      // Each matching fragment re-reads the same object from the start.
      reader.rewind()
      // Example: for __typename "NGPStat_ArchivedStatDefinitionError", the first two checks fail
      // and only the third adapter reads the object. The reader must support rewind, because each
      // check starts again from the object's beginning whether or not the previous adapter
      // consumed it.
      if (possibleTypes("NGPStat_SubmitStatValueAsIntSuccess").evaluate(adapters.variables(), __typename)) {
        submitStatValueAsIntSuccess = SubmitStatValueAsIntSuccessAdapter.fromJson(reader, adapters)
      }
      reader.rewind()
      if (possibleTypes("NGPStat_UnknownStatDefinitionError").evaluate(adapters.variables(), __typename)) {
        unknownStatDefinitionError = UnknownStatDefinitionErrorAdapter.fromJson(reader, adapters)
      }
      reader.rewind()
      if (possibleTypes("NGPStat_ArchivedStatDefinitionError").evaluate(adapters.variables(), __typename)) {
        archivedStatDefinitionError = ArchivedStatDefinitionErrorAdapter.fromJson(reader, adapters)
      }
      // The arguments are positional, in the same order as the three checks above; each type that
      // did not match is passed as null.
      return SubmittedStatFragment(
          __typename,
          submitStatValueAsIntSuccess,
          unknownStatDefinitionError,
          archivedStatDefinitionError
      )
    }

    /**
     * This writes only name and value pairs, with no beginObject or endObject, so the caller must
     * have opened the enclosing object.
     */
    override fun toJson(
      writer: JsonWriter,
      adapters: CustomScalarAdapters,
      `value`: SubmittedStatFragment,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, adapters, `value`.__typename)
      // Each non-null sub-object's adapter writes its fields flat into the same object, next to
      // the __typename written above.
      if (value.onSubmitStatValueAsIntSuccess != null) {
        SubmitStatValueAsIntSuccessAdapter.toJson(writer, adapters, `value`.onSubmitStatValueAsIntSuccess!!)
      }
      if (value.onUnknownStatDefinitionError != null) {
        UnknownStatDefinitionErrorAdapter.toJson(writer, adapters,
            `value`.onUnknownStatDefinitionError!!)
      }
      if (value.onArchivedStatDefinitionError != null) {
        ArchivedStatDefinitionErrorAdapter.toJson(writer, adapters,
            `value`.onArchivedStatDefinitionError!!)
      }
    }
  }

  public object SubmitStatValueAsIntSuccessAdapter : Adapter<SubmittedStatFragment.SubmitStatValueAsIntSuccess> {
    /**
     * The order of this list fixes the indices 0, 1 and 2 that the when branches in fromJson
     * depend on.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "statDefinitionName",
      "statValue",
      "aggregatedStatValue",
    )

    public const val VERSION: Int = 8

    override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters):
        SubmittedStatFragment.SubmitStatValueAsIntSuccess {
      var statDefinitionName: String? = null
      var statValue: Int? = null
      var aggregatedStatValue: Int? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> statDefinitionName = StringAdapter.fromJson(reader, adapters)
          1 -> statValue = IntAdapter.fromJson(reader, adapters)
          2 -> aggregatedStatValue = IntAdapter.fromJson(reader, adapters)
          else -> break
        }
      }
      // If any of the three keys was never seen, its local is still null and the !! throws a
      // NullPointerException, so every field is required.
      return SubmittedStatFragment.SubmitStatValueAsIntSuccess(
          statDefinitionName!!,
          statValue!!,
          aggregatedStatValue!!
      )
    }

    /**
     * This writes the three fields into an object that the caller has already opened, matching the
     * flat layout the outer toJson produces.
     */
    override fun toJson(
      writer: JsonWriter,
      adapters: CustomScalarAdapters,
      `value`: SubmittedStatFragment.SubmitStatValueAsIntSuccess,
    ) {
      writer.name("statDefinitionName")
      StringAdapter.toJson(writer, adapters, `value`.statDefinitionName)
      writer.name("statValue")
      IntAdapter.toJson(writer, adapters, `value`.statValue)
      writer.name("aggregatedStatValue")
      IntAdapter.toJson(writer, adapters, `value`.aggregatedStatValue)
    }
  }

  public object UnknownStatDefinitionErrorAdapter : Adapter<SubmittedStatFragment.UnknownStatDefinitionError> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public const val VERSION: Int = 8

    override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters):
        SubmittedStatFragment.UnknownStatDefinitionError {
      var typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> typename = StringAdapter.fromJson(reader, adapters)
          else -> break
        }
      }
      // The outer adapter has already read __typename from this same object, so after the rewind
      // this field is normally present and the !! does not throw.
      return SubmittedStatFragment.UnknownStatDefinitionError(
          typename!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      adapters: CustomScalarAdapters,
      `value`: SubmittedStatFragment.UnknownStatDefinitionError,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, adapters, `value`.__typename)
    }
  }

  public object ArchivedStatDefinitionErrorAdapter : Adapter<SubmittedStatFragment.ArchivedStatDefinitionError> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public const val VERSION: Int = 8

    override fun fromJson(reader: JsonReader, adapters: CustomScalarAdapters):
        SubmittedStatFragment.ArchivedStatDefinitionError {
      var typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> typename = StringAdapter.fromJson(reader, adapters)
          else -> break
        }
      }
      // This follows the same pattern as UnknownStatDefinitionErrorAdapter: it is only __typename,
      // required through !!, and read from the object after the outer adapter rewinds it.
      return SubmittedStatFragment.ArchivedStatDefinitionError(
          typename!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      adapters: CustomScalarAdapters,
      `value`: SubmittedStatFragment.ArchivedStatDefinitionError,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, adapters, `value`.__typename)
    }
  }
}
