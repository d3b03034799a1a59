/*
 * Reads and edits the device's carrier table through the content resolver so that a WAP entry with
 * a fixed proxy and port becomes the preferred APN, and later switches back. setCmwapApn stores
 * the network in use in the static sOldApn and checks the SIM's operator code. It then selects a
 * matching entry, or inserts one through createCmccWap, by writing its _id to the preferred-APN
 * uri. restoreApn can turn Wi-Fi back on and hands the stored name to updateApn. The MCC and MNC
 * are cut from TelephonyManager.getSimOperator(), and restoreApn acts only on the value left by
 * the latest setCmwapApn or setOldApn.
 */
package cn.telvebex.sdk.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.util.Util;

import java.util.ArrayList;

/**
 * APN设置类，支持CMNET/CMWAP切换。
 */
public class APNSetting {

	public static final String TAG = "APNSetting";

	public static final String APN_WAP = "cmwap";

	private static final String PROXY = "10.0.0.172";
	private static final String PORT = "80";

	private static final Uri PREFER_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	private static final Uri CREATE_APN_URI = Uri
			.parse("content://telephony/carriers");

	public static final String APN_ID = "apn_id";

	public static final String CMCC_WAP_NAME = "CMCC_CMWAP";

	// WAP方式的apn对应的apntype默认值为default
	private static final String CMWAP_APNTYPE_NAME = "default";

	public static final String APN_NONE = "none";
	public static final String APN_NET = "cmnet";

	private static final String MCC_VALUE = "460";
	private static final String MNC_TD_VALUE = "00";
	private static final String MNC_GSM_VALUE = "02";
	private static final String MNC_188_VALUE = "07";

	/**
	 * The APN name to return to. setCmwapApn and setOldApn set it, restoreApn clears it, and no
	 * lock guards it.
	 */
	private static String sOldApn = null;

