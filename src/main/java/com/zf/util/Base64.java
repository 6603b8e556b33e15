/*
 * Base64 encoder and decoder using the '+' and '/' alphabet with '=' padding. All encoding goes
 * through encodeRange, which turns each 3-byte group into 4 characters, and encodeChunked calls it
 * once per output line. All decoding goes through decodeRange, which strips trailing '=' and maps
 * characters back through DECODE_TABLE; decodeIgnoreWhitespace first removes spaces, tabs and line
 * breaks. Both tables are built once in static initialisers.
 */
package com.zf.util;

public class Base64 {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final char[] ALPHABET = new char[64];

    static {
        char c;
        int j = 0;
        for (c = 'A'; c <= 'Z'; c++) {
            ALPHABET[j++] = c;
        }
        for (c = 'a'; c <= 'z'; c++) {
            ALPHABET[j++] = c;
        }
        for (c = '0'; c <= '9'; c++) {
            ALPHABET[j++] = c;
        }
        ALPHABET[j++] = '+';
        ALPHABET[j++] = '/';
    }

    // maps ASCII codes to 6-bit values, -1 for characters outside the alphabet
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) 0xff;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    private Base64() {}

    public static char[] encodeToChars(byte[] data) {
        return encodeRange(data, 0, data.length);
    }

    /**
     * getBytes and decodeString both use the platform default charset.
     */
    public static String encodeString(String s) {
        return new String(encodeToChars(s.getBytes()));
    }

    /**
     * Wraps at 76 characters and puts the separator after every line, the last one included.
     */
    public static String encodeWrapped(byte[] data) {
        return encodeChunked(data, 0, data.length, 76, LINE_SEPARATOR);
    }

    /**
     * Each 3 input bytes give 4 characters, and a short final group is padded with '='. For
     * example, "Ma" (2 bytes) gives unpaddedLength (8+2)/3 = 3 and length 4, so the result is
     * "TWE=".
     */
    public static char[] encodeRange(byte[] data, int offset, int len) {
        // number of output characters before '=' padding
        int unpaddedLength = (len * 4 + 2) / 3;
        int length = (len + 2) / 3 * 4;
        char[] result = new char[length];
        for (int i = offset, j = 0, end = offset + len; i < end; ) {
            int a = data[i++] & 0xff;
            int b = i < end ? data[i++] & 0xff : 0;
            int c = i < end ? data[i++] & 0xff : 0;
            result[j++] = ALPHABET[a >>> 2];
            result[j++] = ALPHABET[(a & 0x03) << 4 | b >>> 4];
            // Padding is chosen by output position, not by whether b or c came from real input.
            result[j] = j < unpaddedLength ? ALPHABET[(b & 0x0f) << 2 | c >>> 6] : '=';
            j++;
            result[j] = j < unpaddedLength ? ALPHABET[c & 0x3f] : '=';
            j++;
        }
        return result;
    }

    public static char[] encodeLength(byte[] data, int len) {
        return encodeRange(data, 0, len);
    }

    public static String encodeChunked(byte[] data, int offset, int length,
            int chunkSize, String lineSeparator) {
        // Converts characters per line into input bytes per line: 76 gives 57 bytes. A chunkSize
        // below 2 yields 0 and is rejected.
        int thisLineSize = chunkSize * 3 / 4;
        if (thisLineSize <= 0) {
            throw new IllegalArgumentException();
        }
        int chunks = (length + thisLineSize - 1) / thisLineSize;
        int requiredSize = (length + 2) / 3 * 4;
        StringBuilder result = new StringBuilder(requiredSize + chunks * lineSeparator.length());
        for (int i = 0; i < length; i += thisLineSize) {
            // Only the last line can be shorter; empty input gives an empty string with no
            // separator.
            thisLineSize = Math.min(length - i, thisLineSize);
            result.append(encodeRange(data, offset + i, thisLineSize));
            result.append(lineSeparator);
        }
        return result.toString();
    }

    public static String decodeString(String s) {
        return new String(decodeToBytes(s));
    }

    /**
     * Only these four whitespace characters are removed, and any other stray character makes
     * decodeRange throw.
     */
    public static byte[] decodeIgnoreWhitespace(String s) {
        char[] filtered = new char[s.length()];
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if(c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                filtered[length++] = c;
            }
        }
        return decodeRange(filtered, 0, length);
    }

    public static byte[] decode(char[] ascii) {
        return decodeRange(ascii, 0, ascii.length);
    }

    /**
     * Input length must be a multiple of 4, padding included. After the trailing '=' are stripped,
     * outLength is length*3/4: "TWE=" strips to 3 characters and gives 2 bytes.
     */
    public static byte[] decodeRange(char[] ascii, int offset, int length) {
        if (length % 4 != 0) {
            throw new IllegalArgumentException(
                "Length of Base64 encoded input string is not a multiple of 4.");
        }

        while (length > 0 && ascii[offset + length - 1] == '=') {
            length--;
        }

        int outLength = length * 3 / 4;
        byte[] output = new byte[outLength];
        int s = 0;
        for (int i = offset, end = offset + length; i < end;) {
            // Missing c and d are filled with 'A', which decodes to 0 and adds no bits.
            char aChar = i < end ? ascii[i++] : 'A';
            char bChar = ascii[i++];
            char cChar = i < end ? ascii[i++] : 'A';
            char dChar = i < end ? ascii[i++] : 'A';

            // Checked first because DECODE_TABLE has only 128 entries.
            if (aChar > 127 || bChar > 127 || cChar > 127 || dChar > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            byte a = DECODE_TABLE[aChar];
            byte b = DECODE_TABLE[bChar];
            byte c = DECODE_TABLE[cChar];
            byte d = DECODE_TABLE[dChar];
            if (a < 0 || b < 0 || c < 0 || d < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            output[s++] = (byte) ((a << 2) | (b >>> 4));
            // These checks drop the bytes that the padding stood for in the final group.
            if (s < outLength) {
                output[s++] = (byte) (((b & 0xf) << 4) | (c >>> 2));
            }
            if (s < outLength) {
                output[s++] = (byte) (((c & 0x3) << 6) | d);
            }
        }
        return output;
    }

    public static byte[] decodeToBytes(String s) {
        return decode(s.toCharArray());
    }
}
