/*
 * Runs in-game item purchases against a remote billing service over HTTP GET, and shows the
 * matching dialogs, a charge WebView and an instruction flipper on the host activity. Callers set
 * the activity, the user ID, name and email and the item, then call httpRequest. makeUrl builds
 * the query, getData fetches it on the calling thread, and requestFinished parses the reply into
 * prices, a balance or a billing code. View changes and alerts are posted as MSG_* codes to the
 * static LBHandler. A buy first shows a confirmation dialog, then sends a buy request whose
 * billing code feeds a confirm request.
 */
package com.daldavel.wrapper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Prices, balance and purchase flags are per instance, but status, the handler, the activity and
 * the user details are static and so shared by every instance.
 */
public class LBilling {
	public final static int STATE_NONE = 0;
	public final static int STATUS_WEBVIEW = 1;
	public final static int STATUS_FREELEBI = 2;
	public final static int STATUS_BUY = 3;
    /**
     * Set to STATUS_BUY when the buy confirmation is posted and to STATUS_FREELEBI by
     * showGetFreeLebi; dialogs, hideWebview and the flipper's back button reset it to STATE_NONE.
     * The confirmation is only shown while it is STATE_NONE.
     */
    public static int status;
    /**
     * Each constructor call replaces it, so every instance posts to the handler of the most
     * recently built one.
     */
    private static LBHandler lbHandler;
	
    /**
     * Created on the first MSG_SHOW_INDICATOR and only hidden afterwards, so later requests reuse
     * the same dialog.
     */
    private ProgressDialog progressDialog;
	
	public Button btBack;
	public Button btForward;
	public Button btToGame;
	
	public WebView webview;
	public TextView textView;
	private String response;
	private GestureDetector mGestureDetector;

	public static ImageView imgBG;
	public static ViewFlipper mViewFlipper;
    public static Button btnPrev;
    public static Button btnNext;
    public static Button btnBack;

	/**
	 * initWebview appends the user's email to this prefix.
	 */
	public static final String URL_BILL_CHARGE_PREFIX = "https://m.bill.example:447/cn/login/BillLogin.jsp?eml=";
	/**
	 * makeUrl appends the request code string built for each request type to this prefix.
	 */
	public static String URL_BILL_REQUEST_PREFIX = "https://m.billapp.example/module/BillRequest.c2s?value=";

    /**
     * Codes handled by LBHandler; requestFinished and httpRequest use -1 to mean nothing to post.
     */
    public static final int MSG_SHOW_WEB = 0;
    public static final int MSG_HIDE_WEB = 1;
    public static final int MSG_HTTP_NOT_ENOUGH_MONEY = 2;
    public static final int MSG_HTTP_ITEM_NOT_FOUND = 3;
    public static final int MSG_HTTP_BUY_SUCCESS = 4;
    public static final int MSG_HTTP_BUY_FAILED = 5;
    public static final int MSG_SHOW_INDICATOR = 6;
    public static final int MSG_HIDE_INDICATOR = 7;
    public static final int MSG_HTTP_CONNECT_ERROR = 8;
    public static final int MSG_SHOW_FREELEBI = 9;
    public static final int MSG_SHOW_BUY_WARNING = 10;
	
	/**
	 * One value picks both the code string in makeUrl and the parsing branch in requestFinished.
	 */
	public static final int HttpRequestPrice = 0;
	public static final int HttpRequestBalance = 1;
	public static final int HttpRequestBuy = 2;
	public static final int HttpRequestBuyConfirm = 3;

	/**
	 * Indexes into the user array.
	 */
	private static final int ID = 0;
	private static final int NAME = 1;
	private static final int EMAIL = 2;
	
	private static final int MAX_ITEM_COUNT = 3;

	/**
	 * Cleared by makeUrl when prices are requested and by SetErrorValues, and set to 1 only after
	 * all three prices parse.
	 */
	public static int itemPriceAvailable;
	
	private static MainActivity activity;

