/*
 * Drives the guise-list activities under Robolectric and checks that a tap opens the guise screen
 * in setting mode, and that the check mark follows whatever guise is stored. Each test starts a
 * list and idles the main looper so its rows exist. It taps a row, and where a guise screen must
 * report back, it starts that screen and hands its result code to the list by hand. The helpers
 * share one piece of arithmetic: row() turns a guise index into a ListView child by adding the
 * header count and subtracting the first visible position, and title and assertMarked rely on it.
 * The other-apps test seeds the package manager with launcher entries and runs AsyncTasks inline,
 * so that list fills before the assertions read it.
 */
package com.ralnevia.wechatlock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.wechatlock.activity.guise.CrashLockActivity;
import com.ralnevia.wechatlock.activity.guise.gallery.GuiseGalleryEmptyActivity;
import com.ralnevia.wechatlock.activity.guise.gallery.GuiseListGallery;
import com.ralnevia.wechatlock.activity.guise.momo.ActivityChoosePhoto;
import com.ralnevia.wechatlock.activity.guise.momo.GuiseListMomo;
import com.ralnevia.wechatlock.activity.guise.momo.MomoPhotoLockActivity;
import com.ralnevia.wechatlock.activity.guise.other.ActivityAppList;
import com.ralnevia.wechatlock.activity.guise.other.GuiseListOther;
import com.ralnevia.wechatlock.activity.guise.qq.GuiseListQQ;
import com.ralnevia.wechatlock.activity.guise.qq.QQLoadingLockActivity;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseListSms;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseSmsEmptyActivity;
import com.ralnevia.wechatlock.activity.guise.weixin.GuiseListWeixin;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.service.DetectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The six guise lists: the mark follows the stored guise, a tap opens the guise screen to set it. */
public class GuiseListsTest extends AppCase {
	/**
	 * Package of the app locked by the WeChat list; the other-apps test also registers it as a
	 * launcher entry, and that list leaves it out.
	 */
	private static final String WECHAT = "com.tencent.mm";

	@Test
	public void weChatListMovesTheMarkToTheGuiseSetAndBackToNoneWhenCleared() {
		GuiseListWeixin list = start(GuiseListWeixin.class, null);
		// Gives the list time to build its rows from the stored state before row views are read.
		idle(300);
		// Row 0 is the no-guise entry, and it starts marked because nothing is stored for WeChat
		// yet.
		assertEquals("无", title(list, 0));
		assertMarked(list, 0);

		// Row 1 is expected to open the crash screen in setting mode for WeChat with request code
		// 1001, as tap() checks.
		Intent setUp = tap(list, 1, CrashLockActivity.class, WECHAT);
		CrashLockActivity crash = start(CrashLockActivity.class, setUp);
		crash.findViewById(R.id.layout_crash_touch).performLongClick();
		// Lets the crash screen finish the work it schedules after the long press before its
		// result code is read.
		idle(700);
		// The two activities were started separately, so the crash screen's result code is passed
		// to the list explicitly; the list then redraws its mark.
		shadowOf(list).receiveResult(setUp, shadowOf(crash).getResultCode(), null);
		idle(100);
		assertMarked(list, 1);
		listView(list).performItemClick(null, 1, 1);
		// A tap on the row that is already marked must start nothing; tap() drained the earlier
		// start, so any intent found here would be new.
		assertNull("the guise already set opens nothing", nextStarted(list));

		// Tapping the no-guise row clears the lock, so stored() returns null and the mark goes
		// back to row 0.
		listView(list).performItemClick(null, 0, 0);
		idle(100);
		assertNull(stored(WECHAT));
		assertMarked(list, 0);
	}

