/*
 * Loads images by URL through three tiers: a process-wide memory LruCache, PNG files in an app
 * cache directory, and an HTTP GET. Results reach an ImageCallback through
 * ThreadUtil.runOnUiThread. init() must run before getInstance(). display() and load() check
 * memory on the caller's thread, then queue a LoadTask on TaskExecutor, which tries the disk file,
 * then downloads, decodes, caches in memory and writes the disk copy on a separate thread. Memory
 * and disk entries share the key from encryptKey(url), and tasks started by display() are recorded
 * per Activity so that destroying the Activity flags them cancelled.
 */
package com.valnolix.ads.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;
import android.widget.ImageView;

import com.valnolix.ads.common.cryptor.KeyHasher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @category 自定义图片加载器
 */
public class ImageLoader {

    /**
     * Static and overwritten by every constructor call; buildCacheFile reads it through
     * getAppContext(), so disk lookups depend on a loader having been constructed.
     */
    public static Context appContext; // 建议使用 ApplicationContext 避免内存泄漏
    /**
     * Volatile so the double-checked lock in init() publishes a fully built loader to threads that
     * read it without locking.
     */
    public static volatile ImageLoader instance;

    /**
     * Keyed by encryptKey(url) and measured in kilobytes, the same unit sizeOf returns below.
     */
    public final LruCache<String, Bitmap> memoryCache; // 使用类型安全的泛型
    /**
     * Maps each tracked Activity to weak references of its tasks, so finished tasks can be
     * collected while still listed; entries leave only through cancelActivityRequests. Updates
     * lock this map because the lists inside are plain ArrayLists.
     */
    public final Map<Activity, List<WeakReference<LoadTask>>> activityRequests = new ConcurrentHashMap<>();

