/*
 * Runs the reader page's ads: reward videos that unlock chapters or grant an ad-free reading
 * period, fetching of list-flow ads, and the chapter-based interval rule for inner ads. Shown
 * mixed media comes from ReaderPreloadManager, and showMixedMedia wires its listeners so that on
 * close the caller's callback gets the reward verdict on the main thread, after which the media is
 * released. The ad-free period is stored as a SystemClock.elapsedRealtime start stamp, with -1
 * meaning none, and isFreePeriodActive checks it against the configured duration. The flags live
 * in this singleton and are read through getters by other code.
 */
package com.torbebex.reader.manager

import android.os.SystemClock
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.extensions.runDelayed
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.common.loader.ReaderMediaLoaderHelper
import com.torbebex.reader.manager.report.ReportManager
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.reader.helper.ReaderBannerHelper
import com.torbebex.reader.reader.helper.ReaderMediaDialogHelper
import com.torbebex.reader.viewModel.ReaderViewModel
import com.mitabex.basic.model.ReaderInnerMediaRule
import com.dingyue.base.utils.ToastUtil
import com.orhanobut.logger.Logger
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.basic.helper.runOnMainThread
import com.youth.mob.basic.helper.toJson
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import com.youth.mob.media.type.mixed.MobMixedMedia
import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.mob.extension.mixedExtra
import net.ralterio.kit.mob.extension.reportClick
import net.ralterio.kit.mob.extension.reportMixedAction
import net.ralterio.kit.mob.extension.reportShow

object ReaderMediaManager {

    private val logTag = ReaderMediaManager::class.java.simpleName

    const val chapterEndScene = "Chapter_End"
    const val chapterInnerScene = "Chapter_Inner"
    const val chapterBetweenScene = "Chapter_Between"

    const val chapterInnerVideoScene = "Chapter_Inner_Video"

    /**
     * Only initAdState writes this, and once true it stays true.
     */
    @Volatile
    private var started = false

    private var viewModel: ReaderViewModel? = null

    private var readerAdVisible = false

    /**
     * Volatile because it is written from reward callbacks and the delayed refresh task and read
     * from elsewhere.
     */
    @Volatile
    private var adFree = false

    private var adEnabled = false

    private var rewardShown = true

    // Re-checks the ad-free period once it is expected to have run out
    private var refreshAdStateTask = Runnable {
        refreshAdState()
    }

    /**
     * The loader is built on first use, and releaseAds builds it too if nothing has used it yet.
     */
    private val loaderHelperLazy = lazy {
        ReaderMediaLoaderHelper(true)
    }

    private fun getLoaderHelper(): ReaderMediaLoaderHelper {
        return loaderHelperLazy.value
    }

    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    fun setAdFree(free: Boolean) {
        adFree = free
    }

    /**
     * Returns null when preloading is off or ads are forbidden, and otherwise whatever mixed media
     * the preload manager holds, which may also be null.
     */
    fun getReadyMixedMedia(): MobMixedMedia? {
        if (!ReaderPreloadManager.preloadEnable()) {
            return null
        }
        if (BasicVariable.isAdForbidden()) {
            return null
        }
        return ReaderPreloadManager.getActiveMixedMedia()
    }

    /**
     * Only looks in the cache and never loads; the callback runs once, right away, and gets null
     * if no list-flow position is set or the cache is empty.
     */
    fun getCachedListFlowMedia(resultCallback: (MobListFlowMedia?) -> Unit) {
        if (ModuleMediaConfigHelper.getListFlowPositionId().isEmpty()) {
            resultCallback.invoke(null)
            return
        }
        val listFlowMedia: MobListFlowMedia? = ReaderPreloadManager.getCachedListFlowMedia()
        if (listFlowMedia != null) {
            resultCallback.invoke(listFlowMedia)
            return
        }
        resultCallback.invoke(null)
    }

    /**
     * Tries the cache first and loads only on a miss, so the callback may run at once or later
     * from the ad listeners; it runs with null when no position is set.
     */
    fun requestListFlowMedia(resultCallback: (MobListFlowMedia?) -> Unit) {
        val positionId = ModuleMediaConfigHelper.getListFlowPositionId()
        if (positionId.isEmpty()) {
            resultCallback.invoke(null)
            return
        }
        val listFlowMedia: MobListFlowMedia? = ReaderPreloadManager.getCachedListFlowMedia()
        if (listFlowMedia != null) {
            resultCallback.invoke(listFlowMedia)
            return
        }
        loadListFlowMedia(positionId, resultCallback)
    }