	@Test
	public void previewTipsToInstallQqAndStartsItOnceInstalled() {
		// Seeds a lock for QQ with guise type 1002 (the type the crash screen stores) before the
		// list starts, so the list shows it as set.
		DatabaseService.getInstance(app()).add(new LockedModel(1, "com.tencent.mobileqq", 1002, null));
		GuiseListQQ list = start(GuiseListQQ.class, null);
		idle(300);
		View preview = row(list, 3).findViewById(R.id.btn_preview);
		// The preview button on the row at guise index 3 must be visible for this stored lock.
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		// While QQ is not installed, preview only shows a tip toast and starts nothing.
		assertEquals("您的手机还没安装QQ，请先安装QQ", ShadowToast.getTextOfLatestToast());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Registering a PackageInfo makes the package manager report QQ as installed, which is
		// what preview checks on its next click.
		shadowOf(app().getPackageManager()).installPackage(qq);
		preview.performClick();
		// Once QQ is installed, preview starts QQ itself, closes this list and starts
		// DetectService.
		assertEquals("com.tencent.mobileqq", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
		assertTrue("this app's screens close", list.isFinishing());
		assertEquals(DetectService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// A fresh list is needed because the first one finished; row 1 must still open the QQ
		// loading screen for QQ.
		GuiseListQQ again = start(GuiseListQQ.class, null);
		idle(300);
		tap(again, 1, QQLoadingLockActivity.class, "com.tencent.mobileqq");
	}

	@Test
	public void momoPhotoGuiseSavesThePickedPhotoWhereTheScreenReadsIt() throws Exception {
		GuiseListMomo list = start(GuiseListMomo.class, null);
		idle(300);
		// Row 1 of the Momo list opens the photo chooser rather than a guise screen.
		Intent setUp = tap(list, 1, ActivityChoosePhoto.class, "com.immomo.momo");
		ActivityChoosePhoto choose = start(ActivityChoosePhoto.class, setUp);
		// The choose button asks the system for a picture with ACTION_PICK.
		choose.findViewById(R.id.btn_choose).performClick();
		Intent pick = shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Eight arbitrary bytes stand for the picked image, so the saved file can be compared with
		// them byte for byte.
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// Makes the content resolver return these bytes when the chooser opens the picked URI.
		shadowOf(choose.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The chooser must copy the picture to this path on external storage, where the Momo photo
		// screen reads it.
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "com.ralnevia.wechatlock/momo_photo.jpg");
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

		// After saving, the chooser opens the photo lock screen in setting mode.
		Intent photoScreen = shadowOf(choose).getNextStartedActivity();
		assertEquals(MomoPhotoLockActivity.class.getName(), photoScreen.getComponent().getClassName());
		assertTrue(photoScreen.getBooleanExtra("PARAM_IS_FOR_SETTING", false));
		// Passing RESULT_OK back to the chooser must close it with RESULT_OK, which carries the
		// result on toward the list.
		shadowOf(choose).receiveResult(photoScreen, Activity.RESULT_OK, null);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
	}

	@Test
	public void smsListCountsItsTipHeaderBeforeTheGuises() {
		GuiseListSms list = start(GuiseListSms.class, null);
		idle(300);
		// The SMS list has one tip header, so ListView positions are one ahead of the guise
		// indexes.
		assertEquals(1, listView(list).getHeaderViewsCount());
		// Position 2 is the second guise once the header is counted.
		tap(list, 2, GuiseSmsEmptyActivity.class, "com.android.mms");
	}

	@Test
	public void galleryListSetsTheGuiseForThisMakersGallery() {
		GuiseListGallery list = start(GuiseListGallery.class, null);
		idle(300);
		// Position 2 opens the gallery empty screen for the gallery package named in AppConfig.
		tap(list, 2, GuiseGalleryEmptyActivity.class, AppConfig.PACKAGE_NAME_GALLERY);
	}

	@Test
	public void otherAppsListsLauncherAppsAndPutsTheLockedOneFirstWithItsMark() {
		// Runs AsyncTask work directly on the calling thread, so the app list is filled during
		// setup and resume.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (String[] app : new String[][] { { "com.example.zeta", "Zeta" }, { "com.example.alpha", "Alpha" },
				{ WECHAT, "WeChat" } }) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = app[1];
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app[0];
			info.activityInfo.name = app[0] + ".Main";
			// Each entry needs application info with the package name as well as activity info for
			// the list to read its label and package.
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app[0];
			// All three entries answer the MAIN/LAUNCHER query that the app list makes.
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		}
		// Kept as a controller so the activity can be paused and resumed later, which makes the
		// list reload.
		ActivityController<ActivityAppList> controller = Robolectric.buildActivity(ActivityAppList.class).setup();
		idle(300);
		ActivityAppList apps = controller.get();
		ListView list = (ListView) apps.findViewById(R.id.app_list);
		// Unlocked apps are listed by label, and WeChat does not appear even though it was
		// registered.
		assertEquals(Arrays.asList("Alpha", "Zeta"), Arrays.asList(appName(list, 0), appName(list, 1)));

