// Stand-in for TakePhoto's CompressImageImpl (org.devio.takephoto): scales each picture down to
// maxPixel and lowers the JPEG quality until it fits maxSize, on a worker thread.
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.devio.takephoto.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CompressImageImpl implements CompressImage {

    private final File cacheDir;
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    private CompressImageImpl(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.cacheDir = new File(context.getCacheDir(), "compress");
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    /**
     * Always returns this class; TakePhoto's of() hands back its Luban-based compressor instead
     * when the config carries Luban options.
     */
    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(context, config, images, listener);
    }

    @Override
    public void compress() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (images == null || images.isEmpty()) {
            listener.onCompressFailed(images, "没有图片");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (TImage image : images) {
                    try {
                        image.setCompressPath(compress(image.getOriginalPath()));
                    } catch (Exception e) {
                        final String msg = e.getMessage();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompressFailed(images, msg);
                            }
                        });
                        // Ends the run at the first failing picture, so the pictures after it keep
                        // no compress path; TakePhoto's CompressImageImpl marks that picture as
                        // not compressed, goes on with the rest and reports the failure once the
                        // last one is done.
                        return;
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompressSuccess(images);
                    }
                });
            }
        }).start();
    }

    /** Returns the path of the compressed file, or the original path when it already fits. */
    private String compress(String path) throws IOException {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            throw new IOException("图片不存在: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("无法读取图片: " + path);
        }
        if (source.length() <= config.maxSize && longSide <= config.maxPixel) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= config.maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + path);
        }
        float scale = (float) config.maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > config.maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File target = source;
        if (config.reserveRaw) {
            cacheDir.mkdirs();
            target = new File(cacheDir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        }
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target.getAbsolutePath();
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
