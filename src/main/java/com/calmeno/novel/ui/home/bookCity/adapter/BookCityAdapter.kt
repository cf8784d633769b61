/*
 * Renders a book-city feed as a RecyclerView of cards. Each card's layout is chosen from its
 * view_type, and one inner holder class binds each layout. The shared selectedTab field is read by
 * the holders when they bind or are clicked, so it decides which channel name reaches the rank
 * fragments, the book router and the paging requests. The rank card nests a tab navigator over a
 * ViewPager2 of rank fragments. The featured card shows a lead book over a grid that a refresh
 * button reloads through the view model, the grid card hands its books to a list screen, and the
 * paged card fetches more pages from the API as the user scrolls.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.torbebex.basic.BasicResource
import com.torbebex.basic.extensions.runDelayed
import com.torbebex.reader.module.category.CategoryActivity
import com.calmeno.novel.manager.NavHelper
import com.calmeno.novel.model.BookViewModel
import com.calmeno.novel.ui.home.bookCity.BookListFragment
import com.calmeno.novel.ui.home.bookCity.InnerRankBoardFragment
import com.calmeno.novel.ui.home.bookCity.adapter.navigator.BookCityRankTabAdapter
import com.mitabex.basic.ext.isNotNullOrEmpty
import com.mitabex.basic.ext.onSingleClick
import com.mitabex.basic.ext.startRotate
import com.mitabex.basic.ext.stopRotate
import com.mitabex.basic.ext.toBook
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.BookList
import com.mitabex.basic.model.RankCategory
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.mitabex.basic.util.sp.SPUtils
import com.dingyue.base.BaseLazyFragment
import com.dingyue.base.utils.ResUtils
import com.dingyue.base.utils.ViewPagerHelper
import com.fondesa.recyclerviewdivider.dividerBuilder
import com.intelligent.reader.R
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType0Binding
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType1Binding
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType2Binding
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType3Binding
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType4Binding
import com.intelligent.reader.databinding.ItemBookCityRecycleviewType5Binding
import io.reactivex.rxkotlin.subscribeBy
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.ralterio.kit.ui.activity.ContainerActivity
import net.ralterio.kit.utils.AppUtils
import net.ralterio.kit.utils.loadRoundImage
import net.ralterio.kit.utils.router.BookRouter

/**
 * Keeps the caller's card list itself rather than a copy, so whoever changes bookCityCards must
 * notify the adapter. type falls back to "推荐" when it is passed to the rank fragments, and
 * viewModel is used only by the featured card's refresh.
 */
