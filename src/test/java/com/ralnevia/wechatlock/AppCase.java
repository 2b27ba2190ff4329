package com.ralnevia.wechatlock;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.wechatlock.util.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: Robolectric as the host, frames that run only as the clock moves
 * (the guide's hint animation never ends), and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	protected static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(100);
		return activity;
	}

	/** The screen the activity started last, checked by class, started for real. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	protected static String nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	/** A password set and verified just now, so the hub opens. */
	protected static void signedIn() {
		PreferenceUtil.setBooleanValue(PreferenceUtil.FIRST_RUN, false);
		PreferenceUtil.setStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, "1234");
		PreferenceUtil.setLongValue(PreferenceUtil.LAST_VERIFY_TIMEMILLION, System.currentTimeMillis());
	}

	/** A finger drag on the view, from one point to another, in the given steps. */
	protected static void drag(View view, float fromX, float fromY, float toX, float toY, int steps) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= steps; i++) {
			idle(10);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
	}

	protected static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	protected static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
