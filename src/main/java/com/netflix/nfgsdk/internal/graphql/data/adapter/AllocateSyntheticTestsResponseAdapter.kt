/*
 * Reads and writes the allocateSyntheticTests response. Response reads the field as a nullable
 * list of objects and parses each with Allocation. Allocation reads the testId and cellId ints by
 * name and requires both, then writes them back from the value's first and second.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation

object AllocateSyntheticTestsResponseAdapter {
    /**
     * The whole field may be null, but each list element is a non-null object.
     */
    val Response = OneFieldAdapter("allocateSyntheticTests", Allocation.obj().list().nullable(), AllocateSyntheticTestsMutation::Response) {
        it.allocations
    }

    /** One allocation: the synthetic test and the cell the client is put in. */
    object Allocation : Adapter<AllocateSyntheticTestsMutation.Allocation> {
        /**
         * The index of each name matches a when branch in fromJson: 0 is testId and 1 is cellId.
         */
        val RESPONSE_NAMES: List<String> = listOf("testId", "cellId")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AllocateSyntheticTestsMutation.Allocation {
            var testId: Int? = null
            var cellId: Int? = null
            while (true) {
                // selectName gives the index of the next known name and skips unknown ones. At the
                // end of the object it matches neither, so the else branch builds the result.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> testId = IntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> cellId = IntAdapter.fromJson(reader, customScalarAdapters)
                    else -> return AllocateSyntheticTestsMutation.Allocation(testId!!, cellId!!)
                }
            }
        }

        /**
         * Writes testId from value.first and cellId from value.second, the same names fromJson
         * reads.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AllocateSyntheticTestsMutation.Allocation) {
            writer.name("testId")
            IntAdapter.toJson(writer, customScalarAdapters, value.first)
            writer.name("cellId")
            IntAdapter.toJson(writer, customScalarAdapters, value.second)
        }
    }
}
