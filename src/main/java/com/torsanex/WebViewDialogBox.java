/*
 * Reports an UnsupportedMethod error to any dialog request's callback, and wraps Android's
 * CookieManager to read, clear and sync cookies. Cookie reads turn the cookie string for a URL
 * into a name-to-value map, which getCookies passes to StringForm for encoding.
 */
package com.torsanex;

import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class WebViewDialogBox {

 static WebViewDialogBox instance;
 public Map<String,String> dialogOptions;
 public Callback<Map<String,String>> dialogCallback;
 public String dialogType;
 public String dialogToken;
 /**
  * Sets none of the fields; the only effect is the error sent to a non-null callback.
  */
 private WebViewDialogBox(Activity activity, String dialogType, Map<String,String> options, String token, Callback<Map<String,String>> callback){
   if(callback != null){
	callback.onError(new TorsaNexError(ErrorCode.UnsupportedMethod, "Dialogs are not supported on this platform"));
   }   
 }
 static void create(Activity activity, String dialogType, Map options, String token, Callback callback){
   // A null options map becomes an empty one before the unchecked casts.
   if(options == null) options = new HashMap<>();
   instance = new WebViewDialogBox(activity,dialogType,(Map<String,String>)options,token,(Callback<Map<String,String>>)callback);
 }
  public static String getCookies(String urlString) {
    return StringForm.encodeStringDictionary(getCookiesAsMap(urlString));
  }
  public static Map<String, String> getCookiesAsMap(String urlString){
    String cookieStr = android.webkit.CookieManager.getInstance().getCookie(urlString);
    HashMap<String, String> cookies = new HashMap<String, String>();
    if(cookieStr != null){
      try{
        String[] cookieParts = Pattern.compile(";").split(cookieStr);
        for(String cookie : cookieParts){
          // Splits at the first '=' so values containing '=' stay whole. Only names are trimmed,
          // so "a=1; b=2" gives a to "1" and b to "2". Parts without '=' are skipped, and a
          // repeated name keeps its last value.
          int equalsIndex = cookie.indexOf('=');
          if(equalsIndex >= 0){
            cookies.put(cookie.substring(0,equalsIndex).trim(), cookie.substring(equalsIndex + 1,cookie.length()));
          }
        }
      } catch (Exception ex) {
        Log.w("TorsaNex", "Unable to parse cookie string", ex);
      }
    }
    
    return cookies;
  }
  public static void removeAllCookies(){
    CookieManager.getInstance().removeAllCookie();
  }
  public static void initCookieManager(Activity activity){
    CookieSyncManager.createInstance(activity);
  }
  public static void syncCookies(Activity activity){
    CookieSyncManager.createInstance(activity);
    CookieSyncManager.getInstance().sync();
  }
}
