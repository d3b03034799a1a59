/*
 * Bridges a game's native code and a FacebookManager. Each FacebookTemplete call is logged and
 * forwarded to the facebookManager built in the constructor; only FBLikeFanPage changes its
 * arguments, blanking two of them. The two constructors that take an Activity and GLSurfaceView
 * also run nativeSnsInitilize on the GL thread unless a callback is supplied. The native methods
 * at the end are the entry points into the native side.
 */
package com.daldavel.sns;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.daldavel.fbmanager.FacebookManager;
import com.daldavel.fbmanager.FacebookTemplete;

import java.util.HashSet;

public class SnsManager implements FacebookTemplete
{
    private FacebookManager             facebookManager;
    /**
     * Off by default; setLog switches LogI output on or off at any time.
     */
    private boolean                     logEnabled                              = false;

    protected SnsFriendInfo             snsFriendInfo;
    protected SnsFriendInfo             snsUserInfo;

    /**
     * Protected so subclasses can report outcomes with these same numbers; as final instance
     * fields they are fixed per object.
     */
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_LOGIN         = 0;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_POST          = 1;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_CAPTURE       = 2;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_FRIENDLIST    = 3;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_USERINFO      = 4;
    protected final int                 POST_SNS_FACEBOOK_CANCEL                = 9;
    protected final int                 POST_SNS_FACEBOOK_DIALOG_APPEAR         = 11;
    protected final int                 POST_SNS_FACEBOOK_DIALOG_DISAPPEAR      = 12;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_LIKE          = 15;
    protected final int                 POST_SNS_FACEBOOK_SUCCESS_ALREADY_LIKE  = 16;
    protected final int                 POST_SNS_FACEBOOK_ERROR                 = -1;
    protected final int                 POST_SNS_WIPI_ERROR                     = -3;

    public final int                    CS_SNS_GROUP_ALL_FRIENDS                = 0;
    public final int                    CS_SNS_GROUP_APP_FRIENDS                = 1;

    protected String                    TextEncodingType                  = "EUC-KR";

    /**
     * True means nativeSnsInitilize must run; only the three-argument constructor reads this to
     * decide.
     */
    private boolean                     nativeInitNeeded                  = true;
    /**
     * A HashSet, so adding the same string twice keeps a single entry.
     */
    protected HashSet<String>           AppFriendList                           = new HashSet<String>();

    protected Activity                  activity;
    protected GLSurfaceView             glView;
    protected SnsProperty               snsProperty;

    /**
     * Writes at verbose level under the tag "SnsManager", and only while logEnabled is true.
     */
    private void LogI(String msg)
    {
        if (logEnabled)
        {
            Log.v("SnsManager", msg);
        }
    }

    public void setLog(boolean on)
    {
        logEnabled = on;
    }

    /**
     * activity has not been assigned yet, so the manager receives a null activity and no callback,
     * and no native initialization is run.
     */
    public SnsManager()
    {
        snsProperty = new SnsProperty();
        facebookManager = new FacebookManager(null, "game", activity);
    }

