/*
 * Holds the settings provider's favorites table URIs, one with change notification and one
 * without.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public final class FavoritesUris implements SettingsColumns {

    public static final Uri favoritesNotifyUri = Uri.parse(
            "content://com.show.hklauncher2.settings/favorites?notify=true");

    public static final Uri favoritesUri = Uri.parse(
            "content://com.show.hklauncher2.settings/favorites?notify=false");

    /**
     * Builds a single-row URI: the id becomes a path segment and notify becomes a true or false
     * query value.
     */
    public static Uri getFavoriteUri(long id, boolean notify) {
        return Uri.parse("content://com.show.hklauncher2.settings/favorites/"
                + id + "?notify=" + notify);
    }
}
