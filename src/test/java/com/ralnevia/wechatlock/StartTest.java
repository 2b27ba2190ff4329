/*
 * Robolectric tests of the app's start: MainActivity hands off to GuideActivity, VerifyActivity or
 * itself depending on the FIRST_RUN flag, the saved password and the time of the last
 * verification. The tests drive the guide's vertical pager, the four-digit password pad and the
 * hub's buttons. The file's helpers read the verify title and click pad keys by grid position; the
 * activity-following helpers come from AppCase.
 */
package com.ralnevia.wechatlock;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevia.wechatlock.activity.ActivityAboutUs;
import com.ralnevia.wechatlock.activity.ActivityFeedback;
import com.ralnevia.wechatlock.activity.ActivityPermission;
import com.ralnevia.wechatlock.activity.ActivityQuestion;
import com.ralnevia.wechatlock.activity.GuideActivity;
import com.ralnevia.wechatlock.activity.ModifyActivity;
import com.ralnevia.wechatlock.activity.VerifyActivity;
import com.ralnevia.wechatlock.activity.guise.gallery.GuiseListGallery;
import com.ralnevia.wechatlock.activity.guise.momo.GuiseListMomo;
import com.ralnevia.wechatlock.activity.guise.other.ActivityAppList;
import com.ralnevia.wechatlock.activity.guise.qq.GuiseListQQ;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseListSms;
import com.ralnevia.wechatlock.activity.guise.weixin.GuiseListWeixin;
import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.PreferenceUtil;
import com.ralnevia.wechatlock.widget.DirectionalViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run, the guide, setting and verifying the app password, and the hub. */
public class StartTest extends AppCase {

	@Test
	public void freshInstallGuidesUpwardThroughThreePagesToSettingThePassword() {
		// On a fresh install MainActivity finishes at once and its next started activity is the
		// guide.
		MainActivity main = start(MainActivity.class, null);
		assertTrue(main.isFinishing());
		GuideActivity guide = follow(main, GuideActivity.class);

		DirectionalViewPager pager = (DirectionalViewPager) guide.findViewById(R.id.directional_viewpager);
		int w = pager.getWidth(), h = pager.getHeight();
		// Drags across 80% of the width or height: a horizontal drag must leave page 0, and each
		// bottom-to-top drag turns one page forward.
		drag(pager, w * 0.1f, h / 2f, w * 0.9f, h / 2f, 10);
		assertEquals("a sideways swipe turns no page", 0, pager.getCurrentItem());
		drag(pager, w / 2f, h * 0.9f, w / 2f, h * 0.1f, 10);
		assertEquals(1, pager.getCurrentItem());
		drag(pager, w / 2f, h * 0.9f, w / 2f, h * 0.1f, 10);
		assertEquals(2, pager.getCurrentItem());

		// The last page's start button stores FIRST_RUN as false; reading it with a default of
		// true proves a value was written.
		guide.findViewById(R.id.btn_third_start).performClick();
		assertFalse(PreferenceUtil.getbooleanValue(PreferenceUtil.FIRST_RUN, true));
		VerifyActivity verify = follow(guide, VerifyActivity.class);
		assertEquals("请设置您的解锁密码", title(verify));
	}

	@Test
	public void settingThePasswordNeedsTheSameFourDigitsTwice() {
		// FIRST_RUN is false and no password is stored, so MainActivity is expected to open the
		// verify screen in set-password mode.
		PreferenceUtil.setBooleanValue(PreferenceUtil.FIRST_RUN, false);
		MainActivity main = start(MainActivity.class, null);
		VerifyActivity verify = follow(main, VerifyActivity.class);

		// "12", delete, "345" leaves 1, then 1345: the delete key drops one digit, and four digits
		// finish the first entry.
		press(verify, "12", -2, "345");
		assertEquals("请再次输入解锁密码", title(verify));
		// A second entry that differs (1346 against 1345) shows the mismatch title, keeps the
		// screen open and stores nothing.
		press(verify, "1346");
		assertEquals("两次密码输入不一致", title(verify));
		assertFalse(verify.isFinishing());
		assertNull(PreferenceUtil.getStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null));

		// After reset, the same four digits entered twice finish the screen and store the
		// password.
		verify.findViewById(R.id.text_verify_reset).performClick();
		press(verify, "1345");
		press(verify, "1345");
		assertTrue(verify.isFinishing());
		// getStringValue returns the digits, while obtainStringValue returns the stored text, the
		// Base64 of "1345".
		assertEquals("1345", PreferenceUtil.getStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null));
		assertEquals("MTM0NQ==", PreferenceUtil.obtainStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null));
		assertEquals(MainActivity.class.getName(), nextStarted(verify));
	}

	@Test
	public void aPasswordVerifiedOverFiveMinutesAgoIsAskedForAgain() {
		// After signedIn the accepted password is 1234, as the press below shows.
		signedIn();
		// 5 minutes plus 1 second ago lies past the five-minute window, so MainActivity is
		// expected to ask again.
		PreferenceUtil.setLongValue(PreferenceUtil.LAST_VERIFY_TIMEMILLION,
				System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
		MainActivity main = start(MainActivity.class, null);
		assertTrue(main.isFinishing());
		VerifyActivity verify = follow(main, VerifyActivity.class);
		assertEquals("请输入解锁密码", title(verify));

		// A wrong password shows a toast with a custom view, read through dialog_text, and leaves
		// the screen open.
		press(verify, "4321");
		TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dialog_text);
		assertEquals("密码错误，来看会儿广告，好好想想^_^", toastText.getText().toString());
		assertFalse(verify.isFinishing());

		press(verify, "1234");
		assertTrue(verify.isFinishing());
		MainActivity hub = follow(verify, MainActivity.class);
		assertFalse(hub.isFinishing());
	}

	@Test
	public void theHubOpensEachOfItsScreensAndStartsTheDetectService() {
		// With a recent verification the hub stays open and starts DetectService.
		signedIn();
		MainActivity hub = start(MainActivity.class, null);
		assertFalse(hub.isFinishing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DetectService.class.getName(), service.getComponent().getClassName());

		// buttons and screens are parallel arrays: the button at index i must open the screen
		// class at the same index, so entries are added in pairs.
		int[] buttons = { R.id.image_button_weixin, R.id.image_button_qq, R.id.image_button_momo,
				R.id.image_button_sms, R.id.image_button_gallery, R.id.image_button_others, R.id.text_about,
				R.id.text_feedback, R.id.text_question, R.id.text_modify, R.id.layout_more_access };
		Class<?>[] screens = { GuiseListWeixin.class, GuiseListQQ.class, GuiseListMomo.class, GuiseListSms.class,
				GuiseListGallery.class, ActivityAppList.class, ActivityAboutUs.class, ActivityFeedback.class,
				ActivityQuestion.class, ModifyActivity.class, ActivityPermission.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(hub));
		}
	}

	static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.text_verify_title)).getText().toString();
	}

	/** Presses keys of the password pad: digits as text, -2 for the delete key. */
	static void press(android.app.Activity screen, Object... keys) {
		GridView grid = (GridView) screen.findViewById(R.id.grid_keyboard);
		for (Object key : keys) {
			if (key instanceof Integer) {
				keyAt(grid, 11).performClick();
				continue;
			}
			for (char digit : ((String) key).toCharArray()) {
				keyAt(grid, digit == '0' ? 10 : digit - '1').performClick();
			}
		}
	}

	/**
	 * getChildAt counts only visible children, so the adapter position is shifted by the first
	 * visible one; the key must be on screen.
	 */
	private static View keyAt(GridView grid, int position) {
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.btn_keyboard);
	}
}
