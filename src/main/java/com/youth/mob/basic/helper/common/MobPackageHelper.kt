/*
 * Wraps PackageManager queries and startActivity calls for install checks, deep links, app-store
 * jumps, APK install intents and app launches, all as stateless functions on one object. Install
 * and deep-link checks read the package manager of MobMediaConstants.application, while the launch
 * methods use the Context the caller passes in. Most methods return false or null on empty input
 * or a caught exception instead of throwing. Several also show a toast through MobMediaHelper when
 * they fail.
 */
package com.youth.mob.basic.helper.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.youth.mob.basic.MobMediaHelper
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.file.MobFileHelper
import com.youth.mob.basic.helper.logger.MobMediaLogger
import java.io.File

/**
 * 应用包工具类：
 * 1、检测应用安装；
 * 2、跳转应用市场；
 * 3、跳转落地页；
 */
object MobPackageHelper {

    /**
     * Log tag, used by the warning in openIntentUri when no activity resolves the parsed intent.
     */
    private val TAG = MobPackageHelper::class.java.simpleName

    /**
     * 检测支付宝是否安装
     */
    fun isAlipayInstalled(): Boolean {
        // Delegates to isPackageInstalled with a fixed package name, so it follows the same rules:
        // any lookup exception gives false.
        return isPackageInstalled("com.eg.android.AlipayGphone")
    }

    /**
     * 检测应用程序是否安装
     *
     * @param packageName String?
     * @return Boolean
     */
    fun isPackageInstalled(packageName: String?): Boolean {
        // Null and empty names return false without a PackageManager lookup.
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            // getPackageInfo throws PackageManager.NameNotFoundException for an unknown package.
            // The catch turns that, and any other Exception, into false. The returned info is
            // discarded because only a successful lookup matters.
            MobMediaConstants.application.packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检测应用程序是否安装，严格校验包名
     *
     * @param packageName String?
     * @return Boolean
     */
    fun isPackageInstalledStrict(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            // Unlike isPackageInstalled, this also requires the returned ApplicationInfo to carry
            // exactly the requested name, and it catches Throwable. A null packageManager or null
            // info leaves the comparison as non-empty == null, which is false.
            val applicationInfo = MobMediaConstants.application.packageManager?.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            packageName == applicationInfo?.packageName
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 检测微信是否安装
     *
     * @return Boolean
     */
    fun isWeChatInstalled(): Boolean {
        return isPackageInstalled("com.tencent.mm")
    }

    /**
     * 检测是否有可以打开deepLink的Activity
     *
     * @param deepLink String
     * @return Boolean
     */
    fun canOpenDeepLink(deepLink: String?): Boolean {
        if (deepLink.isNullOrEmpty()) {
            return false
        }

        try {
            val packageManager = MobMediaConstants.application.packageManager
            val intent = Intent(Intent.ACTION_VIEW, deepLink.toUri())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Elvis binds tighter than >, so this reads as (size ?: 0) > 0. A null manager or list
            // gives 0 and false, and one matching activity gives true. MATCH_DEFAULT_ONLY counts
            // only activities that declare CATEGORY_DEFAULT.
            return packageManager?.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY
            )?.size ?: 0 > 0
        } catch (e: Exception) {
            // Parse or query failures are printed and fall through to false.
            e.printStackTrace()
        }

        return false
    }

    /**
     * 打开落地页
     *
     * @param deepLink String
     * @param packageName String
     */
    fun openLandingPage(context: Context, deepLink: String?, packageName: String?) {
        // Both values are required, although packageName is used only for the install check and
        // never goes into the intent.
        if (deepLink.isNullOrEmpty() || packageName.isNullOrEmpty()) {
            return
        }

        // 检查包是否已安装
        if (!isPackageInstalled(packageName)) {
            return
        }

        // 仅支持华为落地页模式
        if (deepLink.startsWith("hwpps://landingpage")) {
            val intent = Intent().setAction(Intent.ACTION_VIEW)
            val uri = deepLink.toUri()
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // This call is not inside a try, so a missing handler surfaces as an exception to the
            // caller.
            context.startActivity(intent)
        }
    }

    /**
     * 构建安装应用程序Intent
     *
     * @param url String?
     * @param filePath String?
     * @return Intent?
     */
    fun buildInstallIntent(context: Context, url: String?, filePath: String?): Intent? {
        if (url.isNullOrEmpty()) {
            return null
        }
        // An explicit filePath wins; otherwise MobFileHelper.getFile looks the file up from the
        // url. A null or non-existent file yields null rather than an intent for an absent APK.
        val file = if (filePath.isNullOrEmpty()) MobFileHelper.getFile(url) else File(filePath)
        if (null == file || !file.exists()) {
            return null
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The authority is the host package name plus ".YouthMobProvider".
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with that
        // authority covers the file, and nothing here catches it.
        val uri = FileProvider.getUriForFile(
            context, context.applicationInfo.packageName + ".YouthMobProvider",
            file
        )
        // The installer reads the APK through this content URI and these grant flags, not through
        // a file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return intent
    }

    /**
     * 打开解析后的Uri
     *
     * @param context Context
     * @param deepLink String?
     * @return Boolean
     */
    fun openIntentUri(context: Context, deepLink: String?): Boolean {
        if (deepLink.isNullOrEmpty()) {
            return false
        }

        try {
            val intent = if (deepLink.startsWith("android-app://")) {
                Intent.parseUri(deepLink, Intent.URI_ANDROID_APP_SCHEME)
            } else {
                Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME)
            }
            // The parsed intent is narrowed before launch. CATEGORY_BROWSABLE limits matches to
            // activities that accept browsable links. Clearing component and selector drops any
            // explicit target written into the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            // The inverted mask clears only the four URI-grant bits and keeps the rest. For
            // example, parsed flags of NEW_TASK plus GRANT_READ_URI_PERMISSION leave just
            // NEW_TASK.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            // When resolveActivity finds no handler, a warning is logged and false is returned
            // without starting anything.
            if (null != context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.startActivity(intent)
                return true
            } else {
                MobMediaLogger.warn(TAG, "DeepLink\u65e0\u6cd5\u6253\u5f00\uff01")
            }
        } catch (e: Throwable) {
            // Malformed URIs from parseUri and failures in startActivity land here and give false.
            e.printStackTrace()
        }

        return false
    }

    /**
     * 跳转应用市场
     *
     * @param context Context
     * @param packageName String
     * @return Boolean
     */
    fun jumpToMarket(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) {
            MobMediaHelper.showToast("\u5305\u540d\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u8df3\u8f6c\u5e94\u7528\u5e02\u573a~")
            return false
        }

        try {
            val uri = "market://details?id=$packageName".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            MobMediaHelper.showToast("\u8df3\u8f6c\u5e94\u7528\u5e02\u573a\u5f02\u5e38\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5~")
        }

        return false
    }

