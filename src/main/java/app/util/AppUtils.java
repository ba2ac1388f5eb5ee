/*
 * Stateless static helpers: logging under fixed tags, density scaling, a non-negative modulus,
 * native-order long packing, a three-part chunk list, a backwards scan for a ZIP file's trailing
 * end record, and UTF-8 decoding of 2-, 3- and 4-byte sequences into a char array. The decoders
 * test continuation bytes with isNotTrailByte, and the 4-byte one writes two chars through
 * writeSurrogatePair. findZipEocd checks its buffer with requireLittleEndian before reading
 * fields.
 */
package app.util;

import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.internal.StackTraceRecoveryKt;
import kotlin.jvm.internal.Intrinsics;
import shared.ByteSource;
import shared.ReadRequest;
import shared.Utf8DecodeException;

public final class AppUtils {

    /**
     * Needs at least 12 input bytes; the list holds the caller's array itself, then two 8-byte
     * arrays from longToBytes. E.g. bytes[10]=0x38 and bytes[11]=0x01 give 312 samples and a
     * trailer of 6,500,000.
     */
    public static List<byte[]> buildChunks(byte[] bytes) {
        // little-endian 16-bit value from bytes 10..11, turned into nanoseconds at 48 kHz
        final int sampleCount = (0xFF & bytes[11]) << 8 | (0xFF & bytes[10]);
        final byte[] trailer = longToBytes(1000000000L * sampleCount / 48000L);
        final byte[] preRoll = longToBytes(80000000L);

        List<byte[]> chunks = new ArrayList<>(3);
        chunks.add(bytes);
        chunks.add(trailer);
        chunks.add(preRoll);

        return chunks;
    }

    public static final void logDebug(final Object... args) {
        // A limit of -1 makes joinToString include every argument, separated by ", ", without
        // truncation.
        Log.d("v-app-debug", kotlin.collections.ArraysKt.joinToString(args, ", ", "", "", -1, "...", null));
    }

    /**
     * E.g. positiveMod(-7, 3): -7 % 3 is -1, so 3 is added to give 2; a zero divisor throws
     * ArithmeticException.
     */
    public static final int positiveMod(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    public static final void logError(Object... args) {
        Log.e("v-app", kotlin.collections.ArraysKt.joinToString(args, ", ", "", "", -1, "...", null));
    }

    /**
     * Uses the system-wide density from Resources.getSystem(), not an app context's; e.g. 16 at
     * density 2.0 gives 32.0.
     */
    public static final float dpToPx(Number number) {
        Intrinsics.checkParameterIsNotNull(number, "$this$toPX");
        float floatValue = number.floatValue();
        Resources system = Resources.getSystem();
        Intrinsics.checkExpressionValueIsNotNull(system, "Resources.getSystem()");
        return system.getDisplayMetrics().density * floatValue;
    }

    /**
     * Returns exception unchanged unless continuation is a CoroutineStackFrame with a non-null frame;
     * a null continuation also falls through.
     */
    public static final Throwable applyContext(kotlin.coroutines.Continuation<?> continuation, Throwable exception) {
        CoroutineStackFrame frame;
        Intrinsics.checkNotNullParameter(exception, "exception");
        CoroutineStackFrame traced = (CoroutineStackFrame) (!(continuation instanceof CoroutineStackFrame) ? null : continuation);
        return (traced == null || (frame = traced.getCallerFrame()) == null) ? exception : StackTraceRecoveryKt.recoverStackTrace(exception, continuation);
    }

    public static int readWith(ByteSource byteSource, ReadRequest readRequest, int length, boolean flag) {
        return byteSource.readFrom(readRequest, length, flag, 0);
    }

    public static void logOmidError(String message, Exception failure) {
        Log.e("OMIDLIB", message, failure);
    }

    public static boolean isAscii(byte b) {
        return b >= 0;
    }

    public static boolean isSingleByte(byte b) {
        return b >= 0;
    }

    public static byte[] longToBytes(long longValue) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // Native order makes the 8-byte layout follow the device's endianness rather than a fixed
        // one.
        buffer.order(ByteOrder.nativeOrder());
        buffer.putLong(longValue);
        return buffer.array();
    }

    public static void decode2ByteUtf8(byte leadByte, byte second, char[] dest, int index) throws Utf8DecodeException {
        // Lead bytes below 0xC2 (-62 signed) are rejected as overlong; e.g. 0xC3 0xA9 gives (3 <<
        // 6) | 0x29 = 0xE9.
        if (leadByte < -62 || isNotTrailByte(second)) {
            throw Utf8DecodeException.invalidUtf8();
        }
        dest[index] = (char) ((leadByte & 0x1F) << 6 | second & 0x3F);
    }

