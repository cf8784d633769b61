package com.calmeno.novel.manager

import android.app.Activity
import android.app.AlertDialog
import com.mitabex.basic.model.TaskCenterItem
import com.torbebex.reader.module.home.HomeActivity

/** Opens the page a task-center entry's action names. */
object NavHelper {

    /** Bookstore channels offered as reading preferences, by their index on the bookstore tab. */
    private val preferenceChannels = arrayOf("男生", "女生")

    fun navigate(activity: Activity, item: TaskCenterItem) {
        when (item.action) {
            "novel_preferences_setting" -> AlertDialog.Builder(activity)
                .setTitle("阅读偏好")
                .setItems(preferenceChannels) { _, which -> HomeActivity.startActivity(activity, 1, which + 1) }
                .show()
        }
    }
}
