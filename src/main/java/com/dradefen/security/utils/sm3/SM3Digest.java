/*
 * Hashes text with the Bouncy Castle SM3 engine and renders the digest as hex.
 */
package com.dradefen.security.utils.sm3;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

/**
 * @Description 国密 SM3 摘要
 */
public class SM3Digest {

    /**
     * 对文本的 UTF-8 字节做 SM3 摘要，返回小写十六进制
     */
    public static String sm3Digest(String text) {
        // Encoding as UTF-8 keeps the hash independent of the platform's default charset.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        org.bouncycastle.crypto.digests.SM3Digest digest = new org.bouncycastle.crypto.digests.SM3Digest();
        digest.update(data, 0, data.length);
        // SM3 produces 32 bytes, which become 64 hex characters.
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return Hex.toHexString(hash);
    }
}