    /**
     * 启动应用
     *
     * @param context Context
     * @param packageName String?
     */
    fun launchApp(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }

        // A finishing Activity is refused before any lookup; other Context types skip this check.
        if (context is Activity) {
            if (context.isFinishing) {
                return false
            }
        }

        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, which leads to the toast and false below.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        try {
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Assigning flags replaces any flags set by getLaunchIntentForPackage, so only
                // these two remain.
                launchIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(launchIntent)
                return true
            } else {
                MobMediaHelper.showToast("\u60a8\u7684\u624b\u673a\u8fd8\u672a\u5b89\u88c5\u8be5\u5e94\u7528\uff0c\u8bf7\u60a8\u5b89\u88c5\u540e\u91cd\u8bd5\uff01")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    /**
     * 跳转应用市场
     *
     * @param context Context
     * @param storeLink String
     * @return Boolean
     */
    fun openStoreLink(context: Context, storeLink: String): Boolean {
        if (storeLink.isEmpty()) {
            MobMediaHelper.showToast("\u94fe\u63a5\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u8df3\u8f6c\u5e94\u7528\u5e02\u573a~")
            return false
        }

        try {
            val uri = storeLink.toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            MobMediaHelper.showToast("\u8df3\u8f6c\u5e94\u7528\u5e02\u573a\u5f02\u5e38\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5~")
        }

        return false
    }


}
