/*
 * Keeps a shuffled in-memory list of wallpaper file names and hands them out in turn through a
 * cursor. loadFiles fills the list from the wallpaper directory listing. nextFile serves names
 * from the cursor and wraps back to the start. addFile inserts a new name at the cursor, trims the
 * list and deletes the trimmed files from disk.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.content.Context;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FileWallpaperCache implements WallpaperCache {
    private int index;
    private ArrayList<String> fileNames = new ArrayList<String>();

    @Override
    public File nextFile() {
        if (index >= fileNames.size()) {
            index = 0;
        }
        File f = null;
        while (index < fileNames.size()) {
            f = new File(WallpaperController.wallpaperDir, fileNames.get(index));
            DebugLog.log("choose randomFile f=" + f);
            if (f.exists()) {
                index++;
                break;
            }
            // A name whose file is gone is dropped without moving the cursor, so the following
            // name slides into place and is tried next; if every file is gone, null is returned.
            fileNames.remove(index);
            f = null;
        }
        return f;
    }

    @Override
    public void loadFiles(Context context) {
        File dir = new File(WallpaperController.wallpaperDir);
        if (dir.exists()) {
            fileNames.addAll(Arrays.asList(dir.list()));
            Collections.shuffle(fileNames);
        }
    }

    @Override
    public void addFile(String name) {
        // The cursor moves past the new name, so that name comes up again only after the cursor
        // wraps round to it.
        this.fileNames.add(this.index, name);
        this.index++;
        // Keeps the list under 100 names. Each evicted name at position 0 (at 1 when position 0
        // holds the name just added) also has its file deleted; the cursor keeps its next name.
        while (this.fileNames.size() >= 100) {
            name = this.fileNames.remove(this.index == 1 ? 1 : 0);
            if (this.index > 1) {
                this.index--;
            }
            File file = new File(WallpaperController.wallpaperDir, name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
