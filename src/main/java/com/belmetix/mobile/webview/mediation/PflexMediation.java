/*
 * Turns a PflexAdRequest into the SDK's ad config and drives an IAdManager to build a banner view
 * or prepare an interstitial, reporting the outcome to the caller's listener. Each request method
 * stores the request, listener, manager, config and any banner in fields that the show and getter
 * methods later read, so a request must come first. Size flags and the placement id sit in local
 * fields until a config exists; after that, setters write both and flag getters read the config.
 */
package com.belmetix.mobile.webview.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.belmetix.mobile.webview.listener.IPflexAdListener;
import com.belmetix.mobile.webview.listener.IPflexBannerListener;
import com.belmetix.mobile.webview.listener.IPflexInterstitialListener;
import com.belmetix.mobile.webview.listener.PflexAdErrorCode;
import com.belmetix.mobile.webview.sdk.AdConfig;
import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.sdk.AdManagerFactory;
import com.belmetix.mobile.webview.sdk.IAdConfig;
import com.belmetix.mobile.webview.sdk.IAdManager;

import java.util.List;
import java.util.Map;

public class PflexMediation implements IPflexMediationConfig{
	public static final boolean DefaultWith300x50Banner = false;
	public static final boolean DefaultWith320x50Banner = false;
	public static final boolean DefaultWith300x250Banner = false;
	
	/**
	 * Saved by each request method so showInterstitialAd can later reuse the same activity and
	 * listener.
	 */
	private PflexAdRequest pflexAdRequest;
	private IPflexAdListener pflexListener;
	private boolean with300x50Banner = DefaultWith300x50Banner;
	private boolean with320x50Banner = DefaultWith320x50Banner;
	private boolean with300x250Banner = DefaultWith300x250Banner;
	private int placementId;

	/**
	 * All three stay null until a request runs; showAd and getBannerAdView check the manager for
	 * null.
	 */
	private IAdManager adManager;
	private IAdConfig adConfig;
	private View bannerAdView;

	public void requestBannerAd(PflexAdRequest adRequest,
			IPflexBannerListener bannerListener) {
		try {
			pflexAdRequest = adRequest;
			// Stored before anything that can throw, so the catch below can report a failure, such
			// as a null request, to this listener.
			pflexListener = bannerListener;
			adManager = AdManagerFactory.createInstance(adRequest.getActivity().getApplication());
			// Must be assigned before the conversion, because setPlacementId inside it writes the
			// id into this field's config, not into the parameter.
			adConfig = adManager.getAdConfig();
			convertPflexAdRequestToAdConfig(adRequest, adConfig);
			// Built after the conversion so the size flags it sets are already in the config; a
			// failed cast is caught below.
			bannerAdView = ((AdManager)adManager).getBannerAdView(adConfig,pflexAdRequest.getActivity(),pflexListener);
			pflexListener.onReceivedAd();
		} catch (Throwable ex) {
			Log.e("Belmetix SDK", "Error during request for banner Ad "
					+ ex.getMessage());
			pflexListener
					.onFailedToReceiveAd(PflexAdErrorCode.INTERNAL_ERROR);
		}
	}
	
	public View getBannerView(){
		return bannerAdView;
	}
	
	public void requestInterstitialAd(PflexAdRequest adRequest,
			IPflexInterstitialListener interstitialListener) {
		try {
			pflexAdRequest = adRequest;
			pflexListener = interstitialListener;
			adManager = AdManagerFactory.createInstance(adRequest.getActivity().getApplication());
			adConfig = adManager.getAdConfig();
			// No view is built here; success only means the config is ready for
			// showInterstitialAd.
			convertPflexAdRequestToAdConfig(adRequest, adConfig);
			pflexListener.onReceivedAd();
		} catch (Throwable ex) {
			Log.e("Belmetix SDK", "Error during request for interstitial Ad "
					+ ex.getMessage());
			pflexListener
					.onFailedToReceiveAd(PflexAdErrorCode.INTERNAL_ERROR);
		}
	}

	public void showInterstitialAd() {
		try {
			// Depends on the request and listener stored by requestInterstitialAd; if no manager
			// exists, showAd does nothing.
			showAd(adConfig, pflexAdRequest.getActivity(), pflexListener);
		} catch (Throwable ex) {
			Log.e("Belmetix SDK",
					"Error during show of interstitial Ad " + ex.getMessage());
			pflexListener
					.onFailedToReceiveAd(PflexAdErrorCode.INTERNAL_ERROR);
		}
	}

