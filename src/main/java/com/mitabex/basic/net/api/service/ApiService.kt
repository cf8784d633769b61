/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each annotated method into a
 * request whose @Query arguments go into the URL query string, including for the POST methods,
 * which send no body. Flowable methods issue their request when subscribed and emit the
 * Gson-decoded BasicResult, while suspend methods are called from a coroutine and return it
 * directly. The companion builds the service with an RxJava 2 call adapter and a Gson converter
 * and keeps one instance for the current base URL, so a caller holding an older instance keeps
 * using the older URL.
 */
package com.mitabex.basic.net.api.service

import com.intelligent.reader.R
import com.mitabex.basic.bean.MobDyShopConfig
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.BookList
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.IncomeItem
import com.mitabex.basic.model.ModuleMediaConfig
import com.mitabex.basic.model.SimpleMobRoi12Item
import com.mitabex.basic.model.WithdrawConfig
import com.mitabex.basic.net.BasicResult
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.User
import com.torbebex.basic.bean.response.BookCatalogResponse
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.torbebex.basic.bean.response.actual.SignConfig
import com.youth.mob.basic.bean.MobSlotMediaConfig
import com.youth.mob.basic.manager.assist.bean.MobAssistClick
import com.youth.mob.basic.manager.assist.bean.MobAssistOption
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The app's backend. Base URL: system property reader.base.url, else the string resource base_url. */
interface ApiService {

    /**
     * Answers one catalog of a book; its entries become Chapter rows through
     * BookChapter.transformChapter with the same bookId and catalogId.
     */
    @GET("book/catalog")
    suspend fun requestBookCatalog(
        @Query("bookId") bookId: String, @Query("catalogId") catalogId: String, @Query("start") start: Int
    ): BasicResult<BookCatalogResponse>?

    @GET("book/detail")
    fun requestBookDetail(@Query("bookId") bookId: String): Flowable<BasicResult<BookDetail>>

    /**
     * The chapter's text arrives as the data string of the BasicResult.
     */
    @GET("book/chapter")
    fun requestChapterContent(@Query("bookId") bookId: String, @Query("index") index: Int): Flowable<BasicResult<String>>

    /** The ad settings of each module (ModuleMediaConfig). */
    @GET("config/module/media")
    fun requestModuleMediaConfig(): Flowable<BasicResult<ModuleMediaConfig>>

    /** A speech engine resource pack's bytes. */
    @GET("speech/resource")
    fun requestSpeechResource(@Query("name") name: String): Flowable<BasicResult<ByteArray>>

    @GET("category/books")
    suspend fun requestCategoryBooks(
        @Query("category") category: String, @Query("page") page: Int, @Query("size") size: Int
    ): BasicResult<ArrayList<BookDetail>>?

    @GET("category/config")
    suspend fun requestCategoryConfig(): BasicResult<ArrayList<CategoryConfig>>?

    @GET("channel/cards")
    fun requestChannelCards(@Query("channel") channel: String): Flowable<BasicResult<List<BookCityListItem>>>

    /**
     * Same paging pair as the category request, but sent as pageSize.
     */
    @GET("channel/books")
    fun getChannelBooks(
        @Query("type") type: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int
    ): Flowable<BasicResult<List<BookList>>>

    @GET("channel/list")
    fun getChannels(): Flowable<BasicResult<List<String>>>

    @GET("channel/refresh")
    fun refreshBooks(@Query("type") type: String): Flowable<BasicResult<MutableList<BookList>>>

    @GET("rank/books")
    fun getRankBooks(
        @Query("channel") channel: String, @Query("primary") primary: String, @Query("sub") sub: String
    ): Flowable<BasicResult<MutableList<BookList>>>

    /**
     * The clear flag goes in the URL, the body is empty, and data is left untyped as Any.
     */
    @POST("user/logout")
    fun requestLogout(@Query("clear") clear: Int): Flowable<BasicResult<Any>>

