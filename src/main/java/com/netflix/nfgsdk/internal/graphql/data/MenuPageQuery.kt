/*
 * Describes a menu page query for an Apollo client. The constructor supplies the page context,
 * cursor, header and footer, while limit, offset and the three filters are fixed for every
 * instance. serializeVariables hands the instance to MenuPageQueryVariablesAdapter to write the
 * request variables. adapter() decodes the reply into the nested Data, Page, Item and Label
 * classes, whose shape follows the selections that rootField attaches. Because document() throws,
 * callers can identify the operation only through id() and name().
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.MenuPageQueryResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.MenuPageQueryVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.MenuPageFields
import com.netflix.nfgsdk.internal.graphql.data.selections.MenuPageQuerySelections
import com.netflix.nfgsdk.internal.graphql.data.type.MenuPageContext
import com.netflix.nfgsdk.internal.graphql.data.type.MenuSectionInput
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

class MenuPageQuery(
  val pageContext: MenuPageContext?,
  val cursor: String?,
  val header: MenuSectionInput,
  val footer: MenuSectionInput,
) : Query<MenuPageQuery.Data> {
  /**
   * Fixed at 10 in every instance, as is offset. Neither is a constructor parameter, so a caller
   * can change which page is requested only through cursor.
   */
  val limit: Int = 10
  val offset: Int = 10

  /**
   * All three filters are always null. They still take part in equals, hashCode and toString.
   */
  val nameFilter: String? = null
  val typeFilter: String? = null
  val stateFilter: String? = null

  override fun id(): String = "102f93bc-0bff-480e-9b2d-8d949b7094cd"

  /**
   * Calling this throws IllegalStateException, so no code path may depend on having the query
   * text.
   */
  override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "pinotGamesSdkMenuPageNew"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = MenuPageQueryVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)

  /**
   * The adapter has to produce a Data whose fields match the selections in
   * MenuPageQuerySelections.root.
   */
  override fun adapter(): Adapter<Data> = MenuPageQueryResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = QueryType.type
  )
    .selections(MenuPageQuerySelections.root)
    .build()

  /**
   * Both page and items are nullable, so readers must handle a missing page or a missing list, not
   * only an empty list.
   */
  data class Data(
    val page: Page?,
    val items: List<Item>?,
  ) : Query.Data {
    override fun toString(): String = "Data(page=$page, items=$items)"
  }

  data class Page(
    val id: String,
    val fields: MenuPageFields?,
  ) {
    override fun toString(): String = "Page(id=$id, fields=$fields)"
  }

  data class Item(
    val title: String,
    val label: Label?,
  ) {
    override fun toString(): String = "Item(title=$title, label=$label)"
  }

  data class Label(
    val value: String?,
  ) {
    override fun toString(): String = "Label(value=$value)"
  }

  /**
   * limit, offset and the filters hold the same values in every instance, so in practice equality
   * turns on pageContext, cursor, header and footer.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MenuPageQuery) return false
    if (pageContext != other.pageContext) return false
    if (limit != other.limit) return false
    if (offset != other.offset) return false
    if (cursor != other.cursor) return false
    if (nameFilter != other.nameFilter) return false
    if (typeFilter != other.typeFilter) return false
    if (stateFilter != other.stateFilter) return false
    if (header != other.header) return false
    if (footer != other.footer) return false
    return true
  }

  override fun hashCode(): Int {
    // Worked case: with a null pageContext the seed is 0. limit then gives 31*0+10 = 10, and
    // offset gives 31*10+10 = 320, before the remaining fields fold in. Each null field adds 0.
    var result = pageContext?.hashCode() ?: 0
    result = 31 * result + limit.hashCode()
    result = 31 * result + offset.hashCode()
    result = 31 * result + (cursor?.hashCode() ?: 0)
    result = 31 * result + (nameFilter?.hashCode() ?: 0)
    result = 31 * result + (typeFilter?.hashCode() ?: 0)
    result = 31 * result + (stateFilter?.hashCode() ?: 0)
    result = 31 * result + header.hashCode()
    result = 31 * result + footer.hashCode()
    return result
  }

  override fun toString(): String = "MenuPageQuery(pageContext=$pageContext, limit=$limit, offset=$offset, cursor=$cursor, nameFilter=$nameFilter, typeFilter=$typeFilter, stateFilter=$stateFilter, header=$header, footer=$footer)"

  companion object
}
