/*
 * Builds the view for a launcher item from its type, creates it inside the launcher container and
 * binds the item's data into it.
 */
package com.jalvaza.launcher3d;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.items.ItemView;
import com.jalvaza.launcher3d.model.ItemInfo;
import com.jalvaza.launcher3d.ui.LauncherContainer;
import com.jalvaza.launcher3d.view.widgets.NoteWidget;
import com.jalvaza.launcher3d.view.widgets.clock.ClockWidget;
import com.jalvaza.launcher3d.weather.WeatherWidget;

public class ItemViewFactory {

    public static ItemView createItemView(ItemInfo info) {
        ItemView view = null;
        DebugLog.log("launcher itemtype --- >" + info.itemType);
        LauncherContainer parent = Launcher.getInstance().getLauncherContainer();
        // The current cell is saved as the old cell before any view exists, for every item type,
        // including unsupported ones.
        info.oldCellX = info.cellX;
        info.oldCellY = info.cellY;
        switch (info.itemType) {
        case 10001: {
            view = new ClockWidget(parent);
            view.bindInfo(info);
            break;
        }
        case 10013: {
            view = new NoteWidget(parent);
            view.bindInfo(info);
            break;
        }
        case 10018: {
            view = new WeatherWidget(parent, true);
            view.bindInfo(info);
            break;
        }
        // Types other than 10001 (clock), 10013 (note) and 10018 (weather) yield null, so callers
        // must check the result.
        default:
            break;
        }

        return view;
    }
}