    /**
     * With no callback parameter, native initialization is always requested.
     */
    public SnsManager(Activity _activity, GLSurfaceView _glView)
    {
    	snsProperty = new SnsProperty();
        LogI("SnsManager(Activity _activity, GLSurfaceView _glView)");

        activity = _activity;
        glView   = _glView;

        nativeInitNeeded = true;

        facebookManager = new FacebookManager(null, "game", activity);

        try
        {
            // queueEvent runs the Runnable on the GLSurfaceView's rendering thread rather than the
            // caller's; if queueing throws, for example a NullPointerException when _glView is
            // null, the catch runs initialization directly on the current thread.
            glView.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    nativeSnsInitilize();
                }
            });
        }
        catch (Exception e)
        {
            nativeSnsInitilize();
        }
    }

    public SnsManager(Activity _activity, GLSurfaceView _glView, SNSCallback _sns_cb)
    {
    	snsProperty = new SnsProperty();
        LogI("SnsManager(Activity _activity, GLSurfaceView _glView, SNSCallback snsCallback)");

        activity = _activity;
        glView = _glView;

        // A supplied callback turns native initialization off; null keeps it on, matching the
        // two-argument constructor.
        if (_sns_cb != null)
        {
            nativeInitNeeded = false;
        }
        else
        {
            nativeInitNeeded = true;
        }

        facebookManager = new FacebookManager(_sns_cb, "game", activity);

        if (nativeInitNeeded)
        {
            try
            {
                glView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nativeSnsInitilize();
                    }
                });
            }
            catch (Exception e)
            {
                nativeSnsInitilize();
            }
        }
    }

    @Override
    public void FBInitializeEx(String appID, String apiKey, String appSecret)
    {
        // The secret is masked in the log line, while the app ID and API key are written as given.
        LogI("FBInitializeEx - AppID : " + appID + ", APIKey : " + apiKey + ", AppSecret : ***");
        facebookManager.FBInitializeEx(appID, apiKey, appSecret);
    }

    @Override
    public boolean FBIsConnected()
    {
        return facebookManager.FBIsConnected();
    }

    @Override
    public void FBLikeFanPage(final String fanpageLink, final String fanpageID, final String gameTitle, final String imageLink)
    {
        LogI("FBLikeFanPage() - " + fanpageLink + ", " + fanpageID + ", , ");
        // gameTitle and imageLink are dropped: empty strings reach the manager, and the log shows
        // them as blanks.
        facebookManager.FBLikeFanPage(fanpageLink, fanpageID, "", "");
    }

    @Override
    public void FBLogin()
    {
        LogI("FBLogin()");
        facebookManager.FBLogin(); 
    }

    @Override
    public void FBLogout()
    {
        LogI("FBLogout()");
        facebookManager.FBLogout();
    }

    @Override
    public void FBMakeFriendList(int flag)
    {
    	LogI("FBMakeFriendList(" + flag + ")");
        facebookManager.FBMakeFriendList(flag);
    }
    
    @Override
    public void FBMakeUserInfo()
    {
    	LogI("FBMakeUserInfo()");
        facebookManager.FBMakeUserInfo();
    }
    
    @Override
    public void FBPostMessage() {
        LogI("FBPostMessage()");
        facebookManager.FBPostMessage();
    }    
    
    @Override
    public void FBPostMessageToFriend(SnsProperty snsProperty,final String fuid)
    {
    	LogI("FBPostMessageToFriend(SnsProperty snsProperty, final String fuid)");
    	facebookManager.FBPostMessageToFriend(snsProperty, fuid);
    }
    
    @Override
    public void FBPostMessageToFriend(final String fuid)
    {
    	LogI("FBPostMessageToFriend(final String fuid)");
    	facebookManager.FBPostMessageToFriend(fuid);
    }

    @Override
    public void FBSetProperty(Object[] _snsProperty)
    {
    	// The raw array goes straight to the manager; the local snsProperty field is not updated
    	// from it.
    	LogI("FBSetProperty(Object[] _snsProperty)");
        facebookManager.FBSetProperty(_snsProperty);
    }

    @Override
    public void FBUninitialize()
    {
    	LogI("FBUninitialize()");
        facebookManager.FBUninitialize();
    }

    public int getVersion()
    {
        // A fixed number compiled into the class, returned unchanged on every call.
        return 313;
    }

    /**
     * Bound through JNI; calling any of these before a library supplying them is loaded throws
     * UnsatisfiedLinkError.
     */
    public native void nativeSnsCB(int ID, int Code, byte[] param);
    public native void nativeSnsInitilize();
    public native void nativeFBsetUserName(byte[] name);
    /**
     * Receives the friend container typed as Object, together with the group flag.
     */
    public native void nativeFBsetFriendList(Object snsFriendInfo, int flag);
}
