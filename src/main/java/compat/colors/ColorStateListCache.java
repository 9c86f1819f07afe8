package compat.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {

    /**
     * One TypedValue per thread, reused by isColorResource so each lookup avoids an allocation;
     * its contents are overwritten on every call.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    // Cache of inflated ColorStateLists by Context and resource Id
    private static final WeakHashMap<Context, SparseArray<CachedColorList>> colorListCache =
            new WeakHashMap<>(0);
    /**
     * Guards colorListCache and every SparseArray inside it, since neither WeakHashMap nor
     * SparseArray is thread-safe.
     */
    private static final Object cacheLock = new Object();


    /**
     * Stores the list with the configuration current at insert time, so a later lookup can tell
     * whether it is stale. append falls back to put when resId is not the largest key, so an
     * existing entry is replaced.
     */
    private static void addToCache(final Context context, final int resId,
            final ColorStateList list) {
        synchronized (cacheLock) {
            SparseArray<CachedColorList> entries = colorListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorListCache.put(context, entries);
            }
            entries.append(resId, new CachedColorList(list, context.getResources().getConfiguration()));
        }
    }

    /**
     * Returns null when nothing is cached or the entry was built under a different configuration;
     * a stale entry is removed so the next load rebuilds it.
     */
    private static ColorStateList getCachedColorList(final Context context,
            final int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorList> entries = colorListCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CachedColorList entry = entries.get(resId);
                if (entry != null) {
                    // Compare the configuration

                    // If there is no configuration change, we can just return the
                    // cached entry
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }
                    // Else the entry is worthless since the configuration has changed
                    entries.remove(resId);
                }
            }
        }
        return null;
    }

    private static class CachedColorList {

        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorList(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    /**
     * On API 23 and later the platform resolves themed color lists itself, so the cache is
     * bypassed. Below that the order is cache, own inflation, then the legacy loader; only lists
     * inflated here are cached.
     */
    public static ColorStateList loadColorStateList(final Context context,
            final int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        final ColorStateList cachedColorList = getCachedColorList(context, resId);
        if (cachedColorList != null) {
            return cachedColorList;
        }

        final ColorStateList colorList = inflateColorStateList(context, resId);
        if (colorList != null) {
            addToCache(context, resId, colorList);
            return colorList;
        }

        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Loads a drawable by resource id.
     *
     * @param context Context to load resources from
     * @param resId   the resource identifier
     * @return the Drawable
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    private static TypedValue obtainTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    /**
     * Returns null for plain color values and on any inflation failure, which makes the caller
     * fall back to the legacy loader.
     */
    private static ColorStateList inflateColorStateList(Context context,
            int resId) {
        if (isColorResource(context, resId)) {
            // The resource is a color, so we can just return null here so that we fall
            // through to the framework to inflate the value for us.
            return null;
        }
        final Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            parser.close();
        }
    }

    /**
     * getValue resolves references first (the true flag), so an alias to a color value also counts
     * as a color.
     */
    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = obtainTypedValue();
        // Let's grab the Resources value
        r.getValue(resId, value, true);
        // If the resource type is in the range of TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT,
        // we can return and let the framework inflate the color for us
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
