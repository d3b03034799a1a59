/*
 * Reports an app download to a remote endpoint by building a JSON record of the package name,
 * device id, line number, SIM operator, model, OS release, app version, locales and local time,
 * then posting it Base64-encoded as the single form field "data". Two SHA-1 hex digests travel as
 * headers: one over the whole JSON text, one over the package name, device id and local time
 * joined together. All state is static, so the constructor must store the Activity before any
 * send, and the app id set by setAppID or reportAppDownload fills the "marketappid" field. A reply
 * that starts with "OK" to a request made with SMS consent also records that consent in shared
 * preferences, which getSmsAgreementState reads back.
 */
package com.daldavel.downcheck;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DownloadCheck
{	
	/**
	 * Gates every LogI call; false by default, so nothing is logged until setLog(true).
	 */
	public static boolean bLog = false;
	public static void setLog(boolean log) {
		bLog = log;
	}
	 
	/**
	 * Shared by every static method; getSmsAgreementState and sendSMSAgreement dereference it, so
	 * a constructor must run first.
	 */
	public static Activity activity = null;
	public static String appId = "";	
	public static void LogI(String msg)
	{
		if(bLog){
			Log.i("DownloadCheck", msg);		
		}
	}
	/**
	 * Milliseconds, applied to both the connect timeout and the socket read timeout of each post.
	 */
	public static int TIMEOUT = 3000;
	public static String REQUEST_URL = "http://s.example/common/download_check/v20110419.c2s";
	
	/**
	 * Returns null when encoding or the reflective call fails, and sendSMSAgreement treats that
	 * null as a failed send.
	 */
	private static String encodeBase64(String encode)
	{		
		String result = null;
		try {			
			byte[] encode_byte = encode.getBytes("UTF-8");
			encode_byte = encodeBase64(encode_byte);	
			result = new String(encode_byte, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	// Base64 is looked up by reflection from Apache Commons Codec
	private static byte[] encodeBase64(byte[] encode)
	{
		// Stays null when the codec class or its method cannot be found or invoked.
		byte[] result = null;
		try {
			Class base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
			Method method = base64Class.getMethod("encodeBase64", new Class[] {byte[].class});
			// The method is static, so the receiver passed to invoke is ignored.
			result = (byte[])method.invoke(base64Class, new Object[] {encode});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the named algorithm is not available.
	 */
	private static byte[] getHash(byte[] b, String type)
	{		
		byte[] res = null;

		try {
			MessageDigest md = MessageDigest.getInstance(type);
			md.update(b);
			res = md.digest();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	private static String getHashHex(byte[] b, String type)
	{
		String result = "";
		byte[] res = getHash(b, type);

		// Each byte becomes two lowercase hex digits, negative bytes included (0xFF gives "ff"),
		// so a 20-byte SHA-1 digest yields 40 characters.
		for (int i = 0; i < res.length; i++) {
			result = result + String.format("%02x", res[i]);
		}

		return result;
	}
	
	/**
	 * Implemented in native code; the constructors call it.
	 */
	public static native void initialize();
	
	
	public static void setAppID(String id)
	{
		LogI("setAppID() - appID : " + id);		
		LogI(appId);
		appId = id;
	}
	
	/**
	 * The flag is keyed by "<package> smsAgreement" and stays false until a send with sendsms true
	 * gets an "OK" reply.
	 */
	public static boolean getSmsAgreementState()
	{
		SharedPreferences pref = activity.getSharedPreferences("smsAgreement", Context.MODE_PRIVATE);
		boolean smsAgreement =  pref.getBoolean(activity.getPackageName()+ " smsAgreement", false);
		if(smsAgreement) {
			LogI("Already sms agreement");
			
		}
		return smsAgreement;

	}
	
	public static boolean reportAppDownload(String id)
	{
		// This logs the previous app id, because the new one is assigned on the next line.
		LogI("reportAppDownload() - appId : " + appId);
		
		appId = id;	
		boolean bRet = false;
		// Downloads are always reported with sms = 0, so this path never records SMS consent.
		if(sendSMSAgreement(false))
		{
			bRet = true;
			LogI("DownloadCheck success!");		
		} else
			LogI("DownloadCheck failed!");		
		return bRet;
	}
	
	public static boolean sendSMSAgreement(boolean sendsms)
	{
		LogI("sendSMSAgreement : " + sendsms);
		return sendSMSAgreement(activity, sendsms, appId);
	}	
	
	private static boolean sendSMSAgreement(Activity act, boolean sendsms, String appId)
	{
		boolean bRet = false;
		JSONObject jb = new JSONObject();		
		List<NameValuePair> list = new ArrayList<NameValuePair>();		
				
		
		ConnectivityManager cm = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		
		// With no active network or no connection, it returns false before building any payload.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if(networkInfo == null)
		{
			LogI("networkInfo == null");
			return false;
		}
		if(!networkInfo.isConnected())
		{			
			LogI("networkInfo.isConnected() false");
			return false;
		}
		
		String data = "";
		String verify = "";
		String keys = "";
		String requestUrl = REQUEST_URL;
		try 
		{
			String packageName = act.getPackageName();			
			jb.put("com2usappid", packageName);

			String devid = tm.getDeviceId();
			// A fixed marker replaces a null device id so the JSON field and the key digest still
			// have a value.
			if(devid == null)
				devid = "NULLERROR";
			jb.put("deviceid", devid);
			// Sent as the string "1" or "0", not as a JSON boolean.
			jb.put("sms", String.valueOf(sendsms ? 1 : 0));

			// Bring Korean numbers into the "+82-" form
			String mdn = tm.getLine1Number();	
			if(mdn == null || mdn.equals("")) mdn = "";		
			else {				
				// Example: "+821012345678" (13 chars) becomes "+82-1012345678", and "01012345678"
				// (11 chars) drops the leading 0 to become "+82-1012345678"; numbers of any other
				// shape are sent unchanged.
				if(
						mdn.substring(0, 3).equals("+82") && mdn.length() >= 12 && mdn.length() <= 13) {					
					mdn = mdn.substring(0, 3) + "-" +  mdn.substring(3);
				
				} else if(
						mdn.substring(0, 2).equals("01") && mdn.length() >= 10 && mdn.length() <= 11) {					
					mdn = "+82-" + mdn.substring(1);
				}	
			}
			jb.put("mdn", mdn);

			String carrier = tm.getSimOperator();
			if(carrier == null)
				carrier = "0";
			jb.put("carrier", carrier);
			jb.put("devicename", Build.MODEL);
			jb.put("osversion", Build.VERSION.RELEASE);
			jb.put("marketappid", appId);

			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			String appVer = packageInfo.versionName;
			jb.put("appversion", appVer);

			Locale locale = Locale.getDefault();
			// The country code falls back to "US" when the default locale has none.
			String device_locale = locale.getCountry().toUpperCase();
			if(device_locale == null || device_locale.length() == 0) 
				device_locale = "US";
			jb.put("device_locale", device_locale);

			String usim_locale = tm.getSimCountryIso().toUpperCase();
			jb.put("usim_locale", usim_locale);
			jb.put("ip", "");

			// Uses the device's default time zone; the same string feeds the key digest below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date(System.currentTimeMillis());
			String datelocal = sdf.format(date);
			jb.put("datelocal", datelocal);

			data = jb.toString();
			// The digest covers the JSON text before Base64 encoding, using the platform default
			// charset.
			verify = getHashHex(data.getBytes(), "SHA-1");
			// The key fields are read back from the JSON, so they match exactly what was sent.
			keys = new StringBuilder(jb.getString("com2usappid")).
			append(jb.getString("deviceid")).
			append(jb.getString("datelocal")).toString();
			keys = getHashHex(keys.getBytes(), "SHA-1");
			data = encodeBase64(data);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}		
		
		if(data == null)
			return false;
		
		list.add(new BasicNameValuePair("data", data));
		
		DefaultHttpClient dhc = null;
		try 
		{		
			UrlEncodedFormEntity en = new UrlEncodedFormEntity(list);	
			HttpParams params = new BasicHttpParams();
			// Both limits use TIMEOUT, so a stalled connect or read fails after 3000 ms by
			// default.
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			dhc = new DefaultHttpClient(params);

			HttpPost post = new HttpPost(requestUrl);
			post.setHeader("Content-type", "application/x-www-form-urlencoded");
			post.addHeader("C2S-Data-Verify", verify);
			post.addHeader("C2S-Data-Key", keys);
			post.setEntity(en);
			HttpResponse response = dhc.execute(post);
			HttpEntity entity = response.getEntity();

			String sb = EntityUtils.toString(entity);
			LogI("Http result : " + sb);
			// Only the first two characters of the body decide success; anything else leaves bRet
			// false.
			String toCheck = sb.substring(0, 2);
			if(toCheck.equals("OK"))
			{
				bRet = true;
				
				if(sendsms) {
					// commit writes the flag synchronously before the method returns true.
					SharedPreferences pref=act.getSharedPreferences("smsAgreement", Context.MODE_PRIVATE);
					Editor editor=pref.edit();			
					editor.putBoolean(act.getPackageName()+ " smsAgreement", true);
					editor.commit();	
				}
			}
						

		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		} finally {
			// Runs on success and on failure, so the client's connections are always released.
			if(dhc != null)
				dhc.getConnectionManager().shutdown();
		}
		
		return bRet;
	}
	 
	public static int getVersion()
	{
		return 203;		
				
	}
	/**
	 * Stores the Activity before calling initialize.
	 */
	public DownloadCheck(Activity a) {
		activity = a;
		initialize();
	}
	
	/**
	 * Calls initialize only when downloadCheck is true; the Activity is stored either way.
	 */
	public DownloadCheck(Activity a, boolean downloadCheck) {
		if(downloadCheck) {
			initialize();
		}
		activity = a;
	}	
}
