/*
 * Drives an offline text-to-speech engine that reads book chapters aloud. It prepares the voice
 * resources, creates and configures the speech SDK's SpeechEngine, and turns the engine's numbered
 * listener messages into the STATUS_* codes sent to one registered event callback. Callers hand
 * over a list of ListenerPeriod paragraphs through loadPlaylist. Each synthesis sends the
 * paragraph at index as text, and each play-end message moves index forward or asks
 * SpeechDataManager for the next chapter. All state lives in mutable fields of this singleton,
 * shared by public calls, the engine listener and delayed runnables, and only prepareResources
 * takes a lock. The engine must be built (initializeEngine) and started (activateEngine, which
 * needs audio focus) before startSynthesis acts; a start requested earlier is held in startPending
 * until the ready message arrives.
 */
package com.torbebex.reader.manager.speech

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.History
import com.torbebex.basic.extensions.removeDelayed
import com.torbebex.basic.extensions.runDelayed
import com.torbebex.basic.extensions.runOnIoThread
import com.torbebex.basic.extensions.runOnMainThread
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.bean.reader.ListenerPeriod
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.service.SpeechDownloadService
import com.torbebex.reader.service.SpeechNotifyService
import com.torbebex.reader.utils.AssetsCommonUtils
import com.calmeno.novel.task.reward.FloatWindowManager
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.model.DoubleRewardBean
import com.mitabex.basic.util.ReplaceConstants
import com.mitabex.basic.util.toJsonString
import com.dingyue.base.utils.DeviceIdProvider
import com.dingyue.base.utils.ToastUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import java.io.File
import org.json.JSONException
import org.json.JSONObject

// 管理语音引擎的全局状态与控制逻辑
object SpeechEngineManager {
    /**
     * Event codes passed as the first argument of eventCallback. In this object engineStatus is
     * only set to STATUS_STOPPED, STATUS_READY or STATUS_ERROR, and playStatus is set to
     * STATUS_PLAY_* values, though setPlayStatus accepts any int.
     */
    const val STATUS_ERROR: Int = 100
    const val STATUS_PERIODS_SET: Int = 144
    const val STATUS_PLAY_END: Int = 133
    const val STATUS_PLAY_IDLE: Int = 130
    const val STATUS_PLAY_PAUSED: Int = 131
    const val STATUS_PLAY_PROGRESS: Int = 129
    const val STATUS_PLAY_RESUMED: Int = 132
    const val STATUS_PLAY_START: Int = 128
    const val STATUS_READY: Int = 96
    const val STATUS_REWARD: Int = 147
    const val STATUS_SPEED_CHANGED: Int = 145
    const val STATUS_STOPPED: Int = 97
    const val STATUS_SYNTH_END: Int = 113
    const val STATUS_SYNTH_START: Int = 112
    const val STATUS_VOICE_CHANGED: Int = 146

    private const val TAG: String = "SpeechEngineManager"

    /** 是否已获得音频焦点  */
    private var audioFocusGranted: Boolean = false

    /** 是否因后台自动暂停  */
    private var autoPaused: Boolean = false

    /** 章节名称  */
    private var chapterName: String = ""

    /** 自定义合成文本  */
    private var customText: String = ""

    /** 资源是否下载失败  */
    private var downloadFailed: Boolean = false

    /**
     * Receives a value below 100 while a resource downloads, 100 when the download completes and
     * -1 when it fails; it is set through setDownloadProgressCallback.
     */
    private var downloadProgressCallback: Function1<Int, Unit>? = null

    /** 资源是否下载中  */
    private var downloading: Boolean = false

    /** 引擎实例  */
    private var engine: SpeechEngine? = null

    /**
     * Set by the ready message and by a play-start message, and cleared on a stop message, an
     * error message, releaseEngine and destroy.
     */
    private var engineReady: Boolean = false

    private var engineStarted: Boolean = false

    /** 引擎状态  */
    private var engineStatus: Int = STATUS_STOPPED

    /** 引擎状态回调  */
    private var eventCallback: Function2<Int, HashMap<String, Any>?, Unit>? = null

    /**
     * Set when an error code is treated as fatal or when restart retries run out; each
     * activateEngine clears it.
     */
    private var hasError: Boolean = false

    /**
     * initialized is true from the ready message until releaseEngine or destroy, and initializing
     * covers the build in between; initializeEngine checks both so that it does not build a second
     * engine.
     */
    private var initialized: Boolean = false

    /**
     * Raised at the start of a build and cleared by the ready message, by an error message or by a
     * failed initEngine.
     */
    private var initializing: Boolean = false

    /** 定时播放时间间隔  */
    private var interval: Int = -2

    /** 定时暂停任务  */
    private var intervalTask: Runnable? = null

    /**
     * In custom-text mode this holds the payload of the latest synthesis-start message.
     * Synthesis-end and play-end messages carrying the same payload mark the end of the custom
     * text.
     */
    private var lastUtterance: String = ""

    /** 引擎停止后是否需要重新启动  */
    private var needRestart: Boolean = false

    /** 引擎播放状态  */
    private var playStatus: Int = STATUS_PLAY_IDLE

    /**
     * True after a play-start message or a successful resume, and false after a pause or an engine
     * stop message; togglePlayback uses it to choose between pausing and resuming.
     */
    private var playing: Boolean = false

    /** 重新获得音频焦点时是否恢复播放  */
    private var resumeOnFocus: Boolean = true

    /** 引擎启动后是否立即合成  */
    private var startPending: Boolean = false

    /** 是否处于自定义文本模式  */
    private var textMode: Boolean = false

    /**
     * Fetched in initializeEngine. While it is null, requestAudioFocus gets 0, the value of
     * AUDIOFOCUS_REQUEST_FAILED, so focus counts as not granted.
     */
    private var audioManager: AudioManager? = null

    /** 后台自动暂停任务  */
    private var backstageTask: Runnable? = null

    /** 音频焦点监听器  */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    /** 当前播放段落索引  */
    private var index: Int = -1

    /** 章节段落列表  */
    private val periods: java.util.ArrayList<ListenerPeriod> = java.util.ArrayList<ListenerPeriod>()

    /** 是否离线模式  */
    private var offlineMode: Boolean = false

    /** 剩余重试次数  */
    private var retryCount: Int = 3

    /** 下次开始播放时是否通知悬浮窗  */
    private var pendingFloatWindow = false

    /** 是否播放中  */
    val isPlaying: Boolean
        get() = playing

    /** 是否离线模式  */
    val isOfflineMode: Boolean
        get() = offlineMode


