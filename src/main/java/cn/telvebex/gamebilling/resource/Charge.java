/*
 * Describes a billing resource whose string fields can be read and written by attribute name, and
 * offers static helpers that send GET requests. getResourceClass registers a factory for empty
 * Charge objects plus one StringAttribute per field, mapping keys such as "usr-buy-url" or
 * "usr-tb-cid" to the fields so generic resource code can fill them. Each static method builds a
 * one-off NetRequest whose path is the caller's URL, launches it, and passes the result to the
 * given callback. When the callback is null, it shows a fixed string resource through
 * Util.showMessage instead. Getters and setters give typed access to the same fields.
 */
package cn.telvebex.gamebilling.resource;

import android.text.TextUtils;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.request.NetRequest;
import cn.telvebex.gamebilling.request.RequestArgs;
import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.callback.BaseCallback;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.response.Response;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

public class Charge extends Resource
{

  // 生成计费的访问信息
  private String mBuyUrl;
  // 计费短信转向号码
  private String mBuySms;
  // 计费短信关键字
  private String mBuySmsCheck;
  // 计费短信时的校验码
  private String mBuySmsCode;
  // 云游戏CID ID
  private String mOnlineGameCID;
  // 云游戏CHID ID
  private String mOnlineGameCHID;
  // 云游戏CPID ID
  private String mOnlineGameCPID;

