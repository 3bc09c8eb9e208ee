package com.netflix.mediaclient.service.msl;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.e.MslReply;

import java.io.IOException;
import java.util.Map;

/**
 * Sends secure messages to paths of the secure-message endpoint. Calls block; run them off the
 * main thread.
 */
public interface MslClient {
    /**
     * Sends an encrypted message to the path and gives the opened reply. With a user ID the
     * message is sent for that user, and the user ID token of the reply is kept. The properties go
     * in the message header.
     */
    MslReply send(String path, byte[] body, String userId, Map<String, String> properties) throws MslException, MslErrorException, IOException;

    /**
     * The message that would be sent to the path, for handing to another server that checks it
     * with the secure-message endpoint; does a key exchange first if needed.
     */
    String createMessage(String path, byte[] body, String userId) throws MslException, MslErrorException, IOException;
}
