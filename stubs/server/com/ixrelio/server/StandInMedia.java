/*
 * Stand-in for the app's own REST server (test class path only). The real server can't be had
 * here, so StandInServer answers the app's Retrofit interfaces; this class makes the files that
 * server hands out itself: solid-colour PNG advertisement images (javax.imageio), PNG function
 * icons under a product's resourceUrl, and firmware images and DFU packages for download.
 */
package com.ixrelio.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /**
     * A function icon: a 48 x 48 PNG with a circle in one colour (0xRRGGBB) on a clear ground. The
     * app asks for its icons as resourceUrl/NAME.svg and hands them to Glide, which decodes
     * bitmaps only, so the icons are served as PNG.
     */
    static byte[] icon(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                boolean inside = (x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) <= 22 * 22;
                image.setRGB(x, y, inside ? 0xFF000000 | rgb : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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

    /**
     * A DFU package for Nordic's DFU library: a zip of manifest.json, the firmware image and its
     * init packet (batch, version, image length and the image's CRC32, big-endian 32-bit each).
     */
    static byte[] dfuPackage(int batch, int version, int bodyLength) throws IOException {
        byte[] image = firmware(batch, version, 'a', bodyLength);
        CRC32 crc = new CRC32();
        crc.update(image, 0, image.length);
        byte[] init = new byte[16];
        putInt(init, 0, batch);
        putInt(init, 4, version);
        putInt(init, 8, image.length);
        putInt(init, 12, (int) crc.getValue());
        String manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("application.bin"));
            zip.write(image);
            zip.putNextEntry(new ZipEntry("application.dat"));
            zip.write(init);
        }
        return out.toByteArray();
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >> 24);
        bytes[at + 1] = (byte) (value >> 16);
        bytes[at + 2] = (byte) (value >> 8);
        bytes[at + 3] = (byte) value;
    }
}
