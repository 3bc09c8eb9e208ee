package com.netflix.mediaclient.service;

/**
 * Hands out agents by type once they are ready.
 */
public interface AgentProvider {
    /**
     * Calls the listener when the agent of the given type is ready, at once if it already is, or
     * with onFailed when it failed or no such agent is registered.
     */
    void whenAgentReady(Class<? extends Agent> type, AgentReadyListener listener);
}
