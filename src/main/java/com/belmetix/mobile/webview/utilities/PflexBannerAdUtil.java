package com.belmetix.mobile.webview.utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belmetix.mobile.webview.listener.IPflexAdListener;
import com.belmetix.mobile.webview.listener.PflexAdErrorCode;
import com.belmetix.mobile.webview.sdk.AdConfig;
import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.sdk.IAdConfig;
import com.belmetix.mobile.webview.sdk.IPflexJSInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

/**
 * <code>PflexBannerAdUtil</code> is a util class for Belmetix Banner Ad.
 */
public class PflexBannerAdUtil {

	
	/**
	 * Method to get WebView object with loaded content.
	 * @param adConfig
	 *            IAdConfig object to get pid, ads url config parameters.
	 * @param context
	 *            Activity context.
	 * @param pflexListener
	 *            IPflexAdListener object to get ad listener events of publisher app
	 * @return  View object of loaded webview, or null if no content could be prepared
	 */
	public View getBannerAdView(IAdConfig adConfig, Activity context, IPflexAdListener pflexListener){
		// The WebView is created even if no content can be prepared; on that path it is dropped
		// and null is returned.
		WebView webView = setUpWebview(context, pflexListener); //initialize the webview
		String data = prepareHtmlcontent(adConfig,context); //prepare data html that can be loaded in webview
		
		if(data != null && !"".equals(data)){
			webView.loadData(Base64.encodeToString(data.getBytes(), Base64.NO_WRAP), "text/html; charset=utf-8", "base64"); //load data html in webview
		} else{
			// pflexListener must be non-null on this path, because it is called without a check.
			pflexListener.onFailedToReceiveAd(PflexAdErrorCode.INTERNAL_ERROR);
			webView = null;
		}
		return webView;
	}
	
	/**
	 * Method to get html content.
	 * @param adConfig
	 * @param context
	 * @return
	 */
	private String prepareHtmlcontent(IAdConfig adConfig, Activity context) {
		String data = null;
		String adsUrl = null;
		AdManager adManager = AdManager.getAdManagerInstance(context.getApplication());
		try {
			adsUrl =  adManager.getAppInfo().getString("pflexadsUrl"); //get ads url from appinfo.json
		} catch (JSONException e) {
			Log.e("Belmetix SDK","Not able to get adsUrl from AppInfo.json file");
		}
		if(adsUrl != null && !"".equals(adsUrl)){
			// adConfig must be an AdConfig; the casts throw ClassCastException for any other
			// IAdConfig. A pid of zero or less falls back to the "pid" from appinfo.
			int pid = ((AdConfig) adConfig).getPlacementId(); //get pid from IAdConfig object
			if(pid <= 0){
				try {
					pid = adManager.getAppInfo().getInt("pid");  //get pid from appinfo.json
				} catch (JSONException e) {
					Log.e("Belmetix SDK","Not able to get placement id from AppInfo.json file");
				}
			}
			
			// If no positive pid is found here or in appinfo, the method returns null and no page
			// is built.
			if(pid >0 ){
				String view = "300x50";
				// Later checks override earlier ones, so if several sizes are set, 300x250 wins
				// over 320x50, which wins over 300x50. The default is 300x50.
				if(((AdConfig) adConfig).isWith300x50Banner()){ //banner size configured in AdConfig
					view = "300x50";
				}
				if(((AdConfig) adConfig).isWith320x50Banner()){
					view = "320x50";
				}
				if(((AdConfig) adConfig).isWith300x250Banner()){
					view = "300x250";
				}
				data = getBannerHtmlContent(adsUrl, pid, view, adConfig, context);
			}
		}
		return data;
	}

	/**
	 * Method before loading anything onto webview.. just initializes webview
	 * requires to set activityContext and pflexListener before calling this
	 * method
	 * 
	 * @param activityContext
	 *            Activity context.
	 * @param pflexListener
	 *            IPflexAdListener object to get ad listener events of publisher app
	 * @return  Intialized webview
	 */
	protected WebView setUpWebview(Activity activityContext,
			IPflexAdListener pflexListener) {
		
		WebView innerWebview = new WebView(activityContext);

		// JavaScript has to be on before the bridge is registered, because the page uses
		// "nativeLayer" to reach the methods below.
		innerWebview.getSettings().setJavaScriptEnabled(true);

		initializeWebSettings(innerWebview);

		// Javascript->Native bridge object
		innerWebview.addJavascriptInterface(new PflexBannerJSInterface(
				activityContext, innerWebview, pflexListener),
				"nativeLayer");

		// Captures the error, loading of started site
		innerWebview.setWebViewClient(new PflexBannerWebViewClient(
				activityContext, pflexListener));

		innerWebview.setWebChromeClient(new PflexBannerWebChromeClient(
				activityContext, pflexListener));

		// removing default white background of webview
		innerWebview.setBackgroundColor(Color.TRANSPARENT);

		return innerWebview;
	}

