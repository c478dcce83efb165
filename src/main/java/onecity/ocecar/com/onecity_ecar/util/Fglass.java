/*
 * Makes a blurred background: blur scales the bitmap down by scaleFactor, runs a horizontal then a
 * vertical box average over its pixels and sets the small result as the view's background, which
 * stretches it back up.
 */
package onecity.ocecar.com.onecity_ecar.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Frosted-glass background: shrinks the bitmap, box-blurs it and sets it as the view's background.
 */
public class Fglass {

    public static void blur(Bitmap bkg, View view, float radius, float scaleFactor) {
        // Example: 1080x1920 with scaleFactor 8 gives 135x240; max(1, ...) keeps tiny bitmaps at
        // least one pixel wide.
        int w = Math.max(1, (int) (bkg.getWidth() / scaleFactor));
        int h = Math.max(1, (int) (bkg.getHeight() / scaleFactor));
        Bitmap small = Bitmap.createScaledBitmap(bkg, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, (int) radius);
        px = pass(px, w, h, r, 1, w);   // horizontal
        // Vertical pass: len is the height and step w jumps one row, while lineStep 1 moves to the
        // next column.
        px = pass(px, h, w, r, w, 1);   // vertical
        small.setPixels(px, 0, w, 0, 0, w, h);
        view.setBackground(new BitmapDrawable(view.getResources(), small));
    }

    /** One box-blur pass along lines of length len (step between pixels), lines apart by lineStep. */
    private static int[] pass(int[] in, int len, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // Near the edges the window is clipped and n counts only the pixels summed, e.g.
                // with r 2 at i 0 three pixels are averaged.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = in[l * lineStep + k * step];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[l * lineStep + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
