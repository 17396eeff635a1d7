/*
 * Holds the content URI for screen zero data, without change notification.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public class ScreenZeroUris {
    public static final Uri screenZeroUri = Uri.parse(
            "content://com.show.hklauncher2.settings/screen_zero?notify=false");
}
