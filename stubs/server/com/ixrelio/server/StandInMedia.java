/*
 * Stand-in for the app's own REST server (test class path only). The real server can't be had
 * here, so StandInServer answers the app's Retrofit interfaces; this class makes the files that
 * server hands out itself: solid-colour PNG advertisement images (javax.imageio), SVG function
 * icons under a product's resourceUrl, and firmware images for download.
 */
package com.ixrelio.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

final class StandInMedia {

    private StandInMedia() {
    }

    /** A width x height PNG filled with one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An icon for one function name: a coloured circle with the name's first letter. */
    static byte[] svg(String name, int rgb) {
        String letter = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                + "<circle cx=\"24\" cy=\"24\" r=\"22\" fill=\"" + String.format("#%06X", rgb & 0xFFFFFF) + "\"/>"
                + "<text x=\"24\" y=\"31\" font-size=\"20\" text-anchor=\"middle\" fill=\"#FFFFFF\">" + letter + "</text>"
                + "</svg>";
        return svg.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A firmware image: "RGFW", batch, version, image slot and body length, a body drawn from a
     * generator seeded by those values, and a CRC32 of everything before it.
     */
    static byte[] firmware(int batch, int version, char slot, int bodyLength) {
        byte[] bytes = new byte[16 + bodyLength + 4];
        bytes[0] = 'R';
        bytes[1] = 'G';
        bytes[2] = 'F';
        bytes[3] = 'W';
        putInt(bytes, 4, batch);
        putInt(bytes, 8, version);
        bytes[12] = (byte) slot;
        bytes[13] = (byte) (bodyLength >> 16);
        bytes[14] = (byte) (bodyLength >> 8);
        bytes[15] = (byte) bodyLength;
        byte[] body = new byte[bodyLength];
        new Random(batch * 31L + version * 7L + slot).nextBytes(body);
        System.arraycopy(body, 0, bytes, 16, bodyLength);
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, 16 + bodyLength);
        putInt(bytes, 16 + bodyLength, (int) crc.getValue());
        return bytes;
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >> 24);
        bytes[at + 1] = (byte) (value >> 16);
        bytes[at + 2] = (byte) (value >> 8);
        bytes[at + 3] = (byte) value;
    }
}