	private String billingCode;
	public String buyItem = "";
	public int buyItemID = 0;
	/**
	 * 1 only after a confirm request returns its success code; setBuyItem and every failure branch
	 * set it to 0.
	 */
	public int blnBuySuccess;
	/**
	 * While 1, a buy request shows the confirmation dialog instead of going to the network;
	 * LBHandler sets it back to 1 after every message other than MSG_SHOW_BUY_WARNING.
	 */
	public int blnBuyWarning;

	/**
	 * Order matters: itemPrice[i] and setBuyItem(i) refer to items[i].
	 */
	private static String[] items = {"010101160001", "010101160002", "010101160003"};
	public static String[] user = {"", "", ""};

	public int[] itemPrice = new int[MAX_ITEM_COUNT];
	public int userBalance = 0;

	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so this must run
	 * on a thread that has one; the UI thread does, which keeps the handler's view work there.
	 */
	public LBilling() {
		status = STATE_NONE;
		lbHandler = new LBHandler();
		blnBuyWarning = 1;
	}
	
    /**
     * Runs after any failed request and also wipes the user ID, name and email, so the setters
     * must be called again before the next request.
     */
    private void SetErrorValues() {
    	itemPriceAvailable = 0;
		itemPrice[0] = 0;
		itemPrice[1] = 0;
		itemPrice[2] = 0;
		
		userBalance = 0;
		user[ID] = "";
		user[NAME] = "";
		user[EMAIL] = "";
    }
    
