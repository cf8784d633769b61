/*
 * Builds a notice dialog from a layout, fills the title, content, score line and tips, and closes
 * it when confirm is tapped. The companion show() creates and displays it in one call.
 */
package net.ralterio.kit.mob.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dingyue.base.widget.dialog.BaseDialog
import com.intelligent.reader.R

/** The Douyin shop's notice: a title, an optional "+score金币", the content and optional tips. */
class DouYinRewardCommonDialog(activity: Activity, private val title: String, private val content: String,
                               private val score: String, private val tips: String) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and handed to BaseDialog's initContentView before the fields are
        // filled.
        val view = LayoutInflater.from(context).inflate(R.layout.w_dialog_douyin_reward, null)
        initContentView(view)
        view.findViewById<TextView>(R.id.w_dy_title).text = title
        view.findViewById<TextView>(R.id.w_dy_content).text = content
        view.findViewById<TextView>(R.id.w_dy_score).apply {
            // Example: score "50" shows "+50金币"; an empty score hides the line.
            text = "+${score}金币"
            visibility = if (score.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.w_dy_tips).apply {
            text = tips
            // Empty tips hide the tips line.
            visibility = if (tips.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.w_dy_confirm).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * Returns the dialog already shown, so the caller can keep it to dismiss later.
         */
        fun show(activity: Activity, title: String, content: String, score: String, tips: String): DouYinRewardCommonDialog =
            DouYinRewardCommonDialog(activity, title, content, score, tips).apply { show() }
    }
}
