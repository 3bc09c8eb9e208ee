package com.netflix.msl;

/**
 * The secure-message errors used by the client.
 */
public final class MslErrors {
    /** The appboot reply could not be used. */
    public static final MslError APPBOOT_RESPONSE_INVALID = new MslError(1001, "Appboot response is invalid.");
    /** A message could not be parsed. */
    public static final MslError MESSAGE_INVALID = new MslError(2001, "Message envelope is invalid.");
    /** A message failed its integrity check. */
    public static final MslError SIGNATURE_INVALID = new MslError(2002, "Message signature is invalid.");
    /** The key exchange reply carried no usable key response. */
    public static final MslError KEYX_RESPONSE_INVALID = new MslError(3001, "Key exchange response is invalid.");

    private MslErrors() {
    }
}