		// Position 1 is Zeta, whose package travels to the guise list as an extra.
		list.performItemClick(null, 1, 1);
		Intent other = shadowOf(apps).getNextStartedActivity();
		assertEquals("com.example.zeta", other.getStringExtra(GuiseListOther.PARAM_PACKAGE_NAME));
		GuiseListOther guises = start(GuiseListOther.class, other);
		idle(300);
		Intent setUp = tap(guises, 1, CrashLockActivity.class, "com.example.zeta");
		CrashLockActivity crash = start(CrashLockActivity.class, setUp);
		crash.findViewById(R.id.layout_crash_touch).performLongClick();
		idle(700);
		// A lock set from the other-apps list is stored with the app type for other apps.
		assertEquals(AppConfig.APP_TYPE_OTHERS, stored("com.example.zeta").getAppType());

		// Back on the list: the locked app heads it, each app listed once.
		controller.pause().resume();
		idle(300);
		// Three apps were registered, yet only Zeta and Alpha are listed, each once.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Zeta", "Alpha"), Arrays.asList(appName(list, 0), appName(list, 1)));
		// Only the locked row shows its lock-state text.
		assertEquals("已加锁", lockState(list, 0));
		assertNull(lockState(list, 1));
	}

	/**
	 * Reads the lock-state label of a row, returning null when it is hidden so a missing label is
	 * easy to assert.
	 */
	private static String lockState(ListView list, int index) {
		TextView state = (TextView) list.getChildAt(index).findViewById(R.id.text_lock_state);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : null;
	}

	/**
	 * Every guise list, including the SMS and gallery ones, uses this same ListView id.
	 */
	private static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.list_weixin);
	}

	private static String appName(ListView list, int index) {
		return ((TextView) list.getChildAt(index).findViewById(R.id.text_app_name)).getText().toString();
	}

	/** Taps a guise; its screen opens in setting mode for the package, for a result. */
	private static Intent tap(Activity list, int position, Class<?> screen, String packageName) {
		// performItemClick gets the same value for position and id; both count header rows.
		listView(list).performItemClick(null, position, position);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// startActivityForResult is also recorded in the plain started-activities queue, so it is
		// drained here; otherwise a later nextStarted() would find this intent again.
		shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// Every guise list opens its screens with request code 1001.
		assertEquals(1001, started.requestCode);
		assertTrue(started.intent.getBooleanExtra("PARAM_IS_FOR_SETTING", false));
		assertEquals(packageName, started.intent.getStringExtra("PARAM_PACKAGE_NAME"));
		return started.intent;
	}

	/**
	 * Maps a guise index to a visible child; for example, with one header and the list scrolled to
	 * the top, guise 1 is child 1 + 1 - 0 = 2.
	 */
	private static View row(Activity list, int index) {
		ListView view = listView(list);
		return view.getChildAt(index + view.getHeaderViewsCount() - view.getFirstVisiblePosition());
	}

	private static String title(Activity list, int index) {
		return ((TextView) row(list, index).findViewById(R.id.text_title)).getText().toString();
	}

	/** Only the row at the index carries the check mark among the rows on screen. */
	private static void assertMarked(Activity list, int index) {
		ListView view = listView(list);
		for (int i = 0; i < view.getChildCount() - view.getHeaderViewsCount() - 1; i++) {
			int visibility = row(list, i).findViewById(R.id.image_choosed).getVisibility();
			// Unmarked rows must be GONE, not just INVISIBLE.
			assertEquals("row " + i, i == index ? View.VISIBLE : View.GONE, visibility);
		}
	}
}
