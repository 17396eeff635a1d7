/*
 * Holds the content URI for download info rows, with change notification turned off.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public class DownloadInfoUris {

    public static final Uri downloadInfoUri = Uri.parse(
            "content://com.show.hklauncher2.settings/download_info?notify=false");

}
