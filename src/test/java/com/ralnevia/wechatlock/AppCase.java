package com.ralnevia.wechatlock;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.util.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: Robolectric as the host, frames that run only as the clock moves
 * (the guide's hint animation never ends), and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void setUpHost() throws Exception {
		ShadowChoreographer.setPaused(true);
		// The database service keeps the first context it is given; each test has a new app.
		Field instance = DatabaseService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	protected static LockedModel stored(String packageName) {
		return DatabaseService.getInstance(app()).findByPackageName(packageName);
	}

	/** A guise screen as a list opens it (setting) or as DetectService does (lock). */
	protected static <T extends Activity> T guise(Class<T> screen, boolean forSetting, String packageName) {
		Intent intent = new Intent(app(), screen).putExtra("PARAM_PACKAGE_NAME", packageName);
		intent.putExtra(forSetting ? "PARAM_IS_FOR_SETTING" : "PARAM_IS_FROM_UNLOCK", true);
		return start(screen, intent);
	}

	/** Setting mode done: the guise is stored for the package and the list gets RESULT_OK. */
	protected static void assertSetUp(Activity screen, String packageName, int guiseTypeId) {
		idle(700);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(guiseTypeId, stored(packageName).getGuiseTypeId());
	}

	protected static void assertUnlocked(Activity screen) {
		assertTrue(screen.isFinishing());
		assertEquals(AppConfig.STATE_UNLOCK_SUCCESS, app().getLockStatus());
	}

	/** A decoy or a wrong gesture in lock mode: back to the home screen, the app stays locked. */
	protected static void assertSentHome(Activity screen) {
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertTrue(home != null && home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(screen.isFinishing());
		assertTrue(app().getLockStatus() != AppConfig.STATE_UNLOCK_SUCCESS);
	}

	/** The screen goes to the background and comes back, as when the phone is switched off and on. */
	protected static void pauseAndResume(Activity screen) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnResume(screen);
	}

	/** Shakes the phone: the accelerometer reads the given force on one axis. */
	protected static void shake(float force) {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { force, 0f, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		idle(1100);
	}

	/** Two fingers put down apart on the view, then drawn together before one is lifted. */
	protected static void pinch(View view, float fromDistance, float toDistance) {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx - fromDistance / 2, cy, 0));
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN, cx, cy, fromDistance));
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, cx, cy, toDistance));
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP, cx, cy, toDistance));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, cx - toDistance / 2, cy, 0));
	}

	private static MotionEvent twoFingers(long down, int action, float cx, float cy, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = cx + (i == 0 ? -distance / 2 : distance / 2);
			coords[i].y = cy;
		}
		int pointerAction = action == MotionEvent.ACTION_MOVE ? action
				: action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), pointerAction, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Lets the given time pass a frame at a time, and one frame more for what the tasks changed. */
	protected static void idle(long millis) {
		for (long passed = 0; passed <= millis; passed += 16) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		}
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

	/** A touch whose screen position is (x, y), handed to the view. */
	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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

	protected static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
