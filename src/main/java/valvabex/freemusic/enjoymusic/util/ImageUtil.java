/*
 * All four loaders follow one pattern. Each sets the view's tag to the request object, decodes off
 * the main thread, then passes the bitmap to show. show posts to the main looper and sets the
 * picture only if the tag is still that same object. URLs use OkHttpUtil's callback thread, while
 * bytes, content URIs and asset paths use a two-thread pool, so at most two of these decode at
 * once and the rest wait in a queue.
 */
package valvabex.freemusic.enjoymusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import valvabex.freemusic.enjoymusic.net.OkHttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a picture into an ImageView: decoded off the main thread, set on it. A picture that cannot
 * be had leaves the view as it is. The view's tag holds its latest request, so a late picture does
 * not land in a list row that has been recycled for another item.
 */
public class ImageUtil {
    /**
     * With two threads, a third decode waits until one of the first two finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Fetched with a GET; the decoding runs on OkHttp's worker thread.
     */
    public static void loadImage(Context context, String url, final ImageView imageView) {
        // A null or unparsable URL returns at once, leaving both the view and its tag untouched.
        if (url == null || HttpUrl.parse(url) == null) {
            return;
        }
        // The tag is set before the request, so any older reply still in flight stops matching.
        imageView.setTag(url);
        OkHttpUtil.request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including an unsuccessful
                // response.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        show(imageView, url, BitmapFactory.decodeStream(body.byteStream()));
                    }
                }
            }
        });
    }

    public static void loadImage(Context context, final byte[] data, final ImageView imageView) {
        imageView.setTag(data);
        EXECUTOR.execute(() -> show(imageView, data, BitmapFactory.decodeByteArray(data, 0, data.length)));
    }

    public static void loadImage(final Context context, final Uri uri, final ImageView imageView) {
        imageView.setTag(uri);
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                show(imageView, uri, BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * path is relative to the assets, e.g. "photo_genres/rock.webp".
     */
    public static void loadImageFromAsset(final Context context, final String path, final ImageView imageView) {
        imageView.setTag(path);
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(path)) {
                show(imageView, path, BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void show(final ImageView imageView, final Object request, final Bitmap bitmap) {
        // A null bitmap (data that cannot be decoded) posts nothing.
        if (bitmap != null) {
            MAIN_HANDLER.post(() -> {
                // Compares with ==, so only the exact object from the latest call matches; an
                // equal URL string from a later call also drops an earlier reply.
                if (imageView.getTag() == request) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