class BookCityAdapter(
    var bookCityCards: MutableList<BookCityListItem>,
    val viewModel: BookViewModel,
    val type: String?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Channel tab the cards are shown for. Holders read it when they bind or are clicked, so a
     * change only reaches cards that are bound or clicked afterwards.
     */
    var selectedTab: String = "推荐"

    override fun getItemViewType(position: Int): Int {
        // A missing view_type becomes 0, which onCreateViewHolder turns into the plain,
        // never-bound holder.
        val viewType = bookCityCards[position].view_type ?: 0
        // While SPUtils.isBufferMoney is set, a type-5 card is reported as type 0, so it gets the
        // empty type-0 layout instead of the clickable preference card.
        return if (viewType == VIEW_TYPE_5 && SPUtils.isBufferMoney.value) 0 else viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder kind reads its card by position. The plain type-0 holder matches no branch
        // and is left as inflated.
        if (holder is BookCityType1RecycleHolder) {
            // 排行榜和分类
            holder.bind(bookCityCards[position])
        } else if (holder is BookCityType2RecycleHolder) {
            holder.bind(bookCityCards[position])
        } else if (holder is BookCityType3RecycleHolder) {
            holder.bind(bookCityCards[position])
        } else if (holder is BookCityType5RecycleHolder) {
            holder.bind(bookCityCards[position])
        } else if (holder is BookCityType4RecycleHolder) {
            holder.bind(bookCityCards[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 1 is built with the Type2 binding and holder, and view type 2 with the
            // Type1 ones, so the numbers and class names are crossed.
            VIEW_TYPE_1 -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType2Binding.inflate(LayoutInflater.from(parent.context), parent, false)

                // Four-column grid whose divider size is 10 converted through BasicResource's
                // toPx, in colour q1. This is set up once per holder, not in bind, so rebinding
                // does not add more dividers.
                val layoutManager = GridLayoutManager(itemViewBinding.root.context, 4)
                itemViewBinding.recyclerView.layoutManager = layoutManager
                itemViewBinding.recyclerView.context.dividerBuilder().size(with(BasicResource) { 10.toPx() })
                    .color(ResUtils.getColor(R.color.q1))
                    .build().addTo(itemViewBinding.recyclerView)

                BookCityType2RecycleHolder(itemViewBinding)
            }

            VIEW_TYPE_2 -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType1Binding.inflate(LayoutInflater.from(parent.context), parent, false)

                // The listener reads selectedTab at click time, so it follows the current tab:
                // "推荐" opens the rank screen, and any other tab opens the category screen with
                // that tab's name. Both calls cast the parent's context to FragmentActivity.
                itemViewBinding.moreButton.setOnClickListener {
                    if (selectedTab == "推荐") {
                        BookRouter.openRank(parent.context as FragmentActivity, selectedTab)
                    } else {
                        CategoryActivity.start(parent.context as FragmentActivity, selectedTab)
                    }
                }
                BookCityType1RecycleHolder(itemViewBinding)
            }

            VIEW_TYPE_3 -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType3Binding.inflate(LayoutInflater.from(parent.context), parent, false)

                // Same four-column grid and divider setup as view type 1, done once per holder.
                val layoutManager = GridLayoutManager(itemViewBinding.root.context, 4)
                itemViewBinding.recyclerView.layoutManager = layoutManager
                itemViewBinding.recyclerView.context.dividerBuilder().size(with(BasicResource) { 10.toPx() })
                    .color(ResUtils.getColor(R.color.q1))
                    .build().addTo(itemViewBinding.recyclerView)

                BookCityType3RecycleHolder(itemViewBinding)
            }

            VIEW_TYPE_4 -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType4Binding.inflate(LayoutInflater.from(parent.context), parent, false)

                // Two columns here, for the paged list of the type-4 card.
                val layoutManager = GridLayoutManager(itemViewBinding.root.context, 2)
                itemViewBinding.recyclerView.layoutManager = layoutManager
                itemViewBinding.recyclerView.context.dividerBuilder().size(with(BasicResource) { 10.toPx() }).color(
                    ResUtils.getColor(R.color.q1)
                ).build()
                    .addTo(itemViewBinding.recyclerView)

                BookCityType4RecycleHolder(itemViewBinding)
            }

            VIEW_TYPE_5 -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType5Binding.inflate(LayoutInflater.from(parent.context), parent, false)

                // Needs no setup beyond inflation; its click is wired in bind.
                BookCityType5RecycleHolder(itemViewBinding)
            }

            else -> {
                val itemViewBinding =
                    ItemBookCityRecycleviewType0Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Fallback for 0 and any unknown type. It is inflated but onBindViewHolder never
                // binds it.
                object : RecyclerView.ViewHolder(itemViewBinding.root) {}
            }

        }
    }

    override fun getItemCount(): Int {
        return bookCityCards.size
    }

    companion object {
        const val VIEW_TYPE_1 = 1
        const val VIEW_TYPE_2 = 2
        const val VIEW_TYPE_3 = 3
        const val VIEW_TYPE_4 = 4
        const val VIEW_TYPE_5 = 5
    }

    /**
     * Rank card: a tab strip over a ViewPager2 of InnerRankBoardFragment pages, with navigator,
     * pager adapter and page callback all rebuilt on every bind.
     */
    inner class BookCityType1RecycleHolder(val binding: ItemBookCityRecycleviewType1Binding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The cast runs when the holder is created, so the RecyclerView must sit in a
         * FragmentActivity. That activity also hosts the pager's fragments.
         */
        val activity = binding.root.context as FragmentActivity
        /**
         * Fragments the pager created, keyed by page index, so that selecting a page can start its
         * lazy load. Entries from an earlier bind stay until the same index is created again.
         */
        private val fragments = mutableMapOf<Int, Fragment>()
        private var rankList: List<RankCategory>? = null
        /**
         * False only until the first bind finishes; after that, navigator refreshes are delayed
         * 400 ms.
         */
        private var tabsLoaded = false
        /**
         * Kept so that the next bind can unregister it before registering a new one.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null


        fun bind(bookCityCard: BookCityListItem) {
            rankList = bookCityCard.rank
            val tabs = mutableListOf<String>()

            // On "推荐" the tabs are each rank entry's primaryCategory, with a null name becoming an
            // empty tab. On any other tab they are the subcategories of the first rank entry only.
            // A null rank list gives no tabs. Example: three rank entries give three tabs on "推荐".
            if (selectedTab == "推荐") {
                binding.moreButton.text = "完整榜单"
                rankList?.forEach {
                    tabs.add(it.primaryCategory ?: "")
                }
            } else {
                binding.moreButton.text = "更多标签"
                val subcategories = rankList?.getOrNull(0)?.subcategory ?: arrayListOf()
                tabs.addAll(subcategories)
            }

            updateSecondaryTabsAndViewPager(selectedTab, tabs)
            // Set only after the update, so the first bind's call above still used the 0 ms delay.
            tabsLoaded = true
        }

        private fun updateSecondaryTabsAndViewPager(selectedTab: String, tabs: List<String>) {
            // The navigator refresh runs after 0 ms on the first bind and after 400 ms on later
            // binds.
            val switchDuration = if (tabsLoaded) 400L else 0L
            val commonNavigator = CommonNavigator(activity)

            runDelayed(switchDuration) {
                refreshNavigator(commonNavigator)
            }

            commonNavigator.adapter =
                BookCityRankTabAdapter(tabs) {
                    // The clicked tab's index is used as the pager index.
                    selectPage(it)
                }
            // Tabs keep adjust mode and skim-over off, with 4 dp of right padding.
            binding.magicIndicator.apply {
                commonNavigator.apply {
                    isSkimOver = false
                    isAdjustMode = false
                    rightPadding = SizeUtils.dp2px(4f)
                }
                navigator = commonNavigator
                // Set after the navigator is attached to the indicator. The colourless
                // ColorDrawable only reports a 15 dp intrinsic width, so it spaces the tabs apart
                // without drawing anything.
                commonNavigator.titleContainer?.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                commonNavigator.titleContainer?.dividerDrawable = object : ColorDrawable() {
                    override fun getIntrinsicWidth(): Int {
                        return UIUtil.dip2px(activity, 15.0)
                    }
                }
            }

            // Swipes are disabled, so the page only changes through tab clicks, which pass the tab
            // index to selectPage.
            ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
            binding.viewPager.isUserInputEnabled = false

            // A rebind replaces the previous bind's callback, so each page change loads once.
            pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Only fragments already made by createFragment are in the map. A page whose
                    // fragment is not there yet gets no lazyLoad call here.
                    val fragment = fragments[position]
                    if (fragment is BaseLazyFragment) {
                        fragment.lazyLoad()
                    }
                }
            }.also { binding.viewPager.registerOnPageChangeCallback(it) }

            // A new FragmentStateAdapter on each bind. It uses the activity's fragment manager and
            // keeps this bind's tabs list for item count and page setup.
            binding.viewPager.adapter = object : FragmentStateAdapter(activity) {
                override fun createFragment(position: Int): Fragment {
                    val fragment = InnerRankBoardFragment.newInstance(type ?: "推荐", this@BookCityAdapter.selectedTab)
                    // On "推荐" a page takes its tab as primary category and "全部" as subcategory. On
                    // other tabs the primary category is "推荐榜" and the tab becomes the
                    // subcategory. selectedTab is read when the page is created, not when the card
                    // was bound.
                    fragment.setPrimaryCategory(if (this@BookCityAdapter.selectedTab == "推荐") tabs[position] else "推荐榜")
                    fragment.setSubcategory(if (this@BookCityAdapter.selectedTab == "推荐") "全部" else tabs[position])
                    fragments[position] = fragment
                    return fragment
                }

                override fun getItemCount(): Int {
                    return tabs.size
                }
            }
        }

        private fun refreshNavigator(commonNavigator: CommonNavigator) {
            commonNavigator.postInvalidate()
            commonNavigator.requestLayout()
        }

        private fun selectPage(index: Int) {
            binding.viewPager.setCurrentItem(index, true)
        }

        /**
         * Single-select list of rank categories. The first item starts selected, and a click on
         * another item moves the selection.
         */
        inner class PrimaryCategoryAdapter(
            private val categories: List<RankCategory>,
            private val onItemClick: (Int, RankCategory) -> Unit
        ) : RecyclerView.Adapter<PrimaryCategoryAdapter.CategoryViewHolder>() {
            private var selectedPosition = 0

            override fun onBindViewHolder(holder: CategoryViewHolder, @SuppressLint("RecyclerView") position: Int) {
                val category = categories[position]
                holder.titleView.text = category.primaryCategory ?: ""

                // The selected item is drawn black at 18 sp, the others grey at 15 sp.
                val isSelected = selectedPosition == position
                holder.titleView.setTextColor(if (isSelected) Color.parseColor("#000000") else Color.parseColor("#FF999999"))
                holder.titleView.textSize =
                    if (isSelected) 18f else 15f

                holder.itemView.setOnClickListener {
                    // Clicking the already selected item does nothing. Otherwise the whole list
                    // redraws before onItemClick receives the new position and its category.
                    if (selectedPosition != position) {
                        selectedPosition = position
                        notifyDataSetChanged()
                        onItemClick(position, category)
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.F2, parent, false)
                return CategoryViewHolder(view)
            }

            override fun getItemCount() = categories.size

            inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val titleView: TextView = itemView.findViewById(R.id.sj)
            }
        }
    }

    /**
     * Featured card: one lead book with cover, title, intro and info line above a grid of further
     * books. The refresh button replaces both with books from the view model.
     */
    inner class BookCityType2RecycleHolder(val binding: ItemBookCityRecycleviewType2Binding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(bookCate: BookCityListItem) {
            binding.cardTitle.text = bookCate.title.toString()
            val books = bookCate.books?.toMutableList()
            // removeFirstOrNull takes the lead book out of a copy of the card's list, so the grid
            // below is built from what remains and a later bind starts from the same books.
            val firstBook = books?.removeFirstOrNull()


            binding.bookCover.loadRoundImage(firstBook?.cover ?: "", with(BasicResource) { 8.toPx() })

            binding.bookTitle.text = firstBook?.book_name.toString()
            // Intro prefers long_intro, then intro, then an empty string.
            binding.bookDesc.text = firstBook?.long_intro ?: firstBook?.intro ?: ""

            // The info line joins category, serial state and formatted word count with " · ". A
            // missing count is formatted as 0.
            val serialState = if (firstBook?.is_serial == true) "连载中" else "完结"
            binding.bookInfo.text =
                "${firstBook?.category} · $serialState · ${AppUtils.formatWordCount(firstBook?.word_count ?: 0)}"

            // Cover, title and intro only get click listeners when there is a lead book.
            if (firstBook != null) {
                listOf(binding.bookCover, binding.bookTitle, binding.bookDesc).forEach {
                    it.setOnClickListener {
                        onBookItemClick(firstBook)
                    }
                }
            }

            // The grid takes its books from what remains after the lead book. If more than five
            // remain it shows positions 1 to 4 of the remainder, four books; five or fewer are all
            // shown. Example: 8 books leave 7 after the lead, and the grid shows entries 1–4 of
            // those 7.
            val booksList = if (books == null) {
                mutableListOf()
            } else if (books.size > 5) {
                books.subList(1, 5).toMutableList()
            } else {
                books.toMutableList()
            }

            // A fresh adapter on each bind. The refresh listener is given this same instance so
            // that it can replace its data.
            val adapterType2 = BookCityType2ItemAdapter(booksList, this@BookCityAdapter.selectedTab)
            binding.recyclerView.adapter = adapterType2

            binding.refreshButton.setOnClickListener {
                onRefreshClick(adapterType2)
            }
        }

        private fun onBookItemClick(firstBook: BookList) {
            BookRouter.openBookFromChannel(binding.root.context as Activity, firstBook.toBook(), this@BookCityAdapter.selectedTab)
        }

        private fun onRefreshClick(adapterType2: BookCityType2ItemAdapter) {
            // The icon keeps spinning until the refresh ends; both the success and the error path
            // stop it 500 ms later.
            startRotate(binding.refreshIcon)

            viewModel.refreshBooks(
                "",
                onNext = { books ->
                    onBooksLoaded(books, adapterType2)
                },
                onError = { error ->
                    onBooksError(error)
                }
            )
        }

        private fun onBooksLoaded(books: MutableList<BookList>, adapterType2: BookCityType2ItemAdapter) {
            // Unlike bind, this removes the lead book from the list the view model delivered, not
            // from a copy.
            val firstBook = books.removeFirstOrNull()
            binding.bookCover.loadRoundImage(firstBook?.cover ?: "", with(BasicResource) { 8.toPx() })
            binding.bookTitle.text = firstBook?.book_name.toString()
            binding.bookDesc.text = firstBook?.long_intro ?: firstBook?.intro ?: ""
            val serialState = if (firstBook?.is_serial == true) "连载中" else "完结"
            binding.bookInfo.text =
                "${firstBook?.category} · $serialState · ${AppUtils.formatWordCount(firstBook?.word_count ?: 0)}"

            if (firstBook != null) {
                listOf(binding.bookCover, binding.bookTitle, binding.bookDesc).forEach { view ->
                    view.setOnClickListener { onBookDetailClick(firstBook) }
                }
            }

            // Same grid selection as in bind; the adapter's data is then replaced in place and
            // redrawn.
            val booksList = if (books.size > 5) books.subList(1, 5).toMutableList() else books.toMutableList()
            adapterType2.data.clear()
            adapterType2.data.addAll(booksList)
            adapterType2.notifyDataSetChanged()

            binding.refreshIcon.postDelayed({
                hideRefreshIcon()
            }, 500)
        }

        /**
         * The error itself is not shown; only the spinner is stopped.
         */
        private fun onBooksError(error: Throwable) {
            binding.refreshIcon.postDelayed({
                hideRefreshIconAfterError()
            }, 500)
        }

        private fun onBookDetailClick(book: BookList) {
            BookRouter.openBookFromChannel(binding.root.context as Activity, book.toBook(), this@BookCityAdapter.selectedTab)
        }

        private fun hideRefreshIcon() {
            stopRotate(binding.refreshIcon)
        }

        private fun hideRefreshIconAfterError() {
            stopRotate(binding.refreshIcon)
        }
    }

    /**
     * Grid card of up to eight books, with a more button that opens the full list in a container
     * screen.
     */
    inner class BookCityType3RecycleHolder(val binding: ItemBookCityRecycleviewType3Binding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(bookCate: BookCityListItem) {
            binding.cardTitle.text = bookCate.title.toString()
            val books = bookCate.books ?: arrayListOf()
            // Capped at eight books: a card with 12 shows its first 8.
            val booksList = (if (books.size > 8) books.take(8) else books).toMutableList()
            binding.recyclerView.adapter = BookCityType3ItemAdapter(booksList, this@BookCityAdapter.selectedTab)

            binding.moreButton.setOnClickListener {
                // BookListFragment gets the card's more_params, its title and the current tab
                // through this bundle. The shown books go through the shared static cachedBooks,
                // which is cleared first so that it holds only this card's books.
                val data = Bundle()
                data.putString("param_type", bookCate.more_params ?: "")
                data.putString("param_title", bookCate.title ?: "")
                data.putString("param_channel", this@BookCityAdapter.selectedTab)
                BookListFragment.cachedBooks.clear()

                BookListFragment.cachedBooks.addAll(booksList)
                ContainerActivity.start(
                    binding.root.context,
                    BookListFragment::class.java, data
                )
            }
        }

    }

    /**
     * Paged card: shows up to 20 books and loads 10 more per page from the channel API when
     * scrolled to the end.
     */
    inner class BookCityType4RecycleHolder(val binding: ItemBookCityRecycleviewType4Binding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder, so it keeps the selectedTab value from the holder's creation,
         * while paging requests read the current one.
         */
        val itemAdapter = BookCityType4ItemAdapter(binding.root.context, this@BookCityAdapter.selectedTab)
        var currentPage = 1

        fun bind(bookCate: BookCityListItem) {
            binding.cardTitle.text = bookCate.title.toString()

            val books = bookCate.books ?: arrayListOf()
            // Capped at 20: a card with 25 books shows its first 20.
            val dataList =
                (if (books.size > 20) books.take(20) else books).toMutableList()

            itemAdapter.setList(dataList)

            // Auto load-more is on, but it does not fire while the first page does not fill the
            // list.
            itemAdapter.loadMoreModule.isEnableLoadMore = true
            itemAdapter.loadMoreModule.isAutoLoadMore = true
            itemAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

            // Reset on each bind. The listener increments it before fetching, so the first
            // load-more asks for page 2.
            currentPage = 1

            itemAdapter.loadMoreModule.setOnLoadMoreListener {
                currentPage++
                getLastReadList()
            }

            binding.recyclerView.adapter = itemAdapter

        }

        private fun getLastReadList() {
            // Asks for 10 books on the current page for the current tab and appends whatever comes
            // back.
            ApiService.getApi().getChannelBooks(type = this@BookCityAdapter.selectedTab, page = currentPage, pageSize = 10)
                .compose(SchedulerHelper.flowableIoToMain()).subscribeBy(
                    onError = {
                        itemAdapter.loadMoreModule.loadMoreEnd(false)
                    },
                    onNext = {
                        if (it.checkResultAvailable() && isNotNullOrEmpty(it.data)) {
                            itemAdapter.addData(it.data)
                            itemAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            itemAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                    })
        }
    }

    /**
     * Preference card: a click anywhere on the card navigates with a TaskCenterItem whose action
     * is novel_preferences_setting. The card's data is not used.
     */
    inner class BookCityType5RecycleHolder(val binding: ItemBookCityRecycleviewType5Binding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(bookCate: BookCityListItem) {

            // 点击事件
            binding.root.onSingleClick {
                // runCatching drops any exception from building the item or navigating, including
                // a failed Activity cast, so the click then does nothing.
                runCatching {
                    val taskCenterItem = TaskCenterItem()
                    taskCenterItem.action = "novel_preferences_setting"
                    NavHelper.navigate(binding.root.context as Activity, taskCenterItem)
                }
            }
        }
    }
}
