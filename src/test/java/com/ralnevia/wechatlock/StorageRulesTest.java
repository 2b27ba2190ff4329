/*
 * Tests of DatabaseService's lock rules and of how PreferenceUtil reads stored text, run against
 * AppCase's application. One package keeps one lock, the newest first, and update changes only the
 * guise. A stored text that is not Base64 is read back as it stands.
 */
package com.ralnevia.wechatlock;

import android.content.Context;

import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.util.PreferenceUtil;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the locks and the password are stored by. */
public class StorageRulesTest extends AppCase {

	@Test
	public void eachPackageKeepsOneLockAndTheNewestComesFirst() {
		DatabaseService db = DatabaseService.getInstance(app());
		// Adding com.tencent.mm again replaces its first lock: two packages remain, and the
		// re-added one is listed first with the new password.
		db.add(new LockedModel(1, "com.tencent.mm", 1002, null));
		db.add(new LockedModel(1, "com.tencent.mobileqq", 1014, null));
		db.add(new LockedModel(1, "com.tencent.mm", 1003, "1234"));
		assertEquals(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq"), db.findAllPackageNames());
		assertEquals("1234", db.findByPackageName("com.tencent.mm").getPassword());

		// Only the guise id is taken from the update; the app type 2 and the password "ignored"
		// are not applied.
		db.update(new LockedModel(2, "com.tencent.mobileqq", 1016, "ignored"));
		LockedModel qq = db.findByPackageName("com.tencent.mobileqq");
		assertEquals(1016, qq.getGuiseTypeId());
		assertEquals("only the guise changes", 1, qq.getAppType());
		assertNull(qq.getPassword());

		db.deleteByPackageName("com.tencent.mm");
		assertNull(db.findByPackageName("com.tencent.mm"));
		assertEquals(Arrays.asList("com.tencent.mobileqq"), db.findLockedNamesByType(1));
	}

	@Test
	public void aStoredTextThatIsNotBase64IsReadAsItIs() {
		app().getSharedPreferences("preference_globl_setting", Context.MODE_PRIVATE).edit()
				.putString(PreferenceUtil.APP_VERIFY_PASSWORD, "%%%").commit();
		assertEquals("%%%", PreferenceUtil.getStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null));
	}
}
