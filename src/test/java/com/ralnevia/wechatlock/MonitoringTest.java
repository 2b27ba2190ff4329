/*
 * Robolectric tests, built on AppCase, drive DetectService, the broadcast receiver that the
 * manifest names for boot and user-present, and DownLoad against shadowed system services and a
 * local HTTP server. Each test first sets shadow state: the home resolve info, the running
 * processes or the running services. It then checks results through the shared await helper, which
 * polls a condition every 10 ms and fails after 5 seconds. The service test changes the importance
 * of process objects already handed to the ActivityManager shadow instead of installing a new
 * list. The download helper gathers every progress value DownLoad reports into one list.
 */
package com.ralnevia.wechatlock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.ralnevia.wechatlock.activity.guise.CrashLockActivity;
import com.ralnevia.wechatlock.activity.guise.FingerLockActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.DownLoad;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DetectService, the boot and unlock receiver, and DownLoad. */
public class MonitoringTest extends AppCase {

	@Test
	public void detectServiceLocksTheAppInFrontAndReleasesOnHome() throws Exception {
		// Makes com.example.launcher the answer to the MAIN/HOME intent, so bringing it to the
		// front later is what should move the lock state from STATE_START_LOCKING to
		// STATE_LOCKING.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "com.example.launcher.Home";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		// WeChat is locked with guise 1002 and no password; the assertions below expect that guise
		// to open CrashLockActivity.
		DatabaseService.getInstance(app()).add(new LockedModel(1, "com.tencent.mm", 1002, null));
		// One process list for the whole run: the service's thread reads it all the time, so only
		// which process is in front changes.
		ActivityManager.RunningAppProcessInfo wechat = process("com.tencent.mm");
		ActivityManager.RunningAppProcessInfo launcher = process("com.example.launcher");
		ActivityManager.RunningAppProcessInfo qq = process("com.tencent.mobileqq");
		// WeChat is marked foreground before any list is installed, so the first list the service
		// sees already has a locked app in front.
		wechat.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

		// No process listed at first: the system answers null, and the service keeps watching.
		ServiceController<DetectService> service = Robolectric.buildService(DetectService.class).create();
		try {
			// Gives the service's thread time to run while the process list is still unset, so the
			// null answer is met before the list appears.
			Thread.sleep(100);
			// These three objects stay in the shadow for the rest of the test; toFront edits them
			// in place.
			shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
					.setProcesses(Arrays.asList(wechat, launcher, qq));
			await(() -> app().getLockStatus() == AppConfig.STATE_START_LOCKING);
			// The lock screen is expected to carry PARAM_IS_FROM_UNLOCK=true and the locked
			// package name as extras.
			Intent lock = shadowOf(app()).getNextStartedActivity();
			assertEquals(CrashLockActivity.class.getName(), lock.getComponent().getClassName());
			assertTrue(lock.getBooleanExtra("PARAM_IS_FROM_UNLOCK", false));
			assertEquals("com.tencent.mm", lock.getStringExtra("PARAM_PACKAGE_NAME"));

			// Launcher in front and WeChat behind: leaving for the home screen should settle the
			// state at STATE_LOCKING.
			toFront(launcher, wechat);
			await(() -> app().getLockStatus() == AppConfig.STATE_LOCKING);

			// The QQ lock is added while the service is already running, so this checks that the
			// service sees locks added after it started; guise 1003 with a password is expected to
			// open FingerLockActivity.
			DatabaseService.getInstance(app()).add(new LockedModel(1, "com.tencent.mobileqq", 1003, "3142"));
			idle(10);
			toFront(qq, launcher);
			await(() -> app().getLockStatus() == AppConfig.STATE_START_LOCKING);
			assertEquals(FingerLockActivity.class.getName(),
					shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Destroying in finally stops the service even when an assertion above fails, so its
			// thread does not run into later tests.
			service.destroy();
		}
	}

	/**
	 * Each fake process has pid 1, lists only its own package, and starts in the background.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String packageName) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1,
				new String[] { packageName });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		return process;
	}

	/**
	 * Only the importance fields change, which works because these objects are the ones installed
	 * in the ActivityManager shadow.
	 */
	private static void toFront(ActivityManager.RunningAppProcessInfo front, ActivityManager.RunningAppProcessInfo back) {
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		back.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
	}

	@Test
	public void bootAndUnlockStartTheDetectServiceOnlyWhenItIsNotRunning() throws Exception {
		// On boot, with no running services set, the receiver should start DetectService.
		deliver(Intent.ACTION_BOOT_COMPLETED);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(DetectService.class.getName(), started.getComponent().getClassName());

		// Reports the service just started as running, under the same component it was started
		// with.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started.getComponent();
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		// While the service is listed as running, user-present must start nothing.
		deliver(Intent.ACTION_USER_PRESENT);
		assertNull(shadowOf(app()).getNextStartedService());

		// An empty service list counts as not running, so the next user-present starts the service
		// again.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
		deliver(Intent.ACTION_USER_PRESENT);
		assertEquals(DetectService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downLoadFetchesTheFileWithProgressAndKeepsOneAlreadyWhole() throws Exception {
		// 50000 bytes whose values repeat every 256 (the cast wraps), so misplaced or missing
		// chunks show up in the byte comparison.
		final byte[] body = new byte[50000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port; the actual port is read back when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			// The exact Content-Length is sent, so DownLoad can know the full size up front.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
			List<Integer> progress = download(url, "app.apk");
			File file = new File(Environment.getExternalStorageDirectory(), "sdp_lottery/download/app.apk");
			File temp = new File(file.getParentFile(), "_TEMP_app.apk");
			// The test expects the download to end with the file at full length under its own name
			// and the _TEMP_-prefixed file gone.
			await(() -> file.length() == body.length && !temp.exists());
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
			assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

			// Overwrites the downloaded file with zeros of the same length, so a second fetch
			// would be visible as changed bytes.
			byte[] whole = new byte[body.length];
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(whole);
			}
			// With a full-length file present, the only progress report expected is 100, and the
			// zeros must remain.
			assertEquals(Arrays.asList(100), download(url, "app.apk"));
			assertArrayEquals("a file of the full length is kept", whole, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
		}
	}

	/** As the system does: the receiver the manifest names for the action gets the broadcast. */
	private static void deliver(String action) throws Exception {
		// Exactly one receiver must match the action; its class is created through the no-argument
		// constructor and onReceive runs on the test thread.
		Intent intent = new Intent(action);
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		Class<?> receiver = Class.forName(receivers.get(0).activityInfo.name);
		((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app(), intent);
	}

	/** Starts a download and waits for its last progress report. */
	private static List<Integer> download(String url, String name) throws Exception {
		// A DownLoad is built for the URL and file name, and a listener that adds each reported
		// value to this list is set before start.
		final List<Integer> progress = new ArrayList<Integer>();
		DownLoad downLoad = new DownLoad(url, name);
		downLoad.setDownLoadListener(value -> progress.add(value));
		downLoad.start();
		// idle(10) runs inside the condition on every poll; the wait ends once the most recent
		// report is 100.
		await(() -> {
			idle(10);
			return !progress.isEmpty() && progress.get(progress.size() - 1) == 100;
		});
		return progress;
	}

	private interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * The condition is checked before any sleep, so one that already holds returns at once;
	 * otherwise the assertion fails with "timed out" after 5000 ms.
	 */
	private static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.met()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
