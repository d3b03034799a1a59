/*
 * Declares the social-network calls a game makes: setup with app credentials, login state, user
 * and friend lists, posts to the wall or to a friend, fan page likes and teardown.
 */
package com.daldavel.fbmanager;

import com.daldavel.sns.SnsProperty;

/**
 * The Facebook calls the game makes, implemented by FacebookManager and forwarded by SnsManager.
 */
public interface FacebookTemplete
{
    public void FBInitializeEx(String appID, String apiKey, String appSecret);
    public boolean FBIsConnected();
    public void FBLikeFanPage(String fanpageLink, String fanpageID, String gameTitle, String imageLink);
    public void FBLogin();
    public void FBLogout();
    public void FBMakeFriendList(int flag);
    public void FBMakeUserInfo();
    public void FBPostMessage();
    public void FBPostMessageToFriend(SnsProperty snsProperty, String fuid);
    public void FBPostMessageToFriend(String fuid);
    public void FBSetProperty(Object[] snsProperty);
    public void FBUninitialize();
}
