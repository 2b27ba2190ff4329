package com.ralnevia.wechatlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a phone's launcher does it (Robolectric is the host): it finds
 * the manifest's MAIN/LAUNCHER activity, starts it in the app that Robolectric created from the
 * manifest, follows the screens it hands on to, and prints the one left showing with its visible
 * texts. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Frames run as the clock moves, so the guide's endless hint animation stays finite.
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(app, launchers.get(0).activityInfo.name);
		System.out.println("Application: " + app.getClass().getName());

		Activity activity = null;
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("Started: " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		System.out.println("Showing: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
