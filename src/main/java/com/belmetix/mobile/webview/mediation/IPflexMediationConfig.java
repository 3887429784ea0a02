/*
 * Declares the contract a mediation adapter exposes. It has a placement id and three banner-size
 * flags, each with a getter and setter. It also has a call that returns a banner view for a
 * config, activity and listener, and two showAd overloads, one of which also takes the Activity to
 * show against.
 */
package com.belmetix.mobile.webview.mediation;

import android.app.Activity;
import android.view.View;

import com.belmetix.mobile.webview.listener.IPflexAdListener;
import com.belmetix.mobile.webview.sdk.IAdConfig;

public interface IPflexMediationConfig {
	
	public int getPlacementId();

	public void setPlacementId(int value);
	
	public View getBannerAdView(IAdConfig adConfig, Activity context, IPflexAdListener listener);
	
	public boolean isWith300x50Banner();
	
	public void setWith300x50Banner(boolean with300Banner);

	public boolean isWith320x50Banner();
	
	public void setWith320x50Banner(boolean with320Banner);

	public boolean isWith300x250Banner();
	
	public void setWith300x250Banner(boolean with300x250Banner);

	public void showAd(IAdConfig adConfig, IPflexAdListener listener);
	
	public void showAd(IAdConfig adConfig, final Activity context, final IPflexAdListener listener);

}
