package com.valnolix.ads

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Local server on a free port: records each request's path and query, answers 200 with bodies[path] (or "ok"). */
class TestHttpServer : AutoCloseable {
    val requests = LinkedBlockingQueue<String>()
    val bodies = ConcurrentHashMap<String, ByteArray>()
    /** path -> how many more requests answer 500 */
    val failures = ConcurrentHashMap<String, Int>()
    val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            requests.add(ex.requestURI.toString())
            val fail = (failures[path] ?: 0) > 0
            if (fail) failures[path] = failures[path]!! - 1
            val body = bodies[path] ?: "ok".toByteArray()
            ex.sendResponseHeaders(if (fail) 500 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun url(path: String) = "http://localhost:${server.address.port}$path"

    /** The next [n] requests (any order), waiting up to 5 s in all. */
    fun take(n: Int): List<String> {
        val end = System.currentTimeMillis() + 5000
        return (1..n).mapNotNull { requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) }.sorted()
    }

    override fun close() = server.stop(0)
}
