/*
 * Drives a shop task page that shows up to three reward task cards and a list-flow ad. Every
 * resume calls loadConfig. A config with data binds the cards through bindConfig, and the first
 * such config also starts loadAd. Card taps and the floating view's reward callback go through
 * requestReward, which reloads the config after the server answers, so the cards always reflect
 * the server's latest statuses. The stateLayout starts in loading. loadAd's callbacks or a later
 * loadConfig move it to content, and a failed or empty config moves it to error.
 */
package net.ralterio.kit.mob.ui.fragment

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.mitabex.basic.bean.MobDyShopConfig
import com.mitabex.basic.bean.MobDyShopRedTask
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.mitabex.basic.util.BreatheInterpolator
import com.dingyue.base.BaseFragment
import com.dingyue.base.utils.ToastUtil
import com.dingyue.base.utils.YouthLogger
import com.intelligent.reader.R
import com.intelligent.reader.databinding.FragmentMobDouyinShopBinding
import com.youth.mob.basic.helper.runDelayed
import net.ralterio.kit.mob.loader.MobListFlowMediaLoaderHelper
import net.ralterio.kit.mob.ui.dialog.DouYinRewardCommonDialog

/**
 * 抖音商城任务页：展示商城浏览、下单等任务的领奖状态，并加载信息流广告。
 */
class MobDYShopFragment : BaseFragment() {

    /**
     * Used as the log tag in loadAd's failure, show and click messages.
     */
    private val logTag = MobDYShopFragment::class.java.simpleName

    /**
     * Inflated on first access. onCreateView returns its root, and every later binding access
     * reuses those same views.
     */
    private val binding by lazy { FragmentMobDouyinShopBinding.inflate(layoutInflater) }

    /**
     * Read only in onViewCreated, so it must be set before the view is created to hide the close
     * button.
     */
    var isOnlineRetailersHidden: Boolean = false

    /**
     * Set by bindConfig only when the list has at least two items, and otherwise keeps its earlier
     * value. The floating view's reward callback and the browse-reward dialog text read it.
     */
    private var secondTask: MobDyShopRedTask? = null

    private val loaderHelper by lazy { MobListFlowMediaLoaderHelper() }
    /**
     * Filled from the first config with data. loadAd receives it with "718" in place of null.
     */
    var positionId: String? = null
    /**
     * Counts automatic ad retries. Nothing in this class resets it, so each fragment instance
     * makes at most maxRetryCount delayed retries in total.
     */
    private var retryCount = 0
    private val maxRetryCount = 2
    /**
     * loadAd sets this to true once an ad is rendered and to false on any failure.
     */
    private var mediaReady = false
    /**
     * Cleared after the first config with data, so loadAd runs once per fragment instance unless
     * the fallback view is tapped.
     */
    private var firstLoad = true

    // 呼吸动画 Animator 引用，用于在绑定新数据前取消旧动画
    private var task1Animator: ObjectAnimator? = null
    private var task2Animator: ObjectAnimator? = null
    private var task3Animator: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Reloading on every resume refreshes task statuses after the user returns from another
     * screen.
     */
    override fun onResume() {
        super.onResume()
        loadConfig()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        binding.onlineRetailersClose.apply {
            // A value set after onViewCreated has no effect, because it is read only here.
            visibility = if (isOnlineRetailersHidden) View.GONE else View.VISIBLE
            setOnClickListener { closePage() }
        }

        // StateLayout Loading 展示
        binding.stateLayout.showLoading()

        // 浮窗领奖与刷新回调
        binding.shopFloatLottie.requestRewardCallback = {
            // 领取商城浏览奖励
            secondTask?.let { requestReward(1, it) }
        }
        // The loading state set above is cleared by loadAd's callbacks; later config loads clear
        // the error state that a failed one left.
        binding.shopFloatLottie.refreshCallback = {
            loadConfig()
        }

    }