    /**
     * Throws until init() has run once; it never creates the instance itself.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ImageLoader Must call init() first");
        }
        return instance;
    }

    /**
     * Only the first call with a non-null context creates the loader; later calls, even with a
     * different context, change nothing.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
    }

    /**
     * Being public, a direct call builds a second loader with its own cache and lifecycle
     * registration while still overwriting the shared appContext.
     */
    public ImageLoader(Context context) {
        appContext = ApplicationContexts.get(context);

        // Heap limit in kilobytes, one eighth of which becomes the cache budget: a 256 MB heap
        // gives 262144 KB, so the cache holds up to 32768 KB of bitmaps.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each entry by its pixel bytes in KB, e.g. a 1080x1920 ARGB_8888 bitmap is
                // 8294400 bytes, 8100 KB, so about four such bitmaps fill a 32768 KB budget before
                // least-recently-used ones are evicted.
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        ((Application) (appContext)).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for every Activity of the app, cancelling whatever tasks addRequest
                // recorded for it; the registration cast requires appContext to be an Application,
                // otherwise construction throws ClassCastException.
                cancelActivityRequests(activity);
            }
        });
    }

    /**
     * A request reports through one of these methods: onSuccess for a decoded bitmap, onGif with
     * the raw bytes when the data is a GIF, onError for any failure; a task cancelled before its
     * download reports nothing.
     */
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);

        void onGif(byte[] gifData);
    }

    /**
     * 显示圖片到ImageView
     */
    public void display(String url, ImageView imageView, ImageCallback callback) {
        // Bad arguments are reported through onError rather than thrown, so callers see them only
        // via the callback.
        if (StringUtil.isEmpty(url)) {
            deliverError(new IllegalArgumentException("URL cannot be empty"), callback);
            return;
        }
        if (imageView == null) {
            deliverError(new IllegalArgumentException("ImageView cannot be null"), callback);
            return;
        }

        // 检查内存缓存
        Bitmap bitmap = memoryCache.get(encryptKey(url));
        // A memory hit is delivered without queueing a task; nothing in this loader assigns the
        // bitmap to the ImageView, so the callback must show it.
        if (bitmap != null && !bitmap.isRecycled()) {
            deliverBitmap(bitmap, callback);
            return;
        }

        // 创建任务并关联到Activity生命周期
        LoadTask task = new LoadTask(url, new WeakReference<>(imageView), callback);
        // Null when the view's context chain holds no Activity; addRequest then leaves the task
        // untracked, so no destroy event can cancel it.
        Activity activity = findActivity(imageView);
        addRequest(activity, task);
        // Set before queueing so the flag already reads true while the task waits on the executor.
        task.setRunning(true);
        task.execute();
    }

    /**
     * 仅加载圖片 不显示到ImageView
     *
     * @param url      圖片URL
     * @param callback 加载结果回调
     */
    public void load(String url, ImageCallback callback) {
        if (StringUtil.isEmpty(url)) {
            deliverError(new IllegalArgumentException("URL cannot be empty"), callback);
            return;
        }

        // 检查内存缓存
        final Bitmap bitmap = memoryCache.get(encryptKey(url));
        if (bitmap != null && !bitmap.isRecycled()) {
            deliverBitmap(bitmap, callback);
            return;
        }

        // 创建任务
        LoadTask task = new LoadTask(url, callback);
        // No Activity is passed, so load() requests are never tracked or cancelled by lifecycle
        // events.
        addRequest(null, task);
        task.setRunning(true);
        task.execute();
    }

    /**
     * Runs on a TaskExecutor thread and reports only through the outer deliver methods. For load()
     * tasks viewRef holds null, which turns off view-based sampling in decodeSampled.
     */
    public class LoadTask implements Runnable {
        public final String url;
        public final WeakReference<ImageView> viewRef;
        public final ImageCallback callback;
        /**
         * Volatile because cancel() is called from the lifecycle callback on the main thread while
         * run() reads the flag on the executor thread.
         */
        public volatile boolean cancelled;
        public volatile boolean running;

        /**
         * ImageView加載構造方法
         */
        public LoadTask(String url, WeakReference<ImageView> viewRef, ImageCallback callback) {
            this.url = url;
            this.viewRef = viewRef;
            this.callback = callback;
        }

        /**
         * 僅加載構造方法
         */
        public LoadTask(String url, ImageCallback callback) {
            this.url = url;
            this.viewRef = new WeakReference<>(null); //僅加載 清空viewRef
            this.callback = callback;
        }

        public void execute() {
            TaskExecutor.getInstance().execute(this);
        }

        @Override
        public void run() {
            if (StringUtil.isEmpty(url)) return;
            try {
                // 尝试从缓存加载
                Bitmap bitmap = loadFromDisk();
                // A disk hit ends the task only when a callback exists; with a null callback the
                // code falls through to a download. The disk read happens even for a cancelled
                // task, since cancelled is checked only before downloading.
                if (bitmap != null && !bitmap.isRecycled() && callback != null) {
                    deliverBitmap(bitmap, callback);
                    return;
                }
                // Cancellation takes effect only at this point: a task flagged after this check
                // finishes its download and still delivers.
                if (!cancelled) {
                    downloadImage(); // 网络加载
                }
            } catch (Exception e) {
                // Failures from the disk read, connection, stream or decode all arrive here and
                // are passed to onError.
                deliverError(e, callback);
            }
            running = false;
            cancelled = false;
        }

        public final void downloadImage() throws IOException {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                // A malformed URL throws MalformedURLException, an IOException, which run() turns
                // into onError.
                URL imageUrl = new URL(url);
                connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setRequestMethod("GET");
                // Timeouts are in milliseconds, 10 s to connect and 15 s between reads; expiry
                // throws SocketTimeoutException up to run().
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                connection.connect();

                int responseCode = connection.getResponseCode();
                // Only 200 is decoded; any other code, e.g. 404, is reported as an error without
                // throwing.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    // 读取字节流
                    decodeStream(in);
                } else {
                    deliverError(new IOException("ImageLoader HTTP error: " + responseCode), callback);
                }
            } finally {
                // 确保关闭流和连接
                if (in != null) {
                    // Runs on success and failure alike; a failed close is only logged, so it
                    // never replaces the result already delivered.
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        public final void decodeStream(InputStream in) throws IOException {
            // 裡面也可以再次判斷是否有緩存
            Bitmap cached = memoryCache.get(encryptKey(url));
            // Another task for the same URL may have filled the cache during this download; its
            // bitmap is used instead, and the unread stream is closed by downloadImage's finally
            // block.
            if (cached != null) {
                deliverBitmap(cached, callback);
                return;
            }

            // 读取字节流到内存
            byte[] data = readStream(in);
            // A null result means the read failed and was already logged; run() delivers the
            // error to the callback.
            if (data == null) throw new IOException("Failed to read image stream");

            // 判断是否是GIF格式
            boolean isGif = ImageFileUtil.isGif(data);
            // GIF bytes skip both caches and are handed over raw, so every request for a GIF
            // downloads it again.
            if (isGif) {
                deliverGif(data, callback);
            } else {
                // 处理其他图片
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // BitmapFactory returns null for bytes it cannot decode; throwing hands that case
                // to run() as an error.
                if (bitmap == null) throw new IOException("Failed to decode image stream");
                // 缓存并显示
                memoryCache.put(encryptKey(url), bitmap);
                // The disk copy is a PNG re-encoding of the decoded bitmap, not the downloaded
                // bytes, so later disk loads decode PNG whatever the source format was.
                saveToDisk(bitmap);
                deliverBitmap(bitmap, callback);
            }
        }

        /**
         * Reads to end of stream in 4 KB chunks and returns the whole body; any read failure is
         * logged and yields null, which decodeStream turns into an IOException. The full body sits
         * in memory, bounded only by the heap.
         */
        public final byte[] readStream(InputStream in) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            return null;
        }

        public final Bitmap decodeSampled(File file) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置为 true 只解码图片的头部得到图片的宽和高
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this call returns no bitmap; it only fills outWidth and
            // outHeight for the sampling math.
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            ImageView targetView = viewRef.get();
            // Without a view (load() tasks or a collected view) inSampleSize stays 0, which
            // BitmapFactory treats as 1, i.e. full size.
            if (targetView != null) {
                // 调用计算压缩比的方法
                options.inSampleSize = calculateInSampleSize(options, targetView.getWidth(), targetView.getHeight());
            }

            // 设置为 false，重新从磁盘读取这次读取会按照我们计算的压缩比去读取图片
            options.inJustDecodeBounds = false;

            // 设置Bitmap可复用属性
            options.inMutable = true;
            // Every bitmap in the memory cache may still be shown for its own URL, so none is
            // decoded over.
            options.inBitmap = null;

            // Second pass over the same file, now producing a mutable bitmap at the chosen sample
            // size; returns null when the file cannot be decoded.
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        /**
         * Returns the largest power of two for which both halved source dimensions stay at least
         * the view's size. Example: a 4000x3000 source for a 500x400 view halves to 2000x1500; 1
         * and 2 pass the loop test, at 4 the height 1500/4=375 < 400 stops it, so 4 is returned
         * and the image decodes at 1000x750. A view not yet laid out (width or height 0) always
         * gets 2.
         */
        public final int calculateInSampleSize(BitmapFactory.Options options, int viewWidth, int viewHeight) {
            if (viewWidth == 0 || viewHeight == 0) {
                return 2;
            }
            int inSampleSize = 1;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // 当解码到的源图比控制项的高宽大时
            if (outHeight > viewHeight || outWidth > viewWidth) {
                final int halfHeight = outHeight / 2;
                final int halfWidth = outWidth / 2;
                while ((halfHeight / inSampleSize) >= viewHeight && halfWidth / inSampleSize >= viewWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        public final Bitmap findReusableBitmap(BitmapFactory.Options options) {
            Bitmap reuse = null;
            for (Bitmap b : memoryCache.snapshot().values()) {
                if (b.isMutable() && (b.getWidth() == options.outWidth && b.getHeight() == options.outHeight && b.getConfig() == options.inPreferredConfig)) {
                    reuse = b;
                    break;
                }
            }

            return reuse;
        }

        /**
         * Writes on a new thread per call so delivery does not wait for compression; PNG is
         * lossless, so the quality 100 has no effect. A failed write is only logged, and
         * loadFromDisk falls back to the network for an empty or undecodable file.
         */
        public final void saveToDisk(final Bitmap bitmap) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        File cacheFile = buildCacheFile(url);
                        fos = new FileOutputStream(cacheFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }).start();
        }

        // 从磁盘加载图片
        public final Bitmap loadFromDisk() {
            File cacheFile = buildCacheFile(url);
            // An empty file is treated as absent, and so is one BitmapFactory cannot decode.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                Bitmap bitmap = decodeSampled(cacheFile);
                if (bitmap != null) {
                    // Promotes the disk copy into memory under the same key, so the next display()
                    // or load() for this URL hits memory.
                    memoryCache.put(encryptKey(url), bitmap);
                    return bitmap;
                }
            }
            return null;
        }

        /**
         * Only sets the flag; a download already in progress is not interrupted.
         */
        public void cancel() {
            cancelled = true;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * The file name is the hashed key, so one key addresses both caches; the directory comes
         * from ImageFileUtil using the static appContext.
         */
        public final File buildCacheFile(String url) {
            String cacheKey = encryptKey(url);
            File cacheDir = ImageFileUtil.getCacheDir(getAppContext());
            return new File(cacheDir, cacheKey);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; reaching a base context that is not
     * a wrapper ends the search with null.
     */
    public final Activity findActivity(ImageView view) {
        Context context = view.getContext();  // 获取 View 关联的 Context
        while (context instanceof ContextWrapper) {
            // 如果 Context 是 Activity，返回该 Activity
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // 否则解包 Context，继续查找
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Removes the Activity's list before cancelling, so tasks added later for the same Activity
     * start a fresh list; references whose tasks were already collected return null and are
     * skipped.
     */
    public final void cancelActivityRequests(final Activity activity) {
        synchronized (activityRequests) {
            List<WeakReference<LoadTask>> requests = activityRequests.remove(activity);
            if (requests != null) {
                for (WeakReference<LoadTask> ref : requests) {
                    LoadTask task = ref.get();
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }
    }

    public final void addRequest(Activity activity, LoadTask task) {
        // Tasks for a null or finishing Activity still run but are not recorded, so they cannot be
        // cancelled by a destroy event.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        synchronized (activityRequests) {
            List<WeakReference<LoadTask>> requests = activityRequests.get(activity);
            if (requests == null) {
                requests = new ArrayList<>();
            }
            requests.add(new WeakReference<>(task));
            // Putting back on every call also stores a newly created list; the get-then-put pair
            // is held under the map lock so two threads cannot each install a separate list.
            activityRequests.put(activity, requests);
        }
    }

    /**
     * Gives empty bodies to every callback except onActivityDestroyed, which subclasses must
     * supply, as the anonymous class in the constructor does.
     */
    public abstract static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public final void deliverBitmap(final Bitmap bitmap, final ImageCallback callback) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because a cached bitmap could be recycled between
                // posting and running; such a bitmap reaches onError instead of onSuccess.
                if (bitmap == null || bitmap.isRecycled()) {
                    if (callback != null) {
                        callback.onError(new RuntimeException("bitmap is null or recycled"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }
        });
    }

    /**
     * A null callback turns the posted Runnable into a no-op, so errors for callers without a
     * callback are dropped.
     */
    public final void deliverError(final Exception e, final ImageCallback callback) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    //缓存key加密
    public final String encryptKey(String url) {
        // Every memory and disk lookup goes through this, so a change to KeyHasher's output leaves
        // existing disk files unreachable.
        return KeyHasher.hash(url);
    }

    public final void deliverGif(final byte[] data, final ImageCallback callback) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onGif(data);
                }
            }
        });
    }

    /**
     * Null until a loader has been constructed.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
