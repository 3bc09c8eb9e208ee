package com.netflix.games.progression.achievements.db

// Maps the entry's enum columns to and from the ints kept in storage.
class AchievementTypeConverters{

    fun statusAt(index: Int): AchievementStatus{
        return AchievementStatus.valueList()[index]
    }

    fun codeOf(status: AchievementStatus): Int {
        return status.code()
    }

    /**
     * Stores the ordinal, so reordering MetricKind constants changes how existing rows read back.
     */
    fun ordinalOf(metricKind: MetricKind): Int{
        return metricKind.ordinal
    }

    fun kindAt(index: Int): MetricKind{
        return MetricKind.values().elementAt(index)
    }

}
