/*
 * A value holder for a check flag and a day count, with data-class equality.
 */
package com.mitabex.basic.bean.user

data class UserCheckInfo(val isChecked: Boolean, val checkDays: Int)
