/*
 * Holds the state of one download so that Gson can serialize it through the SerializedName keys
 * and Android can pass it between components as a Parcelable. When reportProgress is true, setting
 * status or progress sends the current (progress, status) pair to reportProgressCallback. Gson
 * skips the Transient fields, and the parcel carries a fixed, ordered subset of the fields.
 */
package com.calmeno.download

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DownloadTask() : Parcelable {
    @SerializedName("status")
    var status = STATUS_PAUSED
        set(value) {
            field = value
            if (reportProgress) {
                reportProgressCallback?.invoke(this.progress, field)
            }
        }

    @SerializedName("url")
    var url: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("packageName")
    var packageName: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("fileSize")
    var fileSize: Long = -1

    @SerializedName("filePath")
    var filePath: String? = null

    @SerializedName("fileType")
    var fileType: String? = null

    @SerializedName("notifyId")
    var notifyId = 10000

    @SerializedName("showNotification")
    var showNotification = true

    @SerializedName("autoInstall")
    var autoInstall = false

    @SerializedName("reportProgress")
    var reportProgress = false

    @Transient
    var progress = 0
        set(value) {
            field = value
            if (reportProgress) {
                reportProgressCallback?.invoke(field, status)
            }
        }

    @Transient
    var bitmap: Bitmap? = null

    @Transient
    var reportProgressCallback: ((Int, Int) -> Unit)? = null

    @Transient
    var intent: PendingIntent? = null

    @Transient
    var handleCompletedCallback: (() -> Unit)? = null

    /**
     * This reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * misreads the parcel. reportProgress, showNotification, autoInstall and progress are not
     * parcelled, so a copy keeps their defaults and no callback fires while reading.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        url = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        packageName = parcel.readString()
        icon = parcel.readString()
        fileSize = parcel.readLong()
        filePath = parcel.readString()
        fileType = parcel.readString()
        notifyId = parcel.readInt()
        bitmap = parcel.readParcelable(Bitmap::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(packageName)
        parcel.writeString(icon)
        parcel.writeLong(fileSize)
        parcel.writeString(filePath)
        parcel.writeString(fileType)
        parcel.writeInt(notifyId)
        // The bitmap is written as a nested Parcelable, so a null bitmap is read back as null.
        parcel.writeParcelable(bitmap, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR is the Parcelable.Creator that Android looks up, and it also
     * holds the status codes. A new task starts at STATUS_PAUSED, not STATUS_IDLE.
     */
    companion object CREATOR : Parcelable.Creator<DownloadTask> {
        const val STATUS_IDLE = 0
        const val STATUS_WAITING = 1
        const val STATUS_DOWNLOADING = 2
        const val STATUS_PAUSED = 3
        const val STATUS_FAILED = 4
        override fun createFromParcel(parcel: Parcel): DownloadTask {
            return DownloadTask(parcel)
        }

        override fun newArray(size: Int): Array<DownloadTask?> {
            return arrayOfNulls(size)
        }
    }
}
