package com.mitebex.foundation.security;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of text into URL-safe Base64 (no padding); a fresh random IV is prepended to
 * every message and the GCM tag makes altered messages fail to decrypt.
 */
public class SymmetricCipher {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecureRandom random = new SecureRandom();
    private SecretKey key;

    /**
     * Creates a cipher with a random 128-bit key, valid for the life of this instance.
     */
    public SymmetricCipher() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
            generator.init(128, random);
            key = generator.generateKey();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("AES is not available", ex);
        }
    }

    /**
     * Sets a shared key, so several nodes can read each other's messages.
     * @param base64Key a 16, 24 or 32 byte AES key in Base64 (standard or URL-safe)
     */
    public void setKey(String base64Key) {
        byte[] raw = decodeBase64(base64Key.trim());
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            throw new IllegalArgumentException("An AES key must be 16, 24 or 32 bytes long");
        }
        key = new SecretKeySpec(raw, ALGORITHM);
    }

    public String encrypt(String message) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(message.getBytes(UTF8));
        byte[] output = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, output, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, output, IV_LENGTH, sealed.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(output);
    }

    public String decrypt(String message) throws GeneralSecurityException {
        byte[] input;
        try {
            input = decodeBase64(message.trim());
        } catch (IllegalArgumentException ex) {
            throw new GeneralSecurityException("The message is not valid Base64", ex);
        }
        if (input.length <= IV_LENGTH) {
            throw new GeneralSecurityException("The message is too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key,
                new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(input, 0, IV_LENGTH)));
        byte[] plain = cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
        return new String(plain, UTF8);
    }

    private static byte[] decodeBase64(String text) {
        String urlSafe = text.replace('+', '-').replace('/', '_');
        while (urlSafe.endsWith("=")) {
            urlSafe = urlSafe.substring(0, urlSafe.length() - 1);
        }
        return Base64.getUrlDecoder().decode(urlSafe);
    }
}
