/*
 * Tracks waiting, running and paused downloads in one map keyed by url, shared between callers and
 * worker threads. startDownload registers the task, posts its first notification and hands
 * download to a cached thread pool. download streams the response and checks the task's status
 * before each block, so pauseDownload, which only changes that status, stops it from another
 * thread. A finished or failed task leaves the map, while a paused one stays so the next start can
 * take it over and resume the file.
 */
package com.calmeno.download

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.youth.mob.basic.helper.common.MobPackageHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads each task's url into its filePath on a worker thread. A paused task stops after the
 * block in hand; starting it again continues the file with a Range request. With showNotification, the
 * task's progress is posted under its notifyId, whose action sends the task to DownloadNotifyReceiver to
 * pause or start it; with autoInstall, the finished file opens the installer.
 */
object DownloadManager {

    /**
     * At most one entry per url; an entry is removed when its download finishes or fails.
     */
    private val tasks = ConcurrentHashMap<String, DownloadTask>()

    private val executor = Executors.newCachedThreadPool()

    fun startDownload(context: Context, task: DownloadTask) {
        val url = task.url ?: return
        val running = tasks[url]
        // A second start for a url that is still waiting or downloading is ignored; only paused or
        // unknown urls go on.
        if (running != null && running.status != DownloadTask.STATUS_PAUSED) return
        // A task sent back by the notification comes without autoInstall (not parcelled).
        if (running != null) task.autoInstall = task.autoInstall || running.autoInstall
        if (task.filePath == null) {
            // Falls back to internal filesDir when external storage gives null. The name is the
            // title or the url's last segment; for example, .../app.apk gives app.apk.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
            task.filePath = File(dir, task.title ?: url.substringAfterLast('/')).path
        }
        // Replaces a paused entry with the new task object, whose worker continues the same file.
        tasks[url] = task
        task.status = DownloadTask.STATUS_WAITING
        val app = context.applicationContext
        if (task.showNotification) NotificationManagerCompat.from(app).createNotificationChannel(
            NotificationChannelCompat.Builder("download", NotificationManagerCompat.IMPORTANCE_LOW).setName("下载").build())
        notify(app, task)
        // The application context is used, so the worker holds no activity.
        executor.execute { download(app, url, task) }
    }

    fun pauseDownload(task: DownloadTask) {
        // Only flags the task; the worker stops before its next block. A null or unknown url does
        // nothing.
        tasks[task.url ?: return]?.status = DownloadTask.STATUS_PAUSED
    }

    private fun notify(context: Context, task: DownloadTask) {
        if (!task.showNotification) return
        val manager = NotificationManagerCompat.from(context)
        val running = task.status == DownloadTask.STATUS_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING
        val builder = NotificationCompat.Builder(context, "download").setContentTitle(task.title).setOnlyAlertOnce(true)
            .setSmallIcon(if (running) android.R.drawable.stat_sys_download else android.R.drawable.stat_sys_download_done)
        // STATUS_IDLE is set only when a download completes, so this shows the done text with no
        // action.
        if (task.status == DownloadTask.STATUS_IDLE) {
            builder.setContentText("下载完成")
        } else {
            val intent = Intent(context, DownloadNotifyReceiver::class.java)
                .putExtra("ACTION", if (running) "pause" else "start").putExtra("TASK", task)
            // Using notifyId as the request code keeps each task's PendingIntent separate;
            // FLAG_UPDATE_CURRENT swaps in the current action and task.
            val action = PendingIntent.getBroadcast(context, task.notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            builder.setProgress(100, task.progress, false)
                .setContentText(if (task.status == DownloadTask.STATUS_FAILED) "下载失败" else "${task.progress}%")
                .addAction(0, if (running) "暂停" else "继续", action)
        }
        manager.notify(task.notifyId, builder.build())
    }

    private fun download(context: Context, url: String, task: DownloadTask) {
        val file = File(task.filePath!!)
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            // Resumes from the bytes on disk; for example, 1000 bytes gives "bytes=1000-".
            if (file.length() > 0) connection.setRequestProperty("Range", "bytes=${file.length()}-")
            // A 206 reply appends to the file. A 200 reply sends the whole file, so the file is
            // rewritten from the start. Any other code throws and marks the task failed.
            val append = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            if (!append && connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode)
            }
            var done = if (append) file.length() else 0L
            // Total size is bytes already held plus bytes remaining, for example 1000 + 4000 =
            // 5000. An unknown length (-1) leaves fileSize unchanged.
            if (connection.contentLengthLong >= 0) task.fileSize = done + connection.contentLengthLong
            task.status = DownloadTask.STATUS_DOWNLOADING
            connection.inputStream.use { input ->
                FileOutputStream(file, append).use { output ->
                    val buffer = ByteArray(8192)
                    while (task.status == DownloadTask.STATUS_DOWNLOADING) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        val last = task.progress
                        // For example, 2500 of 5000 gives 50. With no known size, progress stays
                        // as it was.
                        if (task.fileSize > 0) task.progress = (done * 100 / task.fileSize).toInt()
                        // Posts only when the whole percentage changes, not on every block.
                        if (task.progress != last) notify(context, task)
                    }
                }
            }
            // A status still set to downloading means the stream ended rather than being paused.
            if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                tasks.remove(url)
                task.progress = 100
                task.status = DownloadTask.STATUS_IDLE
                task.handleCompletedCallback?.invoke()
                if (task.autoInstall) MobPackageHelper.buildInstallIntent(context, url, task.filePath)?.let { context.startActivity(it) }
            }
            // After a pause this shows the kept progress with the start action.
            notify(context, task)
        } catch (e: IOException) {
            // The partial file stays on disk, so a later start sends a Range request.
            tasks.remove(url)
            task.status = DownloadTask.STATUS_FAILED
            notify(context, task)
        } finally {
            connection?.disconnect()
        }
    }
}
