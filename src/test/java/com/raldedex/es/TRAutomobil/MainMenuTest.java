/*
 * Drives the splash and main menu activities under Robolectric. The splash is left to run its
 * timer and must start the menu, and each of the menu's five grid cells and the info button must
 * start its own screen. A splash closed early must start nothing.
 */
package com.raldedex.es.TRAutomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void splashOpensMainMenuWhoseCellsAndInfoButtonOpenTheirScreens() throws Exception {
		// Resets the app's singletons and starts the service the app reads from before any
		// activity is built.
		TestSupport.start();
		Activity tSplash = Robolectric.buildActivity(ESplashActivity.class).setup().get();
		// Advancing the main looper's clock by three seconds lets the splash's delayed step run,
		// after which it is expected to be finishing and to have started the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(tSplash.isFinishing());
		Activity tMenu = TestSupport.next(tSplash);
		assertEquals(EMainMenuActivity.class, tMenu.getClass());

		GridView tGrid = (GridView) tMenu.findViewById(R.id.myMainMenuGridView);
		assertEquals(5, tGrid.getChildCount());
		// Cells 1 and 4 both lead to the checkpoint search, so the expected list repeats that
		// class.
		Class<?>[] tExpected = {ENewsAndEventsListActivity.class, ECheckpointSearchActivity.class,
				ETuvTuningActivity.class, EInfosActivity.class, ECheckpointSearchActivity.class};
		for (int i = 0; i < 5; i++) {
			tGrid.performItemClick(tGrid.getChildAt(i), i, 0);
			assertEquals(tExpected[i].getName(), shadowOf(tMenu).getNextStartedActivity().getComponent().getClassName());
		}
		tMenu.findViewById(R.id.myInfoButton).performClick();
		assertEquals(EInfoActivity.class.getName(), shadowOf(tMenu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSplashLeftBeforeItsTimeOpensNoMenu() throws Exception {
		ActivityController<ESplashActivity> tController = Robolectric.buildActivity(ESplashActivity.class).setup();
		tController.get().onBackPressed();
		// The activity is destroyed before the looper clock advances, and afterwards no start may
		// be recorded.
		tController.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(tController.get()).getNextStartedActivity());
	}
}