    @GET("user/info")
    fun requestUserInfo(): Flowable<BasicResult<User>>

    @POST("user/login")
    fun requestLogin(): Flowable<BasicResult<User>>

    @GET("user/income")
    fun requestIncomeList(@Query("type") type: Int): Flowable<BasicResult<List<IncomeItem>>>

    @GET("user/withdraw")
    fun requestWithdrawConfig(): Flowable<BasicResult<WithdrawConfig>>

    @GET("user/sign/config")
    fun requestSignConfig(): Flowable<BasicResult<SignConfig>>

    /** Signs today; answers the new sign-in state. */
    @POST("user/sign")
    fun requestSign(): Flowable<BasicResult<SignConfig>>

    @GET("shop/dy/config")
    fun requestDyShopConfig(): Flowable<BasicResult<MobDyShopConfig>>

    @POST("shop/dy/reward")
    fun requestDyShopReward(@Query("action") action: String): Flowable<BasicResult<CommonReward>>

    @GET("welfare/boxes")
    fun requestRewardBoxes(): Flowable<BasicResult<List<SimpleMobRoi12Item>>>

    /** Credits a box's coins, doubled (double=1) after a reward ad. */
    @POST("welfare/box/reward")
    fun requestBoxReward(@Query("index") index: Int, @Query("double") double: Int): Flowable<BasicResult<CommonReward>>

    /** A slot's assist and improve config for the ad just loaded. */
    @GET("mob/slot/config")
    fun requestMobSlotConfig(@Query("slot_id") slotId: String): Flowable<BasicResult<MobSlotMediaConfig>>

    /** The mob SDK's app-wide assist option, asked for at its start. */
    @GET("mob/assist/option")
    fun requestMobAssistOption(): Flowable<BasicResult<MobAssistOption>>

    @GET("mob/assist/click")
    fun requestMobAssistClick(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<BasicResult<MobAssistClick>>

    /** Pays an assist reward once per assist id. */
    @POST("mob/assist/reward")
    fun requestMobAssistReward(
        @Query("type") type: String, @Query("assist_uniq_id") assistUniqueId: String, @Query("trace_id") traceId: String
    ): Flowable<BasicResult<Any>>

    /**
     * Same map-to-query rule as the assist click request, sent as a POST.
     */
    @POST("mob/assist/event")
    fun reportMobAssistEvent(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<BasicResult<Any>>

    @POST("mob/report/event")
    fun reportMobEvent(@Query("event") event: String, @Query("values") values: String): Flowable<BasicResult<Any>>

    @POST("mob/report/duration")
    fun reportMobDuration(@Query("start") start: Long, @Query("duration") duration: Long): Flowable<BasicResult<Any>>

    /**
     * Holds the cached service together with the base URL it was built for.
     */
    companion object {

        // Null until the first getInstance; it is replaced as a whole pair when the URL differs.
        private var cached: Pair<String, ApiService>? = null

        // The system property, when set, wins over the string resource; the resource lookup needs
        // BasicApplication to exist, because getApplication throws until onCreate has run.
        fun baseUrl(): String =
            System.getProperty("reader.base.url") ?: BasicApplication.getApplication().getString(R.string.base_url)

        /** Built again whenever the base URL setting changes (tests point it at their own server). */
        @Synchronized
        fun getInstance(): ApiService {
            // Read on every call, so a changed property takes effect on the next lookup.
            val url = baseUrl()
            // For the same URL as the cached pair, that service is reused; for example, two calls
            // with the resource URL build it only once.
            cached?.takeIf { it.first == url }?.let { return it.second }
            // Retrofit rejects a base URL whose path does not end in a slash, so both sources must
            // supply one.
            val api = Retrofit.Builder().baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
            // Stored only after a successful build, so a rejected URL leaves the previous pair in
            // place.
            cached = url to api
            return api
        }

        // Alias of getInstance, with the same caching.
        fun getApi(): ApiService = getInstance()
    }
}
