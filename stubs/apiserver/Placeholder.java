/*
 * Part of the backend replacement (see ApiServer): draws the plain placeholder images it serves
 * for covers and pages, a solid background with one solid shape, and a number in block digits
 * where one is given, encoded as PNG with java.util.zip alone.
 */
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Placeholder {

    /** 3x5 block digits, one row of three bits per line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private Placeholder() {
    }

    /**
     * A width x height image in the given background colour (0xRRGGBB) with a lighter disc in the
     * middle and, when number >= 0, that number in dark block digits on the disc.
     */
    static byte[] png(int width, int height, int background, int number) throws IOException {
        int[] pixels = new int[width * height];
        int shape = mix(background, 0xFFFFFF);
        int cx = width / 2;
        int cy = height / 2;
        int radius = Math.min(width, height) * 2 / 5;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - cx;
                int dy = y - cy;
                pixels[y * width + x] = dx * dx + dy * dy <= radius * radius ? shape : background;
            }
        }
        if (number >= 0) {
            String digits = Integer.toString(number);
            int cell = Math.max(1, radius / 5);
            int textWidth = digits.length() * 4 * cell - cell;
            int left = cx - textWidth / 2;
            int top = cy - 5 * cell / 2;
            for (int d = 0; d < digits.length(); d++) {
                int[] glyph = DIGITS[digits.charAt(d) - '0'];
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 3; col++) {
                        if ((glyph[row] >> (2 - col) & 1) == 1) {
                            fill(pixels, width, height, left + (d * 4 + col) * cell, top + row * cell, cell, 0x202020);
                        }
                    }
                }
            }
        }
        return encode(width, height, pixels);
    }

    /** A colour of its own for each key, dark enough for light shapes on it. */
    static int colourOf(String key) {
        int hash = key.hashCode();
        return (hash & 0x7F7F7F) | 0x202020;
    }

    private static int mix(int a, int b) {
        int r = ((a >> 16 & 0xFF) + (b >> 16 & 0xFF)) / 2;
        int g = ((a >> 8 & 0xFF) + (b >> 8 & 0xFF)) / 2;
        int bl = ((a & 0xFF) + (b & 0xFF)) / 2;
        return r << 16 | g << 8 | bl;
    }

    private static void fill(int[] pixels, int width, int height, int x0, int y0, int size, int colour) {
        for (int y = Math.max(0, y0); y < Math.min(height, y0 + size); y++) {
            for (int x = Math.max(0, x0); x < Math.min(width, x0 + size); x++) {
                pixels[y * width + x] = colour;
            }
        }
    }

    private static byte[] encode(int width, int height, int[] pixels) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = pixels[y * width + x];
                    row[1 + x * 3] = (byte) (p >> 16);
                    row[2 + x * 3] = (byte) (p >> 8);
                    row[3 + x * 3] = (byte) p;
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
