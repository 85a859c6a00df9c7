/*
 * Checked exception, so every caller of code that throws it must handle the refusal.
 */
package com.taltalia.eye.publico.exception;

/**
 * A device the app cannot add; the message is the text to show.
 */
public class UnsupportDeviceException extends Exception {
    public UnsupportDeviceException(String message) {
        super(message);
    }
}
