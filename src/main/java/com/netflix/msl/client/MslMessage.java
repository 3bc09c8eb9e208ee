package com.netflix.msl.client;

import com.netflix.msl.MslException;
import com.netflix.msl.MslErrors;
import com.netflix.msl.j.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * A secure message on the wire: {"headerdata", "payload", "signature"}, each Base64. The signature
 * is an HMAC under the session key, or a SHA-256 digest when the sender has no session key.
 */
public final class MslMessage {
    public final JSONObject header;
    public final byte[] payload;
    private final byte[] headerBytes;
    private final byte[] signature;

    private MslMessage(JSONObject header, byte[] headerBytes, byte[] payload, byte[] signature) {
        this.header = header;
        this.headerBytes = headerBytes;
        this.payload = payload;
        this.signature = signature;
    }

    /**
     * Encodes a message; signed is false for no signature, and a null key with signed true gives a
     * digest.
     */
    public static byte[] encode(JSONObject header, byte[] payload, byte[] key, boolean signed)
            throws GeneralSecurityException {
        byte[] headerBytes = header.toString().getBytes(StandardCharsets.UTF_8);
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("headerdata", Base64Codec.encode(headerBytes));
            envelope.put("payload", Base64Codec.encode(payload));
            if (signed) {
                envelope.put("signature", Base64Codec.encode(sign(key, headerBytes, payload)));
            }
            return envelope.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MslMessage parse(byte[] data) throws MslException {
        try {
            JSONObject envelope = new JSONObject(new String(data, StandardCharsets.UTF_8));
            byte[] headerBytes = Base64Codec.decode(envelope.getString("headerdata"));
            JSONObject header = new JSONObject(new String(headerBytes, StandardCharsets.UTF_8));
            byte[] payload = Base64Codec.decode(envelope.optString("payload", ""));
            byte[] signature = envelope.has("signature") ? Base64Codec.decode(envelope.getString("signature")) : null;
            return new MslMessage(header, headerBytes, payload, signature);
        } catch (JSONException | IllegalArgumentException e) {
            throw new MslException(MslErrors.MESSAGE_INVALID, e.getMessage(), e);
        }
    }

    public boolean isSigned() {
        return signature != null;
    }

    /** True when the signature matches the key, or the digest when the key is null. */
    public boolean verify(byte[] key) throws GeneralSecurityException {
        return signature != null && MessageDigest.isEqual(signature, sign(key, headerBytes, payload));
    }

    private static byte[] sign(byte[] key, byte[] headerBytes, byte[] payload) throws GeneralSecurityException {
        return key == null ? MslCrypto.sha256(headerBytes, payload) : MslCrypto.hmac(key, headerBytes, payload);
    }
}
