/*
 * Holds the result of one GraphQL fragment as an Apollo Fragment.Data: a __typename string plus
 * five nullable branches, one per concrete mode type, each modelled by a nested data class.
 * Nothing here parses, validates or acts on the data; every class is a plain value holder with
 * data-class equality and copy. Callers read __typename and check which branch is non-null, and
 * the code does not stop several branches being set at once.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment

data class ModeFields(
    val __typename: String,
    val onNGPSignupRegistrationMode: RegistrationMode?,
    val onNGPSignupOrderConfirmMode: OrderConfirmMode?,
    val onNGPSignupMembershipActiveMode: MembershipHolder?,
    val onNGPSignupReturningAccountMode: OnNGPSignupReturningAccountMode?,
    val onNGPSignupAccountConfirmMode: OnNGPSignupAccountConfirmMode?
) : Fragment.Data {
    /**
     * The info can be missing at two levels: the enclosing info property may be null, or this
     * wrapper may hold a null DetailInfo.
     */
    data class AccountConfirmInfo(    val info: DetailInfo?
    )
    data class FlagValue(    val text: String,    val flag: Boolean?
    )
    data class NamedCollector(    val name: String,    val collector: MetricsCollector
    )
    data class KeyedCollector(    val key: String,    val collector: MetricsCollector
    )
    data class SnapshotHolder(    val snapshot: Snapshot?
    )
    data class ValidSample(    val name: String,    val sample: MetricSample
    )
    data class InitEntry(    val name: String,    val initializer: MetricInitializer
    )
    data class InitPair(    val label: String,    val initializer: MetricInitializer
    )
    data class SampleEntry(    val name: String,    val sample: MetricSample
    )
    data class EventEntry(    val name: String,    val reporter: EventReporter
    )
    data class MetricsRecord(    val name: String,    val sample: MetricSample
    )
    data class CollectorBuilder(    val name: String,    val sample: MetricSample
    )
    data class CollectorState(    val name: String,    val sample: MetricSample
    )
    data class Snapshot(    val name: String,    val sample: MetricSample
    )
    data class DetailInfo(    val name: String,    val sample: MetricSample
    )
    /**
     * Every property is nullable, and the list properties can tell an absent value (null) apart
     * from an empty list.
     */
    data class OnNGPSignupAccountConfirmMode(    val accountMetric: AccountMetric?,    val initPair: InitPair?,    val sampleEntry: SampleEntry?,    val resetCollector: ResetCollector?,    val keyed: List<KeyedCollector>?,    val label: String?,    val tag: String?,    val builders: List<CollectorBuilder>?,    val info: AccountConfirmInfo?
    )

    /**
     * Unlike the other wrappers, value is non-null, so a set membership branch always carries a
     * FlagValue, though that FlagValue's flag may still be null.
     */
    data class MembershipHolder(    val value: FlagValue
    )

    data class OrderConfirmMode(    val delegate: LoggerDelegate?
    )

    /**
     * namedCollectors is deprecated with the message "Experimental", so Kotlin code that reads it
     * gets a deprecation warning.
     */
    data class RegistrationMode(    val key: RegistrationKey?,    val sample: ValidSample?,    val event: EventEntry?,    val eventCollector: EventCollector?,    @Deprecated(message = "Experimental") val namedCollectors: List<NamedCollector>?,    val logger: LoggerHolder?,    val label: String?,    val records: List<MetricsRecord>?
    )

    /**
     * The snapshot sits behind two nullable links: holder, then SnapshotHolder.snapshot.
     */
    data class OnNGPSignupReturningAccountMode(    val metrics: ReturningMetrics?,    val entry: InitEntry?,    val holder: SnapshotHolder?
    )

    data class EventCollector(    val name: String,    val reporter: EventReporter
    )

    data class ResetCollector(    val name: String,    val collector: MetricsCollector
    )

    data class LoggerHolder(    val collector: CollectorState?
    )

    data class RegistrationKey(    val name: String,    val sample: MetricSample
    )

    data class LoggerDelegate(    val name: String,    val sample: MetricSample
    )

    data class ReturningMetrics(    val name: String,    val sample: MetricSample
    )

    /**
     * Several leaf classes share the same name and sample shape but are distinct types, so their
     * values are never equal to each other, even when the fields match.
     */
    data class AccountMetric(    val name: String,    val sample: MetricSample
    )
}
