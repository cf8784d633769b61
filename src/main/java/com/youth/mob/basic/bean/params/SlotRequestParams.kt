package com.youth.mob.basic.bean.params

/** Display settings a slot request carries (sizes in dp). */
class SlotRequestParams {
    var videoMutePlay = false
    var splashFullScreenShow = false
    var splashViewAcceptedWidth = 0f
    var splashViewAcceptedHeight = 0f
}
