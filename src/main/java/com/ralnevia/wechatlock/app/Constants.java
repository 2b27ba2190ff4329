/*
 * Collects shared constants: broadcast action names, intent extra keys, shared-preference keys,
 * paging, order and update codes, separator symbols and fixed share texts. Nothing here holds
 * state. Every field is a static final String or int that callers compare or pass by value, so
 * changing a value changes every use at once. Several symbols, such as "|", "$" and "*", are regex
 * metacharacters, so splitting text on them with String.split needs Pattern.quote or escaping. The
 * joined scope string lists its permissions separated by commas, with no trailing comma.
 */
package com.ralnevia.wechatlock.app;

/**
 * Constants客户端常量，一经确定不宜再修改。
 */
public class Constants {

	/**
	 * A receiver's filter matches action strings exactly, so sender and receiver must share this
	 * constant rather than copy the literal.
	 */
	public final static String INTENTFILTER_ACTION_REFRESH_ORDER = "INTENTFILTER_ACTION_REFRESH_ORDER";
	public final static String INTENTFILTER_ACTION_REFRESH_BALANCE = "INTENTFILTER_ACTION_REFRESH_BALANCE";
	public final static String INTENTFILTER_ACTION_REFRESH_GUISE_LIST = "INTENTFILTER_ACTION_REFRESH_GUISE_LIST";
	
	
	/**
	 * The stored key is "is_first_in", not the constant's name. Lookups use only the value, so
	 * changing it would stop finding the flag already saved under the old key.
	 */
	public final static String SHARED_PREF_ISFIRST_RUN = "is_first_in";

	public static final String INTENT_FROM_WHERE = "INTENT_FROM_WHERE";
	public static final String INTENT_FROM_BET_CONFIRM = "INTENT_FROM_BET_CONFIRM";
	public static final String INTENT_FROM_GROUP_BUY = "INTENT_FROM_GROUP_BUY";
	public static final String INTENT_FROM_HALL = "INTENT_FROM_HALL";
	public static final String INTENT_ISSUE_MODEL = "INTENT_ISSUE_MODEL";
	/** 付款方式 **/
	public static final String INTENT_PAY_MODEL = "INTENT_PAY_MODEL";
	public static final String CLIENT_URL = "sdplottery://com.sdp.lottery";


	/**
	 * BASE_DIR has a leading slash and no trailing one, so subpaths that themselves start with a
	 * slash are appended directly, as CACHE_CACHE does.
	 */
	public static final String BASE_DIR = "/sdp_lottery";

	public static final int BET_FOLLOW_PERIOD_MAX = 13;
	public static final int BET_FOLLOW_PERIOD_1M = 14;
	public static final int BET_FOLLOW_PERIOD_3M = 40;
	public static final int BET_TIMERS_MAX = 99;

	/** 返回键退出间隔 **/
	public static final int EXIT_INTERVAL = 3000;

	/**
	 * Each preference key's value equals its constant name. Changing a value loses whatever was
	 * saved under the old key.
	 */
	public static final String SHARE_PREF_FOLLOW_MAX = "SHARE_PREF_FOLLOW_MAX";
	// 首选项--公钥
	public static final String SHARE_PREF_PUBLIC_KEY = "SHARE_PREF_PUBLIC_KEY";
	/** 首选项--版本信息 **/
	public final static String SHARE_PREF_UPDATE = "SHARE_PREF_UPDATE";
	/** 首选项 投球声音是否开启 */
	public static final String SHARE_PREF_VOICE_ENABLE = "SHARE_PREF_VOICE_ENABLE";
	/** 首选项 摇一摇是否开启 */
	public static final String SHARE_PREF_SHAKE_RANDOM_ENABLE = "SHARE_PREF_SHAKE_RANDOM_ENABLE";
	/** 首选项 双色球记忆选号 */
	public static final String SHARE_PREF_BET_SSQ = "SHARE_PREF_BET_SSQ";
	/** 首选项 大乐透记忆选号 */
	public static final String SHARE_PREF_BET_DLT = "SHARE_PREF_BET_DLT";
	/** 首选项 推送(双色球、大乐透)语音播报 */
	public static final String SHARE_PREF_PUSH_VOICE_ENABLE = "SHARE_PREF_PUSH_VOICE_ENABLE";
	/** 首选项 推送(双色球)是否开启 */
	public static final String SHARE_PREF_PUSH_SSQ_ENABLE = "SHARE_PREF_PUSH_SSQ_ENABLE";
	/** 首选项 推送(大乐透)是否开启 */
	public static final String SHARE_PREF_PUSH_DLT_ENABLE = "SHARE_PREF_PUSH_DLT_ENABLE";