    /**
     * 将配置数据填充到三个任务卡片
     */
    private fun bindConfig(config: MobDyShopConfig) {
        binding.scoreText.text = config.score.toString()

        // --- 任务一 ---
        if ((config.list?.size ?: 0) > 0) {
            val task1 = config.list?.get(0)
            task1?.let {
                // For example, titleNum 1 and titleTotal 3 show "1/3".
                binding.task1Progress.text = "${it.titleNum}/${it.titleTotal}"
                binding.task1Title.text = it.title.toString()
                binding.task1Image.setImageResource(R.drawable.dy_shop_task_bg_normal)
                // The normal look is restored first because the same views are rebound on every
                // reload. A card that shows a status other than 1 or 2 therefore keeps the normal
                // look.
                binding.task1Title.setTextColor(Color.parseColor("#FFFFFF"))
                // 取消旧呼吸动画，避免重复启动
                task1Animator?.cancel()
                // A cancelled pulse can stop mid-scale, so the size is reset before a new status
                // is applied.
                binding.task1Layout.apply { scaleX = 1f; scaleY = 1f }
                // Clearing the listener means only status 1 makes this card clickable.
                binding.task1Layout.setOnClickListener(null)
                when (it.status) {
                    1 -> { // 可领取：开启呼吸效果吸引用户点击
                        task1Animator = startBreatheAnimation(binding.task1Layout)
                        binding.task1Layout.setOnClickListener { v -> this.requestReward(0, it) }
                    }
                    2 -> { // 已经领取，不需要呼吸效果
                        binding.task1Image.setImageResource(R.drawable.dy_shop_task_bg_received)
                        binding.task1Title.setTextColor(Color.parseColor("#E13B4E"))
                    }
                }
            }
        }

        // --- 任务二：商城浏览指定时长 ---
        if ((config.list?.size ?: 0) > 1) {
            val task2 = config.list?.get(1)
            // The element itself may be null, which also clears secondTask.
            secondTask = task2
            task2?.let {
                binding.task2Title.text = it.title.toString()
                binding.task2Progress.text = "${it.titleNum}/${it.titleTotal}"
                binding.task2Title.setTextColor(Color.parseColor("#FFFFFF"))
                binding.task2Image.setImageResource(R.drawable.dy_shop_task_bg_normal)

                // 取消旧呼吸动画，避免重复启动
                task2Animator?.cancel()
                binding.task2Layout.apply { scaleX = 1f; scaleY = 1f }
                binding.task2Layout.setOnClickListener(null)

                when (it.status) {
                    0 -> { // 未满足条件：展示浮窗，点击提示领取条件
                        binding.shopFloatLottie.visibility = View.VISIBLE
                        // For status 0 the floating view is shown and its timing starts. Status 1
                        // finishes the timing instead, and status 2 hides the floating view.
                        binding.shopFloatLottie.startTiming()

                        binding.task2Layout.setOnClickListener { v ->
                            DouYinRewardCommonDialog.show(
                                requireActivity(),
                                "不满足领取条件",
                                "浏览商城${it.time ?: "0"}s可领取${it.score}金币",
                                "",
                                ""
                            )
                        }
                    }
                    1 -> { // 可领取：开启呼吸效果，点击领取浏览奖励
                        binding.shopFloatLottie.visibility = View.VISIBLE
                        binding.shopFloatLottie.finishTiming()
                        task2Animator = startBreatheAnimation(binding.task2Layout)
                        // For claimable status the title shows the reward, and progress shows
                        // "可领取" instead of the count.
                        binding.task2Title.text = "${it.score}金币"
                        binding.task2Progress.text = "可领取"
                        binding.task2Layout.setOnClickListener { v -> this.requestReward(1, it) }
                    }
                    2 -> { // 已经领取过奖励，不需要呼吸效果
                        binding.task2Image.setImageResource(R.drawable.dy_shop_task_bg_received)
                        binding.task2Title.setTextColor(Color.parseColor("#E13B4E"))

                        // 领取后不再展示浏览计时浮窗
                        binding.shopFloatLottie.visibility = View.GONE
                    }
                }

            }
        }

        // --- 任务三：下单奖励 ---
        if ((config.list?.size ?: 0)  > 2) {
            val task3 = config.list?.get(2)
            // The floating view's duration comes from the third task's time in seconds and
            // defaults to 60 s. For example, a time of 90 gives 90000 ms and null gives 60000 ms.
            // It is set only when the list has at least three items.
            binding.shopFloatLottie.setRewardTimeDuration((task3?.time ?: 60) * 1000L)
            task3?.let {
                binding.task3Title.text = it.title.toString()
                binding.task3Progress.text = "${it.titleNum}/${it.titleTotal}"
                binding.task3Image.setImageResource(R.drawable.dy_shop_task_bg_normal)
                binding.task3Title.setTextColor(Color.parseColor("#FFFFFF"))

                // 取消旧呼吸动画，避免重复启动
                task3Animator?.cancel()
                binding.task3Layout.apply { scaleX = 1f; scaleY = 1f }
                binding.task3Layout.setOnClickListener(null)

                when (it.status) {
                    // For status 0 a tap only opens an informational dialog, and no reward is
                    // requested.
                    0 -> { // 未下单
                        binding.task3Layout.setOnClickListener { v ->
                            DouYinRewardCommonDialog.show(
                                requireActivity(),
                                "暂未查到下单记录",
                                "下单后可获得${it.score ?: "0"}金币",
                                "",
                                "下单会有一定延迟，可稍后查看"
                            )
                        }
                    }
                    1 -> { // 可以领取，开启呼吸效果吸引点击，点击领取下单奖励
                        task3Animator = startBreatheAnimation(binding.task3Layout)
                        binding.task3Progress.text = "可领取"
                        binding.task3Layout.setOnClickListener { v -> this.requestReward(2, it) }
                    }
                    2 -> { // 已经领取过下单奖励，不需要呼吸效果
                        binding.task3Image.setImageResource(R.drawable.dy_shop_task_bg_received)
                        binding.task3Title.setTextColor(Color.parseColor("#E13B4E"))
                    }
                }
            }
        }
    }

