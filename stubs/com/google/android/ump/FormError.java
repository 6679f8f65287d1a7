package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform error, handed to failure callbacks.
 */
public final class FormError {
}
