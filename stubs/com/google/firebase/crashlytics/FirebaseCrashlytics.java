package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics: there is no crash server here, so a recorded exception is only
 * printed.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