	/**
	 * 判断是否存在apnName名称的WAP APN
	 */
	public static boolean checkHasWapApnByName(Context context, String apnName) {
		// Returns true at the first row whose apn, proxy, port and mcc equal the constants, whose
		// mnc equals the SIM's, whose current flag is "1" and whose type contains "default". With
		// a non-empty apnName the row's name must also match, ignoring case. Any exception, such
		// as a missing column, gives false.
		boolean result = false;
		try {
			Cursor cr = context.getContentResolver().query(CREATE_APN_URI,
					null, null, null, null);
			String numeric = getNumeric(context);
			String mnc = "";
			// An empty operator code leaves mnc as "", so only rows with an empty mnc column can
			// pass. An operator code too short for getMNC gives null, and then no row passes.
			if (TextUtils.isEmpty(numeric)) {
				mnc = "";
			} else {
				mnc = getMNC(numeric);
			}
			while (null != cr && cr.moveToNext()) {
				String name = cr.getString(cr.getColumnIndex("name"));
				String apn = cr.getString(cr.getColumnIndex("apn"));
				String proxy = cr.getString(cr.getColumnIndex("proxy"));
				String port = cr.getString(cr.getColumnIndex("port"));
				String type = cr.getString(cr.getColumnIndex("type"));
				String mcc = cr.getString(cr.getColumnIndex("mcc"));
				String cur_mnc = cr.getString(cr.getColumnIndex("mnc"));
				String current = cr.getString(cr.getColumnIndex("current"));
				boolean same = (APN_WAP.equals(apn) && PROXY.equals(proxy)
						&& PORT.equals(port) && "1".equals(current)
						&& MCC_VALUE.equalsIgnoreCase(mcc) && null != mnc
						&& mnc.equals(cur_mnc) && null != type
						&& type.indexOf(CMWAP_APNTYPE_NAME) != -1);

				if (!TextUtils.isEmpty(apnName))
					same = (apnName.equalsIgnoreCase(name) && same);//判断名称是否为apnName
				if (same) {
					result = true;
					break;
				}
			}
			if (null != cr) {
				cr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 检测是否选择了apn列表中的某个项
	 */
	public static boolean checkSelectWapApn(Context context) {
		// getApnListByName gets a null name here, so entry names are not checked. A preferred id
		// of 0 means getCurrentApnId found no row, and the result stays false.
		boolean result = false;
		try {
			ArrayList<Integer> list = getApnListByName(context,null);
			int current = getCurrentApnId(context);
			if (0 != current && null != list) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).intValue() == current) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int createCmccWap(Context context) {
		Util.log("Network", "create a new apn:cmcc_cmwap");
		// For an operator code "12345", mcc is "123", mnc is "45" and numeric is "12345".
		int apn_id = 0;
		String numeric = getNumeric(context);
		ContentValues values = new ContentValues();
		values.put("name", CMCC_WAP_NAME);
		values.put("numeric",getMCC(numeric)+getMNC(numeric));// 为"mcc+mnc"的字符
		values.put("mcc", getMCC(numeric));
		values.put("mnc", getMNC(numeric));
		values.put("apn", APN_WAP);
		values.put("proxy", PROXY);
		values.put("port", PORT);
		values.put("type", CMWAP_APNTYPE_NAME);
		values.put("current", "1");// 使关联apn生效
		try {
			// 创建"CMCC_CMWAP"的apn,其他参数使用默认值
			Uri uri = context.getContentResolver().insert(CREATE_APN_URI,
					values);
			// The new row is read back through the returned uri to get its _id. The result is 0 if
			// that query gives no cursor or no row, and -1 on any exception. setCmwapApn selects
			// neither value.
			Cursor c = context.getContentResolver().query(uri, null, null, null, null);
			if (null != c) {
				if (c.moveToFirst())
					apn_id = c.getInt(c.getColumnIndex("_id"));
				c.close();
			}
			Util.log("Network", "CMCC_WAP.uri=" + uri + " and id=" + apn_id);
		} catch (Exception e) {
			e.printStackTrace();
			apn_id = -1;
		}
		return apn_id;
	}

	/**
	 * Returns the _id of the first row whose apn equals the lowercased name and whose current flag
	 * is 1, or -1. The cursor is closed in finally after the return value is read. A null apnName
	 * throws.
	 */
	private static int getApnId(Context context, String apnName) {
		Cursor c = null;
		try {
			// 查询apnName对应的id号
			c = context.getContentResolver().query(
					CREATE_APN_URI,
					null,
					"apn = ? and current = 1",
					new String[]{apnName.toLowerCase()}, null);
			if (null != c) {
				if (c.moveToFirst()) {
					return c.getInt(c.getColumnIndex("_id"));
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * The MCC filter is in the query itself, and the proxy is not compared. apnName is only tested
	 * for emptiness: when it is non-empty, each row's name is compared with CMCC_WAP_NAME. Each
	 * matching row adds its _id, and the list is empty when none match or the cursor is null.
	 */
	public static ArrayList<Integer> getApnListByName(Context context,String apnName) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cr = context.getContentResolver().query(CREATE_APN_URI, null,
				"mcc = '" + MCC_VALUE + "'", null, null);
		
		String numeric = getNumeric(context);
		String mnc = "";
		if (TextUtils.isEmpty(numeric)) 
			mnc = "";
		else 
			mnc = getMNC(numeric);
		
		while (null != cr && cr.moveToNext()) {
			String port = cr.getString(cr.getColumnIndex("port"));
			String type = cr.getString(cr.getColumnIndex("type"));
			String name = cr.getString(cr.getColumnIndex("name"));
			String apn = cr.getString(cr.getColumnIndex("apn"));
			String cur_mnc = cr.getString(cr.getColumnIndex("mnc"));
			String current = cr.getString(cr.getColumnIndex("current"));
			boolean same = (APN_WAP.equals(apn) && PORT.equals(port) && null != type && type.indexOf(CMWAP_APNTYPE_NAME) != -1
					&& "1".equals(current) && mnc != null && mnc.equals(cur_mnc));
			if (!TextUtils.isEmpty(apnName))
				same = CMCC_WAP_NAME.equalsIgnoreCase(name) && same;//判断是否存在名为"CMCC_CMWAP"的apn
			if (same)
				list.add(cr.getInt(cr.getColumnIndex("_id")));
		}
		if (null != cr) {
			cr.close();
		}
		return list;
	}

	/**
	 * Unlike getApnId, this does not require the current flag. The name comparison is exact, while
	 * checkHasWapApnByName ignores case.
	 */
	private static int getCmccApnId(Context context, String apnName) {
		Cursor c = null;
		try {
			// 查询"CMCC_CMWAP"的apn id号
			c = context.getContentResolver().query(
					CREATE_APN_URI,
					null,
					"name" + "=?" + " and " + "apn" + " = ? ",
					new String[]{CMCC_WAP_NAME, apnName.toLowerCase()},
					null);
			if (null != c) {
				if (c.moveToFirst()) {
					return c.getInt(c.getColumnIndex("_id"));
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * 0 means the preferred-APN uri gave no cursor or no row.
	 */
	public static int getCurrentApnId(Context context) {
                int id = 0;
                Cursor c = context.getContentResolver().query(PREFER_APN_URI, null,
                                null, null, null);
                if (null != c && c.moveToNext()) {
                        id = c.getInt(c.getColumnIndex("_id"));
                        c.close();
                } else {
            		if (null != c) {
            			c.close();
            		}
        	}
                return id;
	}

	/**
	 * Null for a null or empty string. A string shorter than three characters throws inside, is
	 * caught, and gives null.
	 */
	private static String getMCC(String numeric) {
		String mcc = null;
		try {
			if (null != numeric && !"".equals(numeric)) {
				mcc = numeric.substring(0, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mcc;
	}

	/**
	 * Only the characters at indexes 3 and 4 are kept, so "123456" gives "45". A string shorter
	 * than five characters gives null.
	 */
	private static String getMNC(String numeric) {
		String mnc = null;
		try {
			if (null != numeric && !"".equals(numeric)) {
				mnc = numeric.substring(3, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mnc;
	}

	private static String getNumeric(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	public static String getOldApn() {
		return sOldApn;
	}

	public static boolean isExistCmccWap(Context context) {
		boolean result = false;
		Cursor cr = context.getContentResolver().query(CREATE_APN_URI,
				null, " name='" + CMCC_WAP_NAME + "' ", null, null);
		if (null != cr) {
			result = cr.moveToFirst();
			cr.close();
		}
		Util.log("Network", " is exist apn: cmcc cmwap ? " + result);
		return result;
	}

	/**
	 * True only when the MCC equals MCC_VALUE and the MNC is one of the three MNC constants. An
	 * empty operator code makes mcc null, so equals throws and the catch leaves false.
	 */
	public static boolean isPhoneIMSI(Context context) {
		boolean result = false;
		try {
			String numeric = getNumeric(context);
			String mcc = getMCC(numeric);
			if (mcc.equals(MCC_VALUE)) {
				String mnc = getMNC(numeric);
				if (MNC_TD_VALUE.equals(mnc) || MNC_GSM_VALUE.equals(mnc) || MNC_188_VALUE.equals(mnc)) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wi-Fi is turned on before the APN is switched back. The old APN is restored only when it is
	 * a non-empty name other than APN_WAP. sOldApn is cleared either way, so a second call does
	 * not change the APN.
	 */
	public static void restoreApn(Context context) {
		if(GameInterface.isUseWiFi()){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		}
		if (!TextUtils.isEmpty(sOldApn) && !APN_WAP.equals(sOldApn)) {
			updateApn(context, sOldApn);
			sOldApn = null;
		} else {
			sOldApn = null;
		}
	}

	public static boolean setCmwapApn(Context context) {
		boolean result = false;
		// sOldApn is overwritten even when this call later returns false.
		sOldApn = Util.getAvailableNetwork(context);
		// If the network in use is already the WAP one, ignoring case, the carrier table is not
		// touched.
		if(APN_WAP.equalsIgnoreCase(sOldApn))
			result = true;
		else{
			// An empty old value, or one containing "none", becomes APN_NET, so restoreApn later
			// switches to that name.
			if (TextUtils.isEmpty(sOldApn) || sOldApn.contains(APN_NONE)) {
				sOldApn = APN_NET;
			}
			
			// 确认是中国移动卡
			if (!isPhoneIMSI(context)) {
				result = false;
			} else {
				if (!checkHasWapApnByName(context, CMCC_WAP_NAME)) {
					int apnId = createCmccWap(context);
					result = apnId > 0 && setCurrentAPN(apnId, context);
				} else {
					// getCmccApnId can give -1 here, and that id is passed on unchanged.
					result = setCurrentAPN(getCmccApnId(context, APN_WAP), context);
					Util.log("Network", "Try to connect cmcc_cmwap apn... and result is " + result);
				}
			}
		}
		return result;
	}

	/**
	 * True only when the update reports at least one changed row. Any exception, such as a refused
	 * permission, gives false.
	 */
	public static boolean setCurrentAPN(int newApnId, Context context) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(APN_ID, newApnId);
			if (context.getContentResolver().update(PREFER_APN_URI, values,
					null, null) > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static void setOldApn(String oldApn) {
		sOldApn = oldApn;
	}

	public static int showApnInfo(Context context, Uri uri) {
		String info = "";
		short id = -1;
		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
		if (null != cur) {
			int count = cur.getColumnCount();
			int index = cur.getColumnIndex("_id");
			// The _id is read as a short. The result is -1 if the query gives no cursor or no row.
			if (cur.moveToFirst()) {
				id = cur.getShort(index);
				for (int i = 0; i < count; i++) {
					info += cur.getString(i) + "|";
				}
			}
			cur.close();
		}
		return id;
	}

	/**
	 * Logs one line per column per row as "name|||value". The loop runs getCount times, so it
	 * stops after the last row.
	 */
	public static void showApnList(Context context) {
		String info = "";
		Cursor cur = context.getContentResolver().query(CREATE_APN_URI,
				null, null, null, null);
		if (null != cur) {
			int moveCount = cur.getCount();
			int count = cur.getColumnCount();
			cur.moveToFirst();
			for (int i = 0; i < moveCount; i++) {
				for (int j = 0; j < count; j++) {
					info += cur.getColumnName(j) + "|||" + cur.getString(j);
					Util.log("Network", info);
					info = "";
				}
				cur.moveToNext();
			}
			cur.close();
		}
	}

	/**
	 * The WAP name is looked up by entry name and apn, and any other name by apn with the current
	 * flag. Any id above -1 is written. The result is the number of rows updated, 0 when no id is
	 * found, or -1 after an SQLException. Other exceptions propagate.
	 */
	public static int updateApn(Context context, String apnName) {
		int result = -1;
		try {
			int apnId = 0;
			if(APN_WAP.equals(apnName))
				apnId = getCmccApnId(context, apnName);
			else
				apnId = getApnId(context, apnName);
			Util.log("Network", "Update current apn, new apn=" + apnName + " and apnId=" + apnId);
			if (apnId > -1) {
				ContentValues values = new ContentValues();
				values.put(APN_ID, apnId);
				result = context.getContentResolver().update(PREFER_APN_URI, values,
						null, null);
			} else
				result = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
