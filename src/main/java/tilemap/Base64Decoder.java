/*
 * Decodes standard Base64 text with a 256-entry lookup table. decode makes two passes: the first
 * counts alphabet characters to size the output exactly, and the second packs 6-bit values into
 * bytes. Characters outside the alphabet, padding included, are skipped in both passes.
 */
package tilemap;

public class Base64Decoder {
    /**
     * Mapping table from Base64 characters to 6-bit nibbles.
     */
    public static byte[] decodeTable = new byte[256];

    static {
        // Every byte value starts at -1, so any character the loops below do not assign reads as
        // outside the alphabet.
        for (int i = 0; i < 256; ++i) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 'A'; i <= 'Z'; ++i) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; ++i) {
            decodeTable[i] = (byte) (i + 26 - 'a');
        }
        for (int i = '0'; i <= '9'; ++i) {
            decodeTable[i] = (byte) (i + 52 - '0');
        }
        decodeTable['+'] = (byte) 62;
        decodeTable['/'] = (byte) 63;
    }

    /**
     * Decodes base64 data into arbitrary binary data.
     *
     * @param s base64 characters; characters outside the alphabet are skipped
     * @return array containing the decoded data bytes.
     */
    public static byte[] decode(final char[] s) {
        int length = s.length;

        // First pass over the input. Characters above 0xFF are tested first, so they never index
        // past the 256-entry table.
        for (int i = 0; i < s.length; i++) {
            if (s[i] > 0xFF || decodeTable[s[i]] < 0) {
                length--;
            }
        }

        // Every 4 valid characters yield 3 bytes. A leftover 3 adds 2 bytes, a leftover 2 adds 1,
        // and a leftover 1 adds none. Example: 10 valid characters give 2 * 3 + 1 = 7 bytes.
        int len = (length / 4) * 3;
        final int roff = length % 4;
        if (roff == 3) {
            len += 2;
        }
        if (roff == 2) {
            len += 1;
        }
        final byte[] out = new byte[len];

        int shift = 0;
        int accum = 0;
        int ix = 0;
        int idx = 0;
        for (idx = 0; idx < s.length; ++idx) {
            final int value = s[idx] > 0xFF ? -1 : decodeTable[s[idx]];
            if (value >= 0) {
                // Each character adds 6 bits. Once 8 or more bits are pending, the top 8 are
                // written and shift keeps the count of bits left over. Bits pushed off the top of
                // accum are never needed, because each byte is masked from just above shift.
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[ix++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }

        // Checks the length formula against the bytes actually written. Both passes skip the same
        // characters.
        if (ix != len) {
            throw new Error("Miscalculated data length (wrote " + ix + " instead of " + len + ")");
        }

        return out;
    }
}
