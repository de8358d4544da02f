package com.brinofen.hctp;

/**
 * Signals fatal initialization error.
 */
public class AuthSSLInitializationError extends Error {

    /**
     * Creates a new AuthSSLInitializationError.
     */
    public AuthSSLInitializationError() {
        // Extends Error rather than Exception, so callers are not forced to catch it and ordinary
        // catch blocks for Exception will not stop it.
        super();
    }

    /**
     * Creates a new AuthSSLInitializationError with a detail message.
     *
     * @param message the detail message
     */
    public AuthSSLInitializationError(final String message) {
        super(message);
    }

}
