// Stand-in for fresco-processors' BlurPostprocessor (jp.wasabeef.fresco.processors): a Fresco
// postprocessor that blurs the decoded bitmap in place (three box-blur passes of radius/3 each way).
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {

    private final int radius;

    /**
     * This stub ignores the context, which the library's BlurPostprocessor uses for RenderScript
     * blurring, and it takes no sampling argument.
     */
    public BlurPostprocessor(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.max(1, radius / 3);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // This stub blurs with three box-blur passes in plain Java, so its output differs pixel
        // for pixel from the library's RenderScript or stack blur.
        for (int pass = 0; pass < 3; pass++) {
            blurLines(pixels, tmp, w, h, r, 1, w);
            blurLines(tmp, pixels, h, w, r, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Running-sum box blur along each of `lines` lines of `len` pixels; step is the index distance
     * between neighbours on a line, lineStep between the starts of two lines.
     */
    private static void blurLines(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            int n = 0;
            for (int k = 0; k <= Math.min(r, len - 1); k++) {
                int p = src[base + k * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                n++;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (int) (((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n));
                int out = i - r;
                if (out >= 0) {
                    int p = src[base + out * step];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    n--;
                }
                int in = i + r + 1;
                if (in < len) {
                    int p = src[base + in * step];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    n++;
                }
            }
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("radius=" + radius);
    }
}
