/*
 * Takes a broadcast carrying a DownloadTask under "TASK" and a command under "ACTION", and passes
 * "start" to DownloadManager.startDownload and "pause" to DownloadManager.pauseDownload.
 */
package com.calmeno.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dingyue.base.utils.YouthLogger

class DownloadNotifyReceiver : BroadcastReceiver() {
    private val tag = DownloadNotifyReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.getStringExtra("ACTION")
        val task = intent.getParcelableExtra<DownloadTask>("TASK")
        // A missing task, or any other action string, is ignored without logging.
        if (task != null && action == "start") {
            YouthLogger.log(tag, "Received Download Start Action")
            DownloadManager.startDownload(context, task)
        } else if (task != null && action == "pause") {
            YouthLogger.log(tag, "Receive Download Pause Action")
            DownloadManager.pauseDownload(task)
        }
    }
}
