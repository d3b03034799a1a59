/*
 * Holds shared SDK constants: HTTP header and method names, result codes, endpoint addresses, date
 * formats and network labels. Every field is static, and all are final except OMS_NETWORK, which
 * can be reassigned at runtime.
 */
package cn.telvebex.sdk.util;

import java.text.DateFormat;

public class Const
{
	public final static String VERSION = "2.0.0.2";
	/**
	 * Result codes for a network attempt: zero means success and minus one means failure.
	 */
	public static final int WHAT_NETWORK_OK = 0;
	public static final int WHAT_NETWORK_ERROR = -1;
	public static final String HTTP_RESULT = "hRet";
	public static final String HTTP_CONTENT_LENGTH = "Content-Length";
	public static final String HTTP_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_RESULT_STATUS = "status";
	public static final String DEFAULT_CHAR_CODE = "UTF-8";
    public static final String NETWORK_WIFI = "WiFi";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
	public static final String G_CHARGING_URL = "http://omsjf.cmgame.com/charging";

    /**
     * 相关日期相关文字描述，及日期处理模式
     **/
    public static final DateFormat DATE_SHORT = Util
            .getDateFormat("yyyy-MM-dd");
    /**
     * Each format is built once by Util.getDateFormat when this class first loads, so all callers
     * share one instance; DateFormat is not synchronized, so concurrent use needs external
     * locking.
     */
    public static final DateFormat DATE_NORMAL = Util
            .getDateFormat("yy-MM-dd HH:mm");
    public static final DateFormat DATE_NORMAL_CN = Util
            .getDateFormat("yy年M月d日HH:mm");
    public static final DateFormat DATE_LONG = Util
            .getDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat DATE_TIME = Util
            .getDateFormat("HH:mm");
    
    /** cmcc来源  **/
    public final static String FLAG_CMCC_EMAG = "cmcc_emag";
    
    public final static String G_10086_CN_START = "http://g.10086.cn/a/?utm=pl1";
    
    public final static String G_10086_CN_EXIT = "http://g.10086.cn/a/?utm=pl2";
    
    public final static String G_10086_CN_MORE = "http://g.10086.cn/a/?utm=pl3";

	public static final String PROXY_HOST = "10.0.0.172";

	public enum Network
	{
		NONE, WIFI, CMWAP, CMNET
	}

	public static final String ANDROID_NETWORK_CMNET = "cmnet";
	public static final String ANDROID_NETWORK_CMWAP = "cmwap";
	public static final String OMS_NETWORK_INTERNET = "internet";
	public static final String OMS_NETWORK_WAP = "wap";
	/**
	 * Starts as the internet label and, unlike every other field here, is not final, so a
	 * reassignment is seen by all code in the process.
	 */
	public static String OMS_NETWORK = OMS_NETWORK_INTERNET;
}