    /**
     * Listeners are set before the load starts so a quick result is not missed, and each outcome
     * passes either the media or null to the caller.
     */
    private fun loadListFlowMedia(positionId: String, function: (MobListFlowMedia?) -> Unit) {
        if (!ReaderPreloadManager.preloadEnable()) {
            function.invoke(null)
            return
        }

        val listFlowMedia = MobListFlowMedia(positionId)

        listFlowMedia.setRequestSuccessListener {
            onListFlowRequestSuccess(positionId, function, listFlowMedia)
        }

        listFlowMedia.setRequestFailedListener { code, msg ->
            onListFlowRequestFailed(positionId, function, code, msg)
        }

        val slotRequestParams = SlotRequestParams()
        slotRequestParams.setVideoMutePlay(true)

        listFlowMedia.loadListFlowMedia(ReaderPreloadManager.getActivity(), slotRequestParams)
    }

    fun setViewModel(readerViewModel: ReaderViewModel) {
        this.viewModel = readerViewModel
    }

    fun clearViewModel() {
        this.viewModel = null
    }

    /**
     * Rules are scanned in their configured order and the first whose sequence the chapter has
     * reached wins, so the order must run from high to low sequence. With rules [(20, 3), (5, 6)],
     * chapter 10 skips 20 and matches 5, giving 6. If the list were [(5, 6), (20, 3)], chapter 25
     * would also stop at 5. An empty list, no match or an interval of 0 all give 0.
     */
    fun getInnerMediaInterval(sequence: Int): Int {
        val innerMediaRules = ModuleMediaConfigHelper.getReaderInnerMediaRules()
        if (innerMediaRules.isEmpty()) {
            return 0
        }

        // First rule whose sequence the chapter has reached
        var rule: ReaderInnerMediaRule? = null
        for (element in innerMediaRules) {
            if (sequence >= element.sequence) {
                rule = element
                break
            }
        }

        return if (rule == null || rule.interval == 0) {
            0
        } else {
            Logger.t(logTag)
                    .d("阅读页插入广告规则检查: Rule.sequence=${rule.sequence}, Rule.interval=${rule.interval}, ChapterSequence=$sequence")
            rule.interval
        }
    }

    fun setRewardShown(shown: Boolean) {
        this.rewardShown = shown
    }

    fun setReaderAdVisible(visible: Boolean) {
        this.readerAdVisible = visible
    }

    fun getAdFree(): Boolean {
        return adFree
    }

    fun getAdEnabled(): Boolean {
        return adEnabled
    }

    fun getRewardShown(): Boolean {
        return rewardShown
    }

    fun getReaderAdVisible(): Boolean {
        return readerAdVisible
    }

    /**
     * Drops pooled list-flow ads, then releases the preloaded media and the loader's media.
     */
    fun releaseAds() {
        ReaderPreloadManager.getListFlowPool().clear()
        ReaderPreloadManager.getPreloadedMedia().release()
        getLoaderHelper().release()
    }

    /**
     * adFree is worked out again on every call, while the started flag changes only on the first
     * call.
     */
    fun initAdState() {
        adFree = isFreePeriodActive()

        if (started) return

        started = true
    }

    /**
     * Has a side effect: a start stamp that is no longer valid is reset to -1. elapsedRealtime
     * counts from boot, so a stamp later than now can come from an earlier boot and is thrown
     * away. Example with a duration of 600000: a stamp of 1000000 at a now of 1300000 gives
     * 300000, which is in range, so the result is true; at 1700000 it gives 700000, so the stamp
     * is cleared and the result is false.
     */
    fun isFreePeriodActive(): Boolean {
        val startTime = ReaderParamsUtil.getAdFreeStartTimeParam().getValue()
        if (startTime == -1L) return false

        val elapsedTime = SystemClock.elapsedRealtime()

        return if (startTime > elapsedTime) {
            clearFreeStartTime()
            false
        } else {
            val duration = elapsedTime - startTime
            if (duration in 0 until ModuleMediaConfigHelper.getAdFreeDuration()) {
                true
            } else {
                clearFreeStartTime()
                false
            }
        }
    }

    private fun saveFreeStartTime() {
        ReaderParamsUtil.getAdFreeStartTimeParam().setValue(SystemClock.elapsedRealtime())
    }

    private fun clearFreeStartTime() {
        ReaderParamsUtil.getAdFreeStartTimeParam().setValue(-1L)
    }

    private fun refreshAdState() {
        adFree = isFreePeriodActive()
    }