    /* 取消自动暂停回调*/
    fun cancelAutoPause() {
        // Removes any pending background pause. If that pause has already fired and the player is
        // still paused, playback resumes; a pause made by the user leaves autoPaused false and is
        // not undone.
        Logger.t(TAG).d("移除离线语音合成引擎自动暂停Runnable")
        backstageTask?.let { removeDelayed(it) }
        if (autoPaused && playStatus == STATUS_PLAY_PAUSED) {
            Logger.t(TAG).d("恢复离线语音合成引擎自动暂停～")
            autoPaused = false
            this.resumePlay()
        }
    }

    /** 销毁引擎控制器  */
    fun destroy() {
        // Clears the ready and initialized flags before teardown so that a later initializeEngine
        // builds a new engine. Unlike releaseEngine, it also updates the floating window, stops
        // listening-time tracking and notifies HomeActivity. Any Throwable thrown here is
        // swallowed.
        try {
            engineReady = false
            initialized = false
            engine?.sendDirective(1001, "")
            FloatWindowManager.updateSpeechStatus("Destroy")
            Logger.t(TAG).d("销毁离线语音合成引擎")
            SpeechTimeManager.setListening(false)
            engine?.destroyEngine()
            engine = null
            HomeActivity.onSpeechEngineDestroyed()
        } catch (e: Throwable) {
        }
    }

    /* 设置播放速度*/
    /** 获取播放速度  */
    var speedRatio: Double
        get() = SpeechConstants.engineSpeedRatio
        set(ratio) {
            // Stores the ratio globally, applies it to a live engine and reports it to the
            // callback as a whole percentage: 1.25 gives 125, and 0.999 truncates to 99.
            // prepareSynthesisText applies it again before each synthesis.
            SpeechConstants.engineSpeedRatio = ratio
            Logger.t(TAG).d("重置离线语音合成引擎播放速度: SpeedRatio=" + SpeechConstants.engineSpeedRatio)
            engine?.setOptionDouble("tts_speed_ratio", SpeechConstants.engineSpeedRatio)
            eventCallback?.invoke(STATUS_SPEED_CHANGED, hashMapOf<String, Any>(Pair("speedRatio", (SpeechConstants.engineSpeedRatio * 100).toInt())))
        }

    /** 当前段落的章节名称  */
    val currentChapterName: String
        get() {
            try {
                // The bounds check and the catch together make any out-of-range index or failure
                // return an empty name.
                if (!periods.isEmpty() && index >= 0 && index < periods.size) {
                    return periods.get(index).getChapterName() ?: ""
                }
            } catch (e: Throwable) {
            }
            return ""
        }

    /** 前台播放进度  */
    val progress: Float
        get() {
            // An empty list returns 0 so there is no division by zero. Otherwise index 4 with 10
            // periods gives 0.4, so the last of 10 paragraphs shows 0.9.
            if (periods.isEmpty()) return 0.0f
            // 当前播放段落在列表中的位置除以总段落数得到的百分比
            return index * 1.0f / periods.size
        }

    /** 当前音色名称  */
    fun getVoiceName(): String {
        // Maps the stored voice id to a display name; any id not listed here falls through to the
        // else name.
        return when (SpeechConstants.voiceType) {
            "BV107_24k_streaming" -> "清亮青叔音"
            "BV115_24k_streaming" -> "温柔淑女音"
            "BV102_24k_streaming" -> "古风少御音"
            "BV113_24k_streaming" -> "甜宠少御音"
            "BV100_24k_streaming" -> "儒雅青年音"
            "BV119_24k_streaming" -> "通用赘婿音"
            else -> "甜美少女音"
        }
    }

