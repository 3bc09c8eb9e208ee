package com.netflix.cl.model;

/** The kind of client that events come from. */
public enum LoggingSource {
    androidGame
}
