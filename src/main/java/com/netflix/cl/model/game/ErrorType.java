package com.netflix.cl.model.game;

/** The area an error event belongs to. */
public enum ErrorType {
    identity
}
