package com.daldavel.fbmanager;

import android.app.Activity;

import com.daldavel.sns.SNSCallback;
import com.daldavel.sns.SnsProperty;

/**
 * Stand-in for the Facebook library that SnsManager forwards to. It keeps its own session
 * (initialised by FBInitializeEx, connected after FBLogin until FBLogout) and prints each call.
 */
public class FacebookManager implements FacebookTemplete
{
    private String                      appID;
    private boolean                     connected;

    public FacebookManager(SNSCallback snsCallback, String name, Activity activity)
    {
        log("FacebookManager(" + name + ")");
    }

    private void log(String call)
    {
        System.out.println("facebook: " + call);
    }

    public void FBInitializeEx(String appID, String apiKey, String appSecret)
    {
        this.appID = appID;
        log("FBInitializeEx(" + appID + ", " + apiKey + ")");
    }

    public boolean FBIsConnected()
    {
        log("FBIsConnected() -> " + connected);
        return connected;
    }

    public void FBLikeFanPage(String fanpageLink, String fanpageID, String gameTitle, String imageLink)
    {
        log("FBLikeFanPage(" + fanpageLink + ", " + fanpageID + ")");
    }

    public void FBLogin()
    {
        // Signing in needs the app ID given to FBInitializeEx.
        connected = appID != null;
        log("FBLogin() -> " + (connected ? "connected" : "not initialised"));
    }

    public void FBLogout()
    {
        connected = false;
        log("FBLogout()");
    }

    public void FBMakeFriendList(int flag)
    {
        log("FBMakeFriendList(" + flag + ")");
    }

    public void FBMakeUserInfo()
    {
        log("FBMakeUserInfo()");
    }

    public void FBPostMessage()
    {
        log("FBPostMessage()");
    }

    public void FBPostMessageToFriend(SnsProperty snsProperty, String fuid)
    {
        log("FBPostMessageToFriend(" + snsProperty.makePostSelection() + ", " + fuid + ")");
    }

    public void FBPostMessageToFriend(String fuid)
    {
        log("FBPostMessageToFriend(" + fuid + ")");
    }

    public void FBSetProperty(Object[] snsProperty)
    {
        log("FBSetProperty(" + snsProperty.length + ")");
    }

    public void FBUninitialize()
    {
        appID = null;
        connected = false;
        log("FBUninitialize()");
    }
}
