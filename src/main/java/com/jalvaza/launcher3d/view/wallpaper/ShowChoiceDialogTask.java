/*
 * Builds the dialog's view in code each time it runs: a vertical LinearLayout holding a message,
 * the remember checkbox and two buttons, all created on the launcher activity. The button handling
 * sits in PositiveChoiceListener and NegativeChoiceListener, which each receive this task and the
 * dialog.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.CustomDialog;

/**
 * Run on the UI thread when a one-key change starts on a mobile network with no remembered
 * choice: asks whether to use the local wallpapers or download a new one. The remember checkbox
 * is saved as it is ticked, and the buttons remember the choice only when it is ticked.
 */
class ShowChoiceDialogTask implements Runnable {
    final WallpaperController controller;

    ShowChoiceDialogTask(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // A new dialog is made on each run; the task keeps no reference to it afterward.
        CustomDialog dialog = new CustomDialog(controller.launcher);
        LinearLayout layout = new LinearLayout(controller.launcher);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(controller.launcher);
        message.setText("当前为移动网络,下载壁纸会消耗流量");
        layout.addView(message);
        CheckBox remember = new CheckBox(controller.launcher);
        remember.setText("记住我的选择");
        // The box opens in its stored state, so a choice ticked earlier shows as ticked.
        remember.setChecked(LauncherPrefs.isOnekeyChangeWallpaperCheckboxChecked(controller.launcher));
        // Every toggle is written at once, before any button is pressed.
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LauncherPrefs.setOnekeyChangeWallpaperCheckboxChecked(controller.launcher, isChecked);
            }
        });
        layout.addView(remember);
        Button positive = new Button(controller.launcher);
        positive.setText("使用本地壁纸");
        positive.setOnClickListener(new PositiveChoiceListener(this, dialog));
        layout.addView(positive);
        Button negative = new Button(controller.launcher);
        negative.setText("下载新壁纸");
        negative.setOnClickListener(new NegativeChoiceListener(this, dialog));
        layout.addView(negative);
        dialog.setContentView(layout);
        // Only the buttons start the deferred loader, so the dialog cannot be backed out of.
        dialog.setCancelable(false);
        dialog.show();
    }
}
