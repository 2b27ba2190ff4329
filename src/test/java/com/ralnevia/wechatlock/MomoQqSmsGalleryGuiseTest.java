/*
 * Exercises the guise screens with types 1011 to 1020 that belong to the Momo, QQ, SMS and gallery
 * lists, each in setting and lock mode. The shake and pinch screens are run in shared loops over
 * parallel arrays of screen classes, packages and expected type ids, and an entry of zero or null
 * means that screen has no decoy. The photo test first writes an image where the photo chooser
 * saves it, and the QQ login test holds two views for a real length of time, because that screen
 * reads the wall clock.
 */
package com.ralnevia.wechatlock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.wechatlock.activity.guise.gallery.GuiseGalleryEmptyActivity;
import com.ralnevia.wechatlock.activity.guise.gallery.GuiseNoSdcardActivity;
import com.ralnevia.wechatlock.activity.guise.momo.MomoLoginLockActivity;
import com.ralnevia.wechatlock.activity.guise.momo.MomoPhotoLockActivity;
import com.ralnevia.wechatlock.activity.guise.momo.MomoRemoteLoginActivity;
import com.ralnevia.wechatlock.activity.guise.qq.QQLoadingLockActivity;
import com.ralnevia.wechatlock.activity.guise.qq.QQLoginLockActivity;
import com.ralnevia.wechatlock.activity.guise.qq.QQRemoteLoginActivity;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseSmsEmptyActivity;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseSmsNoSimActivity;
import com.ralnevia.wechatlock.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Guise screens 1011-1020 of the Momo, QQ, SMS and gallery lists, in setting and lock mode. */
public class MomoQqSmsGalleryGuiseTest extends AppCase {
	private static final String MOMO = "com.immomo.momo";
	private static final String QQ = "com.tencent.mobileqq";
	private static final String SMS = "com.android.mms";

