package com.netflix.mediaclient.service;

import android.content.Context;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.msl.MslAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the SDK's agents by name and runs their initialisation on a background thread.
 */
public final class AgentManager implements AgentProvider {
    private static final String TAG = "nf_agent_manager";
    private final Context context;
    private final Map<String, Agent> agents = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AgentManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Agent agent) {
        agents.put(agent.getAgentName(), agent);
    }

    /** Starts every registered agent's initialisation, in the background, one after another. */
    public void start() {
        for (final Agent agent : agents.values()) {
            Log.d(TAG, "Initializing agent " + agent.getAgentName());
            executor.execute(agent::init);
        }
    }

    public Agent getAgent(String name) {
        return agents.get(name);
    }

    /** The device identity of the secure-message agent, which keys what is shared between apps. */
    public String getCredentialKey() {
        Agent agent = agents.get(MslAgent.NAME);
        return agent instanceof MslAgent ? ((MslAgent) agent).getEsn() : context.getPackageName();
    }

    @Override
    public void whenAgentReady(Class<? extends Agent> type, AgentReadyListener listener) {
        for (Agent agent : agents.values()) {
            if (type.isInstance(agent)) {
                agent.addReadyListener(listener);
                return;
            }
        }
        Log.w(TAG, "No agent of type " + type.getName());
        listener.onFailed();
    }
}
