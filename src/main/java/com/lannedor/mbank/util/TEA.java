/*
 * Encrypts and decrypts short strings with a fixed built-in key, giving hex text that can be
 * stored and matched. doEncrypt pads the UTF-8 bytes to whole 8-byte blocks, then runs
 * encryptBlock on each block in place. It writes the result as hex. doDecrypt parses the hex, runs
 * decryptBlock on each block and checks and strips the padding. readInt and writeInt move each
 * block between the byte buffer and the two-int array the block functions work on.
 */
package com.lannedor.mbank.util;

import java.nio.charset.Charset;

/**
 * TEA block cipher (64-bit blocks, 128-bit key, 32 cycles, delta 0x9E3779B9, big-endian words) in
 * ECB mode with PKCS#5 padding. Text is UTF-8; the cipher text is lowercase hex. The output is
 * deterministic, so a stored value can be matched with doEncrypt(plain) in a query.
 */
public class TEA {
    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int[] KEY = {0x6D42616E, 0x6B2D5445, 0x412D4B65, 0x792D3136};

    /**
     * null stays null; "" becomes one padding block.
     */
    public static String doEncrypt(String plain) {
        if (plain == null)
            return null;
        byte[] data = plain.getBytes(UTF_8);
        // pad is always 1..8, never 0: 5 bytes give pad 3 and one block, 8 bytes give pad 8 and a
        // whole extra block, so decryption can always read the pad from the last byte.
        int pad = 8 - data.length % 8;
        byte[] buf = new byte[data.length + pad];
        System.arraycopy(data, 0, buf, 0, data.length);
        for (int i = data.length; i < buf.length; i++)
            buf[i] = (byte) pad;
        int[] v = new int[2];
        for (int off = 0; off < buf.length; off += 8) {
            v[0] = readInt(buf, off);
            v[1] = readInt(buf, off + 4);
            encryptBlock(v);
            writeInt(buf, off, v[0]);
            writeInt(buf, off + 4, v[1]);
        }
        StringBuilder hex = new StringBuilder(buf.length * 2);
        for (byte b : buf)
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        return hex.toString();
    }

    /**
     * Inverse of doEncrypt. null, text that is not hex of whole blocks, or a bad padding gives
     * null.
     */
    public static String doDecrypt(String cipherText) {
        // 16 hex characters make one 8-byte block, so any other length cannot hold whole blocks.
        if (cipherText == null || cipherText.length() == 0 || cipherText.length() % 16 != 0)
            return null;
        byte[] buf = new byte[cipherText.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            // Character.digit returns -1 for a non-hex character, which is rejected below;
            // uppercase digits are accepted too.
            int hi = Character.digit(cipherText.charAt(2 * i), 16);
            int lo = Character.digit(cipherText.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                return null;
            buf[i] = (byte) ((hi << 4) | lo);
        }
        int[] v = new int[2];
        for (int off = 0; off < buf.length; off += 8) {
            v[0] = readInt(buf, off);
            v[1] = readInt(buf, off + 4);
            decryptBlock(v);
            writeInt(buf, off, v[0]);
            writeInt(buf, off + 4, v[1]);
        }
        // A byte above 127 reads as negative, so it fails the range check as well.
        int pad = buf[buf.length - 1];
        if (pad < 1 || pad > 8)
            return null;
        for (int i = buf.length - pad; i < buf.length; i++)
            if (buf[i] != pad)
                return null;
        return new String(buf, 0, buf.length - pad, UTF_8);
    }

    private static void encryptBlock(int[] v) {
        int v0 = v[0], v1 = v[1], sum = 0;
        for (int i = 0; i < ROUNDS; i++) {
            sum += DELTA;
            v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            // v1 is mixed with the v0 just updated in this round, so decryption must undo v1
            // before v0.
            v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
        }
        v[0] = v0;
        v[1] = v1;
    }

    private static void decryptBlock(int[] v) {
        // DELTA * ROUNDS wraps in int arithmetic exactly as 32 additions of DELTA do, so sum
        // starts at the value encryption ended with.
        int v0 = v[0], v1 = v[1], sum = DELTA * ROUNDS;
        for (int i = 0; i < ROUNDS; i++) {
            v1 -= ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
            v0 -= ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            sum -= DELTA;
        }
        v[0] = v0;
        v[1] = v1;
    }

    private static int readInt(byte[] b, int off) {
        // Each byte is masked with 0xFF so its sign does not spread over the higher bits; the
        // first byte is the most significant.
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int off, int value) {
        b[off] = (byte) (value >>> 24);
        b[off + 1] = (byte) (value >>> 16);
        b[off + 2] = (byte) (value >>> 8);
        b[off + 3] = (byte) value;
    }
}
