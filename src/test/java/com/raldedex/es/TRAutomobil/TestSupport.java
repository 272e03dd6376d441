package com.raldedex.es.TRAutomobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.es.TRAutomobil.checkpoints.EExpertOfficeDatabase;

import stubserver.StubServer;

/** Test helpers: the stand-in service, fresh singletons per test, waiting for background work. */
public final class TestSupport {

	/** Starts the stand-in service once and drops the app's singletons, which keep an earlier test's context. */
	public static File start() throws Exception {
		File tData = StubServer.startForApp();
		for (Class<?> tClass : new Class<?>[] {ENewsAndEventsUpdater.class, ENewsAndEventsDatabase.class,
				ECheckpointUpdater.class, ECheckpointDatabase.class, EExpertOfficeDatabase.class}) {
			Field tField = tClass.getDeclaredField("ourInstance");
			tField.setAccessible(true);
			tField.set(null, null);
		}
		return tData;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> aCondition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (aCondition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** Creates and shows the activity that aFrom started last. */
	public static Activity next(Activity aFrom) throws Exception {
		Intent tIntent = shadowOf(aFrom).getNextStartedActivity();
		Class<? extends Activity> tClass = Class.forName(tIntent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(tClass, tIntent).setup().get();
	}
}
