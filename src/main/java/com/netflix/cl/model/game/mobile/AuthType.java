package com.netflix.cl.model.game.mobile;

/** How a user signs in. */
public enum AuthType {
    password,
    oAuth2
}
