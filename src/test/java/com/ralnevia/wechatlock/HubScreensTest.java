/*
 * Covers the hub's secondary screens: each screen reached from MainActivity closes with its close
 * button; feedback needs text before it submits; the password change checks the old password
 * before taking a new one; and the anti-uninstall toggle tracks device-admin callbacks. signedIn()
 * prepares the state the hub needs, and its stored password is 1234, which the change-password
 * test enters as the old one. The keypad input and title reading come from StartTest's static
 * helpers.
 */
package com.ralnevia.wechatlock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ralnevia.wechatlock.activity.ActivityAboutUs;
import com.ralnevia.wechatlock.activity.ActivityFeedback;
import com.ralnevia.wechatlock.activity.ActivityPermission;
import com.ralnevia.wechatlock.activity.ActivityQuestion;
import com.ralnevia.wechatlock.activity.ModifyActivity;
import com.ralnevia.wechatlock.activity.VerifyActivity;
import com.ralnevia.wechatlock.broadcast.AntiUnistallDeviceAdminReceiver;
import com.ralnevia.wechatlock.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's other screens: about, question, permission, feedback, change password, anti-uninstall. */
public class HubScreensTest extends AppCase {

	@Test
	public void aboutQuestionAndPermissionCloseWithTheirCloseButton() {
		signedIn();
		MainActivity hub = start(MainActivity.class, null);
		// entries and screens are parallel arrays: each entry view opens the screen at the same
		// index.
		int[] entries = { R.id.text_about, R.id.text_question, R.id.layout_more_access };
		Class<?>[] screens = { ActivityAboutUs.class, ActivityQuestion.class, ActivityPermission.class };
		for (int i = 0; i < entries.length; i++) {
			hub.findViewById(entries[i]).performClick();
			// Picks up the screen the hub just started so that its close button can be pressed.
			Activity screen = follow(hub, screens[i].asSubclass(Activity.class));
			assertFalse(screen.isFinishing());
			screen.findViewById(R.id.btn_close).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void feedbackWantsSomeTextThenSendsItAndCloses() {
		ActivityFeedback feedback = start(ActivityFeedback.class, null);
		EditText advice = (EditText) feedback.findViewById(R.id.edit_advice);
		// Text made only of spaces counts as empty, so submitting it shows the prompt and keeps
		// the screen open.
		advice.setText("   ");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("你不留下点什么嘛!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		advice.setText("伪装再多一些");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void changingThePasswordAsksForTheOldOneFirst() {
		signedIn();
		ModifyActivity modify = start(ModifyActivity.class, null);
		// A wrong old password shows an error toast and leaves the screen asking for the old one.
		StartTest.press(modify, "9999");
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		StartTest.press(modify, "1234");
		// Once the old password 1234 is accepted, the screen asks for the new password.
		assertEquals("请设置您的解锁密码", StartTest.title(modify));
		StartTest.press(modify, "5678");
		// The new password is entered twice; matching entries store it and close the screen.
		StartTest.press(modify, "5678");
		assertTrue(modify.isFinishing());
		assertEquals("5678", PreferenceUtil.getStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null));

		// The verify screen opened for verification must accept only the new password.
		Intent verifyIntent = new Intent().putExtra(VerifyActivity.PARAM_FOR_VERIFY, true);
		VerifyActivity verify = start(VerifyActivity.class, verifyIntent);
		StartTest.press(verify, "1234");
		assertFalse("the old password no longer opens the hub", verify.isFinishing());
		StartTest.press(verify, "5678");
		// The correct password opens the hub.
		assertEquals(MainActivity.class.getName(), nextStarted(verify));
	}

	@Test
	public void antiUninstallFollowsTheDeviceAdminState() {
		signedIn();
		MainActivity hub = start(MainActivity.class, null);
		ToggleButton toggle = (ToggleButton) hub.findViewById(R.id.btn_anti_uninstall);
		assertFalse(toggle.isChecked());

		// Turning the toggle on asks the system to add this app's device admin receiver.
		toggle.performClick();
		Intent request = shadowOf(hub).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(AntiUnistallDeviceAdminReceiver.class.getName(), admin.getClassName());
		// The toggle stays off until the system reports the admin enabled, so declining the
		// request leaves it off.
		assertFalse("on only when the system says so", toggle.isChecked());

		// The receiver's callbacks are called directly to stand in for the system's enable and
		// disable events.
		AntiUnistallDeviceAdminReceiver receiver = new AntiUnistallDeviceAdminReceiver();
		receiver.onEnabled(RuntimeEnvironment.getApplication(), new Intent());
		// Lets the hub handle the state change on the main looper before the toggle is read.
		idle(100);
		assertTrue(toggle.isChecked());
		// A request to disable the admin returns a warning text.
		assertEquals(string(R.string.antiunistall_toast_close_warning),
				receiver.onDisableRequested(RuntimeEnvironment.getApplication(), new Intent()).toString());
		receiver.onDisabled(RuntimeEnvironment.getApplication(), new Intent());
		idle(100);
		assertFalse(toggle.isChecked());
		// A default of true is passed, so a false result proves that false was written.
		assertFalse(PreferenceUtil.getbooleanValue(PreferenceUtil.ANTI_UNINSTALL_ENABLE, true));
	}
}
