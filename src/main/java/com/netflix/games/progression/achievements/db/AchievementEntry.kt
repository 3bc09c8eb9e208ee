package com.netflix.games.progression.achievements.db

/**
 * kind and status go to storage as ints through AchievementTypeConverters; lastModified,
 * progress, target and points are never null.
 */
data class AchievementEntry (
    val achievementId:String,
    val gameId:String,
    val title:String?,
    val description:String?,
    val iconUrl:String?,
    val lockedIconUrl:String?,
    val category:String?,
    val unlockedAtMillis:Long?,
    val createdAt:Long?,
    val updatedAt:Long?,
    val kind:MetricKind,
    val profileId:String?,
    val lastModified:Long,
    val status:AchievementStatus,
    val progress:Int,
    val target:Int,
    val points:Int,
)
