package com.netflix.cl.model;

/** The schema that events are written in. */
public enum LoggingSchema {
    netflixApp
}
