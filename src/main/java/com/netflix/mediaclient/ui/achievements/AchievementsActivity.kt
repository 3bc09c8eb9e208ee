package com.netflix.mediaclient.ui.achievements

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.netflix.games.progression.achievements.db.AchievementRepository
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lists the achievements whose ids it is started with. */
class AchievementsActivity : Activity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)
        val ids = intent.getStringArrayListExtra(EXTRA_ACHIEVEMENT_IDS).orEmpty()
        Log.d(TAG, "showing ${ids.size} achievements, session ${intent.getStringExtra(EXTRA_SESSION_ID)}")
        val list = findViewById<LinearLayout>(R.id.achievements_list)!!
        scope.launch {
            val achievements = withContext(Dispatchers.IO) {
                AchievementRepository(applicationContext).getEntriesByIds(ids).map(AchievementsRepo::toAchievement)
            }
            achievements.forEach {
                val row = LayoutInflater.from(this@AchievementsActivity).inflate(android.R.layout.simple_list_item_2, list, false)
                row.findViewById<TextView>(android.R.id.text1)!!.text = it.name
                row.findViewById<TextView>(android.R.id.text2)!!.text = it.description
                list.addView(row)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ACHIEVEMENT_IDS = "achievement_ids"
        const val EXTRA_SESSION_ID = "session_id"
        private const val TAG = "nf_achievements_activity"

        fun startAchievementsActivity(context: Context, achievements: List<String>, sessionId: String) {
            val intent = Intent(context, AchievementsActivity::class.java)
                .putStringArrayListExtra(EXTRA_ACHIEVEMENT_IDS, ArrayList(achievements))
                .putExtra(EXTRA_SESSION_ID, sessionId)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
