/*
 * Checks AppUtils helpers: 2-, 3- and 4-byte UTF-8 decoding on valid, overlong, surrogate,
 * out-of-range and bad-continuation input; locating the ZIP end-of-central-directory record in a
 * real temp archive; a modulo that never goes negative; chunk building; and a little-endian buffer
 * check.
 */
package app.util;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import shared.Utf8DecodeException;

import static org.junit.Assert.*;

public class AppUtilsTest {

    /**
     * Lets hex literals above 0x7F be passed as bytes without a cast at every call.
     */
    private static byte b(int v) {
        return (byte) v;
    }

    @Test
    public void utf8DecodingAcceptsValidFormsAndRejectsOverlongSurrogateAndBadTrail() throws Exception {
        char[] dest = new char[2];
        // E2 82 AC decodes to U+20AC, and E0 A0 80 below is the smallest 3-byte value, U+0800.
        AppUtils.decode3ByteUtf8(b(0xE2), b(0x82), b(0xAC), dest, 0);
        assertEquals('\u20AC', dest[0]);
        AppUtils.decode3ByteUtf8(b(0xE0), b(0xA0), b(0x80), dest, 0);
        assertEquals('\u0800', dest[0]);
        // E0 82 AC encodes a value under 0x800, an overlong form; ED A0 80 would give U+D800, a
        // surrogate.
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode3ByteUtf8(b(0xE0), b(0x82), b(0xAC), dest, 0));
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode3ByteUtf8(b(0xED), b(0xA0), b(0x80), dest, 0));
        // 0x28 as the second byte and 0x41 as the third both lack the 10xxxxxx continuation
        // pattern.
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode3ByteUtf8(b(0xE2), b(0x28), b(0xAC), dest, 0));
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode3ByteUtf8(b(0xE2), b(0x82), b(0x41), dest, 0));
        AppUtils.decode2ByteUtf8(b(0xC3), b(0xA9), dest, 0);
        assertEquals('\u00E9', dest[0]);
        // C1 BF would encode U+007F in two bytes, an overlong form.
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode2ByteUtf8(b(0xC1), b(0xBF), dest, 0));
        // F0 9F 98 80 is U+1F600, which fills both slots of dest as a surrogate pair.
        AppUtils.decode4ByteUtf8(b(0xF0), b(0x9F), b(0x98), b(0x80), dest, 0);
        assertArrayEquals("\uD83D\uDE00".toCharArray(), dest);
        // F0 8F falls below U+10000 and is overlong; F4 90 goes past U+10FFFF.
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode4ByteUtf8(b(0xF0), b(0x8F), b(0xBF), b(0xBF), dest, 0));
        assertThrows(Utf8DecodeException.class, () -> AppUtils.decode4ByteUtf8(b(0xF4), b(0x90), b(0x80), b(0x80), dest, 0));
    }

    @Test
    public void findZipEocdLocatesTheRecordOfARealZipAndNullOtherwise() throws Exception {
        File zip = File.createTempFile("tutil", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(1);
            // The 4-byte comment "note" follows the 22-byte fixed part of the record.
            out.setComment("note");
        }
        try (RandomAccessFile raf = new RandomAccessFile(zip, "rw")) {
            // 65535 is the largest comment length the search will allow for.
            Pair<ByteBuffer, Long> eocd = AppUtils.findZipEocd(raf, 65535);
            // The record starts 22 fixed bytes plus 4 comment bytes before the end of the file.
            assertEquals(raf.length() - 22 - 4, (long) eocd.second);
            // The signature only reads back as 0x06054b50 when the returned buffer is
            // little-endian.
            assertEquals(0x06054b50, eocd.first.getInt(0));
            assertEquals(1, eocd.first.getShort(10)); // entry count, read little-endian
            // 26 remaining bytes: the 22 fixed bytes plus the comment.
            assertEquals(26, eocd.first.remaining());
            assertNull(AppUtils.findZipEocd(raf, 3)); // the comment is longer than allowed
            // Ten bytes is shorter than a record, and the first 40 bytes of the archive hold only
            // the start of the entry, so both searches find nothing.
            raf.setLength(10);
            assertNull(AppUtils.findZipEocd(raf, 65535));
            raf.setLength(40);
            assertNull(AppUtils.findZipEocd(raf, 65535));
        }
    }

    @Test
    public void positiveModStaysInRange() {
        // Java's -7 % 3 is -1, which is shifted to 2; -6 gives 0, not 3.
        assertEquals(2, AppUtils.positiveMod(-7, 3));
        assertEquals(1, AppUtils.positiveMod(7, 3));
        assertEquals(0, AppUtils.positiveMod(-6, 3));
        // A zero divisor still throws, as plain % does.
        assertThrows(ArithmeticException.class, () -> AppUtils.positiveMod(1, 0));
    }

    @Test
    public void chunksUseNativeByteOrderAndLittleEndianIsRequired() {
        byte[] input = new byte[12];
        // The last two input bytes hold 312 in little-endian order, 0x38 then 0x01.
        input[10] = b(312 & 0xFF);
        input[11] = b(312 >> 8);
        List<byte[]> chunks = AppUtils.buildChunks(input);
        // The first chunk is the input array itself, not a copy.
        assertSame(input, chunks.get(0));
        // The next two chunks each hold one long in the platform's native byte order.
        assertEquals(6500000L, ByteBuffer.wrap(chunks.get(1)).order(ByteOrder.nativeOrder()).getLong());
        assertEquals(80000000L, ByteBuffer.wrap(chunks.get(2)).order(ByteOrder.nativeOrder()).getLong());
        AppUtils.requireLittleEndian(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN));
        // ByteBuffer.allocate defaults to big-endian, so this buffer is rejected.
        assertThrows(IllegalArgumentException.class, () -> AppUtils.requireLittleEndian(ByteBuffer.allocate(4)));
    }
}
