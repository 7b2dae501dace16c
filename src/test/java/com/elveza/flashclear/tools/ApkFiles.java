/*
 * Builds a minimal APK for tests: a zip holding only AndroidManifest.xml, written in Android's
 * binary XML layout with the given package name, versionCode and versionName. write creates the
 * parent folders, writes that single zip entry and returns the same File. manifest assembles every
 * chunk into one little-endian buffer whose size is computed in advance. attribute writes one
 * 20-byte attribute record.
 */
package com.elveza.flashclear.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A real, parseable APK made at test time: a zip whose AndroidManifest.xml is the binary XML of
 * {@code <manifest package=... android:versionCode=... android:versionName=.../>}.
 */
final class ApkFiles {

    private ApkFiles() {
    }

    static File write(File file, String pkg, int versionCode, String versionName) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest(pkg, versionCode, versionName));
            zip.closeEntry();
        }
        return file;
    }

    private static byte[] manifest(String pkg, int versionCode, String versionName) {
        // strings 0 and 1 are attribute names with resource ids (android:versionCode, android:versionName)
        String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", pkg, versionName};
        // The pool holds UTF-16 strings, each written as a 16-bit character count, the characters,
        // and a 16-bit zero. The count's high byte is always written as zero, so every string must
        // be shorter than 256 characters. For com.example.tool (16 chars) the entry takes 2 + 32 +
        // 2 = 36 bytes.
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            byte[] chars = strings[i].getBytes(StandardCharsets.UTF_16LE);
            pool.write(strings[i].length());
            pool.write(0);
            pool.write(chars, 0, chars.length);
            pool.write(0);
            pool.write(0);
        }
        // Chunk sizes must be multiples of 4, so the string data is padded with zeros.
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        // The pool chunk is a 28-byte header, then one 4-byte offset per string, then the string
        // data.
        int poolSize = 28 + 4 * strings.length + pool.size();
        // The start-element chunk has 36 bytes of header and element fields, plus 20 bytes for
        // each of its three attributes.
        int elementSize = 36 + 3 * 20;
        // The whole file is the 8-byte XML header, the pool, a 16-byte resource map with two ids,
        // a 24-byte start namespace, the element, a 24-byte end element and a 24-byte end
        // namespace. The buffer is exactly this size, so any extra put throws
        // BufferOverflowException.
        int total = 8 + poolSize + 16 + 24 + elementSize + 24 + 24;
        ByteBuffer b = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0003).putShort((short) 8).putInt(total);
        // Pool header fields, in order: chunk type, header size, chunk size, string count, zero
        // styles, flags 0 for UTF-16, string data starting right after the offsets, and no style
        // data.
        b.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(pool.toByteArray());
        // In the resource map, entry i is the id of string i. versionCode and versionName must
        // therefore keep indexes 0 and 1.
        b.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        // The start namespace binds prefix string 2 to URI string 3.
        b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        // The manifest element has name string 5 and no namespace. Its attributes start 20 bytes
        // in, each is 20 bytes, and there are 3 of them.
        b.putShort((short) 0x0102).putShort((short) 16).putInt(elementSize).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // package has no namespace and is a string (type 0x03) whose raw value and data both point
        // at pkg, string 6. versionCode is in namespace 3 with no raw string, and is an int (0x10)
        // that holds the number. versionName points at string 7 twice.
        attribute(b, -1, 4, 6, 0x03, 6);
        attribute(b, 3, 0, -1, 0x10, versionCode);
        attribute(b, 3, 1, 7, 0x03, 7);
        // The end element and end namespace close the two open chunks, reusing their line number,
        // name and namespace indexes.
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        return b.array();
    }

    private static void attribute(ByteBuffer b, int ns, int name, int raw, int type, int data) {
        // A record holds the namespace index, name index and raw string index, then a value of
        // size 8, a zero byte, the type and the data. An index of -1 means none.
        b.putInt(ns).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
    }
}
