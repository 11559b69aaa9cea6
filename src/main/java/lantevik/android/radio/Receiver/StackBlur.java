package lantevik.android.radio.Receiver;

import android.graphics.Bitmap;

/**
 * Stack blur: an approximation of a Gaussian blur whose cost does not grow with the radius. Each
 * output pixel is the average of the 2 * radius + 1 pixels around it (its "stack"), weighted
 * 1, 2, ..., radius + 1, ..., 2, 1; moving one pixel on only changes the running sums by the pixels
 * entering and leaving the stack.
 */
public class StackBlur {

    /**
     * Returns a new bitmap: source scaled by scale, then blurred horizontally and vertically with
     * the given radius. The source is left as it was.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, false);
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }

        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, pass, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pass, pixels, x, width, height, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs one row or column: count pixels of src from start, step apart, written to the same
     * places in dst. Pixels past either end repeat the edge pixel.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int count, int radius) {
        // Per channel (shifts 0, 8, 16, 24: blue, green, red, alpha): the weighted sum of the stack,
        // the sum of its left half with the centre (leaves weight on the next step) and the sum of
        // the radius + 1 pixels right of the centre (gain weight on the next step).
        long[] sum = new long[4];
        long[] out = new long[4];
        long[] in = new long[4];
        for (int i = -radius; i <= radius + 1; i++) {
            int p = src[start + clamp(i, count) * step];
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (c * 8)) & 0xff;
                if (i <= radius) {
                    sum[c] += (long) (radius + 1 - Math.abs(i)) * v;
                }
                if (i <= 0) {
                    out[c] += v;
                } else {
                    in[c] += v;
                }
            }
        }

        long divisor = (long) (radius + 1) * (radius + 1);
        for (int x = 0; x < count; x++) {
            int pixel = 0;
            for (int c = 0; c < 4; c++) {
                pixel |= (int) ((sum[c] + divisor / 2) / divisor) << (c * 8);
            }
            dst[start + x * step] = pixel;

            int leaving = src[start + clamp(x - radius, count) * step];
            int centre = src[start + clamp(x + 1, count) * step];
            int entering = src[start + clamp(x + radius + 2, count) * step];
            for (int c = 0; c < 4; c++) {
                int shift = c * 8;
                sum[c] += in[c] - out[c];
                out[c] += ((centre >>> shift) & 0xff) - ((leaving >>> shift) & 0xff);
                in[c] += ((entering >>> shift) & 0xff) - ((centre >>> shift) & 0xff);
            }
        }
    }

    private static int clamp(int i, int count) {
        return Math.max(0, Math.min(count - 1, i));
    }
}
