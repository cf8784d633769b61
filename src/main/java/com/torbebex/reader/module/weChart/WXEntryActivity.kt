/*
 * Shows the login layout, whose WeChat button asks the account view model to log in. The page
 * closes only when the login succeeds and stays open otherwise, so the user can try again.
 * startLogin opens it from any context.
 */
package com.torbebex.reader.module.weChart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.intelligent.reader.R
import com.mitabex.basic.ext.onClick
import net.ralterio.kit.model.AccountViewModel

/** The sign-in screen. WeChat's authorisation is stood in for by the backend's login answer. */
class WXEntryActivity : AppCompatActivity() {

    private val accountViewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_activity_login)
        findViewById<View>(R.id.a_login_wechat).onClick {
            accountViewModel.login { success -> if (success) finish() }
        }
    }

    companion object {
        fun startLogin(context: Context) {
            context.startActivity(Intent(context, WXEntryActivity::class.java))
        }
    }
}
