/*
 * Encrypts and decrypts byte arrays with 32-round TEA over 64-bit blocks under a 128-bit key.
 * encrypt writes a plaintext length word, then the padded ciphertext, as big-endian ints. decrypt
 * expects exactly that layout, so the two must be used as a pair.
 */
package com.rennolix.efw.util;

public class TEA {
    private int[] key;

    /**
     * Only the first 16 bytes are used, each group of four read little-endian into one key word; a
     * null or shorter key throws RuntimeException.
     */
    public TEA(byte[] newkey) {
        key = new int[4];
        if (newkey == null)
            throw new RuntimeException("Invalid key: Key was null");
        if (newkey.length < 16)
            throw new RuntimeException(
                    "Invalid key: Length was less than 16 bytes");

        int off = 0;
        for (int i = 0; i < 4; i++) {
            key[i] = (newkey[off++] & 0xff)
                    | ((newkey[off++] & 0xff) << 8)
                    | ((newkey[off++] & 0xff) << 16)
                    | ((newkey[off++] & 0xff) << 24);
        }
    }

    public byte[] encrypt(byte[] bytes) {
        // Pad to 64 bit boundary + one integer for the length
        int[] v = new int[(((bytes.length / 8) + (bytes.length % 8 == 0 ? 0 : 1)) << 1) + 1];

        // The length word is kept in clear, because the cipher loop starts at index 1.
        v[0] = bytes.length;
        packBytes(bytes, v, 1);

        int n = v.length;
        if (n % 2 == 1) {
            int z, y, sum, delta = 0x9e3779b9, rounds;

            for (int j = 1; j < n; j += 2) {
                rounds = 32;
                y = v[j];
                z = v[j + 1];
                sum = 0;
                while (rounds-- > 0) {
                    sum += delta;
                    y += ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                    z += ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                }
                v[j] = y;
                v[j + 1] = z;
            }
        }
        bytes = unpackBytes(v, 0, v.length << 2);

        return bytes;
    }

    public byte[] decrypt(byte[] bytes) {
        // The input must be whole ints, and an odd number of them, to match encrypt's layout;
        // otherwise null is returned.
        if (bytes.length % 4 != 0)
            return null;

        // break up into integer array
        // length must be odd
        if ((bytes.length / 4) % 2 != 1)
            return null;

        int v[] = new int[bytes.length / 4];
        packBytes(bytes, v, 0);

        int n = v.length;
        if (n % 2 == 1) {
            int z, y, sum, delta = 0x9e3779b9, rounds;

            for (int j = 1; j < n; j += 2) {
                rounds = 32;
                y = v[j];
                z = v[j + 1];
                // delta * 32
                sum = 0xc6ef3720;
                // Runs the encryption rounds in reverse, updating z before y and lowering sum
                // after each round.
                while (rounds-- > 0) {
                    z -= ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                    y -= ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                    sum -= delta;
                }
                v[j] = y;
                v[j + 1] = z;
            }
        }

        // Returns only the first v[0] bytes after the length word, which drops the padding; this
        // is null if v[0] claims more bytes than are present.
        bytes = unpackBytes(v, 1, v[0]);

        return bytes;
    }

    /**
     * Packs bytes big-endian into integers. Does nothing if integers can't
     * contain the encoded data.
     *  
     * @param bytes Data to encode.
     * @param integers Destination for encoded data.
     * @param integersOffset Start here in integers.
     */
    private static void packBytes(byte[] bytes, int[] integers,
            int integersOffset) {
        if (integersOffset + bytes.length / 4 > integers.length)
            return;

        int shift = 24;
        int src = 0;
        int dst = integersOffset;

        // Each int is cleared before bytes are ORed in, starting from its high byte.
        integers[dst] = 0;

        while (src < bytes.length) {
            integers[dst] |= (bytes[src] & 0xff) << shift;

            if (shift == 0) {
                shift = 24;
                dst++;
                if (dst < integers.length)
                    integers[dst] = 0;
            } else
                shift -= 8;

            src++;
        }
    }

    private static byte[] unpackBytes(int[] integers, int integersOffset,
            int bytesCount) {
        if (bytesCount > (integers.length - integersOffset) << 2)
            return null;

        int shift = 0;
        int src = integersOffset;
        byte[] bytes = new byte[bytesCount];

        for (int i = 0; i < bytesCount; i++) {
            // Bytes come out high first, so 0x01020304 yields 1, 2, 3, 4.
            bytes[i] = (byte) (integers[src] >> (24 - shift * 8));

            shift++;
            if (shift == 4) {
                shift = 0;
                src++;
            }
        }

        return bytes;
    }
}
