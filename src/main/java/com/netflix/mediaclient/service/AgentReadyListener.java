package com.netflix.mediaclient.service;

/**
 * Told once when an agent has finished its initialisation, successfully or not.
 */
public interface AgentReadyListener {
    void onReady(Agent agent);

    void onFailed();
}
