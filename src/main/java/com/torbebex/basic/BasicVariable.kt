package com.torbebex.basic

import com.torbebex.basic.utils.params.CommonParamsUtil

object BasicVariable {
    /** Set when a withdraw is waiting for the sign dialog's "去提现". */
    var pendingWithdraw = false

    /** The review mode hides the welfare tab. */
    fun isWelfareHidden(): Boolean = CommonParamsUtil.featureReviewMode.get() == 1

    /** The pure mode shows no ads. */
    fun isAdForbidden(): Boolean = CommonParamsUtil.featurePureMode.get() == 1
}
