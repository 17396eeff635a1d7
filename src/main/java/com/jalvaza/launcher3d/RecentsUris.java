/*
 * Holds the content URI for the recents table and builds single-row URIs from an id and a notify
 * flag.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public class RecentsUris {

    public static final Uri recentsUri = Uri.parse(
            "content://com.show.hklauncher2.settings/recents?notify=false");

    public static Uri getRecentUri(long id, boolean notify) {
        return Uri.parse("content://com.show.hklauncher2.settings/recents/"
                + id + "?notify=" + notify);
    }
}