    /**
     * 加载信息流广告，失败时展示备用视图并延时重试
     */
    private fun loadAd(positionId2: String) {
        // The result arrives only through the two callbacks. The stateLayout stays in loading
        // until one of them calls showContent.
        loaderHelper.loadListFlowMedia(
            activity = requireActivity(),
            requestId = "",
            positionId = positionId2,
            failedCallback = { code, message ->
                mediaReady = false
                YouthLogger.log(logTag, "北辰资讯信息流广告请求失败: PositionId=$positionId2, Code=$code, Message=$message")
                // 展示抖音备份视图
                val backUpView = TTAdSdk.getEcMallBackUpView()
                backUpView.setOnClickListener { loadAd(positionId2) }
                binding.templateContainer.removeAllViews()
                binding.templateContainer.addView(backUpView)
                binding.stateLayout.showContent()

                // 简单延时重试 (最多 maxRetryCount 次)
                if (retryCount < maxRetryCount) {
                    retryCount++
                    runDelayed(200L) {
                        // The user may have left the page within the delay.
                        if (isAdded) loadAd(positionId2)
                    }
                }
            },
            successCallback = { media ->
                runDelayed(300L) {
                    if (view == null) return@runDelayed // the page was left within the delay
                    mediaReady = true
                    media.setMediaShowListener { YouthLogger.log(logTag, "信息流广告展示: PositionId=$positionId2") }
                    media.setMediaClickListener { YouthLogger.log(logTag, "信息流广告点击: PositionId=$positionId2") }

                    // 确保每次都移除旧视图重新渲染
                    binding.templateContainer.removeAllViews()
                    media.registerTemplateInteraction(binding.templateContainer)
                    binding.stateLayout.showContent()
                }
            }
        )
    }

    /**
     * 请求电商奖励
     */
    private fun requestReward(rewardType: Int, task: MobDyShopRedTask) {
        // A null rewardAction is sent as an empty string.
        ApiService.getInstance().requestDyShopReward(task.rewardAction ?: "").handleResult(
            callback = {
                binding.shopFloatLottie.setWaitToGetReward(false)

                if (it.data != null) {
                    when (rewardType) {
                        0 -> {
                            // For example, a score of "50" shows "+50金币", and a null score shows
                            // "+0金币".
                            val score = it.data?.score ?: "0"
                            // 提示用户领取成功
                            ToastUtil.show("+" + score + "金币")
                        }
                        // For types 1 and 2 the config reloads twice: once right away below, and
                        // again when the dialog is dismissed.
                        1 -> {
                            // 商城浏览奖励弹窗
                            DouYinRewardCommonDialog.show(
                                requireActivity(),
                                "恭喜你获得",
                                "成功浏览商城${secondTask?.time ?: 60}s奖励",
                                it.data?.score ?: "0",
                                ""
                            ).setOnDismissListener {
                                // 弹窗关闭后再次刷新页面
                                loadConfig()
                            }
                        }
                        2 -> {
                            // 下单奖励弹窗
                            DouYinRewardCommonDialog.show(
                                requireActivity(),
                                "恭喜你获得",
                                "成功下单奖励",
                                it.data?.score ?: "0",
                                ""
                            ).setOnDismissListener {
                                // 弹窗关闭后再次刷新页面
                                loadConfig()
                            }
                        }
                    }
                }

                // 领取后刷新任务状态
                loadConfig()
            },
        )
    }

    /**
     * 加载配置
     */
    private fun loadConfig() {
        // handleResult invokes callback with the response and error on failure. Both branches
        // update the stateLayout.
        ApiService.getInstance().requestDyShopConfig().handleResult(
            callback = {
                if (it.data != null) {
                    // On the first load the ad callbacks move the stateLayout out of loading.
                    // Later loads show content here, which also clears an earlier error state.
                    if (firstLoad) {
                        positionId = it.data.positionId
                        loadAd(positionId ?: "718") // 未配置广告位时使用默认值 718
                        // 广告只在首次加载配置时请求
                        firstLoad = false
                    } else {
                        binding.stateLayout.showContent()
                    }
                    // Binding happens after the ad request is issued and does not wait for its
                    // result.
                    bindConfig(it.data)
                } else {
                    // A response without data shows the error state. The floating view's refresh
                    // callback calls loadConfig, which can recover from it.
                    binding.stateLayout.showError()
                }
            },
            error = {
                binding.stateLayout.showError()
            }
        )
    }

    /**
     * 启动缓动呼吸动画
     */
    private fun startBreatheAnimation(view: View): ObjectAnimator {
        // Each cycle grows the view to 112% and back over 2000 ms, repeating until cancelled. The
        // caller keeps the returned animator so that bindConfig can cancel it before rebinding.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.12f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.12f, 1f)
        )
        animator.apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = BreatheInterpolator()
            start()
        }
        return animator
    }
}
