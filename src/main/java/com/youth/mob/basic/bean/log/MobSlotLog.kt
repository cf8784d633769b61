/*
 * Per-media slot log; GMPlatform sets requestId to a random UUID.
 */
package com.youth.mob.basic.bean.log

class MobSlotLog(val requestId: String?)
