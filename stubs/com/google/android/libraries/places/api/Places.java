// Stand-in for Google Places' Places (the Places server can't be had here): remembers that the SDK
// was initialized with an API key; the autocomplete stand-in refuses to work before that.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    /**
     * The context is ignored, though the real SDK uses it.
     */
    public static void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Places must be initialized with a non-empty API key.");
        }
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