	/**
	 * method allow javascript also.
	 * @param webView
	 *            WebView object.
	 */
	public void initializeWebSettings(WebView webView) {

		webView.getSettings().setJavaScriptEnabled(true);

	}

	/**
	 * method to enable dom storage and database through reflection.
	 * @param webView
	 *            WebView object.
	 */
	public void enableDomStorage(WebView webView) {
		
		// Reflection keeps this working where the methods are not available
		WebSettings webSettings = webView.getSettings();
		Method m;

		try {
			Class[] type = new Class[1];
			type[0] = boolean.class;
			// Both setters are looked up by reflection. If setDomStorageEnabled is missing, the
			// exception skips setDatabaseEnabled as well, so the database setting is never
			// attempted on its own.
			m = webSettings.getClass().getMethod("setDomStorageEnabled", type);

			m.invoke(webSettings, true);

			m = webSettings.getClass().getMethod("setDatabaseEnabled", type);
			m.invoke(webSettings, true);

		} catch (NoSuchMethodException e) {
			Log.i("Belmetix SDK", "Dom storage not available.");
		} catch (InvocationTargetException e) {
			Log.e("Belmetix SDK", "Not able to initialize dom storage",
					e);
		} catch (IllegalAccessException e) {
			Log.e("Belmetix SDK", "Not able to initialize dom storage",
					e);
		}
	}

	/**
	 * Basic native layer to ad sdk communication layer.
	 */
	final class PflexBannerJSInterface implements IPflexJSInterface {
		private Activity baseActivity = null;
		private WebView innerWebView = null;
		private IPflexAdListener pflexListener = null;

		/**
		 * Constructor to initialize baseActivity and innerWebView
		 * @param activity
		 *            Activity object.
		 * @param webview
		 *            WebView object.
		 * @param pflexListener
		 *            IPflexAdListener object to get ad listener events of publisher app
		 */
		protected PflexBannerJSInterface(Activity activity, WebView webview,
				IPflexAdListener pflexListener) {
			baseActivity = activity;
			innerWebView = webview;
			this.pflexListener = pflexListener;
		}

		/**
		 * method to finish activity.
		 */
		@JavascriptInterface
		public void nativeFinishActivity() {
			// Nothing to do.
		}

		@JavascriptInterface
		public void onClick() {
			if (pflexListener != null) {
				pflexListener.onClick();
			}
		}

		@JavascriptInterface
		public void onConversion() {
			if (pflexListener != null) {
				pflexListener.onConversion();
			}
		}

		@JavascriptInterface
		public void onNoOffers() {
			if (pflexListener != null) {
				// A page report of no offers reaches the app as a NO_FILL failure.
				pflexListener.onFailedToReceiveAd(PflexAdErrorCode.NO_FILL);
			}
		}
	}

	/**
	 * WebChromeClient class that logs javascript console messages
	 * 
	 * 
	 */
	final class PflexBannerWebChromeClient extends WebChromeClient {
		Activity baseActivity = null;
		IPflexAdListener pflexListener = null;

		/**
		 * Constructor to initialize baseActivity and pflexListener
		 * @param baseActivity
		 *            Base Activity
		 * @param pflexListener
		 *            IPflexAdListener object to get ad listener events of publisher app
		 */
		public PflexBannerWebChromeClient(Activity baseActivity,
				IPflexAdListener pflexListener) {
			this.baseActivity = baseActivity;
			this.pflexListener = pflexListener;
			
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			Log.d("WebView", message + " -- From line " + lineNumber + " of "
					+ sourceID);
		}

	}

	/**
	 * Overriden WebViewClient
	 * 
	 * 
	 */
	final class PflexBannerWebViewClient extends WebViewClient {
		Activity baseActivity = null;
		IPflexAdListener pflexListener;

