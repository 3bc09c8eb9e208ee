/*
 * Describes a login mutation for the Apollo GraphQL client. Its three input values go to
 * NgpLoginVariablesAdapter, which writes them as the request's JSON variables. The response is
 * read through NgpLoginAdapters.DataAdapter into the nested Data tree: NgpLogin, then optional
 * metric, validation and details branches. rootField links RootSelections to the mutation type,
 * and id() names the operation.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpLoginAdapters
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpLoginVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.MetricFields
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.selections.RootSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MetricsInput
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.PreferredLanguage
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent
import com.netflix.nfgsdk.internal.graphql.data.type.SetInput

/**
 * Only metricsInput may be null; setInput and preferredLanguage must always be given.
 */
public data class NgpLoginMutation(
  public val setInput: SetInput,
  public val metricsInput: MetricsInput?,
  public val preferredLanguage: PreferredLanguage,
) : Mutation<NgpLoginMutation.Data> {
  /**
   * The same fixed string is returned on every call and identifies the operation without its text.
   */
  override fun id(): String = "9842eff3-4412-4ccf-bd5f-f48877ef8f52"

  /**
   * error() throws IllegalStateException on every call, so this operation can be identified only
   * through id().
   */
  override fun document(): String =
    error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "NgpLogin"

  /**
   * All three constructor values reach the JSON writer through the variables adapter rather than
   * being written here.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    NgpLoginVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the data adapter so the value is read and written as a JSON object.
   */
  override fun adapter(): Adapter<Data> = NgpLoginAdapters.DataAdapter.obj()

  override fun toString(): String =
    "sparseIntArrayEquals(set=$setInput, diff=$metricsInput, putMetric=$preferredLanguage)"

  /**
   * ngpLogin is null whenever the response carries null for that field.
   */
  public data class Data(
    public val ngpLogin: NgpLogin?,
  ) : Mutation.Data {
    override fun toString(): String = "Data(ngpLogin=$ngpLogin)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  /**
   * The three results are nullable independently, so a response may fill any mix of them;
   * __typename holds the type name the server returned.
   */
  public data class NgpLogin(
    public val __typename: String,
    public val metricResult: MetricResult?,
    public val validation: Validation?,
    public val detailsResult: DetailsResult?,
  ) {
    override fun toString(): String =
      "NgpLogin(__typename=${__typename}, metricResult=$metricResult, validation=$validation, detailsResult=$detailsResult)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  public data class MetricResult(
    public val metric: Metric,
  ) {
    override fun toString(): String = "MetricResult(metric=$metric)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  /**
   * The MetricFields fragment is kept whole beside its type name rather than being spread into
   * separate fields.
   */
  public data class Metric(
    public val __typename: String,
    public val metricFields: MetricFields,
  ) {
    override fun toString(): String = "Metric(__typename=${__typename}, metricFields=$metricFields)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  /**
   * Reaching the label text takes two null checks, on label and then on Label.text, while
   * priorityEvent and text are always present.
   */
  public data class Validation(
    public val priorityEvent: PriorityEvent,
    public val label: Label?,
    public val text: String,
  ) {
    override fun toString(): String = "Validation(priorityEvent=$priorityEvent, label=$label, text=$text)"
  }

  public data class Label(
    public val text: String?,
  ) {
    override fun toString(): String = "Label(text=$text)"
  }

  public data class DetailsResult(
    public val details: Details?,
  ) {
    override fun toString(): String = "DetailsResult(details=$details)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  /**
   * Details carries the SignupFlowState fragment beside its type name.
   */
  public data class Details(
    public val __typename: String,
    public val signupFlowState: SignupFlowState,
  ) {
    override fun toString(): String = "Details(__typename=${__typename}, signupFlowState=$signupFlowState)"

    public companion object {
      public const val FIELD_COUNT: Int = 8
    }
  }

  public companion object {}

  /**
   * A new root field named "data" of MutationType is built on each call, using the shared
   * RootSelections.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = MutationType.type
  ).selections(
    selections = RootSelections.selections
  ).build()
}
