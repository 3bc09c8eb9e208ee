/*
 * Supplies the secure-message crypto from one shared SecureRandom. agree hashes the ECDH secret
 * into a 32-byte session key. encrypt and decrypt use the first 16 bytes of that key for AES-128,
 * while hmac takes the whole key, so one agreed secret serves both encryption and signing.
 */
package com.netflix.msl.client;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The secure-message crypto: ECDH key agreement, AES-GCM payload encryption and HMAC-SHA256
 * signatures, all over 32-byte session keys.
 */
public final class MslCrypto {
    private static final int IV_LENGTH = 12;
    private final SecureRandom random = new SecureRandom();

    public long nextMessageId() {
        // Masking the sign bit keeps IDs in 0 to 2^63-1; a random -1 becomes Long.MAX_VALUE.
        return random.nextLong() & Long.MAX_VALUE;
    }

    public KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), random);
        return generator.generateKeyPair();
    }

    /** The session key both sides derive from their own private key and the peer's public key. */
    public byte[] agree(PrivateKey own, byte[] peerPublic) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublic)), true);
        // SHA-256 turns the raw shared secret into exactly 32 bytes.
        return sha256(agreement.generateSecret());
    }

    public byte[] encrypt(byte[] key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        // The output is the 12-byte IV followed by the ciphertext and its 16-byte tag, so a 5-byte
        // plaintext gives 12 + 5 + 16 = 33 bytes.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        // Data shorter than the IV is rejected here; anything shorter than the IV plus the tag
        // fails in the cipher.
        if (data.length < IV_LENGTH) {
            throw new GeneralSecurityException("Ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
                new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public static byte[] hmac(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // Parts are hashed as one concatenation, so the parts (ab, c) and (a, bc) give the same
        // result.
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    public static byte[] sha256(byte[]... parts) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }
}
