// Stand-in for InstantSearch's BindingHelper (the served instantsearch-android 1.8.0 has other signatures):
// it records, for each bound view, which hit attribute it shows and whether highlighted, the record a hits
// list fills its rows from.
package com.algolia.instantsearch.ui.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class BindingHelper {
    private static final Map<View, String> attributes = new WeakHashMap<>();
    private static final Map<View, Boolean> highlighted = new WeakHashMap<>();

    public static void bindAttribute(View view, String attribute) {
        bindHighlighted(view, attribute, false);
    }

    public static void bindHighlighted(View view, String attribute, Boolean highlight) {
        attributes.put(view, attribute);
        highlighted.put(view, Boolean.TRUE.equals(highlight));
    }

    /** The hit attribute the view shows, or null for a view that nothing bound. */
    public static String getAttribute(View view) {
        return attributes.get(view);
    }

    public static boolean isHighlighted(View view) {
        return Boolean.TRUE.equals(highlighted.get(view));
    }
}
