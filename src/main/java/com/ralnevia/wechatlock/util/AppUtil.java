/*
 * Static helpers that read device and package facts through MyApplication's application context or
 * a passed Context: telephony IDs, a build and screen summary, version code and name, manifest
 * meta-data, SIM state, network addresses and an APK install intent. It also maps guise type IDs
 * to lock activity class names and, through ActivityManager, checks the top activity and running
 * services. DetectService pairs getLockActivityName with isActivityAtTop to decide whether a lock
 * screen must be started. getLocalIpAddress and getLocalMacAddress are instance methods, so they
 * need an AppUtil object; everything else is static.
 */
package com.ralnevia.wechatlock.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * api工具类
 * 
 */
public class AppUtil {
	/*------------------------------------静态常量区-----------------------------------------*/

	/** 可升级 */
	public static final int ADVICE_UPDATE = 1002;

	/** 强制升级 */
	public static final int FORCE_UPDATE = 1003;

	/** 无需升级 */
	public static final int NO_NEED_UPDATE = 1001;


	/**
	 * 获取设备IMEI
	 * 
	 * @return
	 */
	public static String getIMEI() {
		// Stays null when the telephony service is unavailable.
		String imei = null;
		// 获取设备IMEI
		TelephonyManager phoneMgr = (TelephonyManager) MyApplication
				.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		if (null != phoneMgr) {
			imei = phoneMgr.getDeviceId();
		}

		return imei;
	}
	/**
	 * 获取设备IMSI
	 * 
	 * @return
	 */
	public static String getIMSI() {
		// Stays null when the telephony service is unavailable.
		String imsi = null;
		TelephonyManager phoneMgr = (TelephonyManager) MyApplication
				.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		if (null != phoneMgr) {
			imsi = phoneMgr.getSubscriberId();
		}
		return imsi;
	}
	/**
	 * 收集手机信息
	 * 
	 * @return
	 */
	public static String collectPhoneInfo() {
		// Builds a slash-separated line, for example
		// Android/maker/model/release/display/country/1080-1920/versionName/versionCode/channel,
		// with width and height joined by "-".
		String params = "";
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) MyApplication.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// A null version name is concatenated as the text "null", and a missing channel key adds
		// an empty last field.
		params = params + "Android" + "/" + android.os.Build.MANUFACTURER + "/"
				+ android.os.Build.MODEL + "/"
				+ android.os.Build.VERSION.RELEASE + "/"
				+ android.os.Build.DISPLAY + "/"
				+ Locale.getDefault().getCountry() + "/" + screenWidth + "-"
				+ screenHeight + "/" + getVersionName() + "/"
				+ getVersionCode() + "/" + getMetaData("channel");
		return params;
	}

	/**
	 * 获取应用程序的版本号
	 * 
	 * @return
	 */
	public static int getVersionCode() {
		// Stays 0 if the package lookup fails, because the exception is swallowed.
		int versionCode = 0;
		try {
			PackageManager packageManager = MyApplication.getApplication()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					MyApplication.getApplication().getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (NameNotFoundException e) {

		}

		return versionCode;
	}

	/**
	 * 获取客户端软件版本名称
	 * 
	 * @return
	 */
	public static String getVersionName() {
		try {
			PackageManager packageManager = MyApplication.getApplication()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					MyApplication.getApplication().getPackageName(), 0);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// null when this app's package info can't be read.
		return null;
	}

	/** 获取meta data数据 */
	public static String getMetaData(String key) {
		try {
			PackageManager packageManager = MyApplication.getApplication()
					.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					MyApplication.getApplication().getPackageName(),
					PackageManager.GET_META_DATA);
			// Adding "" turns a meta-data value of any type into text; the method returns "" when
			// the key is absent or the lookup fails.
			if (null != appInfo && appInfo.metaData.containsKey(key)) {
				return appInfo.metaData.get(key) + "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 根据context返回当前手机是否有sim卡
	 * @param ctx
	 * @return 有SIM卡返回true，没有返回false
	 */
	public static boolean isSimExist(Context ctx) {
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		// Any state other than ABSENT counts as present, including unknown or not-ready states.
		if (simState != TelephonyManager.SIM_STATE_ABSENT) {
			return true;
		}

		return false;
	}
	
	/**
	 * 获取sim卡串号
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getSimSerial(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A serial number is returned only in the READY state; every other state gives null.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return tm.getSimSerialNumber();
		} else {
			return null;
		}
	}
	
	/**
	 * getAppId
	 * 
	 * @return appId
	 */
	public static String getAppId() {
		return "zf841";
	}
	
	/**
	 * getTargetAppId
	 * 
	 * @return targetAppId
	 */
	public static String getTargetAppId() {
		return "zf840";
	}
	
	/**
	 * 获取Android平台上的设备ID
	 */
	public static String getAndroidID(Context ctx) {
		// Reads the ANDROID_ID value from secure settings.
		return Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address of the first interface that has one, which
			// may be IPv4 or IPv6. It returns null when there is none or the interfaces can't be
			// listed.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Taken from the current Wi-Fi connection info.
		return info.getMacAddress();
	}
	
	/***
	 * 获取安装Apk文件的Intent
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static Intent getPendingIntent(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		return i;
	}

	
	public static int[] getScreenDispaly(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display, returned as {width, height}.
		int Width = windowManager.getDefaultDisplay().getWidth();
		int Height = windowManager.getDefaultDisplay().getHeight();
		int[] result = { Width, Height };
		return result;
	}

	public static String getLockActivityName(int guiseTypeId) {
		String activityName = null;
		// Any ID not listed falls through to default and yields null. DetectService passes the
		// result to both isActivityAtTop and Intent.setClassName.
		switch (guiseTypeId) {
		case AppConfig.GUISE_TYPE_CRASH:
			activityName = "com.ralnevia.wechatlock.activity.guise.CrashLockActivity";
			break;
		case AppConfig.GUISE_TYPE_FINGER_PRINT:
			activityName = "com.ralnevia.wechatlock.activity.guise.FingerLockActivity";
			break;
		case AppConfig.GUISE_TYPE_NETWORK_ERROR:
			activityName = "com.ralnevia.wechatlock.activity.guise.NetworkErrorLockActivity";
			break;
		case AppConfig.GUISE_TYPE_WECHAT_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseLoginActivity";
			break;
		case AppConfig.GUISE_TYPE_SHABI:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseShabiActivity";
			break;
		case AppConfig.GUISE_TYPE_ONCALL:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity";
			break;
		case AppConfig.GUISE_TYPE_ALARM_CLOCK:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseAlarmclockActivity";
			break;
		case AppConfig.GUISE_TYPE_NEWSMS:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity";
			break;
		case AppConfig.GUISE_TYPE_REMOTE_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.GuiseRemoteLoginActivity";
			break;
		case AppConfig.GUISE_TYPE_MOMO_PHOTO:
			activityName = "com.ralnevia.wechatlock.activity.guise.momo.MomoPhotoLockActivity";
			break;
		case AppConfig.GUISE_TYPE_MOMO_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.momo.MomoLoginLockActivity";
			break;
		case AppConfig.GUISE_TYPE_MOMO_REMOTE_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.momo.MomoRemoteLoginActivity";
			break;
		case AppConfig.GUISE_TYPE_QQ_LOADING:
			activityName = "com.ralnevia.wechatlock.activity.guise.qq.QQLoadingLockActivity";
			break;
		case AppConfig.GUISE_TYPE_QQ_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.qq.QQLoginLockActivity";
			break;
		case AppConfig.GUISE_TYPE_QQ_REMOTE_LOGIN:
			activityName = "com.ralnevia.wechatlock.activity.guise.qq.QQRemoteLoginActivity";
			break;
		case AppConfig.GUISE_TYPE_SMS_EMPTY:
			activityName = "com.ralnevia.wechatlock.activity.guise.sms.GuiseSmsEmptyActivity";
			break;
		case AppConfig.GUISE_TYPE_SMS_NO_SIM:
			activityName = "com.ralnevia.wechatlock.activity.guise.sms.GuiseSmsNoSimActivity";
			break;
		case AppConfig.GUISE_TYPE_GALLERY_EMPTY:
			activityName = "com.ralnevia.wechatlock.activity.guise.gallery.GuiseGalleryEmptyActivity";
			break;
		case AppConfig.GUISE_TYPE_GALLERY_NOSDCARD:
			activityName = "com.ralnevia.wechatlock.activity.guise.gallery.GuiseNoSdcardActivity";
			break;
		default:
			break;
		}
		
		return activityName;
	}
	
	/**
	 * 判断应程序是否已经安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			// A NameNotFoundException is the "not installed" case and yields false.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 检查Activity是否在最上层out judge Current Activity is at Top
	 */
	public static boolean isActivityAtTop(Context context, String className) {
		Log.i("wulianghuanTag","isActivityAtTop()-------start()------------");
	    ActivityManager activityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the most recent task is checked, and its top activity's full class name must equal
	    // className exactly.
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager
	    .getRunningTasks(1);
	    // With no task returned, the result is false.
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        Log.i("wulianghuanTag","isActivityAtTop(), topActivity:"+ topActivity.toString());
	        if (topActivity.getClassName().equals(className)) {
				Log.i("wulianghuanTag", "isActivityAtTop(), topActivity.getClassName().equals(className):" + className );
	            return true;
	        }	        
	    }
	    Log.i("wulianghuanTag","isActivityAtTop()-------end()------------");
	    return false;
	}
	/** 判断服务是否开启 */  
    public static  boolean isServiceRunning(Context mContext,String className) {  
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)  
                mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        // At most 50 running services are examined; a match is an exact class-name equality.
        List<ActivityManager.RunningServiceInfo> serviceList  
                 = activityManager. getRunningServices(50);  
        // An empty list returns false straight away.
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className) == true) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    } 
	

}
