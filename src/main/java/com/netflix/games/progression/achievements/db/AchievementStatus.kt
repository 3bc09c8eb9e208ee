package com.netflix.games.progression.achievements.db

/** Local unlock state of an entry; stored as its code, which is also its index in valueList(). */
enum class AchievementStatus(private val code: Int) {
    LOCKED(0),
    UNLOCKED_AWAIT_SERVER_NOTIFY(1),
    UNLOCKED_NOTIFIED(2),
    ;

    fun code(): Int = code

    companion object {
        fun valueList(): List<AchievementStatus> = entries.sortedBy { it.code }

        fun canUnlock(status: AchievementStatus): Boolean = status == LOCKED
    }
}
