package com.netflix.mediaclient.service.msl;

import com.netflix.mediaclient.service.Agent;

/**
 * The secure-message agent as the user parts see it: which users it holds tokens for.
 */
public abstract class MslAgent extends Agent {
    public static final String NAME = "MSLAgent";

    @Override
    public final String getAgentName() {
        return NAME;
    }

    /** True when the agent holds a user ID token for the user; false for null. */
    public abstract boolean isKnownUser(String userId);

    /** The device identity the agent sends in its messages. */
    public abstract String getEsn();
}
