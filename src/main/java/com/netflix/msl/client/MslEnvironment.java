package com.netflix.msl.client;

import com.netflix.mediaclient.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The secure-message endpoint settings and the failure reporting that goes with them.
 */
public final class MslEnvironment {
    private static final String TAG = "nf_msl_env";
    private final Endpoints endpoints;

    public MslEnvironment(String endpoint, boolean reportFailures) {
        this.endpoints = new Endpoints(endpoint, reportFailures);
    }

    public Endpoints getEndpoints() {
        return endpoints;
    }

    /** Reports a failure with its details. */
    public void reportFailure(String message, Throwable error, Map<String, String> details) {
        Log.e(TAG, error, message + " " + details);
    }

    /** The endpoint addresses. */
    public static final class Endpoints {
        private final String base;
        private final boolean reportFailures;

        Endpoints(String base, boolean reportFailures) {
            this.base = base;
            this.reportFailures = reportFailures;
        }

        /** The appboot URL for an appboot ID. */
        public URL appbootUrl(String appbootId) {
            return url("/appboot/" + appbootId);
        }

        /** Whether failures are reported. */
        public boolean reportsFailures() {
            return reportFailures;
        }

        public URL url(String path) {
            try {
                return new URL(base + path);
            } catch (MalformedURLException e) {
                throw new IllegalStateException("Unable to create URL", e);
            }
        }
    }
}
