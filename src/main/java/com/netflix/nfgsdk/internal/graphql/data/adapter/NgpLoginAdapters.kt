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
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetricAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.PriorityEventAdapter

/**
 * Response adapters of NgpLoginMutation. ngpLogin is a union: a login success carries the account
 * (metric), a validation error its message, and a signup requirement the signup flow's state.
 */
object NgpLoginAdapters {
    const val SUCCESS = "NGPLoginSuccess"
    const val VALIDATION_ERROR = "NGPLoginValidationError"
    const val SIGNUP_REQUIRED = "NGPLoginSignupRequired"

    object DataAdapter : Adapter<NgpLoginMutation.Data> {
        private val NAMES = listOf("ngpLogin")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.Data {
            var login: NgpLoginMutation.NgpLogin? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> login = NgpLogin.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginMutation.Data(login)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.Data) {
            writer.name("ngpLogin")
            NgpLogin.obj(true).nullable().toJson(writer, customScalarAdapters, value.ngpLogin)
        }
    }

    object NgpLogin : Adapter<NgpLoginMutation.NgpLogin> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.NgpLogin {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            val variables = customScalarAdapters.variables()
            reader.rewind()
            val metric = if (possibleTypes(SUCCESS).evaluate(variables, typename)) MetricResult.fromJson(reader, customScalarAdapters) else null
            reader.rewind()
            val validation = if (possibleTypes(VALIDATION_ERROR).evaluate(variables, typename)) Validation.fromJson(reader, customScalarAdapters) else null
            reader.rewind()
            val details = if (possibleTypes(SIGNUP_REQUIRED).evaluate(variables, typename)) DetailsResult.fromJson(reader, customScalarAdapters) else null
            return NgpLoginMutation.NgpLogin(typename, metric, validation, details)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.NgpLogin) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            value.metricResult?.let { MetricResult.toJson(writer, customScalarAdapters, it) }
            value.validation?.let { Validation.toJson(writer, customScalarAdapters, it) }
            value.detailsResult?.let { DetailsResult.toJson(writer, customScalarAdapters, it) }
        }
    }

    object MetricResult : Adapter<NgpLoginMutation.MetricResult> {
        private val NAMES = listOf("metric")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.MetricResult {
            var metric: NgpLoginMutation.Metric? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> metric = Metric.obj(true).fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginMutation.MetricResult(metric!!)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.MetricResult) {
            writer.name("metric")
            Metric.obj(true).toJson(writer, customScalarAdapters, value.metric)
        }
    }

    object Metric : Adapter<NgpLoginMutation.Metric> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.Metric {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return NgpLoginMutation.Metric(typename, putMetricAdapter.fromJson(reader, customScalarAdapters))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.Metric) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            putMetricAdapter.toJson(writer, customScalarAdapters, value.metricFields)
        }
    }

    object Validation : Adapter<NgpLoginMutation.Validation> {
        private val NAMES = listOf("priorityEvent", "label", "text")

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

    object Label : Adapter<NgpLoginMutation.Label> {
        private val NAMES = listOf("text")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.Label {
            var text: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> text = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginMutation.Label(text)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.Label) {
            writer.name("text")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.text)
        }
    }

    object DetailsResult : Adapter<NgpLoginMutation.DetailsResult> {
        private val NAMES = listOf("details")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.DetailsResult {
            var details: NgpLoginMutation.Details? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> details = Details.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginMutation.DetailsResult(details)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.DetailsResult) {
            writer.name("details")
            Details.obj(true).nullable().toJson(writer, customScalarAdapters, value.details)
        }
    }

    object Details : Adapter<NgpLoginMutation.Details> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginMutation.Details {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return NgpLoginMutation.Details(typename, SignupFlowState.ResponseAdapter.fromJson(reader, customScalarAdapters))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation.Details) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            SignupFlowState.ResponseAdapter.toJson(writer, customScalarAdapters, value.signupFlowState)
        }
    }
}
