/*
 * Throttles repeated calls per key: each distinct key gets its own OneClickUtil, created on first
 * use, whose timer decides whether the call is blocked.
 */
package net.ralterio.kit.utils.oneclick

/**
 * 点击抖动处理类
 */
class AntiShake {

    //每次调用时判断调用时间间隔是否大于阀值
    private val utilList: ArrayList<OneClickUtil>

    init {
        utilList = ArrayList()
    }

    fun isRepeatedCall(): Boolean {
        return isRepeatedClick(null)
    }

    fun isRepeatedClick(target: Any?): Boolean {
        // Without a target, the method name from a stack frame becomes the key, so calls are
        // grouped by method.
        var key = target?.toString() ?: Thread.currentThread().stackTrace[2].methodName
        for (util in utilList) {
            if (util.methodName == key) {
                return util.shouldBlock()
            }
        }
        val newUtil = OneClickUtil(key)
        utilList.add(newUtil)
        return newUtil.shouldBlock()
    }

}