    /**
     * Does nothing while a free period is active. It uses preloaded mixed media if there is any;
     * otherwise it loads a reward video through the loader, and a failed load only shows a toast.
     */
    fun requestFreeAdUnlock(sceneId: String) {
        if (!ReaderPreloadManager.preloadEnable()) {
            return
        }
        adFree = isFreePeriodActive()
        val timeMillis = ModuleMediaConfigHelper.getAdFreeDuration()
        // Integer division truncates: 1800000 ms gives 30 minutes, and 90000 ms gives 1.
        val minute = (timeMillis / 60 / 1000).toInt()
        val rewardPositionId = ModuleMediaConfigHelper.getRewardVideoPositionId()

        if (!adFree) {
            val activeMixedMedia: MobMixedMedia? = ReaderPreloadManager.getActiveMixedMedia()
            if (activeMixedMedia != null) {
                showMixedMedia(activeMixedMedia, sceneId, false) { rewardVerify, extra ->
                    onMixedFreeAdReward(timeMillis, minute, rewardVerify, extra)
                }
                return
            }

            // Both the mixed and the loaded path end in grantFreeReadingPeriod, so the reward rule
            // is the same either way.
            getLoaderHelper().loadRewardMedia(
                    ReaderPreloadManager.getActivity(),
                    sceneId,
                    rewardPositionId,
                    true,
                    { code, msg ->
                        onFreeAdRequestFailed(code, msg)
                    }
            ) { rewardVerify, extra ->
                onLoadedFreeAdReward(timeMillis, minute, rewardVerify, extra)
            }
        }
    }

    /**
     * There is no fallback load here; if no mixed media is ready, the call does nothing.
     */
    fun showReadLockAd(position: Int) {
        if (!ReaderPreloadManager.preloadEnable()) {
            return
        }
        if (BasicVariable.isAdForbidden()) {
            return
        }
        val mixedMedia: MobMixedMedia? = ReaderPreloadManager.getActiveMixedMedia()
        if (mixedMedia != null) {
            showMixedMedia(mixedMedia, "read_lock_ad", true) { rewardVerify, extra ->
                onReadLockReward(position, rewardVerify, extra)
            }
        }
    }

    private fun onReadLockReward(position: Int, rewardVerify: Boolean, extra: YouthMediaExtra) {
        Logger.t(logTag).i("阅读页激励视频解锁广告奖励获取～")
        showUnlockResult(rewardVerify, position)
    }

    /**
     * When config does not require reward verification, the chapter is unlocked even if
     * rewardVerify is false. Otherwise only a verified reward unlocks it, and a failed one gets a
     * hint toast. The unlock is reported only when a book is loaded.
     */
    private fun showUnlockResult(rewardVerify: Boolean, position: Int) {
        val unLockChapterCount = ModuleMediaConfigHelper.getUnlockChapterCount()
        if (!ModuleMediaConfigHelper.isRewardVerifyRequired()) {
            ReaderMediaDialogHelper.onChapterUnlocked(position)
            ToastUtil.showToast("恭喜您，成功解锁${unLockChapterCount}章～")
            if (ReaderStatus.isBookReady()) {
                ReportManager.reportChapterUnlock(ReaderStatus.getBook().bookId, unLockChapterCount, "read")
            }

        } else if (rewardVerify) {
            ReaderMediaDialogHelper.onChapterUnlocked(position)
            ToastUtil.showToast("恭喜您，成功解锁${unLockChapterCount}章～")
            if (ReaderStatus.isBookReady()) {
                ReportManager.reportChapterUnlock(ReaderStatus.getBook().bookId, unLockChapterCount, "read")
            }
        } else {
            ToastUtil.showToast("完整观看视频，即可解锁${unLockChapterCount}章~")
        }
    }

    /**
     * Listeners are attached before show so every event reaches the handlers; the callback is
     * optional and runs only on close.
     */
    fun showMixedMedia(
            mobMixedMedia: MobMixedMedia,
            sceneId: String,
            showUnlockView: Boolean,
            function: ((Boolean, YouthMediaExtra) -> Unit)? = null
    ) {

        mobMixedMedia.setMediaShowListener {
            onMixedShow(mobMixedMedia, sceneId)
        }

        mobMixedMedia.setMediaClickListener {
            onMixedClick(mobMixedMedia, sceneId)
        }

        mobMixedMedia.setMediaCloseListener {
            onMixedClose(mobMixedMedia, sceneId, function)
        }

        mobMixedMedia.setMediaRewardListener { rewardVerify ->
            onMixedReward(rewardVerify)
        }

        // Sets the ShowUnlockView flag in the media's extra params only for unlock flows.
        if (showUnlockView) {
            val params = hashMapOf<String, Boolean>()
            params["ShowUnlockView"] = true
            mobMixedMedia.insertExtraParams(params)
        }

        mobMixedMedia.show(ReaderPreloadManager.getActivity())
    }

