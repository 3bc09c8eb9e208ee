/*
 * Writes input objects into request variables as JSON name and value pairs. Single-field inputs
 * come from OneFieldAdapter, which is given the field name, the value's adapter, the constructor
 * and a getter. The other inputs extend InputAdapter and write their fields in declared order. An
 * Optional field is written only when Present: Absent leaves its key out, while Present(null)
 * writes an explicit null.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.netflix.nfgsdk.internal.graphql.data.adapter.OneFieldAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput
import com.netflix.nfgsdk.internal.graphql.data.type.FilterInput
import com.netflix.nfgsdk.internal.graphql.data.type.MenuPageContext
import com.netflix.nfgsdk.internal.graphql.data.type.MenuSectionInput
import com.netflix.nfgsdk.internal.graphql.data.type.NGPSignupRegistrationInputFields
import com.netflix.nfgsdk.internal.graphql.data.type.PinotSectionInput
import com.netflix.nfgsdk.internal.graphql.data.type.PreferredLanguage
import com.netflix.nfgsdk.internal.graphql.data.type.SetInput
import com.netflix.nfgsdk.internal.graphql.data.type.StatInput
import com.netflix.nfgsdk.internal.graphql.data.type.SyntheticAllocationInput

/*
 * The adapters that write input objects into request variables. The one-field inputs share
 * OneFieldAdapter.
 */

val AutoLoginTokenInput_InputAdapter = OneFieldAdapter("gameId", GameIdAdapter, ::AutoLoginTokenInput) { it.gameId }
/**
 * StringAdapter.list() writes values as a JSON array, for example listOf("a", "b") as ["a","b"]
 * and an empty list as [].
 */
val FilterInput_InputAdapter = OneFieldAdapter("values", StringAdapter.list(), ::FilterInput) { it.values }
val MenuPageContext_InputAdapter = OneFieldAdapter("gameId", StringAdapter, ::MenuPageContext) { it.gameId }
val MenuSectionInput_InputAdapter = OneFieldAdapter("first", IntAdapter, ::MenuSectionInput) { it.first }
/**
 * Same field name and adapter as MenuSectionInput's, differing only in the input type it builds
 * and reads.
 */
val PinotSectionInput_InputAdapter = OneFieldAdapter("first", IntAdapter, ::PinotSectionInput) { it.first }
val PreferredLanguage_InputAdapter = OneFieldAdapter("languageTag", StringAdapter, ::PreferredLanguage) { it.languageTag }

/** An input of several fields; an input never appears in a response. */
abstract class InputAdapter<T> : Adapter<T> {
  /**
   * Only toJson is usable on these adapters; any attempt to read one of these inputs from a
   * response throws IllegalStateException at once.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T =
      throw IllegalStateException("Input type used in output position")
}

/**
 * None of these adapters opens or closes an object, so the caller must already have a JSON object
 * open. For example, appVersion Present("1.2"), installStatus Present(null) and the other two
 * Absent writes appVersion "1.2" and installStatus null, with no osVersion or sdkVersion keys.
 * With all four Absent, nothing is written.
 */
public object SyntheticAllocationInput_InputAdapter : InputAdapter<SyntheticAllocationInput>() {
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SyntheticAllocationInput) {
    // The is-check smart-casts the field to Optional.Present, which present() requires; present()
    // then unwraps the value for the inner adapter.
    if (value.appVersion is Optional.Present) {
      writer.name("appVersion")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.appVersion)
    }
    if (value.installStatus is Optional.Present) {
      writer.name("installStatus")
      // nullable() lets a Present(null) status write JSON null; a non-null status is written as
      // its rawValue through InstallStatusAdapter.
      InstallStatusAdapter.nullable().present().toJson(writer, customScalarAdapters, value.installStatus)
    }
    if (value.osVersion is Optional.Present) {
      writer.name("osVersion")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.osVersion)
    }
    if (value.sdkVersion is Optional.Present) {
      writer.name("sdkVersion")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.sdkVersion)
    }
  }
}

/**
 * email and password are always written, in that order; countryCode follows only when Present.
 */
public object NGPSignupRegistrationInputFields_InputAdapter : InputAdapter<NGPSignupRegistrationInputFields>() {
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: NGPSignupRegistrationInputFields) {
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
    if (value.countryCode is Optional.Present) {
      writer.name("countryCode")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.countryCode)
    }
  }
}

/**
 * Both fields are required and always written, loginId before password.
 */
public object SetInput_InputAdapter : InputAdapter<SetInput>() {
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SetInput) {
    writer.name("loginId")
    StringAdapter.toJson(writer, customScalarAdapters, value.loginId)
    writer.name("password")
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
  }
}

/**
 * StatInput("wins", 3) writes statDefinitionName "wins" and then value 3 as a JSON number.
 */
public object StatInput_InputAdapter : InputAdapter<StatInput>() {
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: StatInput) {
    writer.name("statDefinitionName")
    StringAdapter.toJson(writer, customScalarAdapters, value.statDefinitionName)
    writer.name("value")
    IntAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
