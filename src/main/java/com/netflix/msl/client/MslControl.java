/*
 * Builds, sends and opens secure messages. A Call holds the crypto, context and transport; execute
 * builds the message, sends it, parses the reply and opens it. Building may first run a key
 * exchange over the same transport. Master token, session key and user ID tokens live in the
 * context's store: a key exchange writes them, later messages read them, and an error rejecting
 * the token clears them so the next build re-keys.
 */
package com.netflix.msl.client;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslErrors;
import com.netflix.msl.MslException;
import com.netflix.msl.client.b.MessageContext;
import com.netflix.msl.client.e.HttpTransport;
import com.netflix.msl.client.e.MslReply;
import com.netflix.msl.j.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Map;

/**
 * Runs the secure-message exchange: builds a message from its context, does the key exchange
 * first when there is no master token, sends it and opens the reply.
 */
public final class MslControl {
    /** Error code the server gives for a master token it does not accept. */
    public static final int MASTER_TOKEN_REJECTED = 4001;

    /** One pending exchange. */
    public final class Call {
        private final MslCrypto crypto;
        private final MessageContext context;
        private final HttpTransport transport;

        Call(MslCrypto crypto, MessageContext context, HttpTransport transport) {
            this.crypto = crypto;
            this.context = context;
            this.transport = transport;
        }

        public MslReply execute() throws MslException, MslErrorException, IOException {
            byte[] reply = transport.send(buildMessage(crypto, context, transport));
            // Error and signature checks happen in open before the payload is returned with the
            // transport's headers.
            return new MslReply(open(crypto, context, MslMessage.parse(reply)), transport.getHeaders());
        }
    }

    public Call newCall(MslCrypto crypto, MessageContext context, HttpTransport transport) {
        return new Call(crypto, context, transport);
    }

    /** The message for a context, after a key exchange over the transport if one is needed. */
    public byte[] buildMessage(MslCrypto crypto, MessageContext context, HttpTransport transport)
            throws MslException, MslErrorException, IOException {
        try {
            JSONObject header = new JSONObject();
            header.put("sender", context.entity.getEsn());
            header.put("messageid", crypto.nextMessageId());
            header.put("recipient", context.recipient);
            header.put("properties", new JSONObject((Map<?, ?>) context.properties));
            // Unauthenticated messages carry no token and no key; when integrity-protected they
            // are signed with a plain SHA-256 digest, because the key is null.
            if (context.unauthenticated) {
                return MslMessage.encode(header, context.payload, null, context.integrityProtected);
            }
            // A missing master token triggers a key exchange, which stores the token and key, so
            // the session key read just below finds them.
            if (context.store.getMasterToken() == null) {
                keyExchange(crypto, context, transport);
            }
            byte[] key = context.store.getSessionKey();
            header.put("mastertoken", context.store.getMasterToken());
            // The user ID is sent even when no token is stored for it yet; org.json's put with a
            // null value leaves the useridtoken key out.
            if (context.userId != null) {
                header.put("userid", context.userId);
                header.put("useridtoken", context.store.getUserIdToken(context.userId));
            }
            header.put("encrypted", context.encrypted);
            // Only the payload is encrypted; the header stays readable and is covered by the HMAC
            // when integrity protection is on.
            byte[] payload = context.encrypted ? crypto.encrypt(key, context.payload) : context.payload;
            return MslMessage.encode(header, payload, key, context.integrityProtected);
        } catch (JSONException | GeneralSecurityException e) {
            throw new MslException(MslErrors.MESSAGE_INVALID, "Unable to build message", e);
        }
    }

    private void keyExchange(MslCrypto crypto, MessageContext context, HttpTransport transport)
            throws MslException, MslErrorException, IOException, JSONException, GeneralSecurityException {
        // A fresh EC key pair is made for each exchange; only its public half is sent, as Base64
        // of its X.509 encoding, in an empty-payload message signed by digest.
        KeyPair keyPair = crypto.newKeyPair();
        JSONObject header = new JSONObject();
        header.put("sender", context.entity.getEsn());
        header.put("messageid", crypto.nextMessageId());
        header.put("keyrequest", Base64Codec.encode(keyPair.getPublic().getEncoded()));
        MslMessage reply = MslMessage.parse(transport.send(MslMessage.encode(header, new byte[0], null, true)));
        // An error reply is thrown before the key response is read, and a rejected master token is
        // dropped on the way.
        throwIfError(context, reply);
        JSONObject response = reply.header.optJSONObject("keyresponse");
        if (response == null) {
            throw new MslException(MslErrors.KEYX_RESPONSE_INVALID, reply.header.toString());
        }
        byte[] key = crypto.agree(keyPair.getPrivate(), Base64Codec.decode(response.getString("publickey")));
        // The reply must carry an HMAC under the just-derived key; an unsigned reply fails here
        // because verify returns false without a signature.
        if (!reply.verify(key)) {
            throw new MslException(MslErrors.SIGNATURE_INVALID, "Key exchange response");
        }
        // Token and key are saved together so later builds read a matching pair.
        context.store.setMasterToken(response.getString("mastertoken"), key);
    }

    private byte[] open(MslCrypto crypto, MessageContext context, MslMessage reply)
            throws MslException, MslErrorException {
        throwIfError(context, reply);
        byte[] key = context.unauthenticated ? null : context.store.getSessionKey();
        try {
            // A reply signature is checked when present, against the session key or, with no key,
            // against a digest.
            if (reply.isSigned() && !reply.verify(key)) {
                throw new MslException(MslErrors.SIGNATURE_INVALID, "Reply to " + context.recipient);
            }
            // A user ID token in the reply is stored under the context's user ID for later
            // messages.
            String userIdToken = reply.header.optString("useridtoken", null);
            if (context.userId != null && userIdToken != null) {
                context.store.addUserIdToken(context.userId, userIdToken);
            }
            return reply.header.optBoolean("encrypted") ? crypto.decrypt(key, reply.payload) : reply.payload;
        } catch (GeneralSecurityException e) {
            throw new MslException(MslErrors.SIGNATURE_INVALID, "Unable to open reply", e);
        }
    }

    /** An error reply is thrown; one that rejects the master token also drops it, so the next message re-keys. */
    private static void throwIfError(MessageContext context, MslMessage reply)
            throws MslErrorException {
        if (!reply.header.has("errorcode")) {
            return;
        }
        int code = reply.header.optInt("errorcode");
        if (code == MASTER_TOKEN_REJECTED && context.store != null) {
            context.store.clearMasterToken();
        }
        throw new MslErrorException(code, reply.header.optString("errormsg"));
    }
}