	/**
	 * Copies the request onto the config; a string overwrites only when non-null and non-empty, so
	 * an empty app name keeps the config's existing one.
	 */
	private void convertPflexAdRequestToAdConfig(PflexAdRequest adRequest,
			IAdConfig adConfig) {
		if(adRequest != null && adConfig != null)
		{
			Map<String, String> regData = adRequest.getRegistrationData();
			if(regData != null)
				adManager.setRegistrationData(regData);
	
			AdConfig config = (AdConfig) adConfig;
	
			if (adRequest.getAppName() != null
					&& !"".equals(adRequest.getAppName())) {
				config.setAppName(adRequest.getAppName());
			}
			if (adRequest.getDefaultLocale() != null
					&& !"".equals(adRequest.getDefaultLocale())) {
				config.setDefaultLocale(adRequest.getDefaultLocale());
			}
			if (adRequest.getLocation() != null
					&& !"".equals(adRequest.getLocation())) {
				config.setLocation(adRequest.getLocation());
			}
			if (adRequest.getThemeName() != null
					&& !"".equals(adRequest.getThemeName())) {
				config.setThemeName(adRequest.getThemeName());
			}
			List<Map<String, String>> stylesList = adRequest.getStyles();
			if (stylesList != null) {
				for (Map<String, String> style : stylesList) {
					config.addStyle(style);
				}
			}
			setPlacementId(adRequest.getPlacementId());
	
			config.setAllowReadDeviceData(adRequest.isAllowReadDeviceData());
			config.setShowAdAfterRegistration(adRequest
					.isShowAdAfterRegistration());
			config.setUseSdkLocationService(adRequest.isUseSdkLocationService());
			config.setUseUDIDTracking(adRequest.isUseUDIDTracking());
	
			// Registration is always turned off. BANNER_320x50 gives single offer false and the
			// 320x50 flag true, like the other banner sizes with their own flag. INTERSTITIAL or
			// any other value, null included, turns single offer on.
			PflexAdSize adSize = adRequest.getAdSize();
			if (adSize == PflexAdSize.BANNER_300x50) {
				config.setWithRegistration(false);
				config.setWithSingleOffer(false);
				config.setWith300x50Banner(true);
			}
			else if (adSize == PflexAdSize.BANNER_320x50) {
				config.setWithRegistration(false);
				config.setWithSingleOffer(false);
				config.setWith320x50Banner(true);
			}
			else if (adSize == PflexAdSize.BANNER_300x250) {
				config.setWithRegistration(false);
				config.setWithSingleOffer(false);
				config.setWith300x250Banner(true);
			}
			else if (adSize == PflexAdSize.INTERSTITIAL) {
				config.setWithRegistration(false);
				config.setWithSingleOffer(true);
			}
			else {
				config.setWithRegistration(false);
				config.setWithSingleOffer(true);
			}
		}
	}

	@Override
	public int getPlacementId() {
		if (adConfig != null)
			((AdConfig) adConfig).getPlacementId();
		return placementId;
	}

	@Override
	public void setPlacementId(int value) {
		if (adConfig != null)
			((AdConfig) adConfig).setPlacementId(value);
		placementId = value;
	}

	@Override
	public View getBannerAdView(IAdConfig adConfig, Activity context,
			IPflexAdListener listener) {
		if(bannerAdView != null)
		{
			return bannerAdView;
		}
		else if(adManager != null)
		{
			return ((AdManager) adManager).getBannerAdView(adConfig, context, listener);
		}
		else
		{
			return bannerAdView;
		}
	}

	@Override
	public boolean isWith300x50Banner() {
		if (adConfig != null)
			return ((AdConfig) adConfig).isWith300x50Banner();
		else
			return with300x50Banner;
	}

	@Override
	public void setWith300x50Banner(boolean with300Banner) {
		if (adConfig != null)
			((AdConfig) adConfig).setWith300x50Banner(with300Banner);
		with300x50Banner = with300Banner;
	}

	@Override
	public boolean isWith320x50Banner() {
		if (adConfig != null)
			return ((AdConfig) adConfig).isWith320x50Banner();
		else
			return with320x50Banner;
	}

	@Override
	public void setWith320x50Banner(boolean with320Banner) {
		if (adConfig != null)
			((AdConfig) adConfig).setWith320x50Banner(with320Banner);
		with320x50Banner = with320Banner;
	}

	@Override
	public boolean isWith300x250Banner() {
		if (adConfig != null)
			return ((AdConfig) adConfig).isWith300x250Banner();
		return with300x250Banner;
	}

	@Override
	public void setWith300x250Banner(boolean with300x250Banner) {
		if (adConfig != null)
			((AdConfig) adConfig).setWith300x250Banner(with300x250Banner);
		this.with300x250Banner = with300x250Banner;
	}

	@Override
	public void showAd(IAdConfig adConfig, IPflexAdListener listener) {
		if (adManager != null){
			((AdManager) adManager).showAd(adConfig, listener);
		}
	}
	
	@Override
	public void showAd(IAdConfig adConfig, final Activity context, final IPflexAdListener listener) {
		if (adManager != null){
			((AdManager) adManager).showAd(adConfig, context, listener);
		}
	}
}
