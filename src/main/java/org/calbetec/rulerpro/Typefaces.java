package org.calbetec.rulerpro;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, each loaded once per path and then reused.
 */
public class Typefaces {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Returns null when the asset can't be loaded, so the paint keeps its default face.
     */
    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    // missing or unreadable font: default face
                }
                cache.put(assetPath, typeface);
            }
            return cache.get(assetPath);
        }
    }
}
