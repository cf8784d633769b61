// Stands in for the app's backend server (not available): serves the endpoints ApiService calls from the data file
// server/data.txt and keeps the state the app changes (coins, shop tasks, reward boxes, login). JDK HttpServer only.
package com.mitabex.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Fail(val code: Int, message: String) : Exception(message)

/** One request's query parameters. */
class Call(val params: Map<String, String>) {
    fun str(name: String): String = params[name] ?: throw Fail(400, "缺少参数 $name")
    fun int(name: String, default: Int): Int = params[name]?.toIntOrNull() ?: default
}

object StubServer {

    /** Loaded afresh by each start, so every test begins from the data file. */
    var data = ServerData.load()
        private set

    /** Route table: path -> handler returning the answer's data. Add one line per endpoint. */
    val routes: Map<String, (Call) -> Any?> = mapOf(
        "/book/catalog" to { c -> data.book(c.str("bookId")).let { b -> mapOf("chapters" to data.chapters(b.id).mapIndexed { i, ch -> mapOf("chapterId" to "${b.id}-$i", "name" to ch.first) }) } },
        "/book/detail" to { c -> data.book(c.str("bookId")).detail() },
        "/book/chapter" to { c -> data.chapters(data.book(c.str("bookId")).id).getOrNull(c.int("index", 0))?.second ?: throw Fail(404, "章节不存在") },
        "/config/module/media" to { _ -> data.mediaConfig() },
        "/speech/resource" to { c -> c.str("name").takeIf { it.startsWith("aispeech_tts_") }?.let { "stand-in speech resource $it".toByteArray().map { b -> b.toInt() } } ?: throw Fail(404, "资源不存在") },
        "/category/config" to { _ -> data.categories.map { mapOf("name" to it) } },
        "/category/books" to { c -> data.books.filter { it.category == c.str("category") }.page(c.int("page", 1), c.int("size", 20)).map { it.detail() } },
        "/channel/cards" to { c -> data.cards.filter { it.channel == c.str("channel") }.map { it.json(data) } },
        "/channel/books" to { c -> data.pagedCardBooks(c.str("type")).drop(20).page(c.int("page", 2) - 1, c.int("pageSize", 10)).map { it.listItem() } }, // page 1 is the card's first 20
        "/channel/list" to { _ -> Bookstore.channels(data) },
        "/channel/refresh" to { c -> Bookstore.refresh(data, c.str("type")).map { it.listItem() } },
        "/rank/books" to { c -> Bookstore.rankBooks(data, c.str("channel"), c.str("primary"), c.str("sub")).map { it.listItem() } },
        "/user/info" to { _ -> data.user() },
        "/user/logout" to { c -> data.logout(c.int("clear", 0) == 1); null },
        "/user/login" to { _ -> data.loggedIn = true; data.user() },
        "/user/income" to { c -> data.user(); AccountData.income(data, c.int("type", 0)) },
        "/user/withdraw" to { _ -> data.user(); AccountData.withdraw() },
        "/user/sign/config" to { _ -> data.user(); SignIn.config() },
        "/user/sign" to { _ -> data.user(); SignIn.sign() },
        "/shop/dy/config" to { _ -> data.user(); data.shopConfig() },
        "/shop/dy/reward" to { c -> data.user(); data.shopReward(c.str("action")) },
        "/welfare/boxes" to { _ -> data.user(); data.boxes() },
        "/welfare/box/reward" to { c -> data.user(); data.openBox(c.int("index", -1), c.int("double", 0) == 1) },
        "/mob/slot/config" to { c -> data.mobSlotConfig(c.str("slot_id")) },
        "/mob/assist/click" to { c -> MobReports.assistClick(c) },
        "/mob/assist/reward" to { c -> MobReports.assistReward(c) },
        "/mob/assist/option" to { _ -> data.assistOption() },
        "/mob/assist/event" to { c -> MobReports.record(c) },
        "/mob/report/event" to { c -> MobReports.record(c) },
        "/mob/report/duration" to { c -> MobReports.record(c) },
    )

    fun <T> List<T>.page(page: Int, size: Int): List<T> = drop((page - 1).coerceAtLeast(0) * size).take(size)

    /** Starts on the given port (0 picks a free one); the bound port is server.address.port. */
    fun start(port: Int = 0): HttpServer {
        data = ServerData.load()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        return server
    }

    private fun handle(exchange: HttpExchange) {
        val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val route = routes[exchange.requestURI.path]
        val answer = try {
            if (route == null) throw Fail(404, "未知接口")
            val result = synchronized(data) { route(Call(params)) }
            mapOf("code" to 0, "msg" to "ok", "data" to result)
        } catch (e: Fail) {
            mapOf("code" to e.code, "msg" to e.message, "data" to null)
        }
        val bytes = Json.write(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 8390)
        println("stub server on http://127.0.0.1:${server.address.port}/")
    }
}

object Json {
    fun write(value: Any?): String = when (value) {
        null -> "null"
        is String -> "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\""
        is Number, is Boolean -> value.toString()
        is Map<*, *> -> value.entries.joinToString(",", "{", "}") { write(it.key.toString()) + ":" + write(it.value) }
        is Iterable<*> -> value.joinToString(",", "[", "]") { write(it) }
        else -> throw IllegalArgumentException(value.toString())
    }
}