	@Test
	public void momoPhotoUnlocksByALongPressOnTheChosenPhotoOnly() throws Exception {
		// The photo goes to the same path the Momo chooser writes to, so the photo screen shows it
		// among its images.
		File photo = new File(Environment.getExternalStorageDirectory(), "com.ralnevia.wechatlock/momo_photo.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// Any small valid JPEG will do; the screen only has to load and show it.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		for (boolean forSetting : new boolean[] { true, false }) {
			MomoPhotoLockActivity screen = guise(MomoPhotoLockActivity.class, forSetting, MOMO);
			GridView grid = (GridView) screen.findViewById(R.id.grid_photo);
			int chosen = -1;
			// The chosen photo is the one cell whose drawable was not created from a resource id;
			// the other cells come from app resources.
			for (int i = 0; i < grid.getChildCount(); i++) {
				ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.image_photo);
				if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() <= 0) {
					chosen = i;
				}
			}
			// Long-presses a different cell: cell 1 if the photo is in cell 0, otherwise cell 0.
			grid.getChildAt(chosen == 0 ? 1 : 0).performLongClick();
			assertFalse("another photo does nothing", screen.isFinishing());
			grid.getChildAt(chosen).performLongClick();
			if (forSetting) {
				assertSetUp(screen, MOMO, 1011);
			} else {
				assertUnlocked(screen);
			}
		}
	}

	@Test
	public void theShakeScreensUnlockByAStrongShakeAndOkIsTheirDecoy() {
		Class<?>[] screens = { MomoLoginLockActivity.class, QQLoadingLockActivity.class, GuiseSmsNoSimActivity.class,
				GuiseNoSdcardActivity.class };
		String[] packages = { MOMO, QQ, SMS, AppConfig.PACKAGE_NAME_GALLERY };
		// Type ids in the same order as the screens and packages.
		int[] types = { 1012, 1014, 1018, 1020 };
		for (int i = 0; i < screens.length; i++) {
			Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
			Activity setting = guise(screen, true, packages[i]);
			shake(25f);
			assertSetUp(setting, packages[i], types[i]);

			Activity lock = guise(screen, false, packages[i]);
			View ok = lock.findViewById(R.id.btn_ok);
			// Some shake screens have no OK button; where one exists it is a decoy that sends the
			// user home, and a new lock screen is started after it.
			if (ok != null) {
				ok.performClick();
				assertSentHome(lock);
				lock = guise(screen, false, packages[i]);
			}
			pauseAndResume(lock);
			shake(25f);
			assertUnlocked(lock);
		}

		// The QQ loading bar fills in about ten seconds; then nothing more is left to run.
		Activity loading = guise(QQLoadingLockActivity.class, false, QQ);
		// Idles just past ten seconds of main-looper time so the progress bar can reach its end.
		idle(10300);
		assertEquals("正在更新数据 （100%)", ((TextView) loading.findViewById(R.id.text_progress_tip)).getText().toString());
		// Nothing left in the main looper's queue shows that the loading screen stops scheduling
		// once it is full.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void thePinchScreensUnlockByAPinchToUnderHalfAndTheirButtonsAreDecoys() {
		Class<?>[] screens = { MomoRemoteLoginActivity.class, QQRemoteLoginActivity.class, GuiseSmsEmptyActivity.class,
				GuiseGalleryEmptyActivity.class };
		String[] packages = { MOMO, QQ, SMS, AppConfig.PACKAGE_NAME_GALLERY };
		int[] types = { 1013, 1016, 1017, 1019 };
		// Decoy button ids per screen; 0 marks the screens with no decoy to press.
		int[] decoys = { R.id.btn_confirm, R.id.btn_quit, 0, 0 };
		for (int i = 0; i < screens.length; i++) {
			Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
			Activity setting = guise(screen, true, packages[i]);
			pinch(setting.findViewById(R.id.layout_root), 200, 80);
			assertSetUp(setting, packages[i], types[i]);

			Activity lock = guise(screen, false, packages[i]);
			if (decoys[i] != 0) {
				lock.findViewById(decoys[i]).performClick();
				assertSentHome(lock);
				lock = guise(screen, false, packages[i]);
			}
			// A pinch to 120 of 200, more than half, must leave the lock screen open.
			pinch(lock.findViewById(R.id.layout_root), 200, 120);
			assertFalse(lock.isFinishing());
			pinch(lock.findViewById(R.id.layout_root), 200, 80);
			assertUnlocked(lock);
		}
	}

	@Test
	public void qqLoginUnlocksWhenRegisterIsHeldTwoSecondsAndBothAreReleasedTogether() throws InterruptedException {
		QQLoginLockActivity setting = guise(QQLoginLockActivity.class, true, QQ);
		// Releasing at once is too short and only shows the hold-longer toast.
		holdBoth(setting, 0);
		assertEquals("敢再久按一点吗", ShadowToast.getTextOfLatestToast());
		// Holding for 2.1 seconds passes the two-second threshold and stores type 1015.
		holdBoth(setting, 2100);
		assertSetUp(setting, QQ, 1015);

		QQLoginLockActivity lock = guise(QQLoginLockActivity.class, false, QQ);
		holdBoth(lock, 2100);
		assertUnlocked(lock);
	}

	/** Register and login pressed, held for the time given (the screen reads the wall clock), released. */
	private static void holdBoth(Activity screen, long millis) throws InterruptedException {
		View register = screen.findViewById(R.id.image_qq_register);
		View login = screen.findViewById(R.id.image_qq_login);
		// Register goes down first and login is released first, so both are held for the whole
		// wait.
		touch(register, MotionEvent.ACTION_DOWN, 5, 5);
		touch(login, MotionEvent.ACTION_DOWN, 5, 5);
		Thread.sleep(millis);
		touch(login, MotionEvent.ACTION_UP, 5, 5);
		touch(register, MotionEvent.ACTION_UP, 5, 5);
	}
}
