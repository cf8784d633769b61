package com.calmeno.novel.manager

import android.app.Activity
import android.app.AlertDialog
import com.mitabex.basic.model.TaskCenterItem
import com.torbebex.reader.module.home.HomeActivity

/** Opens the page a task-center entry's action names. */
object NavHelper {

    /** The bookstore's channels as last loaded, offered as reading preferences (by index on the bookstore tab). */
    var channels: List<String> = emptyList()

    fun navigate(activity: Activity, item: TaskCenterItem) {
        when (item.action) {
            "novel_preferences_setting" -> AlertDialog.Builder(activity)
                .setTitle("阅读偏好")
                .setItems(channels.toTypedArray()) { _, which -> HomeActivity.startActivity(activity, 1, which) }
                .show()
        }
    }
}
