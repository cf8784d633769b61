package com.youth.mob.basic.bean.params

/** Display settings a slot request carries (sizes in dp). */
class SlotRequestParams {
    var videoMutePlay = false
        @JvmName("applyVideoMutePlay") set

    /** The setter form the reader calls. */
    fun setVideoMutePlay(videoMutePlay: Boolean) {
        this.videoMutePlay = videoMutePlay
    }

    var splashFullScreenShow = false
    var splashViewAcceptedWidth = 0f
    var splashViewAcceptedHeight = 0f
}
