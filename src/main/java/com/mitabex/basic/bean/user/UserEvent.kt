/*
 * An event carrying one message string; the companion defines two such values.
 */
package com.mitabex.basic.bean.user

class UserEvent(val msg: String) {
    companion object {
        const val LOGIN_OUT_DATE = "login_out_date"
        const val LOGIN_INVALID = "login_invalid"
    }
}
