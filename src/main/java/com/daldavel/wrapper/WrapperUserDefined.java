/*
 * Bridges game-side calls to the Android activity: byte-array arguments are decoded with the
 * activity's TextEncodingType into strings that drive intents, dialogs and HTTP POSTs of small XML
 * documents. setActivity must be called on the shared instance before any static method that
 * touches the activity; otherwise those methods throw NullPointerException. Popups report the
 * user's choice through selectedPopupBtn, which the caller polls with isSelectedPopup and clears
 * with ResetSelectedPopup. RecieveRanking fills the static ranking arrays and counters that the
 * GetRank* getters then read. The Set*DataLog methods store counters that SendItemDataLog later
 * posts.
 */
package com.daldavel.wrapper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.daldavel.hub.R;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public class WrapperUserDefined {

	/**
	 * Static, so every instance and every static method shares it; it is written only through
	 * setActivity.
	 */
	static MainActivity activity = null;		// Activity Reference.
	/**
	 * Created at class load; getInstance returns this one object, though the public constructor
	 * lets others be made.
	 */
	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();
	/**
	 * -1 means no button pressed yet; alertPopup's confirm button sets it to 1.
	 */
	public static int selectedPopupBtn = -1;	// Popup Button Check.

	/**
	 * Holds only the dialog most recently created by ShowProgressDialog.
	 */
	private static ProgressDialog progressDialog = null;

	// Ranking
	public static int myRanking;
	/**
	 * Number of completed ranking entries from the last RecieveRanking, from 0 up to 21.
	 */
	public static int rankingCnt;
	/**
	 * All three arrays have 21 slots, and rankingCnt never passes 21, so the parser writes only to
	 * indexes 0 through 20.
	 */
	public static int[] rankWeapnIcon = new int[21];
	public static int[] rankScore = new int[21];
	public static String[] rankNickName= new String[21];
	
	// Data Log Value
	public static int totalGetRuneCount = 0;
	/**
	 * These rune counters and the gold counters below are replaced as a group by SetRunDataLog and
	 * SetGoldDataLog, and SendItemDataLog sends them as rune1-rune5 and gold1-gold5 in parameter
	 * order.
	 */
	public static int battleGetRuneCount = 0;
	public static int eventGetRuneCount = 0;
	public static int chargeGetRuneCount = 0;
	public static int totalUseRuneCount = 0;

	public static int totalGetGoldCount = 0;
	public static int battleGetGoldCount = 0;
	public static int eventGetGoldCount = 0;
	public static int chargeGetGoldCount = 0;
	public static int totalUseGoldCount = 0;
	

	/**
	 * Only prints a fixed line to standard output and changes no state.
	 */
	public static void YOUR_CUSTOM_FUNCTION()
	{
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}
	
	/**
	 * Set Data Log.
	 */
	public static void SetRunDataLog(int totalRune, int battleRune, int eventRune, int chargeRune, int totalUseRune)
	{
		// Values replace the stored counters rather than adding to them.
		totalGetRuneCount = totalRune;
		battleGetRuneCount = battleRune;
		eventGetRuneCount = eventRune;
		chargeGetRuneCount = chargeRune;
		totalUseRuneCount = totalUseRune;
	}
	
	public static void SetGoldDataLog(int totalGold, int battleGold, int eventGold, int chargeGold, int totalUseGold)
	{
		totalGetGoldCount = totalGold;
		battleGetGoldCount = battleGold;
		eventGetGoldCount = eventGold;
		chargeGetGoldCount = chargeGold;
		totalUseGoldCount = totalUseGold;
	}
	
	// Ranking
	public static int GetMyRank()
	{
		// Set from the myrank attribute during RecieveRanking; if a response lacks it, the value
		// from an earlier call stays.
		return myRanking;
	}
	
	public static int GetRankCnt()
	{
		return rankingCnt;
	}
	
	/**
	 * No bounds check: valid indexes are 0 to GetRankCnt()-1, and anything outside 0-20 throws
	 * ArrayIndexOutOfBoundsException; slots at or past GetRankCnt() may hold data from an earlier
	 * call.
	 */
	public static int GetRankWeapIcon(int index)
	{
		return rankWeapnIcon[index];
	}
	
	public static int GetRankScore(int index)
	{
		return rankScore[index];
	}
	
	/**
	 * Returns the String as Object; a slot that was never filled gives null.
	 */
	public static Object GetRankNickname(int index)
	{
		return rankNickName[index];
	}
	
	public WrapperUserDefined() {}

	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}
	
	/**
	 * An instance method that writes a static field, so the last call from any instance wins.
	 */
	public void setActivity(MainActivity act) {
		activity = act;
	}
	
	public static int CheckNetworkAvailable()
	{
		// Looks only at the active network, unlike the ranking methods, which check mobile or
		// Wi-Fi separately.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		return isConnected ? 1 : 0;
	}
	
	public static void GotoMoreGames()
	{
		// The resource string is parsed as a URI; an ActivityNotFoundException from startActivity
		// is not caught here.
		String moreGamesUrl = activity.getResources().getString(R.string.DaldaVel_URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreGamesUrl));
		activity.startActivity(intent);
	}
	
	/**
	 * Go to market for review of this App.
	 */
	public static int GotoReview(byte[] urlScheme)
	{
		boolean bReturn = true;
		
		String strUrlScheme;
		try {
			// If decoding fails, 0 is returned before any launch is tried.
			strUrlScheme = new String(urlScheme, activity.TextEncodingType);
		} catch (Exception e1) {
			e1.printStackTrace();
			return 0;
		}
		
		try {
			// The flag is set before startActivity, so it stays true even if the launch throws;
			// while it is true, calls skip the launch and still return 1.
			if( !MainActivity.isGoingtostartActivity )
			{
				MainActivity.isGoingtostartActivity = true;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( strUrlScheme ));
				activity.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			// If no activity can open the URL, show popup.
			e.printStackTrace();
			bReturn = false;
			try {
				// The dialog is built inside runOnUiThread, so this method can be called off the
				// UI thread; it returns 0 without waiting for the popup.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);
						alert.setTitle("\ub9ac\ubdf0?\ufffd\uae30");
						alert.setMessage("\ub9ac\ubdf0\ufffd??\ufffd\ufffd?.");
						alert.setPositiveButton("???", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						alert.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							@Override
							public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
								// Consume all keys so the popup cannot be closed with them.
								return true;
							}
						});
						
						alert.create();
						alert.show();
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// 1 when the launch was made or skipped, 0 when no activity handled the URI.
		return bReturn ? 1 : 0;
	}
	
	/**
	 * Popup Handling Methods
	 */
	public static void alertPopup(byte[] title, byte[] msg) {
		final String titleStr, msgStr;
		try {
			// A decoding exception is caught below and printed, so no popup is shown and
			// selectedPopupBtn keeps its previous value.
			titleStr = new String(title, activity.TextEncodingType);
			msgStr = new String(msg, activity.TextEncodingType);

			// Reset before the dialog is posted, so a caller polling isSelectedPopup sees -1 until
			// the button is pressed.
			selectedPopupBtn = -1;

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle(titleStr);
					alert.setMessage(msgStr);
					alert.setPositiveButton("???", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Pressing this button is how the popup sets 1; keys are swallowed by
							// the listener below and cannot close it.
							selectedPopupBtn = 1;
						}
					});

					alert.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
							// Consume all keys so the popup cannot be closed with them.
							return true;
						}
					});

					alert.create();
					alert.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 while a popup from alertPopup is open and 1 after its confirm button.
	 */
	public static int isSelectedPopup() {
		return selectedPopupBtn;
	}

	public static void ResetSelectedPopup() {
		selectedPopupBtn = -1;
	}

	public static void KillProgressDialog()
	{
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The null check covers a call made before any progress dialog was ever shown.
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void ShowProgressDialog(byte[] msg)
	{
		try {
			final String msgStr;
			msgStr = new String(msg, activity.TextEncodingType);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each call creates a new dialog and replaces the reference, so
					// KillProgressDialog reaches only the latest one.
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage(msgStr);
					progressDialog.setIndeterminate(true);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean RecieveRanking(byte[] url, byte[] uid, int mode)
	{
		// Stays false unless the loop reaches the closing root tag line.
		boolean bReturn = false;
		
		String type_mode = "training";
		
		ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Requests are sent only when mobile data is connected or Wi-Fi association has completed;
		// otherwise the method returns false without any network call.
		if ((mobile != null && mobile.isConnected())
				|| wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
			ClientConnectionManager ccm = null;
			try
			{
				String strUid = new String(uid, activity.TextEncodingType);
				
				String deviceId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(deviceId == null)
					deviceId = "NULLERROR";
				
				// Mode 1 maps to jail, 2 to tower, 3 to cave, and any other value keeps training.
				switch (mode) {
				case 1:
					type_mode = "jail";
					break;
					
				case 2:
					type_mode = "tower";
					break;
					
				case 3:
					type_mode = "cave";
					break;
				
				default:
					break;
				}
				
				// The body is built one element per line with CRLF endings.
				StringBuffer buf = new StringBuffer();
				buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
				buf.append("<com2ushub type=\"gsa_astar2_ranking_global\" ver=\"1.0.0\" lang=\"eng\">\r\n");
				buf.append("<mode>").append(type_mode).append("</mode>\r\n");
				buf.append("<uid>").append(strUid).append("</uid>\r\n");
				buf.append("</com2ushub>");
		
				String	sendXML = buf.toString();
				String	sendReplacer = new String(sendXML.getBytes(), activity.TextEncodingType);
		
				String sendURL = new String(url, activity.TextEncodingType);
				
				// The same params object configures both the connection manager and the client.
				BasicHttpParams params = new BasicHttpParams();
				params.setParameter("Content-Type", "text/xml");
				params.setParameter("Content-Length",String.valueOf(sendXML.length()));
				
				// Only http on port 80 and https on port 443 are registered; a URL with another
				// scheme fails in execute, and the method returns false.
				SchemeRegistry schemaReg = new SchemeRegistry();
				schemaReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemaReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

				// ccm is assigned before the request so the finally block can shut it down even
				// when execute throws.
				ccm	= new ThreadSafeClientConnManager(params, schemaReg);
				DefaultHttpClient httpsClient	= new DefaultHttpClient(ccm, params);

				HttpPost httpPost	= new HttpPost(sendURL);
				httpPost.setEntity(new StringEntity(sendReplacer, activity.TextEncodingType));

				HttpResponse	res	= httpsClient.execute(httpPost);
				HttpEntity entity	= res.getEntity();
				InputStream istream = entity.getContent();
				
				BufferedReader lineReader;
				lineReader	= new BufferedReader(new InputStreamReader(istream, activity.TextEncodingType));
				String	str;
				String	tagType;
				// The count is reset, but the arrays are not cleared, so slots past the new count
				// keep values from earlier calls.
				rankingCnt = 0;
				// Line-based scan of the XML response, one tag per line.
				for(;;)
				{
					str = lineReader.readLine();
					
					if(str == null)
						break;
					
					int	left, rightEmpty, right, tagEnd;
					
					// Example: for "<result>100</result>", left is 0, there is no space so
					// rightEmpty is -1, right is 7, and tagType becomes "result".
					left			= str.indexOf("<");
					if(left < 0)continue;
					rightEmpty		= str.indexOf(" ",left+1);
					right			= str.indexOf(">",left+1);
					tagEnd			= right;
					
					// A space before '>' ends the name, so attributes are excluded from tagType.
					if(rightEmpty >= 0 && rightEmpty < right)
						tagEnd		= rightEmpty;
		
					tagType			= str.substring(left+1, tagEnd);
					
					// Continuing the example, the next '<' is at 11, so the value is substring(8,
					// 11) = "100"; any other value stops reading and leaves the result false.
					if(tagType.equals("result"))
					{
						left			= str.indexOf("<",tagEnd+1);
						// If no '<' follows the value, indexOf gives -1 and substring throws; the
						// catch then makes the call return false.
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(tagType.equals("100"))
						{
							
						}
						else
							break;
					}
					
					if(tagType.equals("resultmsg"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(tagType.equals("OK|NOT"))
						{
							
						}
						else
							break;
					}
					
					// Each matching branch replaces tagType with the extracted value before the
					// following checks run on the same line; the value goes into slot rankingCnt,
					// which counts as complete only when the closing tag increments the counter.
					if(tagType.equals("nickname"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(rankingCnt < rankNickName.length)
							rankNickName[rankingCnt] = tagType;
					}
					
					if(tagType.equals("score"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(rankingCnt < rankScore.length)
							rankScore[rankingCnt] = Integer.valueOf(tagType);
					}
					
					if(tagType.equals("icon"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(rankingCnt < rankWeapnIcon.length)
							rankWeapnIcon[rankingCnt] = Integer.valueOf(tagType);
					}
					
					// Example: for "<myrankdata myrank=\"5\">", tagEnd is the space at 11, '=' is
					// at 18, tagType becomes "myrank", and the value is read from index 20 up to
					// the next quote, giving 5.
					if(tagType.equals("rankdata") || tagType.equals("myrankdata"))
					{ 
						left			= str.indexOf("=",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						if(tagType.equals("myrank"))
						{
							// +2 skips the '=' and the opening quote.
							int valueStart	= left+2;
							tagType			= str.substring(valueStart, str.indexOf("\"", valueStart));
							myRanking = Integer.valueOf(tagType);
						}
					}
					
					// A closing entry tag commits the current slot; the guard stops the counter at
					// 21, matching the array length.
					if(tagType.equals("/rankdata") || tagType.equals("/myrankdata"))
					{
						if(rankingCnt < rankNickName.length
								&& rankingCnt < rankScore.length
								&& rankingCnt < rankWeapnIcon.length)
							rankingCnt++;
					}
					
					// Reaching this tag gives true; an earlier break on a bad result or message
					// leaves bReturn false.
					if(tagType.equals("/com2ushub"))
					{
						bReturn = true;
					}
				}
				
				lineReader.close();
			}
		
			catch(Exception e)
			{
				e.printStackTrace();
				// On any failure the result is false, but arrays and counters may already be
				// partly overwritten.
				bReturn = false;
			}
			finally
			{
				// Shutting down the manager closes its connections even after an exception, when
				// lineReader.close was skipped.
				if(ccm != null)
					ccm.shutdown();
			}
		}
		else
			bReturn = false;
		return bReturn;
	}
	
	public static boolean sendRanking(byte[] url, byte[] uid, int weapon, int score, int mode)
	{
		// Becomes true only when a resultmsg line matches.
		boolean bReturn = false;
		
		String type_mode = "training";
		
		ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((mobile != null && mobile.isConnected())
				|| wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
			ClientConnectionManager ccm = null;
			try
			{
				String strUid = new String(uid, activity.TextEncodingType);
				
				// The fallback keeps the did element from carrying the text "null".
				String deviceId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(deviceId == null)
					deviceId = "NULLERROR";
				
				switch (mode) {
				case 1:
					type_mode = "jail";
					break;
					
				case 2:
					type_mode = "tower";
					break;
					
				case 3:
					type_mode = "cave";
					break;
				
				default:
					break;
				}
				
				StringBuffer buf = new StringBuffer();
				buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
				buf.append("<com2ushub type=\"gsa_astar2_ranking_set_data\" ver=\"1.0.0\" lang=\"eng\">\r\n");
				buf.append("<icon>").append(weapon).append("</icon>\r\n");
				buf.append("<score>").append(score).append("</score>\r\n");
				buf.append("<did>").append(deviceId).append("</did>\r\n");
				buf.append("<uid>").append(strUid).append("</uid>\r\n");
				buf.append("<mode>").append(type_mode).append("</mode>\r\n");
				buf.append("</com2ushub>");
		
				String	sendXML = buf.toString();
				String	sendReplacer = new String(sendXML.getBytes(), activity.TextEncodingType);
		
				String sendURL = new String(url, activity.TextEncodingType);
				
				BasicHttpParams params = new BasicHttpParams();
				params.setParameter("Content-Type", "text/xml");
				params.setParameter("Content-Length",String.valueOf(sendXML.length()));
				
				SchemeRegistry schemaReg = new SchemeRegistry();
				schemaReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemaReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

				ccm	= new ThreadSafeClientConnManager(params, schemaReg);
				DefaultHttpClient httpsClient	= new DefaultHttpClient(ccm, params);

				HttpPost httpPost	= new HttpPost(sendURL);
				httpPost.setEntity(new StringEntity(sendReplacer, activity.TextEncodingType));

				HttpResponse	res	= httpsClient.execute(httpPost);
				HttpEntity entity	= res.getEntity();
				InputStream istream = entity.getContent();
				
				BufferedReader lineReader;
				lineReader	= new BufferedReader(new InputStreamReader(istream, activity.TextEncodingType));
				String	str;
				String	tagType;
				for(;;)
				{
					str = lineReader.readLine();
					
					if(str == null)
						break;
					
					int	left, right;
					
					left			= str.indexOf("<");
					if(left < 0)continue;
					// Unlike the other parsers, this takes the first '>' and does not stop at a
					// space, so a tag with attributes yields its name plus attributes and matches
					// no check.
					right			= str.indexOf(">");
		
					tagType			= str.substring(left+1, right);
					
					// For "<result>100</result>" right is 7 and the value is substring(8, 11) =
					// "100"; any other value stops reading with false.
					if(tagType.equals("result"))
					{
						left			= str.indexOf("<",right+1);
						tagType			= str.substring(right+1, left);
						right			= left;
						if(tagType.equals("100"))
						{
							
						}
						else
							break;
					}
					
					if(tagType.equals("resultmsg"))
					{
						left			= str.indexOf("<",right+1);
						tagType			= str.substring(right+1, left);
						if(tagType.equals("OK|NOT"))
						{
							// Only this branch makes sendRanking succeed.
							bReturn = true;
						}
						else
							break;
					}
				}
				
				lineReader.close();
			}
		
			catch(Exception e)
			{
				e.printStackTrace();
				bReturn = false;
			}
			finally
			{
				if(ccm != null)
					ccm.shutdown();
			}
		}
		else
			bReturn = false;
		return bReturn;
	}
	
	/**
	 * Nothing is returned: a failed check, request or parse is only printed or silently ignored.
	 */
	public static void SendItemDataLog(byte[] url, byte[] uid)
	{
		ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((mobile != null && mobile.isConnected())
				|| wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
			
			ClientConnectionManager ccm = null;
			try
			{
				String strUid = new String(uid, activity.TextEncodingType);
				
				String deviceId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(deviceId == null)
					deviceId = "NULLERROR";
				
				StringBuffer buf = new StringBuffer();
				buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
				buf.append("<com2ushub type=\"gsa_astar2_itemlog\" ver=\"1.0.0\" lang=\"eng\">\r\n");
				buf.append("<uid>").append(strUid).append("</uid>\r\n");
				// The counters are sent with whatever values were last stored by the setters, 0 if
				// never set.
				buf.append("<rune1>").append(totalGetRuneCount).append("</rune1>\r\n");
				buf.append("<rune2>").append(battleGetRuneCount).append("</rune2>\r\n");
				buf.append("<rune3>").append(eventGetRuneCount).append("</rune3>\r\n");
				buf.append("<rune4>").append(chargeGetRuneCount).append("</rune4>\r\n");
				buf.append("<rune5>").append(totalUseRuneCount).append("</rune5>\r\n");
				buf.append("<gold1>").append(totalGetGoldCount).append("</gold1>\r\n");
				buf.append("<gold2>").append(battleGetGoldCount).append("</gold2>\r\n");
				buf.append("<gold3>").append(eventGetGoldCount).append("</gold3>\r\n");
				buf.append("<gold4>").append(chargeGetGoldCount).append("</gold4>\r\n");
				buf.append("<gold5>").append(totalUseGoldCount).append("</gold5>\r\n");
				buf.append("</com2ushub>");
		
				String	sendXML = buf.toString();
				String	sendReplacer = new String(sendXML.getBytes(), activity.TextEncodingType);
		
				String sendURL = new String(url, activity.TextEncodingType);
				
				BasicHttpParams params = new BasicHttpParams();
				params.setParameter("Content-Type", "text/xml");
				params.setParameter("Content-Length",String.valueOf(sendXML.length()));
				
				SchemeRegistry schemaReg = new SchemeRegistry();
				schemaReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemaReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

				ccm	= new ThreadSafeClientConnManager(params, schemaReg);
				DefaultHttpClient httpsClient	= new DefaultHttpClient(ccm, params);

				HttpPost httpPost	= new HttpPost(sendURL);
				httpPost.setEntity(new StringEntity(sendReplacer, activity.TextEncodingType));

				HttpResponse	res	= httpsClient.execute(httpPost);
				HttpEntity entity	= res.getEntity();
				InputStream istream = entity.getContent();
				
				BufferedReader lineReader;
				lineReader	= new BufferedReader(new InputStreamReader(istream, activity.TextEncodingType));
				String	str;
				String	tagType;
				for(;;)
				{
					str = lineReader.readLine();
					
					if(str == null)
						break;
					
					int	left, rightEmpty, right, tagEnd;
					
					left			= str.indexOf("<");
					if(left < 0)continue;
					rightEmpty		= str.indexOf(" ",left+1);
					right			= str.indexOf(">",left+1);
					tagEnd			= right;
					
					if(rightEmpty >= 0 && rightEmpty < right)
						tagEnd		= rightEmpty;
		
					tagType			= str.substring(left+1, tagEnd);
					
					// Here result and resultmsg only decide when reading stops; the outcome is not
					// reported.
					if(tagType.equals("result"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						tagEnd			= left;
						if(tagType.equals("100"))
						{
							
						}
						else
							break;
					}
					
					if(tagType.equals("resultmsg"))
					{
						left			= str.indexOf("<",tagEnd+1);
						tagType			= str.substring(tagEnd+1, left);
						if(tagType.equals("OK|NOT"))
						{
							
						}
						else
							break;
					}
				}
				
				lineReader.close();
			}

			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(ccm != null)
					ccm.shutdown();
			}
		}
	}
}