    /**
     * Returns null when the file is shorter than 22 bytes or no candidate matches; otherwise a
     * slice starting at the record plus its absolute file offset. The seek moves the file pointer.
     */
    public static Pair<ByteBuffer, Long> findZipEocd(RandomAccessFile zipFile, int maxCommentSize) throws IOException {
        long len = zipFile.length();
        if (len < 22) {
            return null;
        }
        // Read the file tail: the 22-byte record plus up to maxCommentSize bytes of comment
        ByteBuffer buf = ByteBuffer.allocate((int) Math.min(maxCommentSize, len - 22) + 22);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        long eocdStartInFile = len - buf.capacity();
        // Make the low-level read on RAF
        zipFile.seek(eocdStartInFile);
        zipFile.readFully(buf.array(), buf.arrayOffset(), buf.capacity());

        requireLittleEndian(buf);
        int eocdOffsetInBuf = -1;
        if (buf.capacity() >= 22) {
            int eocdStartInBuf = buf.capacity() - 22;
            // The comment-length field is 16 bits, so the scan goes back at most 65535 bytes.
            int lastAddressInBuf = Math.min(eocdStartInBuf, 65535);
            for (int reverseOffset = 0; reverseOffset <= lastAddressInBuf; reverseOffset++) {
                int offset = eocdStartInBuf - reverseOffset;
                // A candidate needs the marker int and a comment length, read unsigned via char,
                // exactly equal to the bytes after the record; e.g. a 100-byte file gives a
                // 100-byte buffer, and the first candidate is offset 78 with reverseOffset 0.
                if (buf.getInt(offset) == 101010256 && ((char) buf.getShort(offset + 20)) == reverseOffset) {
                    eocdOffsetInBuf = offset;
                    break;
                }
            }
        }
        if (eocdOffsetInBuf == -1) {
            return null;
        }
        buf.position(eocdOffsetInBuf);
        ByteBuffer eocd = buf.slice();
        // slice() starts with big-endian order, so the order is set again.
        eocd.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocd, Long.valueOf(eocdStartInFile + eocdOffsetInBuf));
    }

    public static void decode3ByteUtf8(byte leadByte, byte second, byte third, char[] dest, int index) throws Utf8DecodeException {
        // 0xE0 (-32) needs second >= 0xA0 to exclude overlong forms; 0xED (-19) needs second <
        // 0xA0 to exclude surrogate values; other leads accept any trail byte.
        if (!isNotTrailByte(second)) {
            if (leadByte != -32) {
                if (leadByte == -19) {
                    if (second >= -96) {
                        throw Utf8DecodeException.invalidUtf8();
                    }
                }
            } else if (second < -96) {
                throw Utf8DecodeException.invalidUtf8();
            } else {
                leadByte = -32;
            }
            if (!isNotTrailByte(third)) {
                dest[index] = (char) (((leadByte & 15) << 12) | ((second & 63) << 6) | (third & 63));
                return;
            }
        }
        throw Utf8DecodeException.invalidUtf8();
    }

    public static boolean isNonTrailByte(byte b) {
        return b > -65;
    }

    /**
     * Trail bytes are 0x80..0xBF, i.e. -128..-65 signed, so anything above -65 is not a
     * continuation byte.
     */
    public static boolean isNotTrailByte(byte b) {
        return b > -65;
    }

    public static void decode4ByteUtf8(byte leadByte, byte second, byte third, byte fourth, char[] dest, int index) throws Utf8DecodeException {
        // The shifted sum is zero only for allowed lead/second pairs: F0 with 0x80 gives -16
        // (overlong), F4 with 0x90 gives 0x40000000 (past U+10FFFF), F0 with 0x90 wraps to 0 and
        // passes.
        if (isNotTrailByte(second) || ((second + 112) + (leadByte << 28)) >> 30 != 0 || isNotTrailByte(third) || isNotTrailByte(fourth)) {
            throw Utf8DecodeException.invalidUtf8();
        }
        int codePoint = ((fourth & 63) | ((third & 63) << 6) | ((second & 63) << 12)) | ((leadByte & 7) << 18);
        writeSurrogatePair(dest, index, codePoint);
    }

    private static void writeSurrogatePair(char[] dest, int index, int codePoint) {
        // codePoint >>> 10 still carries the 0x10000 offset, which 55232 (0xD800 - 0x40) cancels;
        // e.g. 0x1F600 gives 0xD83D here and 0xDE00 next. dest needs room at index + 1.
        dest[index] = (char) ((codePoint >>> 10) + 55232);
        dest[index + 1] = (char) ((codePoint & 1023) + 56320);
    }

    public static void requireLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
}
