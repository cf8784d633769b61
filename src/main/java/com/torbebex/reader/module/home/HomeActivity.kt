/*
 * Hosts the home screen's four tabs, with one fragment per tab added to a single container;
 * switching tabs hides the current fragment and shows the target one. Tab clicks, back presses,
 * new intents and resume all go through changeHomePagerIndex, which also refreshes the reward
 * float window and the tab selection state. Launch data from the splash screen, or a deep-link
 * URI, is turned into a start of the cover or reader screen. A companion object holds a static
 * reference to the live instance so other code can reach tips, dialogs and the reward window;
 * onCreate sets it and onDestroy clears it.
 */
package com.torbebex.reader.module.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.bean.Book
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.manager.ReaderMediaManager
import com.torbebex.reader.manager.ReaderPreloadManager
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.home.child.bookstore.BookstoreFragment
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.calmeno.novel.task.reward.FloatWindowManager
import com.calmeno.novel.task.reward.impl.RewardScene
import com.mitabex.basic.AppCons
import com.mitabex.basic.bean.user.UserEvent
import com.mitabex.basic.ext.d
import com.mitabex.basic.ext.onClick
import com.dingyue.base.helper.lifecycle.ActivityLifecycleHelper
import com.intelligent.reader.R
import com.intelligent.reader.activity.BaseHomeActivity
import com.intelligent.reader.databinding.ActivityHomeBinding

import net.ralterio.kit.model.AccountViewModel
import net.ralterio.kit.utils.user.UserManager

import org.greenrobot.eventbus.Subscribe

class HomeActivity : BaseHomeActivity() {
    /**
     * Built lazily on first access, which onCreate triggers through setContentView before any tab
     * code touches the views.
     */
    private val binding by lazy { ActivityHomeBinding.inflate(layoutInflater) }

    private val accountViewModel: AccountViewModel by viewModels()

    /**
     * The fragment now shown, or null until initFragments picks the one at currentIndex.
     * changeHomePagerIndex hides it before showing the next one, and rewardScene reads it to
     * decide whether a reward scene applies.
     */
    private var currentFragment: Fragment? = null

    /**
     * Acts on a URI only when the scheme, host and a non-empty path all match. book_id and
     * catalog_id must both be non-empty, even for the cover path, which uses only bookId. For
     * example, a /startReader link with no author still opens the reader, with an empty author.
     * Paths that start with neither prefix are ignored.
     */
    public fun handleDeepLink(uri: Uri) {
        val path = uri.path
        val host = uri.host
        val scheme = uri.scheme

        if (scheme == "calmeno" && host == "open.calmeno.reader" && path!=null&&path.isNotEmpty()) {
            val author = uri.getQueryParameter("author")
            val bookId = uri.getQueryParameter("book_id")
            val catalogId = uri.getQueryParameter("catalog_id")

            if (bookId == null || bookId.isEmpty() ||
                catalogId == null || catalogId.isEmpty()) {
                return
            }
            if (path.startsWith("/startCover")) {
                //跳详情
                startCoverActivity(bookId)
            }else if(path.startsWith("/startReader")){
                //跳阅读器
                startReaderActivity(author,bookId,catalogId)
            }
        }
    }

