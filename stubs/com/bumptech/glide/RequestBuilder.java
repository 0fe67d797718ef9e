/*
 * Stand-in for com.bumptech.glide.RequestBuilder (the real Glide calls into androidx.fragment and
 * androidx.core members the stand-ins here lack; see README). into() shows the placeholder, then
 * reads the model (an http(s) URL or a file path) on a background thread, decodes it with
 * BitmapFactory (sampled down to the override size, if one is given) and on the main thread hands
 * it to the listener and, unless the listener took it, to the ImageView, fading it in when a
 * cross-fade is set. A later request into the same view wins over an earlier one. There is no
 * cache. Only the members the app calls.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<TranscodeType> implements Cloneable {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, Target<?>> LATEST = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private int placeholderId;
    private int overrideWidth;
    private int overrideHeight;
    private int crossFadeDuration;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> transition(DrawableTransitionOptions transitionOptions) {
        crossFadeDuration = transitionOptions.duration;
        return this;
    }

    /** Target.SIZE_ORIGINAL (or any size not above 0) keeps the image's own size. */
    public RequestBuilder<TranscodeType> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<TranscodeType> clone() {
        try {
            return (RequestBuilder<TranscodeType>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * No main-thread check here, while Glide's into throws when called off the main thread.
     */
    public Target<TranscodeType> into(ImageView view) {
        RequestBuilder<TranscodeType> request = clone();
        Target<TranscodeType> target = new Target<TranscodeType>() {
        };
        LATEST.put(view, target);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = request.decode();
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            Bitmap loaded = bitmap;
            Exception failure = error;
            MAIN.post(() -> request.deliver(view, target, loaded, failure));
        });
        return target;
    }

    private Bitmap decode() throws IOException {
        if (model == null) {
            throw new IOException("Received null model");
        }
        Uri uri = Uri.parse(model);
        boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
        byte[] bytes;
        // Content and resource URIs fail here, since new URL rejects their schemes, while Glide
        // loads them.
        try (InputStream in = local ? new FileInputStream(uri.getPath()) : new URL(model).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (overrideWidth > 0 && overrideHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Only subsamples by a whole factor, which BitmapFactory rounds to a power of two:
            // 1000 by 800 with override 300 by 300 gives factor 2 and a 500 by 400 bitmap, where
            // Glide scales near the asked size.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / overrideWidth, options.outHeight / overrideHeight));
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + model);
        }
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private void deliver(ImageView view, Target<TranscodeType> target, Bitmap bitmap, Exception error) {
        // A superseded request still runs to its end and is only dropped here, where Glide cancels
        // it.
        if (LATEST.get(view) != target) {
            return;
        }
        LATEST.remove(view);
        if (bitmap == null) {
            if (listener != null) {
                listener.onLoadFailed(new GlideException("Failed to load resource", error), model, target, true);
            }
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        DataSource source = Uri.parse(model).getScheme() == null || model.startsWith("file:") ? DataSource.LOCAL : DataSource.REMOTE;
        if (listener != null && listener.onResourceReady((TranscodeType) drawable, model, target, source, true)) {
            return;
        }
        view.setImageDrawable(drawable);
        if (crossFadeDuration > 0) {
            // The whole view fades in from clear, where Glide cross-fades from the placeholder to
            // the image.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(crossFadeDuration);
        }
    }
}
