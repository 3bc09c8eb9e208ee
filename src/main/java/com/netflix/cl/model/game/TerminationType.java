package com.netflix.cl.model.game;

/** How a game's run ended. */
public enum TerminationType {
    crash
}