  public static ResourceClass getResourceClass()
  {
    // The factory returns a new Charge with every field null; the attribute setters registered
    // below then fill it in by key.
    ResourceClass rc = new ResourceClass(Charge.class, "resource") {

      @Override
      public Resource factory()
      {
        return new Charge();
      }
    };
    // Every getter and setter below casts its resource to Charge, so these attributes only work on
    // objects from this factory. Any other Resource type throws ClassCastException.
    rc.getAttributes().put("usr-buy-url", new StringAttribute() {

      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mBuyUrl;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mBuyUrl = value;
      }
    });
    rc.getAttributes().put("usr-buy-sms", new StringAttribute() {

      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mBuySms;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mBuySms = value;
      }
    });
    rc.getAttributes().put("sms-check-string", new StringAttribute() {

      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mBuySmsCheck;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mBuySmsCheck = value;
      }
    });
    rc.getAttributes().put("usr-buy-smscode", new StringAttribute() {
      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mBuySmsCode;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mBuySmsCode = value;
      }

    });

    rc.getAttributes().put("usr-tb-cid", new StringAttribute() {
      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mOnlineGameCID;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mOnlineGameCID = value;
      }

    });

    rc.getAttributes().put("usr-tb-chid", new StringAttribute() {
      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mOnlineGameCHID;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mOnlineGameCHID = value;
      }

    });

    rc.getAttributes().put("usr-tb-cpid", new StringAttribute() {
      @Override
      public String get(Resource resource)
      {
        return ((Charge) resource).mOnlineGameCPID;
      }

      @Override
      public void set(Resource resource, String value)
      {
        ((Charge) resource).mOnlineGameCPID = value;
      }

    });

    return rc;
  }
  
  /**
   * 提交计费接口.
   * 
   * @param url 计费地址
   * @param pi PI码
   * @param account 用户账号
   * @param verificationCode 计费验证码
   * */
  public static void charge(final String url, String pi, String account, String verificationCode, final ChargeCallback callback)
  {
    // Null or empty pi, account and code are left out of the arguments rather than sent blank. For
    // example, if only pi is set, only the Pi argument is added.
    RequestArgs args = new RequestArgs();
    if (!TextUtils.isEmpty(pi)) args.put("Pi", pi);
    if (!TextUtils.isEmpty(account)) args.put("uAccount", account);
    if (!TextUtils.isEmpty(verificationCode)) args.put("VERICODE", verificationCode);
    new NetRequest(args) {
    	@Override
	    public String method()
	    {
		  return "GET";
	    }
    	@Override
    	public String path()
    	{
    	  return url;
    	}
    	
		@Override
		public void onFailure(String err)
		{
    		  if (callback != null) callback.onSuccess();
    		  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
		}
		
		@Override
		public void onSuccess(Object data)
		{
    		  // With no callback, the gc_billing_ok string is shown on the context held by
    		  // GameInterface.getInstance().
    		  if (callback != null) callback.onSuccess();
    		  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
		}
    }.launch();
  }

  /**
   * 上送统计数据.
   * 
   * @param url 统计地址
   * */
  public static void submitStatData(final String url)
  {
    // Sends no arguments and takes no callback; the outcome is only logged under the tag
    // "GameBilling".
    new NetRequest() {

      @Override
      public String method()
      {
        return "GET";
      }

      @Override
      public String path()
      {
        return url;
      }

      @Override
      public void onFailure(String err)
      {
        Util.log("GameBilling", "[Sta info Failure]", true);
      }

      @Override
      public void onSuccess(Object data)
      {
        Util.log("GameBilling", "[Sta info OK]", true);
      }
    }.launch();
  }
  
  /**
   * 云游戏 验证游戏玩家接口.
   * 
   * @param url 验证游戏玩家地址
   * */
  public static void verifyGamePlayer(final String url, final GamePlayerCallback callback)
  {
    // Sends the URL as given, with no extra arguments.
    new NetRequest() {

      @Override
      public String method()
      {
        return "GET";
      }

      @Override
      public String path()
      {
        return url;
      }

      @Override
      public void onFailure(String err)
      {
  		  if (callback != null) callback.onSuccess(err);
  		  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
      }

      @Override
      public void onSuccess(Object data)
      {
  		  // Casts the response data to Response and passes its message on, which assumes
  		  // NetRequest delivers a Response object here.
  		  if (callback != null) {
  		    Response response = (Response) data;
  		    callback.onSuccess(response.getMessage());
  		  }
  		  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
      }
    }.launch();
  }
  
  /**
   * 云游戏 校验游戏参数是否生效接口.
   * 
   * @param url 校验游戏参数是否生效地址
   * @param packageId 游戏包ID
   * */
  public static void verifyRO(final String url, String packageId, final GamePlayerCallback callback)
  {
    RequestArgs args = new RequestArgs();
    // Unlike charge, packageId is added without an emptiness check.
    args.put("packageId", packageId);
    new NetRequest(args) {

      @Override
      public String method()
      {
        return "GET";
      }

      @Override
      public String path()
      {
        return url;
      }

      @Override
      public void onFailure(String err)
      {
    	  if (callback != null) callback.onSuccess(err);
    	  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_check_ro_ok"));
      }

      @Override
      public void onSuccess(Object data)
      {
    	  // Uses the same Response cast as verifyGamePlayer; without a callback, it shows
    	  // gc_billing_check_ro_ok instead of gc_billing_ok.
    	  if (callback != null) {
    	    Response response = (Response) data;
    	    callback.onSuccess(response.getMessage());
    	  }
    	  else Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_check_ro_ok"));
      }
    }.launch();
  }
  
  public String getBuySms()
  {
    return mBuySms;
  }

  public String getBuySmsCheck()
  {
    return mBuySmsCheck;
  }

  public String getBuySmsCode()
  {
    return mBuySmsCode;
  }

  public String getBuyUrl()
  {
    return mBuyUrl;
  }

  public String getOnlineGameCHID()
  {
    return mOnlineGameCHID;
  }

  public String getOnlineGameCID()
  {
    return mOnlineGameCID;
  }

  public String getOnlineGameCPID()
  {
    return mOnlineGameCPID;
  }

  public void setBuySms(String mBuySms)
  {
    this.mBuySms = mBuySms;
  }

  public void setBuySmsCheck(String mBuySmsCheck)
  {
    this.mBuySmsCheck = mBuySmsCheck;
  }

  public void setBuySmsCode(String mBuySmsCode)
  {
    this.mBuySmsCode = mBuySmsCode;
  }

  public void setBuyUrl(String url)
  {
    mBuyUrl = url;
  }

  public void setOnlineGameCHID(String mOnlineGameCHID)
  {
    this.mOnlineGameCHID = mOnlineGameCHID;
  }

  public void setOnlineGameCID(String mOnlineGameCID)
  {
    this.mOnlineGameCID = mOnlineGameCID;
  }

  public void setOnlineGameCPID(String mOnlineGameCPID)
  {
    this.mOnlineGameCPID = mOnlineGameCPID;
  }

  /**
   * Receives a single message string; both verifyGamePlayer and verifyRO report through it.
   */
  public static abstract class GamePlayerCallback extends BaseCallback
  {
    public abstract void onSuccess(String message);
  }
  
  /**
   * A no-argument notification used only by charge.
   */
  public static abstract class ChargeCallback extends BaseCallback
  {
    public abstract void onSuccess();
  }
}
