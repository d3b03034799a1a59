/*
 * Holds the fields of a Facebook feed post and turns them into a URL-encoded form string.
 * makePostSelection first nests the more-info and action-link pairs as JSON text, then appends
 * each non-empty value through addSelection in a fixed key order. The constructor sets the post
 * fields to empty strings, so unset ones simply drop out of the result.
 */
package com.daldavel.sns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SnsProperty {

    public String fbName;           //facebook post title
    public String fbLink;           //facebook post link
    public String fbCaption;        //facebook post caption
    public String fbDescription;    //facebook post description
    public String fbImageSrc;       //facebook post image
    public String fbInfoText;       //facebook post more info text
    public String fbInfoLink;       //facebook post more info link
    public String fbActionlinksText; //facebook post action text
    public String fbActionlinksUrl;  //facebook post action link
    
    /**
     * Not set by the constructor, so it starts null, and makePostSelection does not read it.
     */
    public String fbImageLink;
    
    public SnsProperty() {
    	fbName  = "";
        fbLink = "";
        fbCaption = "";
        fbDescription = "";
        fbImageSrc = "";
        fbInfoText = "";
        fbInfoLink = "";
        fbActionlinksText = "";
        fbActionlinksUrl = "";
    }
    
    /**
     * Yields "key=value&" with the value URL-encoded, or "" for a null or empty value, so an
     * absent field leaves no key behind.
     */
    private String addSelection(String key, String value) throws UnsupportedEncodingException {
        String selection = "";
        
        if (value == null || value.length() == 0) {
            return selection;
        }
        
        selection += key;
        selection += "=";
        selection += URLEncoder.encode(value, "UTF-8");
        selection += "&";
        
        return selection;
    }
    
    public String makePostSelection() {
        String postString = "";
        
        String properties = null;
        String actions = null;
        
        try {
            // Text and link must both be non-empty; with text "Play" and link "L", properties
            // becomes {"More info":{"text":"Play","href":"L"}}, otherwise no properties key is
            // sent.
            if (fbInfoText != null && fbInfoText.length() != 0 && fbInfoLink != null && fbInfoLink.length() != 0) {
                JSONObject moreinfo = new JSONObject();
                JSONObject obj = new JSONObject();
                
                obj.put("text", fbInfoText);
                obj.put("href", fbInfoLink);
                moreinfo.put("More info", obj);
                properties = moreinfo.toString();
            }
            
            // Same pairing rule: both values are needed, giving a JSON object with name and link
            // keys.
            if (fbActionlinksText != null && fbActionlinksText.length() != 0 && fbActionlinksUrl != null && fbActionlinksUrl.length() != 0) {
                JSONObject actionlink = new JSONObject();
                
                actionlink.put("name", fbActionlinksText);
                actionlink.put("link", fbActionlinksUrl);
                actions = actionlink.toString();
            }

            // These lines fix the key order; fbName "A B" and fbLink "L" give "name=A+B&link=L&",
            // since URLEncoder turns the space into "+".
            postString += addSelection("name",        fbName);
            postString += addSelection("link",        fbLink);
            postString += addSelection("caption",     fbCaption);
            postString += addSelection("description", fbDescription);
            postString += addSelection("picture",     fbImageSrc);
            postString += addSelection("properties",  properties);
            postString += addSelection("actions",     actions);
        } catch (Exception e) {
            // On an exception, whatever was appended before it is still returned.
            e.printStackTrace();
        }
        
        // Strips the trailing "&", so the example becomes "name=A+B&link=L"; returns null when no
        // field had a value.
        return postString.length() == 0 ? null : postString.substring(0, postString.length() - 1);
    }
}
