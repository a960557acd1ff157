// Stand-in for the Datecs printer SDK (com.datecs.api.printer), which no registry here serves:
// only the members the app calls, written from the app's calls.
package com.datecs.api.printer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * An ESC/POS printer on a stream. Output is buffered until {@link #flush()} (or until the buffer
 * fills). Bytes written: reset is ESC @; tagged text is text in code page 437 with its tags turned
 * into commands (see {@link #printTaggedText}); images are GS v 0 rasters; feedPaper is ESC J n.
 * When a write fails the connection listener hears onDisconnect and the IOException is thrown on.
 */
public class Printer {

    /** Print width of a 58 mm head at 203 dpi. Wider images are scaled down to it. */
    private static final int PAPER_DOTS = 384;
    /** Rows per GS v 0 command, so that no single command is very long. */
    private static final int BAND_ROWS = 128;
    /** 4x4 ordered (Bayer) dither matrix, values 0..15. */
    private static final int[][] BAYER = {{0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}};

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private final OutputStream out;
    private final Charset charset;
    private ConnectionListener connectionListener;
    private boolean bold;
    private boolean high;

    /** Told when writing to the printer fails. */
    public interface ConnectionListener {
        void onDisconnect();
    }

    /** The input stream is not read by this stand-in; the output stream must not be null. */
    public Printer(InputStream in, OutputStream out) throws IOException {
        if (out == null) {
            throw new NullPointerException("out");
        }
        this.out = new BufferedOutputStream(out);
        this.charset = Charset.isSupported("IBM437") ? Charset.forName("IBM437") : Charset.forName("ISO-8859-1");
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    /** ESC @: the printer's own initialisation (font, styles, alignment, code page 437). */
    public void reset() throws IOException {
        bold = false;
        high = false;
        write(new byte[]{ESC, '@'});
    }

    /**
     * Prints text with tags: {br} line feed (LF); {reset} normal font and left alignment
     * (ESC ! 0, ESC a 0); {left} {center} {right} alignment (ESC a 0/1/2, taking effect from the
     * start of a line); {b}...{/b} bold and {h}...{/h} double height (ESC ! n with bits 0x08 and
     * 0x10). Anything else, unknown tags included, is printed as it is.
     */
    public void printTaggedText(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int close = text.charAt(i) == '{' ? text.indexOf('}', i) : -1;
            byte[] command = close < 0 ? null : tag(text.substring(i + 1, close));
            if (command == null) {
                plain.append(text.charAt(i));
                i++;
                continue;
            }
            put(bytes, plain.toString().getBytes(charset));
            plain.setLength(0);
            put(bytes, command);
            i = close + 1;
        }
        put(bytes, plain.toString().getBytes(charset));
        write(bytes.toByteArray());
    }

    /**
     * Prints ARGB pixels (row by row, width x height) as a GS v 0 raster: transparent counts as
     * white; with dither, grey is spread with a 4x4 ordered dither, without it every pixel darker
     * than mid grey is black. align 0/1/2 is left/center/right (ESC a n). Images wider than the
     * paper are scaled down to fit.
     */
    public void printCompressedImage(int[] argb, int width, int height, int align, boolean dither) throws IOException {
        if (argb == null || width <= 0 || height <= 0 || argb.length < width * height || align < 0 || align > 2) {
            throw new IllegalArgumentException("bad image");
        }
        int w = Math.min(width, PAPER_DOTS);
        int h = w == width ? height : Math.max(1, height * w / width);
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        put(bytes, new byte[]{ESC, 'a', (byte) align});
        for (int top = 0; top < h; top += BAND_ROWS) {
            int rows = Math.min(BAND_ROWS, h - top);
            put(bytes, new byte[]{GS, 'v', '0', 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) rows, (byte) (rows >> 8)});
            for (int y = top; y < top + rows; y++) {
                byte[] row = new byte[rowBytes];
                int sy = y * height / h;
                for (int x = 0; x < w; x++) {
                    int grey = grey(argb[sy * width + x * width / w]);
                    int threshold = dither ? BAYER[y & 3][x & 3] * 16 + 8 : 128;
                    if (grey < threshold) {
                        row[x >> 3] |= (byte) (0x80 >> (x & 7));
                    }
                }
                put(bytes, row);
            }
        }
        put(bytes, new byte[]{ESC, 'a', 0});
        write(bytes.toByteArray());
    }

    /** ESC J n: feeds n dots (split into steps of at most 255). */
    public void feedPaper(int dots) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int left = Math.max(0, dots); left > 0; left -= 255) {
            put(bytes, new byte[]{ESC, 'J', (byte) Math.min(left, 255)});
        }
        write(bytes.toByteArray());
    }

    /** Sends everything buffered so far. */
    public void flush() throws IOException {
        try {
            out.flush();
        } catch (IOException e) {
            disconnected();
            throw e;
        }
    }

    /** The command for a known tag, or null when the tag is not one of ours. */
    private byte[] tag(String name) {
        switch (name) {
            case "br": return new byte[]{'\n'};
            case "reset": bold = false; high = false; return new byte[]{ESC, '!', 0, ESC, 'a', 0};
            case "left": return new byte[]{ESC, 'a', 0};
            case "center": return new byte[]{ESC, 'a', 1};
            case "right": return new byte[]{ESC, 'a', 2};
            case "b": bold = true; return font();
            case "/b": bold = false; return font();
            case "h": high = true; return font();
            case "/h": high = false; return font();
            default: return null;
        }
    }

    private byte[] font() {
        return new byte[]{ESC, '!', (byte) ((bold ? 0x08 : 0) | (high ? 0x10 : 0))};
    }

    /** Luminance of the pixel laid over white paper, 0 (black) to 255 (white). */
    private static int grey(int argb) {
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        int lum = (r * 299 + g * 587 + b * 114) / 1000;
        return 255 - a * (255 - lum) / 255;
    }

    private static void put(ByteArrayOutputStream bytes, byte[] b) {
        bytes.write(b, 0, b.length);
    }

    private void write(byte[] bytes) throws IOException {
        try {
            out.write(bytes);
        } catch (IOException e) {
            disconnected();
            throw e;
        }
    }

    private void disconnected() {
        if (connectionListener != null) {
            connectionListener.onDisconnect();
        }
    }
}
