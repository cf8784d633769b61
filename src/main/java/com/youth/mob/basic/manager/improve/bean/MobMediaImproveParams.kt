package com.youth.mob.basic.manager.improve.bean

/** What parsing an ad gave: its action type (DOWNLOAD, DEEPLINK, or another for a landing page). */
class MobMediaImproveParams(val actionType: String)
