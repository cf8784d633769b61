/*
 * Tests MobPackageHelper against Robolectric's package manager and application shadows. The tests
 * register packages, resolvable intents and launcher activities, then check the helper's answers
 * and the activities it starts. They cover package checks, deep-link resolution, the install
 * intent for a downloaded APK, and market, store and launch jumps, including the toast shown when
 * a jump cannot happen.
 */
package com.youth.mob.basic.helper.common

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import com.youth.mob.MobMedia
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MobPackageHelperTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the shadow of the current package manager.
     */
    private val packages get() = shadowOf(app.packageManager)

    @Before
    fun setUp() = MobMedia.init(app)

    /**
     * Registers a package with nothing but its name.
     */
    private fun install(name: String) = packages.installPackage(PackageInfo().apply { packageName = name })

    /**
     * Reads the text of the latest toast from its TextView.
     */
    private fun toastText() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    @Test
    fun installedPackagesAndDeepLinks() {
        install("com.tencent.mm")
        // com.tencent.mm is the only package registered, so WeChat counts as installed and Alipay
        // does not.
        assertTrue(MobPackageHelper.isWeChatInstalled())
        assertFalse(MobPackageHelper.isAlipayInstalled())
        assertFalse(MobPackageHelper.isPackageInstalled(null))

        val link = "shop://item/1"
        // A deep link counts as openable only once some activity resolves ACTION_VIEW for its URI.
        assertFalse(MobPackageHelper.canOpenDeepLink(link))
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.shop"; name = "com.shop.Item" } })
        assertTrue(MobPackageHelper.canOpenDeepLink(link))
    }

    @Test
    fun installIntentForTheDownloadedFile() {
        val url = "https://cdn.test/files/game.apk?v=2"
        // The file is looked up by the URL's last path segment with the query dropped:
        // …/files/game.apk?v=2 maps to filesDir/mob_download/game.apk. There is no intent until
        // that file exists.
        assertNull(MobPackageHelper.buildInstallIntent(app, url, null))
        File(app.filesDir, "mob_download").apply { mkdirs() }.resolve("game.apk").writeText("apk")
        val intent = MobPackageHelper.buildInstallIntent(app, url, null)!!
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The data is a content URI under the provider's authority, with the same relative path.
        assertEquals("content://com.intelligent.reader.YouthMobProvider/mob_download/game.apk", intent.data.toString())
    }

    @Test
    fun marketStoreAndLaunch() {
        val started = shadowOf(app)
        assertTrue(MobPackageHelper.jumpToMarket(app, "com.shop"))
        assertEquals("market://details?id=com.shop", started.nextStartedActivity.dataString)
        // An empty package name makes the jump fail and shows a toast with this text.
        assertFalse(MobPackageHelper.jumpToMarket(app, ""))
        assertEquals("包名异常，暂时无法跳转应用市场~", toastText())

        // The store link is opened with the given URL as the data.
        assertTrue(MobPackageHelper.openStoreLink(app, "https://store.test/app/7"))
        assertEquals("https://store.test/app/7", started.nextStartedActivity.dataString)

        // Launching fails with a toast while the package is missing. Once it is installed with a
        // MAIN/LAUNCHER activity, the launch intent targets that activity.
        assertFalse(MobPackageHelper.launchApp(app, "com.shop"))
        assertEquals("您的手机还未安装该应用，请您安装后重试！", toastText())
        install("com.shop")
        val main = ComponentName("com.shop", "com.shop.Main")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertTrue(MobPackageHelper.launchApp(app, "com.shop"))
        val launch = started.nextStartedActivity
        assertEquals(main, launch.component)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, launch.flags)
    }
}
