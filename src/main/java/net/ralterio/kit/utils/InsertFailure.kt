package net.ralterio.kit.utils

import com.dingyue.base.utils.ToastUtil
import net.ralterio.kit.constants.Constants

/** Toasts why LocalDataRepository.insertBook did not add the book. */
fun handleInsertFailure(result: Int) {
    if (result.toLong() == Constants.BOOK_EXISTS) {
        ToastUtil.showToast("书籍已在书架中！")
    } else {
        ToastUtil.showToast("加入书架失败！")
    }
}
