package com.netflix.mediaclient;

/**
 * Base for classes (usually companion objects) that carry the tag their log lines go under.
 */
public class LogTag {
    private final String logTag;

    public LogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getLogTag() {
        return logTag;
    }
}
