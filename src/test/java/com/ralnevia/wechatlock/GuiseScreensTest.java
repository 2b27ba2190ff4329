/*
 * Exercises the guise screens with types 1002 to 1010, each in two modes against WeChat. In
 * setting mode the secret gesture stores the guise type for the package, in lock mode the same
 * gesture unlocks, and decoy buttons send the user home. guise(class, forSetting, package) starts
 * a screen in the chosen mode, and a lock screen that has finished is started again before its
 * next check. The local helpers turn screen positions into touch sequences through the window's
 * decor view, so the touches reach the views that handle them.
 */
package com.ralnevia.wechatlock;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralnevia.wechatlock.activity.guise.CrashLockActivity;
import com.ralnevia.wechatlock.activity.guise.FingerConfirmActivity;
import com.ralnevia.wechatlock.activity.guise.FingerLockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseAlarmclockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseLoginActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseRemoteLoginActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseShabiActivity;
import com.ralnevia.wechatlock.activity.guise.NetworkErrorLockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guise screens 1002-1010, each in setting mode and in lock mode. */
public class GuiseScreensTest extends AppCase {
	private static final String WECHAT = "com.tencent.mm";

	@Test
	public void crashUnlocksByALongPressOnTheHiddenAreaAndOkIsTheDecoy() {
		CrashLockActivity setting = guise(CrashLockActivity.class, true, WECHAT);
		// The setting-mode screen shows a tip image that points at the hidden area.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.image_crash_tip).getVisibility());
		setting.findViewById(R.id.layout_crash_touch).performLongClick();
		// The long press stores guise type 1002 for WeChat and ends the setting screen.
		assertSetUp(setting, WECHAT, 1002);

		CrashLockActivity lock = guise(CrashLockActivity.class, false, WECHAT);
		// OK looks like the way out but is the decoy that sends the user home.
		lock.findViewById(R.id.btn_ok).performClick();
		assertSentHome(lock);
		lock = guise(CrashLockActivity.class, false, WECHAT);
		lock.findViewById(R.id.layout_crash_touch).performLongClick();
		assertUnlocked(lock);
	}

