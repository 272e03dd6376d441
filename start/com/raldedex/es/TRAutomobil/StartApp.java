/*
 * The start: does the host's part for the app under Robolectric. It starts the stand-in service,
 * launches the manifest's launcher activity, lets the splash time pass, prints the screen it lands
 * on and writes a picture of it to target/mainmenu.png. Run: see README.
 */
package com.raldedex.es.TRAutomobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity, so it is already running when the launched screens send
		// requests.
		StubServer.startForApp();
		// The manifest's launcher entry decides which activity class is built, so it is not named
		// here.
		Intent tLaunch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity tSplash = Robolectric.buildActivity(
				Class.forName(tLaunch.getComponent().getClassName()).asSubclass(Activity.class), tLaunch).setup().get();
		// Three seconds of main-looper time let the splash delay run out, after which the splash
		// has started the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent tNext = shadowOf(tSplash).getNextStartedActivity();
		Activity tScreen = Robolectric.buildActivity(
				Class.forName(tNext.getComponent().getClassName()).asSubclass(Activity.class), tNext).setup().get();
		// Waits at most 50 rounds of 100 ms for the news update and idles the looper each round so
		// that its results reach the screen; after that the run goes on either way.
		for (int i = 0; i < 50 && ENewsAndEventsUpdater.isUpdating(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Splash finished: " + tSplash.isFinishing());
		System.out.println("Screen: " + tScreen.getClass().getSimpleName());
		View tRoot = tScreen.getWindow().getDecorView();
		GridView tGrid = (GridView) tScreen.findViewById(R.id.myMainMenuGridView);
		for (int i = 0; i < tGrid.getChildCount(); i++) {
			TextView tText = (TextView) tGrid.getChildAt(i).findViewById(R.id.myMenuItemText);
			System.out.println("Cell " + i + ": " + tText.getText());
		}
		// The decor view has its size after setup, and native graphics mode draws real pixels into
		// the bitmap.
		Bitmap tBitmap = Bitmap.createBitmap(tRoot.getWidth(), tRoot.getHeight(), Bitmap.Config.ARGB_8888);
		tRoot.draw(new Canvas(tBitmap));
		// The path is relative to the working directory; FileOutputStream throws if the target
		// folder does not exist.
		FileOutputStream tOut = new FileOutputStream("target/mainmenu.png");
		tBitmap.compress(Bitmap.CompressFormat.PNG, 100, tOut);
		tOut.close();
		System.out.println("Picture: target/mainmenu.png");
	}
}