    /**
     * Splash extras take precedence over the data URI: when "from" is "Splash", the URI is not
     * examined, even if the extras lack a book.
     */
    public fun handleLaunchIntent() {
        // 1. 获取 Intent
        val intent = intent
        // 2. 获取 Data URI
        val dataUri = intent.data
        val fromIntent = intent.getStringExtra("from")
        if ( fromIntent!=null&&"Splash" == fromIntent) {
            var author = intent.getStringExtra("author")
            var bookId = intent.getStringExtra("book_id")
            var catalogId = intent.getStringExtra("catalog_id")
            if (bookId != null && bookId.isNotEmpty() &&
                catalogId != null && catalogId.isNotEmpty()
                ) {
                startReaderActivity(author, bookId, catalogId)
            }
        }else if (dataUri != null ) {
            // 核心：调用 handleDeepLink(uri) 函数
            handleDeepLink(dataUri)
        }
    }
    /**
     * Returns at once when position already equals currentIndex. Otherwise a single transaction
     * hides the current fragment and shows fragmentList[position]. commitAllowingStateLoss lets
     * the switch run even after the state has been saved.
     */
    override fun changeHomePagerIndex( position:Int) {
        if (position == currentIndex) return

        ///////显示/隐藏逻辑//////
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 仅隐藏当前显示的Fragment
        currentFragment?.let {
            transaction.hide(it)
        }
        // 显示目标Fragment
        val targetFragment = fragmentList.get(position)

        transaction.show(targetFragment).commitAllowingStateLoss()

        // 更新当前Fragment引用和索引
        currentFragment = targetFragment
        currentIndex = position

        // Must run after currentFragment is updated, because rewardScene reads it to choose the
        // scene for the float window.
        rewardRunnable.run()
        /////////end////////

        // 更新UI状态
        selectTab(position)
        homeViewModel.onTabChanged()

    }
    /**
     * Index 0 is bookshelf, 1 bookstore, 2 welfare and 3 mine, and exactly one tab view is marked
     * selected. Moving to any tab other than the bookshelf also ends the bookshelf's edit mode.
     */
    private fun selectTab(position: Int) {
        currentIndex = position

        if (position != 0&&mainFragment.isEditMode()) {
            mainFragment.exitEditMode()
        }

        //////切换tab//////
        binding.bookshelf.isSelected = (position == 0)
        binding.bookstore.isSelected = (position == 1)
        binding.welfare.isSelected = (position == 2)
        binding.mine.isSelected = (position == 3)

        updateTabTexts(position)
    }
    /**
     * Adds every fragment to the G3 container in one commit and hides all except the one at
     * currentIndex, so later switches only toggle visibility. currentIndex must be set before this
     * runs.
     */
    private fun initFragments() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentList.forEachIndexed { index, fragment ->
            transaction.add(R.id.G3, fragment)
            // 只显示初始位置的Fragment
            if (index != currentIndex) {
                transaction.hide(fragment)
            } else {
                currentFragment = fragment
            }
        }
        transaction.commit()
        rewardRunnable.run()
        selectTab(currentIndex)
    }
    private fun initTabClickListeners() {

        binding.bookshelf.onClick {
            changeHomePagerIndex(0)
            // The bookshelf is refreshed only when its changed flag is set, and the flag is
            // cleared afterwards so the next click does not reload it again.
            if (AppCons.isBookshelfChanged()) {
                mainFragment.refreshBookshelf()
                AppCons.setBookshelfChanged(false)
            }
        }
        binding.bookstore.onClick {
            changeHomePagerIndex(1)
        }
        binding.welfare.onClick {
            // When welfare is hidden, the click is ignored and the current tab stays.
            if (!BasicVariable.isWelfareHidden()) {
                changeHomePagerIndex(2)
            }
        }
        binding.mine.onClick {
            changeHomePagerIndex(3)
        }
    }

    private fun updateTabTexts(selectedIndex: Int) {
        // Tab text styling currently does nothing
        fun styleTab(view: TextView, tabIndex: Int) {
        }

        styleTab(binding.bookstoreTabText, 1)
        styleTab(binding.welfareTabText, 2)
        styleTab(binding.bookShelfTabText, 0)
        styleTab(binding.mineTabText, 3)
    }
    private fun showTips(tips: String?) {
        // Any tip is hidden while welfare is hidden, and an empty or null tip also just hides the
        // view.
        if (BasicVariable.isWelfareHidden() || tips.isNullOrEmpty()) {
            binding.tips.visibility = View.GONE
            return
        }
        binding.tips.text = tips
        // Offsets the tip by half of one fifth of the screen width. For example, a 1080-pixel
        // screen gives 1080/5/2 = 108 pixels of start margin.
        val halfTabWidth = BasicResource.getWidthPixels() / 5 / 2
        val layoutParams = binding.tips.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = halfTabWidth
        binding.tips.layoutParams = layoutParams

        binding.tips.visibility = View.VISIBLE
    }

    /**
     * Refreshes the float window with whatever rewardScene yields at the moment it runs. It is run
     * after each tab switch, after the initial fragment setup, and from onSpeechEngineDestroyed.
     */
    var rewardRunnable: Runnable = Runnable {
        FloatWindowManager.update(this, rewardScene)
    }

    // Only the bookstore page offers a reward scene
    val rewardScene: RewardScene?
        get() = if (currentFragment is BookstoreFragment && CommonParamsUtil.params().level() <= 0) {
            currentRewardScene()
        } else {
            null
        }

    private fun startCoverActivity(bookId: String) {
        CoverActivity
            .startActivity(this, bookId)
    }

    /**
     * Wraps the ids in a Book and sends it with "from" set to "Deeplink" and sequence 0; a null
     * author becomes an empty string. FLAG_ACTIVITY_CLEAR_TOP reuses an existing ReaderActivity in
     * the task and clears the activities above it.
     */
    private fun startReaderActivity(author:String?,bookId: String,catalogId:String) {
        // 创建 Book 对象
        val book = Book().apply {
            this.author = author?:""
            this.bookId=bookId
            this.catalogId=catalogId
        }
        val intent = Intent(this, ReaderActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("book", book)
        intent.putExtra("from", "Deeplink")
        intent.putExtra("sequence", 0)
        startActivity(intent)
    }

    /**
     * Back first returns to the bookshelf tab, then leaves bookshelf edit mode. Only on the
     * bookshelf, outside edit mode, does it reach doubleClickFinish.
     */
    override fun onBackPressed() {
        if (currentIndex != 0) {
            changeHomePagerIndex(0)
            return
        }

        if(mainFragment.isEditMode()){
            mainFragment.exitEditMode()
            return
        }
        doubleClickFinish()
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Saved state wins over the intent. Any value of -1 or below, including a missing key,
        // falls back to the bookstore: with no extra the value is -1, so currentIndex becomes 1.
        currentIndex=(
            if(savedInstanceState!=null) savedInstanceState.getInt("navPosition", -1)
            else intent.getIntExtra("navPosition", -1)
        ).let { if(it<=-1) 1 else it  }

        // Runs before initFragments, so a hidden welfare tab is never the fragment shown first;
        // index 2 is redirected to 1.
        if (BasicVariable.isWelfareHidden()){
            binding.welfare.visibility = View.GONE
            if (currentIndex==2){
                currentIndex = 1
            }
        }

        initTabClickListeners()
        initFragments()

        // User info is refreshed only for a logged-in user, and the result callback does nothing.
        if (UserManager.isLoggedIn()){
            accountViewModel.refreshUserInfo { }
        }

        // A recreation (saved state) keeps the launch already handled, so its link opens only once.
        if (savedInstanceState == null) handleLaunchIntent()
        // Publishes this instance for the companion's static helpers.
        setCurrentActivity(this)
        // The reader's ads preloaded at onResume are for the stored positions: the config's arrival
        // preloads for the served ones.
        ModuleMediaConfigHelper.requestConfig { ReaderPreloadManager.preload() }
    }


    /**
     * Tears down in order: the reader's ads, then preloads, then the static instance reference.
     * Exceptions thrown here are caught and not rethrown.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            ReaderMediaManager.releaseAds()
            ReaderPreloadManager.release()
            setCurrentActivity(null)
        }catch (e:Throwable){

        }

    }

    /**
     * Because the subscription is sticky, a UserEvent posted before registration is still
     * delivered. An expired login logs out and opens login on the top activity, or on this one
     * when there is none. An invalid login logs out and broadcasts ACTION_USER_LOGIN_INVALID.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: UserEvent) {
        d(this,"onEvent","event.getMsg "+event.msg)
        if (event.msg == UserEvent.LOGIN_OUT_DATE) {
            UserManager.logout()
            val activity = ActivityLifecycleHelper.getTopActivity()
            WXEntryActivity.startLogin(activity?:this)

        }
        else if (event.msg == UserEvent.LOGIN_INVALID){
            UserManager.logout()
            sendBroadcast(Intent("ACTION_USER_LOGIN_INVALID"))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent or extra, or any negative value, selects the bookstore.
        var position = intent?.getIntExtra("navPosition", -1)?:-1
        position=if(position>-1) position else 1
        changeHomePagerIndex(position)
        if(position==1) {
            // channelIndex is applied only when the bookstore is the target and the extra is
            // present.
            val channelIndex = intent?.getIntExtra("channelIndex", -1) ?: -1
            if (channelIndex != -1) {
                bookstoreFragment.selectChannel(channelIndex)
            }
        }

        // Launch extras or the URI are handled on every new intent, unlike onCreate, which skips
        // them on recreation.
        handleLaunchIntent()
    }


    override fun onResume() {
        super.onResume()
        changeHomePagerIndex(currentIndex)
        ReaderPreloadManager.attach(this)

        checkShowLoginPromptDialog()

        // The welfare flag is re-read on each resume, and a visible welfare page moves to the
        // bookstore.
        if (BasicVariable.isWelfareHidden()){
            binding.welfare.visibility = View.GONE
            if (currentIndex==2){
                changeHomePagerIndex(1)
            }
        }
    }

    companion object{
        /**
         * Holds the live activity between setCurrentActivity calls. Every static helper below does
         * nothing, or returns false, while it is null.
         */
        private var instance: HomeActivity? = null


        fun setCurrentActivity(activity: HomeActivity?) {
            instance = activity
        }

        fun getCurrentActivity(): HomeActivity? {
            return instance
        }


        /**
         * CLEAR_TOP with SINGLE_TOP lets an existing HomeActivity at the top receive the request
         * in onNewIntent instead of being recreated.
         */
        fun startActivity(context: Context, pagerPosition: Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("navPosition",pagerPosition)
            context.startActivity(intent)
        }
        /**
         * Same as the two-argument starter, but also passes channelIndex, which onNewIntent
         * applies only when pagerPosition is 1.
         */
        fun startActivity(context: Context, pagerPosition: Int,channelIndex:Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("navPosition",pagerPosition)
            intent.putExtra("channelIndex",channelIndex)
            context.startActivity(intent)
        }
        fun checkSignDialog():Boolean{
            return getCurrentActivity()?.checkShowSignDialog()?:false
        }

        fun refreshTaskCenter() {
            getCurrentActivity()?.let {
                it.refreshTaskCenterConfig()
            }
        }

        fun updateTips(tips:String?){
            getCurrentActivity()?.let {
                it.showTips(tips)
            }
        }

        fun showUserSignDialog(){
            getCurrentActivity()?.let {
                it.showUserSignDialog()
            }
        }

        fun stopSpeechService(){
            getCurrentActivity()?.let {
                it.stopSpeechService()
            }
        }

        fun onSpeechEngineDestroyed(){
            // Re-runs the reward refresh so the float window reflects the current scene.
            getCurrentActivity()?.rewardRunnable?.run()
        }
    }
}