	@Test
	public void fingerStoresTheOrderConfirmedTwiceAndOnlyThatOrderUnlocks() {
		FingerLockActivity setting = guise(FingerLockActivity.class, true, WECHAT);
		// Taps fingers 3, 1, 4, 2; the setting screen then hands "3142" to a confirm screen
		// instead of storing it.
		fingers(setting, 3, 1, 4, 2);
		Intent confirmIntent = shadowOf(setting).getNextStartedActivity();
		assertEquals("3142", confirmIntent.getStringExtra("PARAM_NUMBER_SEQUENCE"));
		FingerConfirmActivity confirm = start(FingerConfirmActivity.class, confirmIntent);
		fingers(confirm, 1, 2, 3, 4);
		// A different second order keeps the confirm screen open and shows the mismatch toast.
		assertEquals("两次顺序不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		fingers(confirm, 3, 1, 4, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// The matching order stores the sequence as the password with guise type 1003.
		assertEquals("3142", stored(WECHAT).getPassword());
		assertEquals(1003, stored(WECHAT).getGuiseTypeId());
		// The confirm result is passed back to the setting screen, which then finishes.
		shadowOf(setting).receiveResult(confirmIntent, Activity.RESULT_OK, null);
		assertTrue(setting.isFinishing());

		FingerLockActivity lock = guise(FingerLockActivity.class, false, WECHAT);
		fingers(lock, 1, 2, 3, 4);
		// In lock mode any other order shows the error toast and leaves the screen open.
		assertEquals("输入错误，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		fingers(lock, 3, 1, 4, 2);
		assertUnlocked(lock);
	}

	@Test
	public void networkErrorUnlocksByAStrongShakeAndTipsAWeakOneWhenSetting() {
		NetworkErrorLockActivity setting = guise(NetworkErrorLockActivity.class, true, WECHAT);
		// A shake of strength 14 is too weak; only setting mode tips the user to shake harder.
		shake(14f);
		assertEquals("Come on, 用力摇!", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		// A shake of strength 25 crosses the threshold and stores type 1004.
		shake(25f);
		assertSetUp(setting, WECHAT, 1004);

		NetworkErrorLockActivity lock = guise(NetworkErrorLockActivity.class, false, WECHAT);
		// The lock screen goes through a pause and a resume before it is shaken.
		pauseAndResume(lock);
		shake(14f);
		assertFalse(lock.isFinishing());
		shake(25f);
		assertUnlocked(lock);
	}

	@Test
	public void weChatLoginUnlocksByQuickTapsOnTheEarth() throws InterruptedException {
		GuiseLoginActivity setting = guise(GuiseLoginActivity.class, true, WECHAT);
		View earth = setting.findViewById(R.id.image_login_earth);
		// Three taps in a row with no pause count as quick and store type 1005.
		earth.performClick();
		earth.performClick();
		earth.performClick();
		assertSetUp(setting, WECHAT, 1005);

		GuiseLoginActivity lock = guise(GuiseLoginActivity.class, false, WECHAT);
		earth = lock.findViewById(R.id.image_login_earth);
		// The screen times the taps by the wall clock.
		for (int i = 0; i < 3; i++) {
			earth.performClick();
			// A gap of 1.1 seconds between taps is too slow, so these three taps must not unlock.
			Thread.sleep(1100);
		}
		assertFalse("slow taps do not unlock", lock.isFinishing());
		earth.performClick();
		earth.performClick();
		earth.performClick();
		assertUnlocked(lock);
	}

	@Test
	public void voiceUnlocksByALongPressNotATap() {
		GuiseShabiActivity setting = guise(GuiseShabiActivity.class, true, WECHAT);
		setting.findViewById(R.id.image_shabi_bi).performLongClick();
		assertSetUp(setting, WECHAT, 1006);

		GuiseShabiActivity lock = guise(GuiseShabiActivity.class, false, WECHAT);
		// A plain tap on the voice icon is ignored; only a long press counts.
		lock.findViewById(R.id.image_shabi_bi).performClick();
		assertFalse(lock.isFinishing());
		lock.findViewById(R.id.image_shabi_bi).performLongClick();
		assertUnlocked(lock);
	}

	@Test
	public void incomingCallUnlocksByADownwardSwipeBesideTheSmsIcon() {
		GuiseOncallActivity setting = guise(GuiseOncallActivity.class, true, WECHAT);
		// A drag of 120 px down from the SMS icon stores type 1007.
		swipeDownFromSms(setting, 120);
		assertSetUp(setting, WECHAT, 1007);

		GuiseOncallActivity lock = guise(GuiseOncallActivity.class, false, WECHAT);
		// A drag of only 20 px is taken as a wrong gesture and sends the user home.
		swipeDownFromSms(lock, 20);
		assertSentHome(lock);
		lock = guise(GuiseOncallActivity.class, false, WECHAT);
		// A tap on 接听, then a drag of it that ends outside the traps: each time it goes back.
		View call = lock.findViewById(R.id.btn_call), window = lock.getWindow().getDecorView();
		// The answer button's resting position, which it must return to after each touch.
		int[] rest = onScreen(call);
		// Touches land 32 px inside the button, given in window coordinates.
		touch(window, MotionEvent.ACTION_DOWN, rest[0] + 32, rest[1] + 32);
		touch(window, MotionEvent.ACTION_UP, rest[0] + 32, rest[1] + 32);
		idle(100);
		assertArrayEquals(rest, onScreen(call));
		// Drags the button 30 px down in five steps; it ends outside the traps, so the button
		// springs back.
		drag(window, rest[0] + 32, rest[1] + 32, rest[0] + 32, rest[1] + 62, 5);
		idle(100);
		assertArrayEquals(rest, onScreen(call));
		assertFalse(lock.isFinishing());
		swipeDownFromSms(lock, 120);
		assertUnlocked(lock);
	}

	@Test
	public void alarmUnlocksByASwipeOverAThirdOfTheWidthAndDelayIsTheDecoy() {
		GuiseAlarmclockActivity setting = guise(GuiseAlarmclockActivity.class, true, WECHAT);
		// The display width sets the swipe the alarm screen needs.
		int width = setting.getWindowManager().getDefaultDisplay().getWidth();
		View ok = setting.findViewById(R.id.btn_ok);
		touch(ok, MotionEvent.ACTION_DOWN, 10, 10);
		// A 10 px slide across OK is too short and only shows a toast.
		touch(ok, MotionEvent.ACTION_UP, 20, 10);
		assertEquals("哎呦！滑动距离再大一点", ShadowToast.getTextOfLatestToast());
		touch(ok, MotionEvent.ACTION_DOWN, 10, 10);
		// The slide runs from x=10 to 20 + width/3, so it always covers more than a third; on a
		// 320 px display that is 116 px against a 106 px threshold.
		touch(ok, MotionEvent.ACTION_UP, 20 + width / 3, 10);
		assertSetUp(setting, WECHAT, 1008);

		GuiseAlarmclockActivity lock = guise(GuiseAlarmclockActivity.class, false, WECHAT);
		// The delay text is the decoy that sends the user home.
		lock.findViewById(R.id.text_delay).performClick();
		assertSentHome(lock);
		lock = guise(GuiseAlarmclockActivity.class, false, WECHAT);
		ok = lock.findViewById(R.id.btn_ok);
		touch(ok, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ok, MotionEvent.ACTION_UP, 20 + width / 3, 10);
		assertUnlocked(lock);
	}

	@Test
	public void newSmsUnlocksByReplyingWsAndDeleteIsTheDecoy() {
		GuiseNewsmsActivity setting = guise(GuiseNewsmsActivity.class, true, WECHAT);
		reply(setting, "hello");
		// Any reply other than ws shows the wrong-letters toast.
		assertEquals("输入字母不正确", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces and letter case are ignored, so " wS " is accepted and stores type
		// 1009.
		reply(setting, " wS ");
		assertSetUp(setting, WECHAT, 1009);

		GuiseNewsmsActivity lock = guise(GuiseNewsmsActivity.class, false, WECHAT);
		lock.findViewById(R.id.image_sms_delete).performClick();
		assertSentHome(lock);
		lock = guise(GuiseNewsmsActivity.class, false, WECHAT);
		reply(lock, "WS");
		assertUnlocked(lock);
	}

	@Test
	public void remoteLoginUnlocksByAPinchToUnderHalfAndConfirmIsTheDecoy() {
		GuiseRemoteLoginActivity setting = guise(GuiseRemoteLoginActivity.class, true, WECHAT);
		View root = setting.findViewById(R.id.layout_root);
		// A pinch from a span of 200 down to 120 ends at 60% and does nothing.
		pinch(root, 200, 120);
		assertFalse("a pinch to more than half does nothing", setting.isFinishing());
		// A pinch down to 80 ends at 40%, under half, and stores type 1010.
		pinch(root, 200, 80);
		assertSetUp(setting, WECHAT, 1010);

		GuiseRemoteLoginActivity lock = guise(GuiseRemoteLoginActivity.class, false, WECHAT);
		// Confirm is the decoy that sends the user home.
		lock.findViewById(R.id.btn_confirm).performClick();
		assertSentHome(lock);
		lock = guise(GuiseRemoteLoginActivity.class, false, WECHAT);
		pinch(lock.findViewById(R.id.layout_root), 200, 80);
		assertUnlocked(lock);
	}

	private static void fingers(Activity screen, int... numbers) {
		int[] ids = { R.id.image_finger_1, R.id.image_finger_2, R.id.image_finger_3, R.id.image_finger_4 };
		for (int number : numbers) {
			// Fingers are numbered 1 to 4; any other number falls outside the id array.
			screen.findViewById(ids[number - 1]).performClick();
		}
	}

	private static void reply(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.edit_reply)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	private static int[] onScreen(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/** A finger put down on the SMS icon and drawn down the given distance, through the window. */
	private static void swipeDownFromSms(Activity screen, int distance) {
		// The drag starts 10 px inside the SMS icon and is sent through the decor view in five
		// steps, like a real finger moving across views.
		int[] sms = onScreen(screen.findViewById(R.id.btn_go_sms));
		View window = screen.getWindow().getDecorView();
		drag(window, sms[0] + 10, sms[1] + 10, sms[0] + 10, sms[1] + 10 + distance, 5);
	}
}
