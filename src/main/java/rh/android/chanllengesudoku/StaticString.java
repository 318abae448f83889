package rh.android.chanllengesudoku;

/**
 * Holds app-wide settings. The constants fix ad and prompt options, while the mutable statics are
 * shared state, such as `wifi_status`, which `wifiStatusListen` writes.
 */
public class StaticString {

	/*mogo的广告ID*/
	public static final String mogoID = "YOUR_MOGO_APP_ID";

	//提示框中,是否要显示2g3g下载的提示
	public static final boolean is2G3Gshow = true;

	//是否要显示友盟提示
	public static final boolean UmengTui = false;

	/*用于记录是否是在wifi网络下*/
	public static boolean wifi_status = false;

	//当前的连击
	public static int valid_Click = 3;

	//当前的提示模式
	public static int Tip = 0;

	//用于启动mogo的广告
	public static final String adstatus = "nowadstatus";

	//用于记录广告id的变化
	public static final String adChange = "thestatusadchange";
}
