package cn.ralvotor.ad.util;

/**
 * Base64 encoding into a buffer sized by the caller; android.util.Base64 does the encoding, with
 * the same option flags (0 pads and ends each 76-char line and the output with LF).
 */
class Base64Encoder {

    private final int options;
    final boolean addPadding;
    final boolean addLineBreaks;
    final boolean useCrLf;
    byte[] output;
    int written;

    Base64Encoder(int options, byte[] output) {
        this.options = options;
        this.output = output;
        // A set bit turns padding and wrapping off, but turns CRLF on.
        addPadding = (options & android.util.Base64.NO_PADDING) == 0;
        addLineBreaks = (options & android.util.Base64.NO_WRAP) == 0;
        useCrLf = (options & android.util.Base64.CRLF) != 0;
    }

    /**
     * Encodes len bytes of input from offset into output; finish is true for the last part, the
     * only one this class is given.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        // output must hold at least encoded.length bytes, or arraycopy throws; written tells how
        // many bytes of it are valid.
        byte[] encoded = android.util.Base64.encode(input, offset, len, options);
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        written = encoded.length;
        return true;
    }
}
