/*
 * Exercises DelayedToastController's static flags and how it uses message code 2000 on the
 * application handler. scheduleToast sets the scheduled flag and queues the message, and
 * cancelToast clears both. removePendingToast drops a queued message only while the scheduled bit
 * or the message bit is set, and it never changes the flags. suppressToast and unsuppressToast
 * toggle a separate flag, and suppressing also clears the scheduled flag.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedToastControllerTest {

	@Test
	public void toastMessageIsQueuedRemovedAndFlagged() {
		Robolectric.buildActivity(Launcher.class).setup();
		Handler handler = LauncherApplication.getHandler();
		// Both bits are cleared first because the controller's state is static and can carry over
		// from earlier tests.
		DelayedToastController.cancelToast(false);
		DelayedToastController.cancelToastMessage(false);

		DelayedToastController.scheduleToast();
		assertTrue(DelayedToastController.isToastScheduled());
		assertTrue(handler.hasMessages(2000));
		DelayedToastController.cancelToast(false);
		assertFalse(DelayedToastController.isToastScheduled());
		assertFalse(handler.hasMessages(2000));

		// a posted message is removed while its bit is set; removal leaves the flags alone
		DelayedToastController.postToastMessage();
		assertTrue(handler.hasMessages(2000));
		DelayedToastController.removePendingToast();
		assertFalse(handler.hasMessages(2000));
		DelayedToastController.scheduleToast();
		DelayedToastController.removePendingToast();
		assertFalse(handler.hasMessages(2000));
		// The scheduled flag is still true after the removal, which shows that removePendingToast
		// touches only the handler queue.
		assertTrue(DelayedToastController.isToastScheduled());

		// with neither bit set nothing is removed
		DelayedToastController.cancelToast(false);
		DelayedToastController.cancelToastMessage(false);
		// The message is sent straight to the handler, bypassing the controller, so it can only
		// disappear if removePendingToast ignores the cleared bits.
		handler.sendEmptyMessageDelayed(2000, 1000);
		DelayedToastController.removePendingToast();
		assertTrue(handler.hasMessages(2000));
		// Removed by hand so the stray message does not reach the suppress checks or later tests.
		handler.removeMessages(2000);

		DelayedToastController.suppressToast();
		assertTrue(DelayedToastController.isToastSuppressed());
		assertFalse(DelayedToastController.isToastScheduled());
		DelayedToastController.unsuppressToast();
		assertFalse(DelayedToastController.isToastSuppressed());
	}
}
