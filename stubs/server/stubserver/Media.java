/*
 * Media: makes the stand-in server's media files in code. A tiny solid-colour PNG for an image
 * URL and a short sine-tone WAV for an audio URL (and for the chat bot's audio replies).
 * The colour and the pitch are derived from the file's name, so each name gets its own look
 * and sound. No files are read from or written to disk.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private Media() {
    }

    /** An RGB colour (0xRRGGBB) picked from the name's hash, never too dark. */
    static int colourOf(String name) {
        int h = name.hashCode();
        int r = 64 + ((h >>> 16) & 0xFF) % 192;
        int g = 64 + ((h >>> 8) & 0xFF) % 192;
        int b = 64 + (h & 0xFF) % 192;
        return (r << 16) | (g << 8) | b;
    }

    /** A tone between 300 Hz and 800 Hz picked from the name's hash. */
    static double toneOf(String name) {
        return 300 + Math.floorMod(name.hashCode(), 500);
    }

    /** A size x size PNG filled with one RGB colour. */
    static byte[] png(int rgb, int size) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0); // filter type "none" for each row
                    for (int x = 0; x < size; x++) {
                        z.write((rgb >>> 16) & 0xFF);
                        z.write((rgb >>> 8) & 0xFF);
                        z.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13);
            ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
        out.writeBytes(b.array());
    }

    /** A mono 16-bit 8 kHz WAV holding a sine tone of the given pitch and length. */
    static byte[] wav(double hz, double seconds) {
        int rate = 8000;
        int samples = Math.max(1, (int) (rate * seconds));
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = Math.min(samples / 2, rate / 50); // 20 ms in and out, so it does not click
        for (int i = 0; i < samples; i++) {
            double env = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) Math.max(1, fade));
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 12000 * env));
        }
        return b.array();
    }
}
