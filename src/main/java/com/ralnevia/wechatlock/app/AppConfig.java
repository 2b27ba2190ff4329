/*
 * Holds app-wide settings as static fields: integer codes for disguise screens, app categories and
 * lock states, broadcast action strings, ad and share placeholders, and the package names
 * suggested for locking. The gallery package is chosen from the device manufacturer when the class
 * loads. ADVICE_PACKAGE_NAME_LIST starts empty and is filled only by initAppConfig, which
 * MyApplication.init calls at startup.
 */
package com.ralnevia.wechatlock.app;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * AppConfig系统级配置，不宜用户修改。
 * 
 */
public class AppConfig {
	/** 微信APP_ID */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	

	/**
	 * Together with the codes below, the disguise codes use each value from 1001 to 1020 exactly
	 * once, listed out of order (1008, 1017 and 1018 sit apart from their neighbours). A new code
	 * must therefore avoid that whole range.
	 */
	public static final int GUISE_TYPE_NONE = 1001; // 无
	public static final int GUISE_TYPE_CRASH = 1002; // 程序崩溃
	public static final int GUISE_TYPE_FINGER_PRINT = 1003; // 指纹登录
	public static final int GUISE_TYPE_NETWORK_ERROR = 1004; // 网络错误
	public static final int GUISE_TYPE_WECHAT_LOGIN = 1005; // 微信登录
	public static final int GUISE_TYPE_SHABI = 1006; // 沙比来电提醒
	public static final int GUISE_TYPE_ONCALL = 1007;// 陌生电话
	public static final int GUISE_TYPE_NEWSMS = 1009;// 新短信
	
	public static final int GUISE_TYPE_SMS_NO_SIM = 1018;//无SIM卡，启动短信应用
	public static final int GUISE_TYPE_SMS_EMPTY = 1017;//短信列表为空
	public static final int GUISE_TYPE_ALARM_CLOCK = 1008;//闹钟
	
	public static final int GUISE_TYPE_REMOTE_LOGIN = 1010; // 远程登录通知
	public static final int GUISE_TYPE_MOMO_PHOTO = 1011; //陌陌偷窥
	public static final int GUISE_TYPE_MOMO_LOGIN = 1012; // 陌陌登录
	
	//陌陌点击伪装载入
	public static final int GUISE_TYPE_MOMO_REMOTE_LOGIN = 1013;
	public static final int GUISE_TYPE_QQ_LOADING = 1014; //QQ点击加载中
	public static final int GUISE_TYPE_QQ_LOGIN = 1015; // QQ登陆
	//QQ点击伪装载入
	public static final int GUISE_TYPE_QQ_REMOTE_LOGIN = 1016;
	
	public static final int GUISE_TYPE_GALLERY_EMPTY = 1019; //无照片
	public static final int GUISE_TYPE_GALLERY_NOSDCARD = 1020; //无SD卡
	
	/**
	 * -1 lies outside 1001–1020, so it cannot collide with any disguise screen code.
	 */
	public static final int GUISE_TYPE_BOTTOM = -1; //在最底部绘制，用于手势解锁类
	
	/**
	 * The category values 1 and 2 equal STATE_UNLOCK_SUCCESS and STATE_UNLOCK_FAILED, so compare
	 * each value only within its own group.
	 */
	public static final int APP_TYPE_ADVICE = 1; // 建议加锁的程序
	public static final int APP_TYPE_OTHERS = 2; // 其他程序
	
	// the app current lock state
	public static final int STATE_LOCKING = 0; // locking now
	public static final int STATE_UNLOCK_SUCCESS = 1; // unlock success
	public static final int STATE_UNLOCK_FAILED = 2; // unlock failed
	public static final int STATE_START_LOCKING = 3; // start locking
	
	/**
	 * Both actions carry the app's package as a prefix. Senders and receivers must use these exact
	 * strings.
	 */
	public static final String ACTION_UNLOCK_SUCCESS = "com.ralnevia.wechatlock.ACTION_UNLOCK_SUCCESS";
	public static final String ACTION_WECHAT_START_UP = "com.ralnevia.wechatlock.WECHAT_START_UP";
	
	public static final String APP_ID_GDT = "YOUR_GDT_APP_ID"; // 申请广点通时获得的应用APP ID 
	
	public static final String GDT_GridAppWallPosId = "YOUR_GDT_GRID_APP_WALL_POS_ID"; // 应用墙广告posId
	public static final String GDT_SplashPosId = "YOUR_GDT_SPLASH_POS_ID"; // 开屏全屏广告posId
	public static final String GDT_BannerPosId = "YOUR_GDT_BANNER_POS_ID"; // 条幅广告posId
	public static final String GDT_InterteristalPosId = "YOUR_GDT_INTERSTITIAL_POS_ID"; // 插屏广告posId
	
	/**
	 * A mutable static, not a final: any class can change it, and the value lasts only as long as
	 * the process.
	 */
	public static boolean IS_DO_SHARE_WEIXIN = false; // mark current is doing
														// weixin share

	public static final String URL_APP_VERSION = "http://www.app.example/version.json";
	
	public static final String PACKAGE_NAME_WEIXIN = "com.tencent.mm";
	public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_NAME_MOMO = "com.immomo.momo";
	public static final String PACKAGE_NAME_SMS = "com.android.mms";
	/**
	 * Static fields initialize in source order, so this is computed once at class load, before
	 * initAppConfig can read it.
	 */
	public static final String PACKAGE_NAME_GALLERY = getGalleryPackageName();
	
	/**5分钟的验证时间限制*/
	public final static long VERIFY_TIME_LIMIT = 5 * 60 * 1000;

	
	/**
	 * Not final and never cleared. initAppConfig only appends, so calling it twice puts each
	 * package in the list twice.
	 */
	public static List<String> ADVICE_PACKAGE_NAME_LIST = new ArrayList<String>();
	
	
	public static void initAppConfig(){
		ADVICE_PACKAGE_NAME_LIST.add(PACKAGE_NAME_WEIXIN);
		ADVICE_PACKAGE_NAME_LIST.add(PACKAGE_NAME_QQ);
		ADVICE_PACKAGE_NAME_LIST.add(PACKAGE_NAME_MOMO);
		// The gallery entry is whatever getGalleryPackageName chose. It is never null, because
		// every branch assigns a non-empty name.
		ADVICE_PACKAGE_NAME_LIST.add(PACKAGE_NAME_GALLERY);
		ADVICE_PACKAGE_NAME_LIST.add(PACKAGE_NAME_SMS);
	}
	
	/**
	 * Compares Build.MANUFACTURER exactly and case-sensitively against four names, and any other
	 * value falls to the generic package. For one manufacturer the result also depends on SDK
	 * level: below JELLY_BEAN (API 16) it uses the generic package, and from 16 up a vendor
	 * package.
	 */
	private static String getGalleryPackageName() {
		String packageName = "";
		String manufacturer = Build.MANUFACTURER;
		if ("Xiaomi".equals(manufacturer)) {
			packageName = "com.miui.gallery";
		}else if("HUAWEI".equals(manufacturer)){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				packageName = "com.android.gallery";
			}else{
				packageName = "com.huawei.gallery";
			}
		}else if("Meizu".equals(manufacturer)){
			packageName = "com.meizu.media.gallery";
		}else if("samsung".equals(manufacturer)){
			packageName = "com.sec.android.gallery3d";
		}else{
			packageName = "com.android.gallery";
		}
		return packageName;
	}
	
}