    private fun onMixedShow(mixedMedia: MobMixedMedia, sceneId: String) {
        Logger.t(logTag).i("阅读页混合类型广告展示")
        mixedMedia.reportShow(sceneId)
        mixedMedia.reportMixedAction("show", sceneId)
    }

    private fun onMixedClick(mixedMedia: MobMixedMedia, sceneId: String) {
        Logger.t(logTag).i("阅读页混合类型广告点击")
        mixedMedia.reportClick(sceneId)
        mixedMedia.reportMixedAction("click", sceneId)
    }

    private fun onMixedClose(
            mixedMedia: MobMixedMedia,
            sceneId: String,
            function: ((Boolean, YouthMediaExtra) -> Unit)? = null
    ) {

        Logger.t(logTag).i("阅读页混合类型广告关闭")

        // The close handler is posted to the main thread because the callback chain shows toasts
        // and refreshes UI.
        runOnMainThread {
            notifyMixedClosed(mixedMedia, sceneId, function)
        }
    }

    /**
     * The extra is built before release and passed to the callback. Only the "RewardVideo" type
     * uses the media's own verdict; any other type counts as rewarded and passes true, so
     * non-video media still unlock or grant the free period.
     */
    private fun notifyMixedClosed(
            mixedMedia: MobMixedMedia,
            sceneId: String,
            function: ((Boolean, YouthMediaExtra) -> Unit)? = null
    ) {
        val extra = mixedMedia.mixedExtra(sceneId)
        Logger.t(logTag).i("阅读页混合类型广告字段: YouthMediaExtra=${toJson(extra)}")
        if (mixedMedia.getMediaType() == "RewardVideo") {
            function?.invoke(mixedMedia.getRewardVerify(), extra)
        } else {
            function?.invoke(true, extra)
        }
        mixedMedia.release()
    }

    /**
     * Only logs; the verdict the callbacks use is read again from the media when it closes.
     */
    private fun onMixedReward(rewardVerify: Boolean) {
        Logger.t(logTag).i("阅读页混合类型广告奖励下发: RewardVerify=$rewardVerify")
    }

    private fun onListFlowRequestSuccess(
            positionId: String,
            function: (MobListFlowMedia?) -> Unit,
            listFlowMedia: MobListFlowMedia
    ) {
        Logger.t(logTag).i("信息流广告请求成功: PositionId=${positionId}")
        function.invoke(listFlowMedia)
    }

    private fun onMixedFreeAdReward(
            timeMillis: Long,
            minute: Int,
            rewardVerify: Boolean,
            extra: YouthMediaExtra
    ) {
        Logger.t(logTag).i("阅读页激励视频免广广告奖励获取～")
        grantFreeReadingPeriod(rewardVerify, timeMillis, minute)
    }

    private fun onFreeAdRequestFailed(code: Int, message: String) {
        Logger.t(logTag).i("阅读页激励视频免广广告请求失败: Code=$code, Message=$message")
        ToastUtil.showToast("激励视频广告请求失败，请稍后再试～")
    }

    private fun onLoadedFreeAdReward(
            timeMillis: Long,
            minute: Int,
            rewardVerify: Boolean,
            extra: YouthMediaExtra
    ) {
        Logger.t(logTag).i("阅读页激励视频免广广告奖励获取～")
        grantFreeReadingPeriod(rewardVerify, timeMillis, minute)
    }

    private fun onListFlowRequestFailed(
            positionId: String,
            function: (MobListFlowMedia?) -> Unit,
            code: Int,
            message: String
    ) {
        Logger.t(logTag).i("信息流广告请求失败: PositionId=${positionId}, Code=${code}, Message=${message}")
        function.invoke(null)
    }

    /**
     * On a verified reward, it sets the flag and saves a new start stamp, then hands
     * refreshAdStateTask to runDelayed with the duration so adFree can drop once the period ends.
     * It then refreshes the banner to match and reports the grant if a book is loaded. An
     * unverified reward only shows a toast and changes no state.
     */
    private fun grantFreeReadingPeriod(
            rewardVerify: Boolean,
            timeMillis: Long,
            minute: Int
    ) {
        if (rewardVerify) {
            adFree = true
            saveFreeStartTime()
            timeMillis.runDelayed(refreshAdStateTask)
            ReaderBannerHelper.refreshBanner()
            ToastUtil.showToast("观看成功，现在起${minute}分钟内阅读无广告")
            if (ReaderStatus.isBookReady()) {
                ReportManager.reportAdFree(ReaderStatus.getBook().bookId, minute, "read")
            }
        } else {
            ToastUtil.showToast("完整观看视频，可免${minute}分钟广告哦~")
        }

    }

}
