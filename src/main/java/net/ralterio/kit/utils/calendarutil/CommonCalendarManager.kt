/*
 * Adds and deletes a recurring reminder event in a calendar owned by a local account, creating
 * that calendar on first use. Both public calls first check read and write calendar permission.
 * Without it, they request permission from the nearest Activity and report (false, false). With
 * it, any exception from the provider work is caught and reported as success false with
 * hasPermission true.
 */
package net.ralterio.kit.utils.calendarutil

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.TimeZone

/**
 * A daily 9:00 reminder, titled by the given text, in the app's own local calendar. The callback
 * gets whether the change was made and whether the calendar permission was there (when it is not,
 * it is asked for and nothing changes).
 */
object CommonCalendarManager {
    /**
     * Serves as the calendar's account, name, display name and owner, and as the key used to find
     * that calendar again.
     */
    private const val ACCOUNT = "calmeno"
    private val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    fun addCalendarEvent(context: Context, title: String, callback: (success: Boolean, hasPermission: Boolean) -> Unit) {
        if (!checkPermission(context)) return callback(false, false)
        val success = runCatching {
            val resolver = context.contentResolver
            val start = Calendar.getInstance().apply {
                // Starts tomorrow at 9:00 local time even if today's 9:00 is still ahead: called
                // at 07:00 on the 5th, the first event is at 09:00 on the 6th.
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 9)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val event = ContentValues().apply {
                // calendarId may insert a new calendar; it runs inside runCatching, so a failure
                // there also gives false.
                put(Events.CALENDAR_ID, calendarId(context))
                put(Events.TITLE, title)
                put(Events.DTSTART, start)
                // Recurring events take DURATION instead of an end time; each lasts ten minutes.
                put(Events.DURATION, "PT10M")
                put(Events.RRULE, "FREQ=DAILY")
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            // A null insert result throws on !! and so counts as failure.
            val eventId = ContentUris.parseId(resolver.insert(Events.CONTENT_URI, event)!!)
            val reminder = ContentValues().apply {
                put(Reminders.EVENT_ID, eventId)
                // Zero minutes means the alert fires at the event start.
                put(Reminders.MINUTES, 0)
                put(Reminders.METHOD, Reminders.METHOD_ALERT)
            }
            // The !! makes a failed reminder insert report false, but the event inserted above it
            // stays.
            resolver.insert(Reminders.CONTENT_URI, reminder)!!
        }.isSuccess
        callback(success, true)
    }

    fun deleteCalendarEvent(context: Context, title: String, callback: (success: Boolean, hasPermission: Boolean) -> Unit) {
        if (!checkPermission(context)) return callback(false, false)
        val success = runCatching {
            // Deletes every event with exactly this title in any calendar, not only this
            // account's; a delete that matches no rows still counts as success.
            context.contentResolver.delete(Events.CONTENT_URI, "${Events.TITLE} = ?", arrayOf(title))
        }.isSuccess
        callback(success, true)
    }

    private fun checkPermission(context: Context): Boolean {
        // Request code 0; the permission result is not handled here.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) return true
        var base: Context? = context
        // Unwraps ContextWrapper layers until an Activity is found; an application context ends as
        // a non-Activity, so no request is shown.
        while (base is ContextWrapper && base !is Activity) base = base.baseContext
        if (base is Activity) ActivityCompat.requestPermissions(base, permissions, 0)
        return false
    }

    private fun calendarId(context: Context): Long {
        val resolver = context.contentResolver
        // Returns the first calendar whose account name matches; otherwise falls through to create
        // one.
        resolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), "${Calendars.ACCOUNT_NAME} = ?", arrayOf(ACCOUNT), null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        // Inserting a calendar is done as a sync adapter, with account name and type given as
        // query parameters.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val calendar = ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, ACCOUNT)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.NAME, ACCOUNT)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT)
            // Owner access, visible and syncing, so the events added to it show in calendar apps.
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
        }
        return ContentUris.parseId(resolver.insert(uri, calendar)!!)
    }
}
