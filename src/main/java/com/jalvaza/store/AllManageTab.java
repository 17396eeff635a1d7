/*
 * Forwards to Launcher: on creation it starts the Launcher activity with no extras and finishes
 * itself, so it never shows a screen of its own.
 */
package com.jalvaza.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;

public class AllManageTab extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    
    DebugLog.log("start launcher ? ");

    Intent it = new Intent(this, Launcher.class);
    this.startActivity(it);

    this.finish();
  }

}
