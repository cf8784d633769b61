package com.youth.mob.basic.bean

import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig

/** The backend's assist and improve config of a slot, fetched with each ad loaded for it; either may be absent. */
class MobSlotMediaConfig(val assist: MobAssistConfig? = null, val improve: MobMediaImproveConfig? = null)
