/*
 * Stand-in for the analytics SDK's event hit builder (shrunk name "n"): b sets the action, a the
 * category, c the label, and a() builds the hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class n {
    private final Map<String, String> hit = new HashMap<>();

    public n() {
        hit.put("type", "event");
    }

    public n b(String action) {
        hit.put("action", action);
        return this;
    }

    public n a(String category) {
        hit.put("category", category);
        return this;
    }

    public n c(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
