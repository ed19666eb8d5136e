/*
 * Turns a url into a local file on a two-thread pool. Back on the main thread, it decodes that
 * file into the target view and hands the file to the strategy's listener. Local paths are used as
 * they are. http(s) and content URIs are copied into the app cache under a name built from an MD5
 * hash, first into a .part file that is renamed once complete. Copy progress is posted back to the
 * main thread. A failed load is only logged, so the listener gets onLoadStarted but never
 * onResourceReady.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.wellebex.gmubase.Interface.IHsImgLoaderAdapter;
import com.wellebex.gmubase.Interface.IHsImgProgressListener;
import com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy;
import com.wellebex.gmubase.bean.imageAdapter.HsImageListener;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.StreamUtils;
import com.wellebex.h5update.H5ResourceMD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的图片加载实现：在后台把 http(s) 地址、本地路径或 content URI 取成文件，
 * 再回到主线程显示到目标 ImageView，或把文件交给监听器。
 */
public class HsImgLoader implements IHsImgLoaderAdapter {

    private static final String TAG = HsImgLoader.class.getSimpleName();

    /**
     * Tied to the main looper, so views and listeners are always touched on the UI thread,
     * whichever thread started the load.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two fetches run at once; any others wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    @Override
    public void setImageIntoTarget(final Context context, final String url, final ImageView target, final HsImageStrategy strategy) {
        // strategy must not be null, because it is dereferenced here before any work starts.
        final HsImageListener listener = strategy.getImageListener();
        if (listener != null) {
            listener.onLoadStarted(null, target, null);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file;
                try {
                    // Blocking I/O, so it has to stay on the pool thread.
                    file = fetch(context, url, strategy);
                } catch (IOException e) {
                    // An I/O failure ends the task here: nothing is shown and onResourceReady is
                    // never called.
                    LogUtils.e(TAG, "load " + url + " failed", e);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null target, or any target type other than TARGET_IMAGE_VIEW, skips
                        // display; the listener below still gets the file.
                        if (target != null && strategy.getTargetType() == HsImageStrategy.TARGET_IMAGE_VIEW) {
                            show(file, target, strategy.getOverrideWidth(), strategy.getOverrideHeight());
                        }
                        if (listener != null) {
                            // resource is the File and model is the url string exactly as passed
                            // in.
                            listener.onResourceReady(file, url, target, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setImage(Context context, String path, ImageView imageView) {
        // Decodes synchronously on the calling thread; a missing or undecodable file makes
        // decodeFile return null, which clears the view.
        show(new File(path), imageView, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private File fetch(Context context, String url, HsImageStrategy strategy) throws IOException {
        boolean remote = url.startsWith("http://") || url.startsWith("https://");
        if (!remote && !url.startsWith("content://")) {
            File file = new File(url);
            // A missing path or a directory fails the load with FileNotFoundException.
            if (!file.isFile()) {
                throw new FileNotFoundException(url);
            }
            return file;
        }
        // One url always maps to the same name, img_ followed by 32 hex digits, so content URIs
        // are cached in the same way as remote addresses.
        File cached = new File(context.getCacheDir(), "img_" + H5ResourceMD5Utils.getInstance().getStringMD5(url));
        // Reuses the cached copy only with RESOURCE; in every other case it fetches again and
        // overwrites.
        if (strategy.getDiskCacheStrategy() == DiskCacheStrategy.RESOURCE && cached.isFile()) {
            return cached;
        }
        // -1 marks an unknown size; content URIs keep it, and so does a server that sends no
        // length, so no progress is reported for them.
        long total = -1;
        InputStream in;
        if (remote) {
            URLConnection connection = new URL(url).openConnection();
            total = connection.getContentLength();
            in = connection.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(Uri.parse(url));
        }
        final IHsImgProgressListener progressListener = strategy.getProgressListener();
        // Writing to a .part file first means a half-written copy never passes the isFile check
        // above.
        File part = new File(cached.getPath() + ".part");
        try (InputStream source = in; OutputStream out = new FileOutputStream(part)) {
            // Each percentage is reposted to the main thread; without a listener, StreamUtils gets
            // null and skips progress.
            StreamUtils.copy(source, out, total, progressListener == null ? null : new IHsImgProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(progress);
                        }
                    });
                }
            });
        }
        // A failed rename is reported as an IOException, just like a failed read, so the task logs
        // it and stops.
        if (!part.renameTo(cached)) {
            throw new IOException("cannot keep " + cached);
        }
        return cached;
    }

    /** 显示图片文件，width、height 为 Integer.MIN_VALUE 时保持原尺寸 */
    private static void show(File file, ImageView imageView, int width, int height) {
        // Runs on the main thread; if decoding fails the bitmap is null, scaling is skipped and
        // the view is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null && width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            // Scales to exactly width by height without keeping the aspect ratio, so a 400x200
            // image with 100x100 becomes a stretched 100x100.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        imageView.setImageBitmap(bitmap);
    }
}
