package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform request parameters.
 */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        /**
         * The under-age flag is ignored here, while UMP's builder records it in the built
         * parameters.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
