// Stand-in for androidx RenderScript's ScriptIntrinsicBlur: not served in any form; only the members
// the app calls. A Gaussian blur in plain Java (one horizontal and one vertical pass, edges
// clamped) on premultiplied colour, so transparent pixels do not darken their neighbours.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** 0 < radius <= 25, in pixels. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Writes the blurred input into output, which must have the input's size. */
    public void forEach(Allocation output) {
        int width = input.width;
        int height = input.height;
        if (output.width != width || output.height != height) {
            throw new IllegalArgumentException("Output size differs from input size.");
        }
        float[] kernel = kernel(radius);
        int n = width * height;
        // Channels 0..3 hold alpha and alpha-premultiplied red, green and blue.
        float[][] channels = new float[4][n];
        for (int i = 0; i < n; i++) {
            int pixel = input.pixels[i];
            float alpha = (pixel >>> 24) / 255f;
            channels[0][i] = pixel >>> 24;
            channels[1][i] = ((pixel >> 16) & 0xFF) * alpha;
            channels[2][i] = ((pixel >> 8) & 0xFF) * alpha;
            channels[3][i] = (pixel & 0xFF) * alpha;
        }
        float[] line = new float[Math.max(width, height)];
        for (float[] channel : channels) {
            for (int y = 0; y < height; y++) {
                blurLine(channel, y * width, 1, width, kernel, line);
            }
            for (int x = 0; x < width; x++) {
                blurLine(channel, x, width, height, kernel, line);
            }
        }
        for (int i = 0; i < n; i++) {
            float alpha = channels[0][i];
            int a = clamp(alpha);
            int r = 0;
            int g = 0;
            int b = 0;
            if (alpha > 0) {
                float scale = 255f / alpha;
                r = clamp(channels[1][i] * scale);
                g = clamp(channels[2][i] * scale);
                b = clamp(channels[3][i] * scale);
            }
            output.pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    /** Normalised weights for offsets -r..r. */
    private static float[] kernel(float radius) {
        int half = (int) Math.ceil(radius);
        float sigma = radius / 3f + 0.5f;
        float[] kernel = new float[2 * half + 1];
        float sum = 0;
        for (int i = -half; i <= half; i++) {
            float weight = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            kernel[i + half] = weight;
            sum += weight;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /** Blurs count values of data starting at start, step apart, in place. */
    private static void blurLine(float[] data, int start, int step, int count, float[] kernel, float[] line) {
        int half = kernel.length / 2;
        for (int i = 0; i < count; i++) {
            line[i] = data[start + i * step];
        }
        for (int i = 0; i < count; i++) {
            float sum = 0;
            for (int k = -half; k <= half; k++) {
                int j = Math.max(0, Math.min(count - 1, i + k));
                sum += line[j] * kernel[k + half];
            }
            data[start + i * step] = sum;
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Nothing to free in plain Java. */
    public void destroy() {
    }
}
