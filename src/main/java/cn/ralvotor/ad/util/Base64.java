package cn.ralvotor.ad.util;

import java.io.UnsupportedEncodingException;

/**
 * Utilities to encode Base64 data.
 */
public class Base64 {

    /**
     * Encodes the whole array; a null source throws NullPointerException before any encoder is
     * built.
     */
    public static byte[] encodeBytes(byte[] source, int options) {
        return encode(source, 0, source.length, options);
    }

    /**
     * Encodes a byte array into Base64 notation.
     * 
     * @param input
     *            The data to convert
     * @param options
     *            Specified options
     * @return The BASE64-encoded data as a String
     */
    public static String encodeToString(byte[] input, int options) {
        try {
            // Base64 output is pure ASCII, so decoding it as US-ASCII maps each byte to one char.
            return new String(encodeBytes(input, options), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // this should never happen
            throw new AssertionError(e);
        }
    }

    /**
     * Encode <code>len</code> bytes of the given buffer <code>input</code>,
     * starting at position <code>offset</code>, into a new byte array.
     * 
     * @param input
     *            The data to encode
     * @param offset
     *            The position within the data array to start encoding at
     * @param len
     *            The number of bytes to encode
     * @param options
     *            Indicates how to alter the output.
     * @return the Base64-encoded result as a new byte array
     */
    public static byte[] encode(byte[] input, int offset, int len, int options) {
        Base64Encoder encoder = new Base64Encoder(options, null);

        // Four output bytes for every complete group of three input bytes, plus the
        // remainder and one line separator for every 57 input bytes.
        int output_len = len / 3 * 4;

        // With padding every partial group still takes four chars, so 4 input bytes give 4 + 4 =
        // 8.
        if (encoder.addPadding) { // The padding char must be added
            switch (len % 3) {
                case 0:
                    break;
                default:
                    output_len += 4;
                    break;
            }
        } else { // No padding
            // Without padding one leftover byte needs two chars and two leftover bytes need three,
            // so 5 input bytes give 4 + 3 = 7.
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // One separator per started 57-byte line: 58 bytes with CRLF add ((57 / 57) + 1) * 2 = 4
        // bytes.
        if ((encoder.addLineBreaks) && (len > 0)) {
            output_len += (((len - 1) / 57) + 1) * (encoder.useCrLf ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        // The buffer is sized exactly, so any change to the encoder's output rules must be
        // mirrored in the sums above.
        assert encoder.written == output_len;
        return encoder.output;
    }

}
