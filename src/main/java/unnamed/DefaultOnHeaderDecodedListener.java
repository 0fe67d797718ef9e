/*
 * Configures each ImageDecoder decode when its header is read. It uses option values fixed at
 * construction: allocation, RGB 565, partial-image handling, target size and color space.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

public final class DefaultOnHeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final rs0 d;
    public final vw1 a;
    public final f31 e;
    public final or3 g;
    public final int c;
    public final int b;
    public final boolean f;

    public DefaultOnHeaderDecodedListener(int width, int height, fl3 options) {
        this.a = vw1.a();
        this.b = width;
        this.c = height;
        rs0 decodeFormat = (rs0) options.c(h31.f);
        this.e = (f31) options.c(f31.g);
        zk3 allowHardwareConfig = h31.i;
        // A missing option counts as false rather than failing to unbox.
        this.f = options.c(allowHardwareConfig) != null && (Boolean) options.c(allowHardwareConfig);
        this.g = (or3) options.c(h31.g);
        this.d = decodeFormat;
    }

    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (this.a.b(this.b, this.c, this.f, false)) {
            t2.n(imageDecoder);
        } else {
            t2.A(imageDecoder);
        }
        if (this.d == rs0.PREFER_RGB_565) {
            t2.D(imageDecoder);
        }
        imageDecoder.setOnPartialImageListener(new eu0());
        Size size = imageInfo.getSize();
        int targetWidth = this.b;
        // Integer.MIN_VALUE falls back to the image's own size, so a MIN_VALUE width on an
        // 800-pixel image targets 800.
        if (targetWidth == Integer.MIN_VALUE) {
            targetWidth = size.getWidth();
        }
        int targetHeight = this.c;
        if (targetHeight == Integer.MIN_VALUE) {
            targetHeight = size.getHeight();
        }
        float scale = this.e.b(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
        int scaledWidth = Math.round(size.getWidth() * scale);
        // The scale from e applies to both sides and is rounded, so a 1000 by 600 image at 0.5 is
        // decoded to 500 by 300.
        int scaledHeight = Math.round(size.getHeight() * scale);
        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
            size.getWidth();
            size.getHeight();
        }
        imageDecoder.setTargetSize(scaledWidth, scaledHeight);
        or3 preferredColorSpace = this.g;
        if (preferredColorSpace != null) {
            if (sdkInt >= 28) {
                ColorSpace.Named named = ColorSpace.Named.SRGB;
                // DISPLAY_P3 is used only when it is asked for and the image itself is wide gamut;
                // every other case gets sRGB.
                if (preferredColorSpace == or3.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut()) {
                    named = ColorSpace.Named.DISPLAY_P3;
                }
                imageDecoder.setTargetColorSpace(ColorSpace.get(named));
            } else if (sdkInt >= 26) {
                imageDecoder.setTargetColorSpace(u2.g());
            }
        }
    }
}