	/** 首选项 双色球玩法规则index */
	public static final String SHARE_PREF_RULE_SSQ_INDEX = "SHARE_PREF_RULE_SSQ_INDEX";
	/** 首选项 大乐透玩法规则index */
	public static final String SHARE_PREF_RULE_DLT_INDEX = "SHARE_PREF_RULE_DLT_INDEX";
	/** 首选项 11选5玩法规则index */
	public static final String SHARE_PREF_RULE_11X5_INDEX = "SHARE_PREF_RULE_11X5_INDEX";
	/** 首选项 时时彩玩法规则index */
	public static final String SHARE_PREF_RULE_SSC_INDEX = "SHARE_PREF_RULE_SSC_INDEX";
	/** 首选项 快三玩法规则index */
	public static final String SHARE_PREF_RULE_K3_INDEX = "SHARE_PREF_RULE_K3_INDEX";
	/** 首选项 竞彩足球玩法规则index */
	public static final String SHARE_PREF_RULE_JCZQ_INDEX = "SHARE_PREF_RULE_JCZQ_INDEX";
	/* 分页查询 */
	public static final int PAGESIZE = 50;
	/* 通用支援符号 */
	/** 分隔符 */
	public static final String SEPARTOR = "SDP";
	/** 美元符 */
	public static final String DOLLAR_SIGN = "$";
	/** Pound Sign */
	public static final String POUND_SIGN = "#";
	/** 乘 */
	public static final String ASTERISK = "*";
	/** 或 */
	public static final String OR = "|";
	/** 逗号 */
	public static final String COMMA = ",";
	/** 大乐透分隔符 */
	public static final String DLT_POUND_SIGN = "&";
	/** 冒号 */
	public static final String CLN = ":";
	/** 空格 */
	public static final String SPACE = " ";
	/** 费用 */
	public static final int COST = 2;
	/* 请求类型: 所有订单 */
	public static final int ORDER_TYPE_ALL = 1001;
	/* 请求类型:普通订单 */
	public static final int ORDER_TYPE_NORMAL = 1;
	/* 请求类型: 追期订单 */
	public static final int ORDER_TYPE_PURSUIT = 2;
	/* 请求类型: 合买订单 */
	public static final int ORDER_TYPE_GROUP_BUY = 3;
	/** 合买: 起始金额 */
	public static final int GROUP_BUY_MIN_PRICE = 2;
	/** 合买公开类型 **/
	public static final int GROUP_BUY_OPEN_TYPE_END = 2;
	/** 合买公开类型: 追加公开 **/
	public static final int GROUP_BUY_OPEN_TYPE_APPEND = 1;

	/** 新浪微博APP_KEY */
	public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	/** 回调页 */
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/** 授权范围 */
	public static final String SINA_WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/**
	 * These four actions are bare strings with no package prefix, unlike the actions in AppConfig.
	 */
	public static final String INTENTFILTER_ACTION_UPDATE = "INTENTFILTER_ACTION_UPDATE";
	public static final String INTENTFILTER_ACTION_INSTALL = "INTENTFILTER_ACTION_INSTALL";
	public static final String INTENTFILTER_ACTION_SHOW_UPDATE = "INTENTFILTER_ACTION_SHOW_UPDATE";
	public static final String INTENTFILTER_ACTION_CANCEL_DOWNLOAD = "INTENTFILTER_ACTION_CANCEL_DOWNLOAD";

	// 1001：无需更新、1002：建议更新、1003：强制更新
	public final static int NO_NEED_UPDATE = 1001; // 无需更新
	/**
	 * The update codes 1001 to 1003 reuse numbers from other groups (ORDER_TYPE_ALL is also 1001),
	 * so compare each code only within its own group.
	 */
	public final static int ADVICE_UPDATE = 1002; // 建议更新
	public final static int FORCE_UPDATE = 1003; // 强制更新

	// 1004：刷新、1005：加载更多
	public final static int REQUEST_TYPE_REFRESH = 1004;
	/**
	 * The request types 1004 and 1005 follow the update codes' numbers without overlapping them.
	 */
	public final static int REQUEST_TYPE_LOAD_MORE = 1005;
	// 路径
	public final static String DIR_DOWNLOAD = "/download";
	/**
	 * Built at class load: "/sdp_lottery" + "/cache" gives "/sdp_lottery/cache". DIR_DOWNLOAD gets
	 * no such prefix and stays "/download".
	 */
	public final static String CACHE_CACHE = BASE_DIR + "/cache";

	/** 双色球蓝球最大编号 */
	public static final int SSQ_BLUE_MAX = 16;
	public static final int SSQ_RED_MAX = 33;
	/** 系统类型 */
	public static final String APP_OS_TYPE = "2";
	/** 微信APP_ID */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID_2";

	/**
	 * The three share texts are fixed strings with the download address written inline, so
	 * changing the address means editing each text.
	 */
	public static final String SHARE_TEXT_LOSE = "#放心买买彩票客户端# @放心买彩票，Oh my God~~~差一点就中了，看着他们天天都在放心买彩票中大奖，也该轮到我了吧？有志者事竟成，我一定要坚守阵地，总有一天别人也会对我羡慕嫉妒恨的，哼哼~~~，下载地址：http://lottery.example";
	public static final String SHARE_TEXT_AWARD = "#放心买买彩票客户端# @放心买彩票，中奖啦中奖啦，手机购彩真给力！晒个单继续求好运，也希望能把我的好运分享给大家，下一个中奖就是你啦！下载地址：http://lottery.example";
	public static final String SHARE_TEXT_RECOMMEND = "#放心买买彩票客户端# @放心买彩票，放心买彩票客户端真方便，大家都来试试吧，我们一起幸运中大奖！下载地址：http://lottery.example";


}
