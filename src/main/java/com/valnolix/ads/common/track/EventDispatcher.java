/*
 * Sends tracking urls over HTTP on a bounded thread pool. dispatch queues a task that puts the
 * event's macro values into the url through resolveUrl and sends it with sendRequest. When that
 * send throws, the same worker thread falls back to retrySend. retryMap holds urls whose retries
 * all failed, keyed by the raw url with the event as value, and any later successful send of that
 * url removes the entry. Pool sizing, the task queue and the thread factory are static, so every
 * instance's executor reads from the same 50-slot queue.
 */
package com.valnolix.ads.common.track;

import android.content.Context;

import com.valnolix.ads.common.log.AdLogger;
import com.valnolix.ads.common.net.HttpRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {
    public final ExecutorService executor;
    /**
     * Keyed by the unresolved url, so two events that send the same template share one entry and
     * the later put wins.
     */
    public final ConcurrentHashMap retryMap;
    /**
     * 10000 when built through the one-argument constructor, and handed to every HttpRequest this
     * instance creates.
     */
    public final int connectTimeout;
    public final int readTimeout;
    public static final int cpuCount;
    public static final int corePoolSize;
    public static final int maxPoolSize;
    public static final BlockingQueue taskQueue;
    public static final ThreadFactory threadFactory;

    public EventDispatcher(Context context) {
        this(context, 10000, 10000);
    }

    public EventDispatcher(Context context, int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryMap = new ConcurrentHashMap();
        // Keep-alive is zero seconds, and threads above the core size are created only once the
        // queue is full. When the queue is full and every thread is busy, CallerRunsPolicy runs
        // the task on the thread that called dispatch, so that caller blocks for the request and
        // any retries.
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public final String resolveUrl(String url, TrackingEvent event) {
        return event != null ? event.replaceMacros(url) : url;
    }

    public final void sendRequest(String url) {
        HttpRequest request = new HttpRequest(url, this.connectTimeout);
        // Any exception thrown here or in handleResponse propagates to the caller, which for
        // dispatch means a switch to retrySend.
        String httpResult = request.execute(null, true, false);
        request.handleResponse(httpResult);
    }

    // Retries up to three times, one second apart; keeps the url for later if all attempts fail.
    public final void retrySend(String url, TrackingEvent event) {
        int retryCount = 0;

        while(retryCount < 3) {
            try {
                // The one-second sleep comes before every attempt, including the first, so a url
                // that keeps failing holds the worker for at least three seconds.
                Thread.sleep(1000L);
                // Macros are applied again to the raw url on each attempt, because the raw url is
                // what retryMap is keyed by.
                String resolvedUrl = this.resolveUrl(url, event);
                this.sendRequest(resolvedUrl);
                // Removing by the raw url also clears an entry left behind by an earlier dispatch
                // that ran out of retries.
                this.retryMap.remove(url);
                AdLogger.info("Retry success for: " + url);
                return;
            } catch (Exception e) {
                ++retryCount;
                AdLogger.debug("Retry " + retryCount + " failed for: " + url);
            }
        }

        this.retryMap.put(url, event);
    }

    public void dispatch(final String url, final TrackingEvent event) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String resolvedUrl = EventDispatcher.this.resolveUrl(url, event);
                    EventDispatcher.this.sendRequest(resolvedUrl);
                    if (EventDispatcher.this.retryMap.containsKey(url)) {
                        EventDispatcher.this.retryMap.remove(url);
                    }
                } catch (Exception e) {
                    // Retries run inline on the pool thread instead of being queued again, so they
                    // hold a worker while they sleep.
                    EventDispatcher.this.retrySend(url, event);
                }

            }
        });
    }

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // For 8 processors this gives max(2, min(7, 4)) = 4. For 2 processors min(1, 4) = 1 is
        // raised to the floor of 2.
        corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        // For 8 processors this gives 8 * 2 + 1 = 17 threads. A single processor gets 4.
        maxPoolSize = cpuCount != 1 ? cpuCount * 2 + 1 : 4;
        taskQueue = new LinkedBlockingQueue(50);


        threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named Tracking-Thread#1, #2 and so on; the counter is shared by
                // every pool because the factory is static.
                Thread thread = new Thread(r, "Tracking-Thread#" + this.counter.getAndIncrement());
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        };
    }
}