    /**
     * Non-cancelable so the spinner stays up until MSG_HIDE_INDICATOR; needs setActivity to have
     * been called.
     */
    private void initProgressDialog() {
    	progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("连接网络,请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
    }

    /**
     * Parses the reply stored in response by httpRequest and posts at most one message for the
     * result; a buy that succeeds chains straight into a confirm request before returning.
     */
    private void requestFinished(int requestType) {
        if (response == null) return;
        
        // Only price replies are parsed in full; other types keep just the text inside the result
        // tags, the +8 skipping the eight characters of the opening tag.
        if (requestType != HttpRequestPrice) {
	        int start = response.indexOf("<result>") + 8;
	        int end = response.indexOf("</result>");
	        Log.v("Http Request =========start Index: ", "" + start);
	        Log.v("Http Request =========end   Index: ", "" + end);
	        response = response.substring(start, end);
        }
        
        Message message = new Message();
		message.what = -1;

		switch(requestType) {
		case HttpRequestPrice:
	        Log.v("Http Request =========================Get Item Price codeStr: ", response);
			int pos, endPos;
			// Each price lies between its item code plus one separator character and one character
			// before the next code, or the closing tag for the last item; for a reply ending
			// "…0001:150:…0002:200:…0003:300</result>" the prices are 150, 200 and 300.
			for (int i = 0; i < MAX_ITEM_COUNT; i ++) {
				pos = response.indexOf(items[i]);
				pos += items[i].length() + 1;
				if (i == 2) {
					endPos = response.indexOf("</result>");
				} else {
					endPos = response.indexOf(items[i+1]) - 1;
				}
				itemPrice[i] = Integer.parseInt(response.substring(pos, endPos));
				Log.v("Http Request =========================Get Item Price: ", "" + itemPrice[i]);
			}

			itemPriceAvailable = 1;
			break;
			
		case HttpRequestBuy:
			String resultCode;
			// The result code is characters 2 to 5 of the trimmed reply.
			resultCode = response.substring(2, 6);
			if (resultCode.equals("0001")) {
				String codeStr = response;
				// After the result code come a 9-digit billing code, a 9-digit Lebi balance and the mileage
				int nLebi = Integer.parseInt(codeStr.substring(2 + 9 + 4, 2 + 9 + 4 + 9));
				int nMileage;

				// Mileage starts at 24: when the reply is 33 characters or shorter the rest is
				// taken, otherwise only characters 24 to 32.
				if ((2 + 9 + 4 + 9 + 9) >= codeStr.length()) 
					nMileage = Integer.parseInt(codeStr.substring(2 + 9 + 4 + 9));
				else
					nMileage = Integer.parseInt(codeStr.substring(2 + 9 + 4 + 9, 2 + 9 + 4 + 9 + 9));
				setBalance(nLebi + nMileage);
				Log.v("Http Request ================================== Buy Ready->Get Balance: ", "" + (nLebi + nMileage));

				// Stored for makeUrl's confirm URL; the confirm request is made here, so its
				// message is posted before this call's message.what is checked.
				billingCode = codeStr.substring(6, 15);
				this.httpRequest(HttpRequestBuyConfirm);
			} else if (resultCode.equals("1001")) {
				blnBuySuccess = 0;
				message.what = MSG_HTTP_NOT_ENOUGH_MONEY;
				Log.v("Http Request ================================ Not Enough Money!!!", "");
			} else if (resultCode.equals("1000")) {
				blnBuySuccess = 0;
				message.what = MSG_HTTP_ITEM_NOT_FOUND;
				Log.v("Http Request ================================= Item Not Found!!!", "");
			}
			break;

		case HttpRequestBuyConfirm:
			resultCode = response.substring(2, 6);
			if (resultCode.equals("0001")) {
				blnBuySuccess = 1;
				message.what = MSG_HTTP_BUY_SUCCESS;
				Log.v("Http Request ===================================== BuyConfirm", "Succeed");
			} else {
				blnBuySuccess = 0;
				message.what = MSG_HTTP_BUY_FAILED;
				Log.v("Http Request ======================================= BuyConfirm", "Failed");
			}
			break;
			
		case HttpRequestBalance:
	        Log.v("In requestFinished =========================response code: ", response);
	        // Characters 2 to 10 hold the Lebi balance and the rest the mileage; for
	        // "xx000000120000000030" this gives 120 + 30 = 150.
	        int nLebi = Integer.parseInt(response.substring(2, 2 + 9));
	        int nMileage = Integer.parseInt(response.substring(2 + 9));
			setBalance(nLebi + nMileage);
			Log.v("Http Request =======================Get Balance: ", "" + (nLebi + nMileage));
			break;

		} 
				
		if (message.what >= 0) {
			lbHandler.sendMessage(message);
		}
    }

    /**
     * Needs setActivity first; rebinds the views and reinstalls their listeners on every call, and
     * leaves the visibility change to the handler.
     */
    public static void showGetFreeLebi() {
        status = STATUS_FREELEBI;
    	
        imgBG = (ImageView) activity.findViewById(com.daldavel.hub.R.id.imageBG);

        mViewFlipper = (ViewFlipper) activity.findViewById(com.daldavel.hub.R.id.instructions);
        
        btnPrev = (Button) activity.findViewById(com.daldavel.hub.R.id.Button_prev);
        // Previous uses the right-push animations and next the left-push ones, so pages slide the
        // matching way.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewFlipper.setInAnimation(activity, com.daldavel.hub.R.anim.push_right_in);
                mViewFlipper.setOutAnimation(activity, com.daldavel.hub.R.anim.push_right_out);
                mViewFlipper.showPrevious();
            }
        });
          
        btnNext = (Button) activity.findViewById(com.daldavel.hub.R.id.Button_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mViewFlipper.setInAnimation(activity, com.daldavel.hub.R.anim.push_left_in);
                mViewFlipper.setOutAnimation(activity, com.daldavel.hub.R.anim.push_left_out);
                mViewFlipper.showNext();
            }
        });
          
        btnBack = (Button) activity.findViewById(com.daldavel.hub.R.id.Button_back);
        // Hides every flipper view and frees status so a buy confirmation can be shown again.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgBG.setVisibility(View.INVISIBLE);
                mViewFlipper.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnPrev.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                
                status = STATE_NONE;
            }
        });
          
        Message message = new Message();
		message.what = MSG_SHOW_FREELEBI;
		lbHandler.sendMessage(message);
    }
    
    /**
     * OK hides the charge WebView and resets status through hideWebview; cancel leaves it open.
     */
    public void alertBacktoGame() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("您确定要返回游戏吗？");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hideWebview();
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void alertBuyFailed() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("购买失败！");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				status = STATE_NONE;
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * OK frees status and passes the index stored by setBuyItem to the native callback.
	 */
	public void alertBuySucceed() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("购买成功。");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				status = STATE_NONE;
				BillingCallBack(buyItemID);
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * OK clears blnBuyWarning before calling httpRequest again, so the repeat call passes the
     * confirmation guard and goes to the network; cancel frees status.
     */
    public void alertBuyWarning() {
        AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
        builder.setTitle("");
        builder.setMessage("确定要购买吗？");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	blnBuyWarning = 0;
                httpRequest(HttpRequestBuy);
            }
        });
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	status = STATE_NONE;
            }
        });
        builder.setCancelable(true);
        
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	public void alertHttpError() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("网络请求错误！");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void alertItemNotFound() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("错误道具代码。");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * OK opens the charge WebView through showWebview.
	 */
	public void alertNotEnouphMoney() {
		AlertDialog.Builder builder= new AlertDialog.Builder(LBilling.activity);
		builder.setTitle("");
		builder.setMessage("你的乐币余额不足，要立即 充值吗？");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showWebview();
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public int getBalance() {
		return userBalance;
	}

	/**
	 * Performs a blocking GET and returns the body as a string; any status other than 200 is
	 * raised as an HttpException carrying the status line.
	 */
	public String getData(String url) throws HttpException, ClientProtocolException, IOException, URISyntaxException {
		String responseStr = "";
		HttpGet request = new HttpGet(new URI(url));
		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		if (httpResponse.getStatusLine().getStatusCode() != 200)
			throw new HttpException(httpResponse.getStatusLine().toString());
		responseStr = EntityUtils.toString(httpResponse.getEntity());
		
		return responseStr;
	}

	public String getUserEmail() {
		return user[EMAIL];
	}
	
	public String getUserName() {
		return user[NAME];
	}

	/**
	 * Called with the bought item's index after the user acknowledges a successful purchase.
	 */
	private static native void BillingCallBack(int id);
	
	/**
	 * Inner class so it can reach the instance's views, dialogs and flags; messages run on the
	 * Looper the handler was built on.
	 */
	public class LBHandler extends Handler {
	    public LBHandler(){
	        super();
	    }
	     
	    public LBHandler(Looper looper){
	        super(looper);
	    }
	     
	    public void handleMessage(Message msg) {
	        switch(msg.what) {
		        case MSG_SHOW_WEB:
		            webview.setVisibility(View.VISIBLE);
					btBack.setVisibility(View.VISIBLE);
					btForward.setVisibility(View.VISIBLE);
					btToGame.setVisibility(View.VISIBLE);
					textView.setVisibility(View.VISIBLE);
		            webview.requestFocus();
	        	break;
	        	
		        case MSG_HIDE_WEB:
					webview.setVisibility(View.GONE);
					btBack.setVisibility(View.GONE);
					btForward.setVisibility(View.GONE);
					btToGame.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
	        	break;
	        	
		        case MSG_HTTP_NOT_ENOUGH_MONEY:
		        	alertNotEnouphMoney();
	        	break;
		        	
		        case MSG_HTTP_ITEM_NOT_FOUND:
		        	alertItemNotFound();
		        	break;
		        	
		        case MSG_HTTP_BUY_SUCCESS:
		        	alertBuySucceed();
		        	break;

		        case MSG_HTTP_BUY_FAILED:
		        	alertBuyFailed();
		        	break;
		        
		        case MSG_HTTP_CONNECT_ERROR:
		        	alertHttpError();
		        	break;
		        	
		        case MSG_SHOW_INDICATOR:
		        	if (progressDialog == null) {
		        		initProgressDialog();
		        	}

		        	// Each show is matched by a hide posted from httpRequest or by the WebView
		        	// reaching full progress.
		        	progressDialog.show();
		            break;
		            
		        case MSG_HIDE_INDICATOR:
		        	if (progressDialog != null) {
		        		progressDialog.hide();
		        	}
		            break;

		        case MSG_SHOW_FREELEBI:
		            imgBG.setVisibility(View.VISIBLE);
		            mViewFlipper.setVisibility(View.VISIBLE);
		            btnBack.setVisibility(View.VISIBLE);
		            btnPrev.setVisibility(View.VISIBLE);
		            btnNext.setVisibility(View.VISIBLE);

					// Makes the three button backgrounds fully transparent.
					btnBack.getBackground().setAlpha(0);
					btnPrev.getBackground().setAlpha(0);
					btnNext.getBackground().setAlpha(0);
		            break;
		            
		        case MSG_SHOW_BUY_WARNING:
		        	alertBuyWarning();
		        	break;
	        }
	        
	        // Any message other than the buy warning re-arms the confirmation for the next
	        // purchase.
	        if (msg.what != MSG_SHOW_BUY_WARNING) {
	        	blnBuyWarning = 1;
	        }
	    }
	}

	public void hideProgressIndicator() {
        Message message = new Message();
		message.what = MSG_HIDE_INDICATOR;
		lbHandler.sendMessage(message);
	}

	public void hideWebview() {
        Message message = new Message();
		message.what = MSG_HIDE_WEB;
		lbHandler.sendMessage(message);
		status = STATE_NONE;
	}

	/**
	 * Blocks the calling thread for the whole exchange, including a chained confirm request;
	 * results reach the UI only as handler messages.
	 */
	public void httpRequest(int requestType) {
		// The URL is built even when the confirmation is shown instead; the repeat call after OK
		// builds it again.
		String url = makeUrl(requestType);

        Message message = new Message();
		message.what = -1;
		
		// First buy attempt while nothing else is active: mark the purchase active and ask the
		// user before sending anything.
		if (requestType == HttpRequestBuy && blnBuyWarning == 1 && status == STATE_NONE) {
			status = STATUS_BUY;
        	message.what = MSG_SHOW_BUY_WARNING;
        	lbHandler.sendMessage(message);
        	return;
		}
		
		showProgressIndicator();
		
		Log.v("Http Url =========================: ", url);

		// requestFinished posts its own result message; this local message only carries a
		// connection error.
		try {
			response = getData(url);
			requestFinished(requestType);
		} catch (ClientProtocolException e) {
			Log.v("ClientProtocolException =========================: ", e.getMessage());
			this.SetErrorValues();
			response = e.getMessage();
			message.what = MSG_HTTP_CONNECT_ERROR;
		} catch (IOException e) {
			Log.v("IOException =========================: ", e.getMessage());
			this.SetErrorValues();
			response = e.getMessage();
			message.what = MSG_HTTP_CONNECT_ERROR;
		} catch (URISyntaxException e) {
			Log.v("URISyntaxException =========================: ", e.getMessage());
			this.SetErrorValues();
			response = e.getMessage();
			message.what = MSG_HTTP_CONNECT_ERROR;
		} catch (HttpException e) {
			Log.v("HttpException =========================: ", e.getMessage());
			this.SetErrorValues();
			response = e.getMessage();
			message.what = MSG_HTTP_CONNECT_ERROR;
		}
		
		Log.v("Http Response =========================: ", response);
		
		// Posted on both success and failure so the spinner shown above is always hidden.
		this.hideProgressIndicator();
		
		if (message.what >= 0) {
			lbHandler.sendMessage(message);
		}
	}

	/**
	 * Needs setActivity first; called lazily by showWebview on first use, so the charge page URL
	 * uses the email known at that time.
	 */
	public void initWebview() {
        webview = (WebView)activity.findViewById(com.daldavel.hub.R.id.webviewL);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(URL_BILL_CHARGE_PREFIX + user[EMAIL]);
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in this view and returning true keeps link navigation inside the
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Handle the error
				Toast.makeText(activity, "Sorry!" + description, Toast.LENGTH_LONG).show();
			}
			
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // Refuse pages whose certificate fails validation
			}
		});
		webview.setWebChromeClient(new WebChromeClient() 
		{
			public void onProgressChanged(WebView view, int progress) {
				// Activity progress runs from 0 to 10000, hence progress times 100; at 100 the
				// spinner from showWebview is hidden.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					hideProgressIndicator();
		        }
			}
		});

		btBack = (Button)activity.findViewById(com.daldavel.hub.R.id.btnBackward);
		btForward = (Button)activity.findViewById(com.daldavel.hub.R.id.btnForward);
		btToGame = (Button)activity.findViewById(com.daldavel.hub.R.id.btnBackToGame);
		
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});
		
		btForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
		
		btToGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertBacktoGame();
			}
		});
        textView = (TextView)activity.findViewById(com.daldavel.hub.R.id.textViewL);
	}

	/**
	 * Builds the request URL from the request type, the padded user ID, buyItem and billingCode;
	 * an unknown type yields the bare prefix.
	 */
	public String makeUrl(int requestType) {
		String itemCode = "", userID = "";

		userID = user[ID];
		if (user[ID] != null) {
			Log.v("HttpSend--User ID==============================:", user[ID]);
		}
		
		// Left-pad the user ID with zeros to 9 digits
		for (int i = 0; i < 9 - user[ID].length(); i ++) {
			// The bound reads the unpadded user[ID], so it stays fixed while userID grows: "4821"
			// gets five zeros, giving "000004821"; IDs of nine or more characters are unchanged.
			userID = "0" + userID;
		}

		Log.v("HttpSend--User String Init==============================:", userID);
		
		switch(requestType) {
		/*****商品金额*****/
		case HttpRequestPrice:
			// Gives "07" followed by the three item codes joined by colons, with no trailing
			// colon.
			itemCode = "07";
			for (int i = 0; i < MAX_ITEM_COUNT; i ++) {
				itemCode += items[i];
				if (i != MAX_ITEM_COUNT - 1) {
					itemCode += ":";
				}
			}
			
			itemPriceAvailable = 0;
			break;
		
		/*****查询乐币*****/
		case HttpRequestBalance:
			itemCode = "06" + userID;
			break;

		/*****准备购买*****/
		case HttpRequestBuy:
			// buyItem must have been set by setBuyItem; the padded user ID appears twice.
			itemCode = "02" + buyItem + userID + "0501" + userID;
			break;
			
		/*****完成付款*****/
		case HttpRequestBuyConfirm:
			// billingCode comes from the last successful buy reply, so this type only makes sense
			// right after one.
			itemCode = "04" + billingCode + userID;
			break;

		default:
			break;
		}

		Log.v("HttpSend--Url Code String===========================: ", itemCode);

		return URL_BILL_REQUEST_PREFIX + itemCode;
	}

	public void setActivity(MainActivity activity) {
		LBilling.activity = activity;
	}

	public void setBalance(int nBalance) {
		this.userBalance = nBalance;
	}

	/**
	 * id must be 0 to 2, the indexes of items; resets the success flag for the new purchase.
	 */
	public void setBuyItem(int id) {
		this.buyItem = items[id];
		blnBuySuccess = 0;
		buyItemID = id;
	}

	public void setUserEmail(String userEmail) {
		user[EMAIL] = userEmail;
	}

	public void setUserID(String userID) {
		user[ID] = userID;	
	}

	public void setUserName(String userName) {
		user[NAME] = userName;
	}

	public void showProgressIndicator() {
        Message message = new Message();
		message.what = MSG_SHOW_INDICATOR;
		lbHandler.sendMessage(message);
	}

	/**
	 * The spinner is posted before the WebView is shown and stays up until the page reports full
	 * progress.
	 */
	public void showWebview() {
		this.showProgressIndicator();
		
		if (webview == null) {
			initWebview();
		}
		
        Message message = new Message();
		message.what = MSG_SHOW_WEB;
		lbHandler.sendMessage(message);
	}
}
