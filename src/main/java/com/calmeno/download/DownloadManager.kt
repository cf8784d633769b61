package com.calmeno.download

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads each task's url into its filePath on a worker thread. A paused task stops after the
 * block in hand; starting it again continues the file with a Range request.
 */
object DownloadManager {

    private val tasks = ConcurrentHashMap<String, DownloadTask>()

    private val executor = Executors.newCachedThreadPool()

    fun startDownload(context: Context, task: DownloadTask) {
        val url = task.url ?: return
        val running = tasks[url]
        if (running != null && running.status != DownloadTask.STATUS_PAUSED) return
        if (task.filePath == null) {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
            task.filePath = File(dir, task.title ?: url.substringAfterLast('/')).path
        }
        tasks[url] = task
        task.status = DownloadTask.STATUS_WAITING
        executor.execute { download(url, task) }
    }

    fun pauseDownload(task: DownloadTask) {
        tasks[task.url ?: return]?.status = DownloadTask.STATUS_PAUSED
    }

    private fun download(url: String, task: DownloadTask) {
        val file = File(task.filePath!!)
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            if (file.length() > 0) connection.setRequestProperty("Range", "bytes=${file.length()}-")
            val append = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            if (!append && connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP " + connection.responseCode)
            }
            var done = if (append) file.length() else 0L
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
                        if (task.fileSize > 0) task.progress = (done * 100 / task.fileSize).toInt()
                    }
                }
            }
            if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                tasks.remove(url)
                task.progress = 100
                task.status = DownloadTask.STATUS_IDLE
                task.handleCompletedCallback?.invoke()
            }
        } catch (e: IOException) {
            tasks.remove(url)
            task.status = DownloadTask.STATUS_FAILED
        } finally {
            connection?.disconnect()
        }
    }
}
