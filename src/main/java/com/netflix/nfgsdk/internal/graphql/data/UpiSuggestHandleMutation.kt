/*
 * Describes a mutation with one variable, enabled, which UpiSuggestHandleMutationVariablesAdapter
 * writes into the request. The reply is read into Data, which holds exactly one non-null Handle.
 * The Handle carries required text plus optional stats, suggestion and extra objects, each a small
 * data class, in the shape given by the selections in rootField. document() throws, so the
 * operation is known only by id() and name().
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.UpiSuggestHandleMutationResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.UpiSuggestHandleMutationVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.UpiSuggestHandleMutationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType

/**
 * Equality and hashing depend only on enabled, so equals and hashCode can tell apart just two
 * distinct values of this operation.
 */
class UpiSuggestHandleMutation(val enabled: Boolean) : Mutation<UpiSuggestHandleMutation.Data> {

  override fun id(): String = "8bed4348-e7cc-4144-b548-5c3f1fa18ec1"

  override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "upiSuggestHandle"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = UpiSuggestHandleMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<Data> = UpiSuggestHandleMutationResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = MutationType.type
  )
    .selections(UpiSuggestHandleMutationSelections.root)
    .build()

  /**
   * handle is non-null, so every decoded reply must contain it. Its nested stats, suggestion and
   * extra may each be absent.
   */
  data class Data(
    val handle: Handle,
  ) : Mutation.Data {
    override fun toString(): String = "Data(handle=$handle)"
  }

  data class Handle(
    val text: String,
    val stats: Stats?,
    val suggestion: Suggestion?,
    val extra: Extra?,
  ) {
    override fun toString(): String = "Handle(text=$text, stats=$stats, suggestion=$suggestion, extra=$extra)"
  }

  /**
   * label and count are both required whenever a stats object is present; only the whole object
   * may be null.
   */
  data class Stats(
    val label: String,
    val count: Int,
  ) {
    override fun toString(): String = "Stats(label=$label, count=$count)"
  }

  data class Suggestion(
    val value: String,
  ) {
    override fun toString(): String = "Suggestion(value=$value)"
  }

  data class Extra(
    val code: String,
  ) {
    override fun toString(): String = "Extra(code=$code)"
  }

  companion object {}

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UpiSuggestHandleMutation) return false
    if (enabled != other.enabled) return false
    return true
  }

  /**
   * Boolean.hashCode gives 1231 for true and 1237 for false, which matches equals comparing only
   * enabled.
   */
  override fun hashCode(): Int = enabled.hashCode()

  override fun toString(): String = "nativeInvoke(getMetric=$enabled)"
}
