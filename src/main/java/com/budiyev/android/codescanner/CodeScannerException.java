/*
 * Unchecked exception for scanner failures, such as a missing back camera; initialize passes it to
 * the error callback.
 */
package com.budiyev.android.codescanner;

/**
 * Code scanner exception
 *
 */
public final class CodeScannerException extends RuntimeException {
    public CodeScannerException(String message) {
        super(message);
    }

    public CodeScannerException(Throwable cause) {
        super(cause);
    }
}
