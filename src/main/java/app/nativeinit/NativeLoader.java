/*
 * Keeps the application context statically, sets property "do" to the id, then loads a native
 * library.
 */
package app.nativeinit;

import android.content.Context;

public class NativeLoader
{
	private static Object appContext;

	public static void init(Context context, String id)
	{
		appContext = context.getApplicationContext();
		System.setProperty("do", id);
		System.loadLibrary("qqfxddot");
	}
}
