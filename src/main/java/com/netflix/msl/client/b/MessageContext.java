/*
 * Holds the settings for one secure message as public final fields that are filled in only through
 * Builder. Callers chain setters in any order and then call build, which copies the builder's
 * current values into a new MessageContext. Options that are never set keep the builder's
 * defaults.
 */
package com.netflix.msl.client.b;

import com.netflix.msl.client.EntityConfig;
import com.netflix.msl.client.MslConfig;
import com.netflix.msl.client.MslStore;

import java.util.Collections;
import java.util.Map;

/**
 * What one secure message is to carry and how it is to be protected.
 */
public final class MessageContext {
    public final boolean unauthenticated;
    public final boolean integrityProtected;
    public final boolean encrypted;
    public final MslConfig config;
    public final byte[] payload;
    public final EntityConfig entity;
    public final MslStore store;
    public final String recipient;
    public final Map<String, String> properties;
    public final String userId;

    /**
     * Because this constructor is private, Builder.build is the only way to create an instance.
     */
    private MessageContext(Builder b) {
        unauthenticated = b.unauthenticated;
        integrityProtected = b.integrityProtected;
        encrypted = b.encrypted;
        config = b.config;
        // The array reference is stored as given, so later writes to the caller's array show
        // through this field.
        payload = b.payload;
        entity = b.entity;
        store = b.store;
        recipient = b.recipient;
        // The map is stored by reference, like payload, so it is not a separate copy.
        properties = b.properties;
        userId = b.userId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a message context. */
    public static final class Builder {
        private boolean unauthenticated;
        /**
         * By default a message is signed and encrypted, and it is authenticated because
         * unauthenticated starts false.
         */
        private boolean integrityProtected = true;
        private boolean encrypted = true;
        private MslConfig config;
        /**
         * Starts as an empty array rather than null, so a context built without payload still has
         * a non-null body.
         */
        private byte[] payload = new byte[0];
        private EntityConfig entity;
        private MslStore store;
        private String recipient;
        private Map<String, String> properties = Collections.emptyMap();
        private String userId;

        /** Whether the message goes without master token, as appboot does. */
        public Builder unauthenticated(Boolean value) {
            // The Boolean parameter is unboxed when assigned, so passing null throws
            // NullPointerException.
            unauthenticated = value;
            return this;
        }

        public Builder config(MslConfig value) {
            config = value;
            return this;
        }

        public Builder payload(byte[] value) {
            payload = value;
            return this;
        }

        public Builder entity(EntityConfig value) {
            entity = value;
            return this;
        }

        /** Whether the message is signed. */
        public Builder integrityProtected(Boolean value) {
            integrityProtected = value;
            return this;
        }

        /** Whether the payload is encrypted. */
        public Builder encrypted(Boolean value) {
            encrypted = value;
            return this;
        }

        public Builder store(MslStore value) {
            store = value;
            return this;
        }

        public Builder recipient(String value) {
            recipient = value;
            return this;
        }

        public Builder properties(Map<String, String> value) {
            properties = value;
            return this;
        }

        /** The user the message is sent for; the reply's user ID token is kept for that user. */
        public Builder user(String value) {
            userId = value;
            return this;
        }

        /**
         * Each call returns a new context with the builder's values at that moment, so one builder
         * can make several contexts.
         */
        public MessageContext build() {
            return new MessageContext(this);
        }
    }
}
