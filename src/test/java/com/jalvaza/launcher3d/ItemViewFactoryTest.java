/*
 * Checks that ItemViewFactory.createItemView maps item types 10001, 10013 and 10018 to a clock,
 * note and weather widget view. Each view holds the given ItemInfo and this launcher's container.
 * Any other type gives null. For every type the factory first copies cellX and cellY into oldCellX
 * and oldCellY.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvaza.launcher3d.items.ItemView;
import com.jalvaza.launcher3d.model.ItemInfo;
import com.jalvaza.launcher3d.view.widgets.NoteWidget;
import com.jalvaza.launcher3d.view.widgets.clock.ClockWidget;
import com.jalvaza.launcher3d.weather.WeatherWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemViewFactoryTest {

	/**
	 * Uses cell (2, 3) so the old-cell checks can tell a copied value from the default zero.
	 */
	private static ItemInfo info(int type) {
		ItemInfo info = new ItemInfo();
		info.itemType = type;
		info.cellX = 2;
		info.cellY = 3;
		return info;
	}

	@Test
	public void widgetTypesGetTheirViewBoundToTheInfoOthersNull() {
		// The activity is set up first because each created view must point at this launcher's
		// container.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Class<?>[] kinds = { ClockWidget.class, NoteWidget.class, WeatherWidget.class };
		int[] types = { 10001, 10013, 10018 };
		for (int i = 0; i < types.length; i++) {
			ItemInfo info = info(types[i]);
			ItemView view = ItemViewFactory.createItemView(info);
			// The kinds and types arrays are read in step, so index i pairs type 10001 with
			// ClockWidget, and so on.
			assertTrue(kinds[i].isInstance(view));
			assertSame(info, view.getItemInfo());
			assertSame(launcher.getLauncherContainer(), view.getContainer());
			assertEquals(2, info.oldCellX);
			assertEquals(3, info.oldCellY);
		}
		// an unknown type gives no view, but its old cell is still recorded
		ItemInfo other = info(1);
		assertNull(ItemViewFactory.createItemView(other));
		assertEquals(2, other.oldCellX);
		assertEquals(3, other.oldCellY);
	}
}