		/**
		 * Constructor to initialize baseActivity and pflexListener
		 * @param baseActivity
		 *            Base Activity
		 * @param pflexListener
		 *            IPflexAdListener object to get ad listener events of publisher app
		 */
		public PflexBannerWebViewClient(Activity baseActivity,
				IPflexAdListener pflexListener) {
			this.baseActivity = baseActivity;
			this.pflexListener = pflexListener;
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Links marked with "#new" or a pflex_new flag (as a query parameter or in URL-encoded
			// JSON) open in an external app through ACTION_VIEW. The listener is then told the app
			// is being left. Here the listener is called without a null check.
			if (url != null && url.toLowerCase().contains("#new")) {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				pflexListener.onPresentScreen();
				pflexListener.onLeaveApplication();
			} else if (url != null && (url.toLowerCase().contains("%22pflex_new%22:true") || url.toLowerCase().contains("pflex_new=true"))) {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				pflexListener.onPresentScreen();
				pflexListener.onLeaveApplication();
				
			} else if (url != null && (url.toLowerCase().contains("%22pflex_new%22%3atrue") || url.toLowerCase().contains("pflex_new=true"))) {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				pflexListener.onPresentScreen();
				pflexListener.onLeaveApplication();
			} else {
				// Every other link is loaded into this same banner WebView. Because the method
				// always returns true, the WebView never handles navigation on its own.
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("Belmetix SDK", "Webview error is " + description);			
		}
	}

	/**
	 * Builds the full banner page: one inline script that sets the belmetix_ad options, then the
	 * external ad script. The options script must come first so belmetix_ad already exists when
	 * the external script runs. Every string value goes through escapeJsString; pid is an int, so
	 * it is written unquoted.
	 */
	public String getBannerHtmlContent(String adsUrl, int pid, String view, IAdConfig adConfig, Activity context){
		VersionHelper verHelper = VersionHelper.getInstance(context.getApplicationContext());
		
		StringBuffer sbf = new StringBuffer();
		
		sbf.append("<html><head><meta name=\"viewport\" content=\"user-scalable=no\" /></head><body>");
		sbf.append("<script type=\"text/javascript\">");
		sbf.append("belmetix_ad = {pid:")
		.append(pid)
		.append(", options: {}};");
		
		sbf.append("belmetix_ad.options.view=\"")
		.append(view)
		.append("\";");
		
		//App name from AdConfig, else the default app name
		String appName = null;
		if(((AdConfig) adConfig).getAppName() == null || "".equals(((AdConfig) adConfig).getAppName())){
			appName = verHelper.getAppName(context.getApplicationContext()); //prepare app name
		} else{
			appName = ((AdConfig) adConfig).getAppName(); //prepare app name
		}
		sbf.append("belmetix_ad.options.appName=\"")
		.append(escapeJsString(appName))
		.append("\";");
		
		// Show ad after registration only
		sbf.append("belmetix_ad.options.showMultiAd=\"")
		.append(((AdConfig) adConfig).isShowAdAfterRegistration())
		.append("\";");
		
		// Locale -- add eg: en_US
		String loc = verHelper.getLocale(context.getApplicationContext());
		sbf.append("belmetix_ad.options.locale=\"")
		.append(escapeJsString(loc))
		.append("\";");
		
		// Location Service 
		String location = verHelper.getCachedLocation(context.getApplicationContext()); //prepare location
		// The location option is left out entirely when no cached location exists.
		if(location!=null){
			sbf.append("belmetix_ad.options.location=\"")
			.append(escapeJsString(location))
			.append("\";");
		}
		
		// OpenUDID
		sbf.append("belmetix_ad.options.OpenUDID=\"")
		.append(escapeJsString(verHelper.getOpenUDID(context.getApplicationContext())))
		.append("\";");
		
		// IMEI
		sbf.append("belmetix_ad.options.IMEI=\"")
		.append(escapeJsString(verHelper.getImei(context.getApplicationContext())))
		.append("\";");
		
		// ODIN
		sbf.append("belmetix_ad.options.ODIN=\"")
		.append(escapeJsString(verHelper.getOdin(context.getApplicationContext())))
		.append("\";");
		
		// AndroidID
		sbf.append("belmetix_ad.options.AndroidID=\"")
		.append(escapeJsString(verHelper.getAndroidId(context.getApplicationContext())))
		.append("\";");
		
		// Saved Registration Data
		AdManager adManager = AdManager.getAdManagerInstance(context.getApplication());
		Set<String> keys = adManager.getRegistrationStorage().keys();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			String value = adManager.getRegistrationData(key);
			// Each saved registration entry becomes an option whose key is prefixed with "user_".
			sbf.append("belmetix_ad.options[\"user_")
			.append(escapeJsString(key))
			.append("\"]=\"")
			.append(escapeJsString(value))
			.append("\";");
		}
		
		//Adding theme name sent into js
	    if(((AdConfig) adConfig).getThemeName() != null && !"".equals(((AdConfig) adConfig).getThemeName())){
		    sbf.append("belmetix_ad.options.themeName=\"")
		    .append(escapeJsString(((AdConfig) adConfig).getThemeName()))
		    .append("\";");
	    }
		
		// Adding styles json sent into js
		if(((AdConfig) adConfig).getStylesJson() != null){
			// The styles JSON is passed as a quoted string, not as an object literal.
			sbf.append("belmetix_ad.options.styles=\"")
			.append(escapeJsString(((AdConfig) adConfig).getStylesJson().toString()))
			.append("\";");
		}

		//End of tag script... all config properties have been added till this point
		sbf.append("</script>");
		
		//Add actual js file
		sbf.append("<script type=\"text/javascript\" ")
		.append("src=\"")
		.append(adsUrl)
		.append("/html-sdk/mobilewebAds.js")
		.append("\"></script>");
		sbf.append("</body></html>");
		
		return sbf.toString();
	}

	/**
	 * Escapes a value for use inside a double-quoted JavaScript string literal
	 * within an inline script element.
	 */
	private static String escapeJsString(Object obj) {
		String s = String.valueOf(obj);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			// Angle brackets and ampersands are written as Unicode escapes because the HTML parser
			// would otherwise see a "</script>" inside a value before JavaScript runs.
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '&': sb.append("\\u0026"); break;
			// These two characters end a line in older JavaScript string literals, so they have to
			// be escaped like \n.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04X", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
