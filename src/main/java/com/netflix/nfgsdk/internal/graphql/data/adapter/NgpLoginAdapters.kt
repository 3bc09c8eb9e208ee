/*
 * Reads and writes the login mutation's union response. NgpLogin first scans the buffered object
 * for __typename. It then rewinds once per member type and reads that member's result only when
 * the typename matches, leaving the other two null. Each member has a small adapter of its own: a
 * metric built from the account fields, a validation with priority, optional label and text, and
 * optional details built from the signup flow state.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginMutation
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFieldsAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.PriorityEventAdapter

/**
 * Response adapters of NgpLoginMutation. ngpLogin is a union: a login success carries the account
 * (metric), a validation error its message, and a signup requirement the signup flow's state.
 */
object NgpLoginAdapters {
    /**
     * The three member typenames each gate one reading pass in NgpLogin.fromJson.
     */
    const val SUCCESS = "NGPLoginSuccess"
    const val VALIDATION_ERROR = "NGPLoginValidationError"
    const val SIGNUP_REQUIRED = "NGPLoginSignupRequired"

    /**
     * obj(true) buffers the union object, which NgpLogin needs because it rewinds the reader three
     * times.
     */
    val DataAdapter = OneFieldAdapter("ngpLogin", NgpLogin.obj(true).nullable(), NgpLoginMutation::Data) { it.ngpLogin }

    private object NgpLogin : Adapter<NgpLoginMutation.NgpLogin> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.NgpLogin {
            var typename: String? = null
            // The loop runs while the next known name is __typename; any other key is skipped, and
            // the loop stops once none remain.
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            // The operation's variables are fetched once and reused by all three type checks.
            val variables = customScalarAdapters.variables()
            // Each rewind restarts at the top of the buffered object before a pass. For example,
            // typename NGPLoginValidationError gives a null metric, a Validation read over the
            // object, and null details.
            reader.rewind()
            val metric = if (possibleTypes(SUCCESS).evaluate(variables, typename)) MetricResult.fromJson(reader, customScalarAdapters) else null
            reader.rewind()
            val validation = if (possibleTypes(VALIDATION_ERROR).evaluate(variables, typename)) Validation.fromJson(reader, customScalarAdapters) else null
            reader.rewind()
            val details = if (possibleTypes(SIGNUP_REQUIRED).evaluate(variables, typename)) DetailsResult.fromJson(reader, customScalarAdapters) else null
            return NgpLoginMutation.NgpLogin(typename, metric, validation, details)
        }

        /**
         * Only non-null results are written, all into one object after __typename, so a value
         * holding just one result emits just that member's keys.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.NgpLogin) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            value.metricResult?.let { MetricResult.toJson(writer, customScalarAdapters, it) }
            value.validation?.let { Validation.toJson(writer, customScalarAdapters, it) }
            value.detailsResult?.let { DetailsResult.toJson(writer, customScalarAdapters, it) }
        }
    }

    /**
     * f!! throws if the account fields were not produced for the metric.
     */
    private val Metric = TypenameAdapter(AccountFieldsAdapter, null, { t, f -> NgpLoginMutation.Metric(t, f!!) }) { it.__typename to it.metricFields }

    /**
     * The metric object is buffered but not wrapped in nullable(), unlike details below.
     */
    private val MetricResult = OneFieldAdapter("metric", Metric.obj(true), NgpLoginMutation::MetricResult) { it.metric }

    /**
     * The label is an object with one nullable string field named text.
     */
    private val Label = OneFieldAdapter("text", NullableStringAdapter, NgpLoginMutation::Label) { it.text }

    private object Validation : Adapter<NgpLoginMutation.Validation> {
        private val NAMES = listOf("priorityEvent", "label", "text")

        /**
         * priorityEvent and text are required and label is optional; when the object ends, a
         * missing required field makes its !! throw.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.Validation {
            var priority: PriorityEvent? = null
            var label: NgpLoginMutation.Label? = null
            var text: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> priority = PriorityEventAdapter.fromJson(reader, customScalarAdapters)
                    1 -> label = Label.obj().nullable().fromJson(reader, customScalarAdapters)
                    2 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginMutation.Validation(priority!!, label, text!!)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.Validation) {
            writer.name("priorityEvent")
            PriorityEventAdapter.toJson(writer, customScalarAdapters, value.priorityEvent)
            writer.name("label")
            Label.obj().nullable().toJson(writer, customScalarAdapters, value.label)
            writer.name("text")
            StringAdapter.toJson(writer, customScalarAdapters, value.text)
        }
    }

    /**
     * f!! throws if no signup flow state came back for the details.
     */
    private val Details = TypenameAdapter(SignupFlowState.ResponseAdapter, null, { t, f -> NgpLoginMutation.Details(t, f!!) }) {
        it.__typename to it.signupFlowState
    }

    /**
     * Unlike metric, details may be null.
     */
    private val DetailsResult = OneFieldAdapter("details", Details.obj(true).nullable(), NgpLoginMutation::DetailsResult) { it.details }
}
