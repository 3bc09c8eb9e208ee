package com.netflix.mediaclient.service;

import com.netflix.mediaclient.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A long-lived part of the SDK that needs an initialisation step before it can serve, run once by
 * the AgentManager off the main thread.
 */
public abstract class Agent {
    private static final String TAG = "nf_agent";
    private static final int PENDING = 0;
    private static final int READY = 1;
    private static final int FAILED = 2;

    private int state = PENDING;
    private final List<AgentReadyListener> listeners = new ArrayList<>();

    /** Name under which the AgentManager finds this agent. */
    public abstract String getAgentName();

    /** Does the agent's initialisation; a throw marks the agent failed. */
    protected abstract void doInit() throws Exception;

    final void init() {
        boolean ok;
        try {
            doInit();
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "Agent " + getAgentName() + " failed to initialize: " + e);
            ok = false;
        }
        List<AgentReadyListener> waiting;
        synchronized (this) {
            state = ok ? READY : FAILED;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (AgentReadyListener listener : waiting) {
            notify(listener, ok);
        }
    }

    final void addReadyListener(AgentReadyListener listener) {
        int current;
        synchronized (this) {
            current = state;
            if (current == PENDING) {
                listeners.add(listener);
                return;
            }
        }
        notify(listener, current == READY);
    }

    private void notify(AgentReadyListener listener, boolean ready) {
        if (ready) {
            listener.onReady(this);
        } else {
            listener.onFailed();
        }
    }
}