    /** 初始化离线语音合成引擎  */
    fun initializeEngine() {
        // Outside offline mode this only rebuilds the voice resource config and creates no engine.
        // In offline mode, a download in progress leads only to subscribing to download events,
        // whose completion rebuilds the voice config.
        if (!offlineMode) {
            this.buildVoiceConfig()
        } else if (downloading) {
            Logger.t(TAG).w("离线语音合成引擎正在下载资源，请等待资源下载完成～")
            this.subscribeDownloadEvents()
        } else if (initializing || initialized) {
            Logger.t(TAG).w("离线语音合成引擎正在初始化或已成功初始化，无需再次初始化: InitialingStatus=" + initializing + ", InitializedSuccess=" + initialized)
        } else {
            initializing = true
            // The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so
            // the system can match the release to the request.
            focusListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
                when (focusChange) {
                    // A gain resumes only when resumeOnFocus is set, and it clears the flag so
                    // that a second gain does not resume again. Focus changes not listed here,
                    // such as ducking, are ignored.
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        Logger.t(TAG).i("恢复音频焦点，重新播放或恢复音量: " + resumeOnFocus)
                        if (resumeOnFocus) {
                            resumeOnFocus = false
                            this.resumePlay()
                        }
                    }

                    // A permanent loss clears resumeOnFocus so that a later gain does not restart
                    // playback. It also marks focus as not held, which makes abandonAudioFocus
                    // skip the release.
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        Logger.t(TAG).i("永久失去音频焦点，停止播放")
                        resumeOnFocus = false
                        this.pausePlay()
                        audioFocusGranted = false
                    }

                    // Records whether audio was playing, so a transient loss while paused does not
                    // start playback when focus returns.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        Logger.t(TAG).i("暂时失去音频焦点，暂停播放")
                        resumeOnFocus = playing
                        this.pausePlay()
                    }
                }
            }
            audioManager = BasicApplication.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            this.createAndInitEngine()
        }
    }

    /** 暂停时恢复播放，自定义文本模式下重新合成  */
    fun resumeOrStart() {
        // When not playing, this resumes. When playing with custom text on a ready engine, it
        // synthesizes the custom text again instead.
        if (!playing) {
            this.resumePlay()
        } else if (customText.length > 0 && engineStatus == STATUS_READY) {
            this.startSynthesis()
        }
    }

    /** 配置离线语音合成引擎  */
    private fun configureEngine() {
        // These options are read by initEngine, so createAndInitEngine calls this first. The
        // device id serves as both uid and device_id, the voice id is set under two option keys,
        // and the resource path and license directory come from SpeechConstants and the shared
        // speech directory.
        engine?.setOptionString("engine_name", "tts")
        engine?.setOptionInt("tts_work_mode", 2048)
        engine?.setOptionString("log_level", "DEBUG")
        engine?.setOptionString("uid", DeviceIdProvider.getDeviceId())
        engine?.setOptionString("device_id", DeviceIdProvider.getDeviceId())
        engine?.setOptionBoolean("tts_enable_dump", SpeechConstants.isDumpEnabled)
        engine?.setOptionString("tts_audio_path", ReplaceConstants.getInstance().speechDir)
        engine?.setOptionBoolean("player_disable_reuse", false)
        engine?.setOptionInt("audio_stream_type", AudioManager.STREAM_MUSIC)
        engine?.setOptionInt("tts_rate", 24000)
        engine?.setOptionInt("audio_fadeout_duration", 100)
        engine?.setOptionString("tts_voice_offline", SpeechConstants.voiceType)
        engine?.setOptionString("tts_voice_type_offline", SpeechConstants.voiceType)
        Logger.t(TAG).i("离线语音合成引擎路径为: Path=" + SpeechConstants.resourcePath)
        engine?.setOptionString("tts_off_resource_path", SpeechConstants.resourcePath)
        engine?.setOptionString("license_directory", ReplaceConstants.getInstance().speechDir)
        engine?.setOptionString("authenticate_type", "pre_bind")
        engine?.setOptionString("license_name", "speech_license.licbag")
        engine?.setOptionString("license_busi_id", "YOUR_LICENSE_BUSI_ID")
    }

    /** 配置语音资源  */
    private fun buildVoiceConfig() {
        // 收集已下载的音色资源路径
        val voiceIdPaths = JsonArray()
        // Only voices whose file exists are added to downloadedVoices and to the array, each as a
        // one-key object. For example, the resulting config is {"base": dir/aispeech_tts_zh-cn,
        // "voice": [{"BV102_24k_streaming": dir/file}]}.
        for ((key, value) in SpeechConstants.voiceFileMap.entries) {
            if (SpeechDownloadService.isResourceExists(value)) {
                // 添加离线语音资源路径
                SpeechConstants.downloadedVoices.add(key)
                val pathObject1 = JsonObject()
                pathObject1.addProperty(key, ReplaceConstants.getInstance().speechDir + "/" + value)
                voiceIdPaths.add(pathObject1)
            }
        }
        // 检查并设置离线语音音色类型
        if (!SpeechConstants.downloadedVoices.contains(SpeechConstants.voiceType)) {
            // This is the same voice whose pack prepareResources checks for, as
            // aispeech_tts_BV102_24k_streaming.zip.
            SpeechConstants.changeVoiceType("BV102_24k_streaming")
        }
        // 构建并设置语音资源配置
        val voiceConfig = JsonObject()
        voiceConfig.addProperty("base", ReplaceConstants.getInstance().speechDir + "/aispeech_tts_zh-cn")
        voiceConfig.add("voice", voiceIdPaths)
        SpeechConstants.setResourceConfig(toJsonString(voiceConfig))
    }

    /** 触发语音合成  */
    private fun triggerSynthesis() {
        // An empty list returns before prepareSynthesisText reads periods[index]. In that case
        // even non-empty custom text is not synthesized.
        if (periods.isEmpty()) {
            ToastUtil.showToast("章节内容数据异常，请稍后再试～")
            return
        }
        this.prepareSynthesisText()
        Logger.t(TAG).i("离线语音合成引擎触发合成")
        // A null result, when there is no engine, is handled as a failure in the same way as any
        // nonzero code.
        val result = engine?.sendDirective(1400, "")
        if (result == null || result != 0) {
            Logger.t(TAG).i("离线语音合成引擎合成失败: Result=" + result + ", EngineStatus=" + engineStatus)
            // Only -901 and -902 lead to a retry. That retry runs after 1200 ms through
            // tryRestartEngine, which waits another 1000 ms and uses up one attempt. Other codes
            // are only logged.
            if (result == -901 || result == -902) {
                // 稍后重试
                runDelayed(1200L) {
                    Logger.t(TAG).i("延迟重试离线语音合成引擎触发合成")
                    this.tryRestartEngine()
                }
            }
        } else {
            Logger.t(TAG).i("离线语音合成引擎合成成功～")
        }
    }

    /** 准备语音合成文本  */
    private fun prepareSynthesisText() {
        // 设置语音合成文本类型
        engine?.setOptionString("tts_text_type", "plain")
        // 设置语音合成文本
        if (index == -1) {
            // -1 is the marker left by resetPlaylist, so the first synthesis of a fresh list
            // starts at paragraph 0.
            index = 0
        }
        // Non-empty custom text takes priority over the list. textMode is set and lastUtterance
        // cleared, so the next synthesis-start message records the payload to wait for.
        if (customText.length > 0) {
            Logger.t(TAG).d("离线语音合成引擎触发合成文本: Text=" + customText)
            textMode = true
            lastUtterance = ""
            engine?.setOptionString("tts_text", customText)
        } else {
            // Besides setting the text, this copies the paragraph's position, sequence and offset
            // into ListenerStatus.progress. saveReadingProgress reads the sequence and offset
            // later, and moveContentIndex reads the sequence.
            val period = periods.get(index)
            Logger.t(TAG).d("离线语音合成引擎触发合成文本: Text=" + period.getContent())
            engine?.setOptionString("tts_text", period.getContent())
            ListenerStatus.progress.position = period.getPosition()
            ListenerStatus.progress.sequence = period.getSequence()
            ListenerStatus.progress.offset = period.getOffset()
            ListenerStatus.progress.groupCount = periods.size
            Logger.t(TAG).d("重置离线语音合成引擎阅读进度: Group=" + ListenerStatus.progress.sequence + ", Index=" + ListenerStatus.progress.position + ", Offset=" + ListenerStatus.progress.offset + ", GroupCount=" + ListenerStatus.progress.groupCount)
            chapterName = period.getChapterName() ?: ""
        }
        // 设置语音合成选项
        engine?.setOptionDouble("tts_speed_ratio", SpeechConstants.engineSpeedRatio)
        // Speed is applied from SpeechConstants on every synthesis, so a speed set while no engine
        // existed still reaches the next paragraph. Volume and pitch stay fixed at 1.0.
        engine?.setOptionDouble("tts_volume_ratio", 1.0)
        engine?.setOptionDouble("tts_pitch_ratio", 1.0)
        engine?.setOptionInt("tts_silence_duration", 1000)
        engine?.setOptionInt("tts_with_frontend", 1)
        engine?.setOptionBoolean("tts_limit_cpu_usage", false)
    }

    /** 请求音频焦点  */
    private fun requestAudioFocus() {
        // Uses the stream-type form of requestAudioFocus. A result other than failed or granted
        // leaves audioFocusGranted as it was.
        val focusRequestResult = audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ?: 0
        when (focusRequestResult) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                // 获取音频焦点失败～
                audioFocusGranted = false
            }

            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                // 获取音频焦点成功～
                audioFocusGranted = true
            }
        }
    }

    /** 释放音频焦点  */
    private fun abandonAudioFocus() {
        // Also clears engineStarted, which stops tryRestartEngine from retrying until the next
        // ready message; the engine stop message leads here.
        engineStarted = false
        if (audioFocusGranted) {
            audioManager?.abandonAudioFocus(focusListener)
            audioFocusGranted = false
        }
    }

    /** 创建离线语音合成引擎  */
    private fun createAndInitEngine() {
        // 创建引擎实例
        if (engine == null) {
            // An existing engine is reused. Configuration and initEngine run on every call either
            // way.
            Logger.t(TAG).d("创建离线语音合成引擎~")
            engine = SpeechEngineGenerator.getInstance()
            engine?.createEngine()
        }
        Logger.t(TAG).d("离线语音合成引擎SDK版本号: " + engine?.getVersion())
        // 配置引擎初始化参数
        Logger.t(TAG).d("配置离线语音合成引擎初始化参数~")
        this.configureEngine()
        // 初始化引擎
        val startTime = System.currentTimeMillis()
        Logger.t(TAG).d("离线语音合成引擎初始化~")
        val result = engine?.initEngine() ?: 0
        // On a nonzero code both flags are cleared so that initializeEngine can try again. No
        // listener is set and the engine is not started.
        if (result != 0) {
            Logger.t(TAG).i("离线语音合成引擎初始化失败: Code=" + result)
            initializing = false
            initialized = false
        } else {
            // 设置回调接口
            Logger.t(TAG).i("设置离线语音合成引擎消息监听")
            // Maps the SDK's numbered messages to state changes. The payload bytes are decoded as
            // US-ASCII and used for logging and, in custom-text mode, as the key that matches
            // start and end messages.
            engine?.setListener { type, data, len ->
                val dataString = String(data, Charsets.US_ASCII)
                when (type) {
                    // eventCallback runs before engineStatus changes, so a callback that reads
                    // isReady() at this point still sees the previous status. After that, the
                    // ready, started and initialized flags are all set.
                    1001 -> {
                        Logger.t(TAG).d("离线语音合成引擎启动成功回调: Data=$dataString")
                        eventCallback?.invoke(STATUS_READY, null)
                        // A successful start refills the retry budget to 3. If a start was
                        // requested while the engine was coming up, synthesis begins here, once.
                        retryCount = 3
                        engineStatus = STATUS_READY
                        engineReady = true
                        engineStarted = true
                        initializing = false
                        initialized = true
                        if (startPending) {
                            startPending = false
                            this.startSynthesis()
                        }
                    }

                    // A stop message returns playback to idle and releases audio focus, which also
                    // clears engineStarted.
                    1002 -> {
                        Logger.t(TAG).d("离线语音合成引擎关闭回调: Data=$dataString")
                        engineStatus = STATUS_STOPPED
                        engineReady = false
                        playStatus = STATUS_PLAY_IDLE
                        playing = false
                        this.abandonAudioFocus()
                        eventCallback?.invoke(STATUS_STOPPED, null)
                    }

                    // engineStatus becomes STATUS_ERROR, which startSynthesis and playNextPeriod
                    // still accept, so playback can continue after errors that the handler
                    // tolerates.
                    1003 -> {
                        Logger.t(TAG).i("离线语音合成引擎错误回调: Data=$dataString")
                        engineStatus = STATUS_ERROR
                        engineReady = false
                        // A refused start ends the initialisation, so a later initializeEngine (a voice switch) tries again.
                        initializing = false
                        eventCallback?.invoke(STATUS_ERROR, null)
                        this.handleEngineError(dataString)
                    }

                    // The start payload is remembered only in custom-text mode.
                    1403 -> {
                        Logger.t(TAG).d("离线语音合成引擎合成开始回调: Data=$dataString")
                        if (textMode) {
                            lastUtterance = dataString
                        }
                        eventCallback?.invoke(STATUS_SYNTH_START, null)
                    }

                    // Custom-text mode ends when the end payload equals the remembered start
                    // payload. onSynthesisEnd then refills the retry budget.
                    1404 -> {
                        Logger.t(TAG).d("离线语音合成引擎合成结束回调: Data=$dataString")
                        if (textMode && lastUtterance == dataString) {
                            textMode = false
                        }
                        this.onSynthesisEnd()
                    }

                    // Sets engineReady if it is still clear before onPlayStart records the start.
                    1401 -> {
                        Logger.t(TAG).d("离线语音合成引擎播放开始回调: Data=$dataString")
                        if (!engineReady) {
                            engineReady = true
                        }
                        this.onPlayStart()
                    }

                    // Progress is reported under the STATUS_PLAY_PROGRESS code. With custom text,
                    // a matching payload clears the text and calls togglePlayback, which pauses
                    // because playing is still true; without custom text, the next paragraph
                    // follows.
                    1402 -> {
                        Logger.t(TAG).d("离线语音合成引擎播放结束回调: Data=$dataString")
                        playStatus = STATUS_PLAY_END
                        eventCallback?.invoke(STATUS_PLAY_PROGRESS, hashMapOf<String, Any>(Pair("progress", progress)))
                        if (customText.length > 0) {
                            if (lastUtterance == dataString) {
                                setCustomText("")
                                this.togglePlayback()
                            }
                        } else {
                            this.playNextPeriod()
                        }
                    }

                    // Progress messages only update playStatus.
                    1407 -> {
                        Logger.t(TAG).d("离线语音合成引擎播放进度回调: Data=$dataString")
                        playStatus = STATUS_PLAY_PROGRESS
                    }
                }
            }
            Logger.t(TAG).d("离线语音合成引擎初始化耗时" + (System.currentTimeMillis() - startTime) + "毫秒")
            // 启动引擎
            this.activateEngine()
        }
    }

    /** 处理引擎错误  */
    private fun handleEngineError(data: String) {
        // A payload that lacks err_code or err_msg returns early and leaves the engine running. A
        // payload that is not valid JSON falls through with destroyEngine still true, so the
        // engine is shut down.
        Logger.t(TAG).w("离线语音合成引擎异常: Data=" + data)
        var destroyEngine = true
        try {
            val errorObject = JSONObject(data)
            if (!errorObject.has("err_code") || !errorObject.has("err_msg")) {
                return
            }
            val code = errorObject.getInt("err_code")
            // The codes 3010, 3011, 3099, 3003 to 3005 and 3030 to 3032 are tolerated: the engine
            // keeps running and hasError is left unchanged.
            if (code == 3010 || code == 3011) {
                destroyEngine = false
            } else if (code == 3099) {
                destroyEngine = false
            } else if (code == 4003 || code == 4000 || code == 4001) {
                // 尝试重新启动合成，重试用尽后关闭引擎
                destroyEngine = !this.tryRestartEngine()
                // For 4000, 4001 and 4003 a scheduled retry keeps the engine running. When
                // engineStarted is false or the retries are used up, hasError is set and the
                // engine is shut down.
                if (destroyEngine) {
                    hasError = true
                }
            } else if (code == 3003 || code == 3004 || code == 3005) {
                destroyEngine = false
            } else if (code == 3030 || code == 3031 || code == 3032) {
                destroyEngine = false
            } else {
                // Any other code is treated as fatal.
                hasError = true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // engineStarted is cleared before directive 1001 is sent, so tryRestartEngine schedules
        // nothing against this engine afterwards.
        if (destroyEngine) {
            engineStarted = false
            engine?.sendDirective(1001, "")
        }
    }

    /** 切换语音音色  */
    fun switchVoice(voiceName: String) {
        // The config is rebuilt before the type changes, so its fallback applies to the previous
        // voice. voiceName must be a key of voiceFileMap, because getValue throws
        // NoSuchElementException otherwise.
        this.buildVoiceConfig()
        SpeechConstants.changeVoiceType(voiceName)
        // A voice whose pack is not here yet has it downloaded first: initializeEngine waits for the
        // download, whose end rebuilds the config with the pack, so the voice is kept.
        val voicePack = SpeechConstants.voiceFileMap.getValue(voiceName)
        if (!SpeechDownloadService.isResourceExists(voicePack)) {
            downloading = true
            SpeechDownloadService.startService(BasicApplication.getApplication(), false, false, voicePack)
        }
        // The old engine is released and startPending set before the rebuild, so the next ready
        // message begins synthesis by itself.
        this.releaseEngine()
        startPending = true
        this.initializeEngine()
    }

    /** 重试引擎启动  */
    private fun tryRestartEngine(): Boolean {
        // Retries need engineStarted, which the ready callback sets and which an error that shuts
        // the engine down and abandonAudioFocus clear. Each retry costs one of 3 attempts and starts synthesis
        // after 1000 ms. The budget refills on ready and on every synthesis end.
        if (engineStarted && retryCount > 0) {
            runDelayed(1000L) { this.run { startSynthesis() } }
            retryCount--
            return true
        }
        // Returning false tells handleEngineError to shut the engine down.
        return false
    }

    /** 启动语音合成  */
    private fun startSynthesis() {
        // Acts only in the ready or error state. A paused player is resumed first, and an engine
        // stopped by directive 2001 (needRestart) is started again with directive 1000 before the
        // text is synthesized. In any other state the call does nothing and is not queued.
        Logger.t(TAG).i("启动引擎离线语音合成: EngineStatus=" + engineStatus + ", EnginePlayStatus=" + playStatus)
        if (engineStatus == STATUS_READY || engineStatus == STATUS_ERROR) {
            if (playStatus == STATUS_PLAY_PAUSED) {
                this.resumePlay()
            }
            if (needRestart) {
                Logger.t(TAG).i("启动引擎离线语音合成引擎")
                val startResult = engine?.sendDirective(1000, "")
                if (startResult == 0) {
                    needRestart = false
                } else {
                    Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
                }
            }
            this.triggerSynthesis()
        }
    }

    /** 释放引擎资源  */
    private fun releaseEngine() {
        try {
            engineReady = false
            initialized = false
            engine?.sendDirective(1001, "")
            engine?.destroyEngine()
            engine = null
        } catch (e: Throwable) {
        }
    }

    /** 请求章节内容  */
    private fun requestChapter(sequence: Int, exchange: Boolean = false) {
        // Out-of-range sequences load nothing. After a toast, the engine is restarted and the
        // current paragraph is synthesized again. For example, with chapterCount 20, sequence 20
        // counts as past the end and 19 is requested.
        Logger.t(TAG).d("请求离线语音合成引擎章节内容: Sequence=" + sequence + ", Available=" + (sequence >= 0 && sequence <= ListenerStatus.chapterCount - 1))
        if (sequence < 0) {
            ToastUtil.showToast("当前已是第一章～")
            if (needRestart) {
                Logger.t(TAG).i("启动引擎离线语音合成引擎")
                val startResult = engine?.sendDirective(1000, "")
                if (startResult == 0) {
                    needRestart = false
                } else {
                    Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
                }
            }
            this.startSynthesis()
        } else if (sequence > ListenerStatus.chapterCount - 1) {
            ToastUtil.showToast("当前已是最后一章～")
            if (needRestart) {
                Logger.t(TAG).i("启动引擎离线语音合成引擎")
                val startResult = engine?.sendDirective(1000, "")
                if (startResult == 0) {
                    needRestart = false
                } else {
                    Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
                }
            }
            this.startSynthesis()
        } else {
            // The callback here only reports failure. Playback of a new chapter in this object
            // goes through loadPlaylist.
            SpeechDataManager.requestChapterContent(sequence, exchange) { success ->
                if (!success) {
                    ToastUtil.showToast("章节内容请求失败～")
                }
                Unit
            }
        }
    }

    /** 语音合成结束  */
    private fun onSynthesisEnd() {
        // Refilling after every finished synthesis means the three-attempt limit counts only
        // failures in a row.
        if (retryCount < 3) {
            retryCount = 3
        }
        eventCallback?.invoke(STATUS_SYNTH_END, null)
    }

    /** 播放下一段语音  */
    private fun playNextPeriod() {
        // Runs on each play-end outside custom-text mode. With 5 periods, index 4 gives 5 >= 5,
        // which is the chapter end; index 2 simply moves to 3 and synthesizes. At the chapter end,
        // interval -1 pauses and resets interval to -2; otherwise the next chapter is requested.
        if (engineStatus == STATUS_READY || engineStatus == STATUS_ERROR) {
            if (index + 1 >= periods.size) {
                if (interval == -1) {
                    ToastUtil.showToast("当前章节播放完成～")
                    interval = -2
                    this.pausePlay()
                    return
                }
                this.moveContentIndex(true)
            } else {
                index++
                this.startSynthesis()
            }
        }
    }

    /** 跳转到指定章节  */
    fun jumpToChapter(sequence: Int) {
        // A player that is not idle or ended is stopped with directive 2001, and needRestart makes
        // a later startSynthesis send directive 1000. An idle or ended player is left as it is.
        Logger.t(TAG).d("重置离线语音合成引擎内容索引: Sequence=$sequence")
        if (playStatus != STATUS_PLAY_END && playStatus != STATUS_PLAY_IDLE) {
            val closeResult = engine?.sendDirective(2001, "")
            if (closeResult == 0) {
                needRestart = true
            } else {
                Logger.t(TAG).i("关闭（同步）离线语音合成引擎失败: Result=" + closeResult)
            }
        }
        this.requestChapter(sequence, false)
    }

    /** 移动章节内容索引  */
    fun moveContentIndex(forward: Boolean, whole: Boolean = false) {
        // Steps from ListenerStatus.progress.sequence, the chapter of the last synthesized
        // paragraph: 7 gives 8 forward or 6 backward. whole is passed on as the exchange flag.
        Logger.t(TAG).d("重置离线语音合成引擎内容索引: Increase=$forward")
        if (playStatus != STATUS_PLAY_END && playStatus != STATUS_PLAY_IDLE) {
            val closeResult = engine?.sendDirective(2001, "")
            if (closeResult == 0) {
                needRestart = true
            } else {
                Logger.t(TAG).i("关闭（同步）离线语音合成引擎失败: Result=" + closeResult)
            }
        }
        this.requestChapter(if (forward) (ListenerStatus.progress.sequence + 1) else (ListenerStatus.progress.sequence - 1), whole)
    }

    /** 切换播放状态  */
    fun togglePlayback() {
        // On API 26 (Android 8.0) and later, the notification service is started again after each
        // switch.
        if (playing) {
            this.pausePlay()
        } else {
            this.resumePlay()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SpeechNotifyService.startNotify(BasicApplication.getApplication())
        }
    }

    /** 暂停播放语音  */
    private fun pausePlay() {
        Logger.t(TAG).d("暂停离线语音合成引擎播放")
        // With no engine the result defaults to 0 and counts as success, so the state still
        // becomes paused. A nonzero result leaves all state unchanged.
        val result = engine?.sendDirective(1500, "") ?: 0
        if (result == 0) {
            Logger.t(TAG).d("暂停离线语音合成引擎播放成功")
            playStatus = STATUS_PLAY_PAUSED
            playing = false
            eventCallback?.invoke(STATUS_PLAY_PAUSED, null)
            runOnMainThread { FloatWindowManager.updateSpeechStatus("Stop") }
        }
    }

    /** 恢复播放语音  */
    private fun resumePlay() {
        Logger.t(TAG).d("恢复离线语音合成引擎播放")
        // Follows the same null-engine rule as pausePlay. With custom text on a ready engine it
        // also starts synthesis, so resuming replays the custom text.
        val result = engine?.sendDirective(1501, "") ?: 0
        if (result == 0) {
            Logger.t(TAG).d("恢复离线语音合成引擎播放成功")
            playStatus = STATUS_PLAY_RESUMED
            playing = true
            if (customText.length > 0 && engineStatus == STATUS_READY) {
                this.startSynthesis()
            }
            eventCallback?.invoke(STATUS_PLAY_RESUMED, hashMapOf<String, Any>(Pair("chapterName", currentChapterName), Pair("progress", progress)))

            runOnMainThread { FloatWindowManager.updateSpeechStatus("Start") }
        }
    }

    /* 切到后台时插入自动暂停任务*/
    fun scheduleAutoPause() {
        // Arms only when a positive backstage duration is configured and audio is actively
        // playing. Any earlier task is removed, so at most one is pending. For example, a duration
        // of 300 fires after 300000 ms.
        if (ModuleMediaConfigHelper.backstageDuration <= 0) return
        if (playStatus == STATUS_PLAY_IDLE || playStatus == STATUS_PLAY_PAUSED || playStatus == STATUS_PLAY_END) {
            return
        }
        backstageTask?.let { removeDelayed(it) }
        val task = Runnable {
            // playStatus is checked again when the task fires, so a pause in the meantime leaves
            // autoPaused false.
            if (playStatus == STATUS_PLAY_START || playStatus == STATUS_PLAY_RESUMED || playStatus == STATUS_PLAY_PROGRESS) {
                Logger.t(TAG).d("触发离线语音合成引擎自动暂停～")
                autoPaused = true
                this.pausePlay()
            }
        }
        backstageTask = task
        runDelayed(ModuleMediaConfigHelper.backstageDuration * 1000L, task)
        Logger.t(TAG).d("插入离线语音合成引擎自动暂停Runnable: BackstageDuration=" + ModuleMediaConfigHelper.backstageDuration)
    }

    /** 加载章节列表并开始播放  */
    fun loadPlaylist(list: java.util.ArrayList<ListenerPeriod>?, currentIndex: Int = 0) {
        // A null or empty list is ignored and the current list stays. A currentIndex of 0 leaves
        // index at -1, which prepareSynthesisText turns into 0, so both cases start at the first
        // paragraph.
        if (list.isNullOrEmpty()) return

        // 清空当前列表并重新加载
        resetPlaylist()
        periods.addAll(list)

        if (currentIndex != 0) {
            this.index = currentIndex
        }
        eventCallback?.invoke(STATUS_PERIODS_SET, null)
        // A stopped engine is started and startPending set, so the ready message begins synthesis;
        // the notification starts 1000 ms later. If activateEngine is refused audio focus,
        // startPending stays set until a later ready message.
        if (engineStatus == STATUS_STOPPED) {
            this.activateEngine()
            startPending = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                runDelayed(1000L) {
                    this.run {
                        SpeechNotifyService.startNotify(BasicApplication.getApplication())
                    }
                }
            }
            return
        } else if (needRestart) {
            Logger.t(TAG).i("启动引擎离线语音合成引擎")
            val startResult = engine?.sendDirective(1000, "")
            if (startResult == 0) {
                needRestart = false
            } else {
                Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
            }
        }
        this.startSynthesis()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SpeechNotifyService.startNotify(BasicApplication.getApplication())
        }
    }

    /** 重置列表与索引  */
    private fun resetPlaylist() {
        // With the list empty, progress reads 0 and currentChapterName reads an empty string until
        // a new list arrives.
        index = -1
        periods.clear()
    }

    /** 开始播放后处理  */
    private fun onPlayStart() {
        // On each play start this marks listening time, reports chapter and progress, shows the
        // floating window once after stopPlayback has asked for it, and saves progress.
        playStatus = STATUS_PLAY_START
        playing = true
        SpeechTimeManager.setListening(true)
        eventCallback?.invoke(STATUS_PLAY_START, hashMapOf<String, Any>(Pair("chapterName", currentChapterName), Pair("progress", progress)))
        if (pendingFloatWindow) {
            pendingFloatWindow = false
            runOnMainThread { FloatWindowManager.updateSpeechStatus("Start") }
        }
        this.saveReadingProgress()
    }

    /** 保存听书进度与浏览历史  */
    private fun saveReadingProgress() {
        // Runs on the IO thread and reads ListenerStatus at that moment rather than when play
        // started. Both the stored book and a new history record get the sequence and offset that
        // prepareSynthesisText copied there.
        runOnIoThread {
            if (ListenerStatus.hasBook && ListenerStatus.book.getBookId().length > 0) {
                val book = LocalDataRepository.loadBook(ListenerStatus.book.getBookId())
                if (book != null) {
                    book.setOffset(ListenerStatus.progress.offset)
                    book.setSequence(ListenerStatus.progress.sequence)
                    book.setReadTime(System.currentTimeMillis())
                    // A stored book without a chapter count takes the count from ReaderStatus.
                    if (book.getChapterCount() <= 0) {
                        book.setChapterCount(ReaderStatus.chapterCount)
                    }
                    LocalDataRepository.updateBook(book)
                }
                // 插入或者更新浏览历史
                val history = History()
                history.setBookId(ListenerStatus.book.getBookId())
                history.setCatalogId(ListenerStatus.book.getCatalogId())
                history.setName(ListenerStatus.book.getName())
                history.setCover(ListenerStatus.book.getCover())
                history.setDescription(ListenerStatus.book.getDescription())
                history.setAuthor(ListenerStatus.book.getAuthor())
                history.setAvatar(ListenerStatus.book.getAuthor())
                history.setWordNumber(ListenerStatus.book.getWordNumber())
                history.setSerial(ListenerStatus.book.getSerial())
                history.setScore(ListenerStatus.book.getScore())
                history.setScoreNumber(ListenerStatus.book.getScoreNumber())
                history.setReadNumber(ListenerStatus.book.getReadNumber())
                history.setMajorCategory(ListenerStatus.book.getMajorCategory())
                history.setMinorCategory(ListenerStatus.book.getMinorCategory())
                history.setChapterCount(ListenerStatus.book.getChapterCount())
                history.setCategories(ListenerStatus.book.getCategories())
                history.setFollowNumber(ListenerStatus.book.getFollowNumber())
                history.setSequence(ListenerStatus.progress.sequence)
                history.setOffset(ListenerStatus.progress.offset)
                history.setBookType(ListenerStatus.book.getBookType())
                history.setBrowseTime(System.currentTimeMillis())
                history.setBrowseType("listen")
                LocalDataRepository.insertHistory(history)
            }
            Unit
        }
    }

    /** 订阅资源下载状态  */
    fun subscribeDownloadEvents() {
        // Status 96 forwards progress values below 100, 97 clears both flags and rebuilds the
        // voice config, and 98 marks the download as failed. A missing or non-Int progress counts
        // as 0.
        SpeechDownloadService.observeDownloadEvent { downloadEvent ->
            when (downloadEvent.status) {
                96 -> {
                    val dataMap = downloadEvent.data
                    var downloadProgress = dataMap?.get("progress") as? Int ?: 0
                    // 下载中时回调当前进度
                    if (downloadProgress < 100) {
                        downloadProgressCallback?.invoke(downloadProgress)
                    }
                }

                97 -> {
                    // 资源下载完成，重新配置语音资源
                    downloading = false
                    downloadFailed = false
                    this.buildVoiceConfig()
                    downloadProgressCallback?.invoke(100)
                }

                98 -> {
                    // 资源下载失败
                    downloading = false
                    downloadFailed = true
                    ToastUtil.showToast("引擎资源下载失败，请您检查网络设置～")
                    downloadProgressCallback?.invoke(-1)
                }
            }
        }
    }

    /** 准备离线资源(已存在则配置资源，否则启动下载)  */
    fun prepareResources(context: Context, resultCallback: Function1<String, Unit>? = null) {
        // The lock keeps two callers from both starting a download. A download already in progress
        // returns without calling resultCallback and without turning on offline mode.
        synchronized(this) {
            if (downloading) {
                return
            }

            // Offline mode is on from here, so a later initializeEngine takes the engine path
            // instead of only rebuilding the config.
            offlineMode = true

            val engineDir = File(ReplaceConstants.getInstance().speechDir)
            if (!engineDir.exists()) {
                try {
                    engineDir.mkdirs()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
            // 检查语言资源包和流式资源包是否存在
            val languageExist = File(engineDir.absolutePath, "aispeech_tts_zh-cn.zip").exists()
            val streamingExist = File(engineDir.absolutePath, "aispeech_tts_BV102_24k_streaming.zip").exists()
            // Both packs must exist. Otherwise only the missing ones are requested, through the
            // two negated flags, and the callback receives Downloading instead of Completed.
            if (languageExist && streamingExist) {
                downloading = false
                this.buildVoiceConfig()
                resultCallback?.invoke("Completed") // 通知资源已就绪
            } else {
                downloading = true
                this.subscribeDownloadEvents()

                Logger.t(TAG).w("离线语音合成引擎资源不存在，需要下载: LanguageExist=" + languageExist + ", StreamingExist=" + streamingExist)

                // 启动资源下载服务
                SpeechDownloadService.startService(context, !languageExist, !streamingExist)
                resultCallback?.invoke("Downloading") // 通知资源下载中
            }
        }
    }

    // 语音切换回调
    fun notifyVoiceChanged() {
        eventCallback?.invoke(STATUS_VOICE_CHANGED, null)
    }

    /** 准备引擎执行环境  */
    fun prepareEnvironment() {
        // Environment preparation runs on the caller's thread, while asset setup runs on the IO
        // thread.
        SpeechEngineGenerator.PrepareEnvironment(BasicApplication.getApplication().applicationContext, BasicApplication.getApplication())

        runOnIoThread { AssetsCommonUtils.initAssets(BasicApplication.getApplication()) }
    }

    /** 激活离线语音合成引擎  */
    fun activateEngine() {
        // Does nothing when the engine is already ready or when audio focus is refused. Otherwise
        // it clears hasError and sends directive 2001; only if that succeeds are the scenario
        // options applied and directive 1000 sent. A failed start leaves needRestart true, so the
        // next startSynthesis tries the start again.
        Logger.t(TAG).i("启动离线语音合成引擎: EngineStarted=" + engineStarted)
        if (engineStatus == STATUS_READY) {
            return
        }
        this.requestAudioFocus()
        if (!audioFocusGranted) {
            Logger.t(TAG).i("获取音频焦点失败，暂时无法播放音频～")
            return
        }
        hasError = false
        Logger.t(TAG).i("关闭（同步）离线语音合成引擎")
        val closeResult = engine?.sendDirective(2001, "")
        if (closeResult == 0) {
            needRestart = true
            this.configureScenario()
            Logger.t(TAG).i("启动引擎离线语音合成引擎")
            val startResult = engine?.sendDirective(1000, "")
            if (startResult == 0) {
                needRestart = false
            } else {
                Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
            }
        } else {
            Logger.t(TAG).i("关闭（同步）离线语音合成引擎失败: Result=" + closeResult)
        }
    }

    /**
     * Applied in activateEngine between directive 2001 and directive 1000 on every activation.
     */
    private fun configureScenario() {
        engine?.setOptionString("tts_scenario", "novel")
        engine?.setOptionBoolean("tts_enable_player", true)
        engine?.setOptionInt("tts_data_callback_mode", 2)
    }

    fun setEventCallback(cb: Function2<Int, HashMap<String, Any>?, Unit>? = null) {
        eventCallback = cb
    }

    fun setDownloadProgressCallback(callback: Function1<Int, Unit>? = null) {
        downloadProgressCallback = callback
    }

    /** 分数有效时通知奖励  */
    fun onReward(rewardBean: DoubleRewardBean?) {
        // Reports only when both scores are positive and the high score exceeds the base: base 10
        // with high 20 reports, base 10 with high 10 does not.
        if (rewardBean == null) return
        if (rewardBean.getBaseScore() > 0 && rewardBean.getHighScore() > 0 && rewardBean.getHighScore() > rewardBean.getBaseScore()) {
            eventCallback?.invoke(STATUS_REWARD, hashMapOf<String, Any>(Pair("rewardBean", rewardBean)))
        }
    }

    /**
     * Sets playStatus without checking the value. scheduleAutoPause, cancelAutoPause and the stop
     * checks all read it.
     */
    fun setPlayStatus(playStatus: Int) {
        this.playStatus = playStatus
    }

    fun getPlayStatus(): Int {
        return playStatus
    }

    /* 跳过当前播放段落*/
    fun skipPeriod(forward: Boolean) {
        // 停止引擎，之后需要重新启动
        val closeResult = engine?.sendDirective(2001, "")
        // Unlike jumpToChapter and stopPlayback, this sends directive 2001 whatever the playStatus
        // is.
        if (closeResult == 0) {
            needRestart = true
        } else {
            Logger.t(TAG).i("关闭（同步）离线语音合成引擎失败: Result=" + closeResult)
        }
        // Past either end, interval -1 toggles playback instead of changing chapter. Otherwise,
        // forward requests the next chapter and backward requests the previous one with whole set
        // to true. With 6 periods, index 5 going forward and index 0 going backward both reach an
        // end.
        if (forward) {
            if (index + 1 >= periods.size) {
                if (interval == -1) {
                    ToastUtil.showToast("当前章节播放完成～")
                    this.togglePlayback()
                } else {
                    this.moveContentIndex(true, false)
                }
                return
            }
            index++
        } else {
            if (index - 1 < 0) {
                if (interval == -1) {
                    ToastUtil.showToast("当前章节播放完成～")
                    this.togglePlayback()
                } else {
                    this.moveContentIndex(false, true)
                }
                return
            }
            index--
        }
        Logger.t(TAG).i("重置离线语音合成引擎内容索引: Index=" + index)
        if (needRestart) {
            Logger.t(TAG).i("启动引擎离线语音合成引擎")
            val startResult = engine?.sendDirective(1000, "")
            if (startResult == 0) {
                needRestart = false
            } else {
                Logger.t(TAG).i("启动引擎离线语音合成引擎失败: Result=" + startResult)
            }
        }
        // Synthesis starts 200 ms later. The restart above has already cleared needRestart if it
        // succeeded, so startSynthesis does not send directive 1000 again.
        runDelayed(200L) { this.run { startSynthesis() } }
    }

    /** 停止播放并清空列表  */
    fun stopPlayback() {
        // Stops the engine if it is mid-play, empties the list and sets pendingFloatWindow so that
        // the next play start shows the floating window. playing and playStatus are not changed
        // here.
        if (playStatus != STATUS_PLAY_END && playStatus != STATUS_PLAY_IDLE) {
            val closeResult = engine?.sendDirective(2001, "")
            if (closeResult == 0) {
                needRestart = true
            } else {
                Logger.t(TAG).i("关闭（同步）离线语音合成引擎失败: Result=" + closeResult)
            }
        }
        pendingFloatWindow = true
        resetPlaylist()
        SpeechTimeManager.setListening(false)
    }

    /* 设置定时暂停间隔(分钟)，-1 和 -2 不启动定时任务*/
    fun setInterval(mins: Int) {
        interval = mins
        // Any earlier timer is dropped first. -1 (stop at chapter end) and -2 (off) schedule no
        // timer. Any other value is minutes: 30 gives 1800000 ms. When the timer fires it resets
        // interval to -2, then pauses.
        intervalTask?.let { removeDelayed(it) }
        if (interval != -2 && interval != -1) {
            val task = Runnable {
                interval = -2
                this.pausePlay()
            }
            intervalTask = task
            runDelayed(interval * 60 * 1000L, task)
        }
        Logger.t(TAG).d("重置离线语音合成引擎定时播放时间间隔: Interval=" + interval)
    }

    fun getCustomText(): String {
        return customText
    }

    fun isDownloading(): Boolean {
        return downloading
    }

    /**
     * Returns the list instance itself, so any change a caller makes affects playback and progress
     * directly.
     */
    fun getPeriods(): java.util.ArrayList<ListenerPeriod> {
        return periods
    }

    fun getIndex(): Int {
        return index
    }

    fun getInterval(): Int {
        return interval
    }

    fun isReady(): Boolean {
        return engineStatus == STATUS_READY
    }

    fun isDownloadFailed(): Boolean {
        return downloadFailed
    }

    fun setDownloadFailed(failed: Boolean) {
        downloadFailed = failed
    }

    /**
     * initializeEngine checks this flag first, and prepareResources also turns it on.
     */
    fun setOfflineMode(enable: Boolean) {
        offlineMode = enable
    }

    /**
     * Setting any text also ends custom-text mode and forgets the remembered payload. Non-empty
     * text takes effect on the next synthesis.
     */
    fun setCustomText(text: String) {
        customText = text
        lastUtterance = ""
        textMode = false
    }

    fun setDownloading(ongoing: Boolean) {
        downloading = ongoing
    }

    fun setChapterName(name: String) {
        chapterName = name
    }

    fun getEngineReady(): Boolean {
        return engineReady
    }

    fun setEngineReady(ready: Boolean) {
        engineReady = ready
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun getChapterName(): String {
        return chapterName
    }
}
