/*
 * Follows the start path from AllManageTab to Launcher and checks what Launcher sets up when it is
 * created and takes down when it is destroyed. Setup covers the static instance, the crash
 * handler, AppInfo, the container, TextRenderer, the download executor and the LauncherActiveTask
 * service. It also covers a separate render thread and a connectivity receiver that writes the
 * network state to LauncherPrefs. Destroying the activity clears the instance and unregisters the
 * receiver.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalvaza.launcher3d.task.LauncherActiveTask;
import com.jalvaza.opengles2.util.ThreadUtils;
import com.jalvaza.store.AllManageTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void allManageTabOpensLauncherWhichStartsWithItsParts() {
		AllManageTab tab = Robolectric.buildActivity(AllManageTab.class).setup().get();
		// AllManageTab starts Launcher and finishes itself. The intent it sent is reused to build
		// the Launcher, so the activity starts as it would from that screen.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
		assertTrue(tab.isFinishing());

		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, next).setup();
		Launcher launcher = controller.get();
		assertSame(launcher, Launcher.getInstance());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertNotNull(AppInfo.getVersion());
		assertNotNull(launcher.getLauncherContainer());
		assertNotNull(TextRenderer.getInstance());
		assertNotNull(launcher.getDownloadManager().getExecutor());
		assertEquals(LauncherActiveTask.class.getName(),
				shadowOf(launcher).getNextStartedService().getComponent().getClassName());

		final AtomicBoolean onRenderThread = new AtomicBoolean();
		// Work posted to the render handler runs on that handler's own looper thread, and
		// ThreadUtils.isRenderThread tells that thread apart from the test thread.
		launcher.getRenderHandler().post(new Runnable() {
			public void run() {
				onRenderThread.set(ThreadUtils.isRenderThread());
			}
		});
		// The render looper is idled explicitly so the posted task has run before the flag is
		// read.
		shadowOf(launcher.getRenderHandler().getLooper()).idle();
		assertTrue(onRenderThread.get());
		assertFalse(ThreadUtils.isRenderThread());

		// the connectivity receiver saves the network state
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Set to true first, so a false reading can only come from the receiver handling a
		// broadcast while no network is active.
		LauncherPrefs.setNetworkAvailable(launcher, true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LauncherPrefs.isNetworkAvailable(launcher));

		controller.destroy();
		assertNull(Launcher.getInstance());
		// No receiver is left for the connectivity action, which shows that destroy unregistered
		// it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
	}
}
