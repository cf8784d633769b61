/*
 * Makes listening a foreground service with a low-importance notification. The notification shows
 * the book name, the chapter name and a play or pause icon, read from ListenerStatus and the
 * speech manager when the service is started.
 */
package com.torbebex.reader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.manager.speech.SpeechEngineManager

/** Keeps listening in the foreground (API 26+) with a notification of the book, chapter and play state. */
class SpeechNotifyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Creating a channel that already exists does nothing, so this can run on every start.
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel(CHANNEL, "听书", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(if (SpeechEngineManager.isPlaying) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
            .setContentTitle(ListenerStatus.book.name)
            .setContentText(SpeechEngineManager.currentChapterName)
            .build()
        // The notification is a snapshot of that moment; calling startNotify again rebuilds it
        // under the same id and replaces the old one.
        startForeground(1001, notification)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL = "speech"

        fun startNotify(context: Context) {
            context.startForegroundService(Intent(context, SpeechNotifyService::class.java))
        }
    }
}
