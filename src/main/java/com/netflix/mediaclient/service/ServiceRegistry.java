package com.netflix.mediaclient.service;

import android.content.Context;

/**
 * Holds the dependencies that the SDK's services are (re)built from. The SDK's start sets them;
 * logging reads the current ones whenever it is rebuilt.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private volatile Dependencies dependencies;

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public Dependencies getDependencies() {
        return dependencies;
    }

    public void setDependencies(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    /** What the services are built from: the application context. */
    public static final class Dependencies {
        private final Context context;

        public Dependencies(Context context) {
            this.context = context.getApplicationContext();
        }

        public Context getContext() {
            return context;
        }
    }
}
