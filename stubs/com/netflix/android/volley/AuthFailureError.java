// Stand-in for the repackaged Volley library's AuthFailureError (com.android.volley.AuthFailureError),
// which is not served on Maven Central under this package.
package com.netflix.android.volley;

/**
 * A request's credentials could not be supplied.
 */
public class AuthFailureError extends Exception {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
