package com.youth.mob.basic.helper.file

import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.youth.mob.basic.constants.MobMediaConstants
import java.io.File

object MobFileHelper {

    /** The file an ad's download from [url] is kept in: the url's last path segment in files/mob_download. */
    fun getFile(url: String): File? =
        url.toUri().lastPathSegment?.let { File(File(MobMediaConstants.application.filesDir, "mob_download"), it) }
}

/** Shares the SDK's downloads with the installer (authority <package>.YouthMobProvider, res/xml/m_file_paths). */
class MobFileProvider : FileProvider()
