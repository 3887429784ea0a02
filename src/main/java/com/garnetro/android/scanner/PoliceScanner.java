/*
 * Streams scanner audio feeds through one static ExoPlayer; the feeds are picked from a country,
 * state, county and feed chain of spinners, from a ranked popular list, or from stored favorites.
 * Each location spinner's selection calls a load method that enqueues an OkHttp GET in
 * doGetRequest. The response is parsed on the UI thread into a name-to-id or name-to-url map,
 * fills the next spinner, and can reselect what the "Last_played" preference holds. The shared
 * flags userIsInteracting, sideBarClicked and restart let the listeners tell a user's choice from
 * a restore, and the feed listener settles them once a restore chain reaches it. On launch a
 * full-screen loading dialog stays up while one of two interstitial ad orders runs, and player
 * state changes drive the feed label, the favorite star and a notification service.
 */
package com.garnetro.android.scanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoliceScanner extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,ExoPlayer.EventListener,
        MappingTrackSelector.EventListener, PlaybackControlView.VisibilityListener,IUnityAdsListener{

    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    public static final String ACTION_VIEW_LIST =
            "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
    public static final String URI_LIST_EXTRA = "uri_list";
    public static final String EXTENSION_LIST_EXTRA = "extension_list";
    public static final String EXTENSION_EXTRA = "extension";
    private static final String FOX_HASH = "46fbff067369e1713c1740ad12d0eeb7";

    /**
     * Read from string resources in onCreate, before the AdMob interstitial is given its ad unit
     * id, so the interstitial cannot be created before that point.
     */
    private String INTERSTITIAL_ADS_ID;
    private static String UNITY_GAME_ID;

    /**
     * Application context stored by onCreate; getAppContext returns null until the first onCreate
     * has run, and each later onCreate overwrites it.
     */
    private static Context context;
    /**
     * The background task that polls for Unity readiness; onUnityAdsError cancels it, and
     * loadUnityInterstitial replaces it with a fresh task on each call.
     */
    private loadUnityAds unityAdsLoading;

    private Handler mHandler;
    private AdView adMobBanner;

    InterstitialAd adMobInterstitial;
    private AdRequest adMobRequest;

    private AppLovinSdk sdk;
    private AppLovinInterstitialAdDialog interstitialAdDialog;

    private CheckBox hide_ads_setting;
    private RelativeLayout ratePanel;

    public static final String policeScannerDBG = "policeScannerDBG";
    Spinner countrySpinner;
    Spinner stateSpinner;
    Spinner areaSpinner;
    FloatingActionButton fab;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    /**
     * Reassigned by every preferences helper before use, so any method here can read it; all of
     * them open the same file named by PREF_NAME.
     */
    SharedPreferences pSharedPref;

    OkHttpClient httpClient;
    Spinner feedSpinner, popSpinner;
    /**
     * Inserted at index 0 of the feed and popular lists, paired with a listener count of -1; the
     * selection listeners skip it and never play it.
     */
    final String PLEASE_SELECT = "--Please Select--";

    /**
     * Each map goes from the name shown in a spinner to the id the API returned for it, so a
     * lookup uses the displayed text as the key; each one is replaced wholesale when its response
     * arrives.
     */
    HashMap<String, String> countryMap = null, stateMap = null, countyMap = null;
    /**
     * Feed description to a map holding "url" (the stream address) and "listener" (the count as
     * text); popularMap has the same shape.
     */
    HashMap<String, HashMap<String, String>> feedMap = null;
    HashMap<String, HashMap<String, String>> popularMap = null;
    /**
     * Favorite name to stream url, rebuilt from the "My_map" preference by BuildFavMap and
     * ShowFavs; isFavoriteOrNot decides the star from it.
     */
    HashMap<String, String> favMap = null;
    /**
     * Holds one of "country", "pop", "fav", "rate" or "x". Only literals are assigned, and onStart
     * compares them with ==, which matches interned literals; assigning a built string would miss
     * those branches.
     */
    String currentScreen = "country";
    ListView favListView;
    Button rateYes,rateNo,likeYes,likeNo;
    TextView ratingText;
    /**
     * URL and display name of the stream last chosen; beingPlayedName is both the favMap key and
     * the suffix of the "play" tag that each favorite row's play button carries.
     */
    String purl="", beingPlayedName = "";
    ArrayList<HashMap<String, String>> prefs;
    MediaSource policeMediaSrc;

    /**
     * Copied by StoreLastPlayed into the "Last_played" preference; each one is set when its
     * spinner's selection is handled.
     */
    private String lastCountry, lastState, lastCounty, lastFeed, lastUrl;
    /**
     * Map parsed from "Last_played" by GetLastPlayed; it stays null on the first launch, and while
     * it is null the listeners fall back to the displayed or default choices.
     */
    private Map<String, String> lastPlayInfo;

    private List countryArray = new ArrayList();
    private ArrayList<String> popFeedArray = new ArrayList<String>();

    /**
     * Request kinds passed to doGetRequest, whose onResponse picks a parsing branch by comparing
     * loadWhat with them.
     */
    private int SELECT_COUNTRY = 1;
    private int SELECT_POP = 2;
    private int SELECT_STATE = 3;
    private int SELECT_COUNTY = 4;
    private int SELECT_FEED = 5;
    private int PLAY_FEED = 6;
    private List stateArray = new ArrayList();
    private List countyArray = new ArrayList();
    private ArrayList<String> feedArray = new ArrayList<String>();

    private boolean countrySeleted = false, stateSeleted = false, countySeleted = false;
    /**
     * False until the feed listener's restore branch or a parse failure sets it; while it is
     * false, every spinner treats a selection as a restore of the stored choice.
     */
    private boolean userIsInteracting = false;
    /**
     * Set by onRestart and cleared by the feed or popular listener, so selections replayed after
     * the activity returns to the foreground do not replace a stream that is playing.
     */
    private boolean restart = false;
    /**
     * Set when the country drawer item is chosen and cleared by the feed listener, making the
     * whole chain reselect the stored choice.
     */
    private boolean sideBarClicked = false;
    /**
     * Set when the popular drawer item is chosen; the popular listener clears it on its next call.
     */
    private boolean sideBarPop = false;

    private PlaybackControlView controlView;
    private TextView debugTextView;
    private TextView debugText;
    Intent notificationIntent;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Logs a Firebase VIEW_ITEM event with category "ads" and the network name; it is called just
     * before a Unity or AdMob interstitial is shown.
     */
    private void analyticsTrack(String adsName){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, adsName);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ads");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    public void onUnityAdsReady(String s) {
        //READY
        Log.d(policeScannerDBG, "Unity ads READY: "+s);
    }

    @Override
    public void onUnityAdsStart(String s) {
        //START
        Log.d(policeScannerDBG, "Unity ads START: "+s);
    }

    /**
     * The loading dialog shown in onCreate hides the screen until an ad chain ends; a finished
     * Unity ad is one such end.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        //FINISH
        if(dialog.isShowing())
            dialog.dismiss();

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        //ERROR
        Log.d(policeScannerDBG, "Unity ads ERROR: "+s);
        // Stops the readiness polling, if it has started. cancel(true) interrupts the sleep, and
        // the task then returns "error".
        if(unityAdsLoading != null && !unityAdsLoading.isCancelled())
            unityAdsLoading.cancel(true);

        // usingUnityAds is set true here, so this fallback runs at most once. Under option 2
        // (Unity first) it moves on to AdMob; under option 1 Unity was already the fallback, so it
        // only dismisses the dialog.
        if(!usingUnityAds) {
            Log.d(policeScannerDBG,"Load OTHER ads ........ ");
            usingUnityAds = true;
            if (adsRunningOption == 2)
                loadAdMobInterstitial();
            else
                if (dialog.isShowing())
                    dialog.dismiss();
        }

    }

    /**
     * Polls UnityAds.isReady every 2 seconds off the UI thread; once ready it logs the view, sets
     * usingUnityAds and shows the "policePlacement" placement. It returns "error" when
     * interrupted, "success" after showing and "done" when usingUnityAds was already set.
     */
    private class loadUnityAds extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // usingUnityAds is already true after the error fallback has run or an ad was shown,
            // and then no polling starts.
            if(!usingUnityAds) {
                Log.d(policeScannerDBG, "trying to load unity ads in background..... ");
                String strVal = "error";
                // No timeout is set; the loop ends only when Unity reports ready or the sleep is
                // interrupted by cancel(true).
                while (!UnityAds.isReady()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return strVal;
                    }
                }
                analyticsTrack("UnityInterstitial");
                usingUnityAds = true;
                UnityAds.show(PoliceScanner.this,"policePlacement");
                return "success";
            }
            else
                return "done";
        }
    }

    /**
     * 1 means AdMob first with Unity as fallback; 2 means Unity first with AdMob as fallback.
     * onCreate picks it at random and the ad callbacks read it to choose their next step.
     */
    private int adsRunningOption;
    /**
     * Full-screen loading dialog shown at the start of onCreate; every ad callback that ends a
     * chain (close, finish, failure with no fallback left) dismisses it if it is still showing.
     */
    Dialog dialog;
    boolean usingUnityAds = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Builds everything the other methods use: loading dialog, ad SDKs and listeners, preferences,
     * the data source factory, views, the player and the drawer. Screen contents are loaded later,
     * in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView to take effect for this
        // window.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        dialog = new Dialog(PoliceScanner.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.show();
        context = getApplicationContext();

        INTERSTITIAL_ADS_ID = context. getString(R.string.admob_interstitial_id);
        UNITY_GAME_ID = context.getString(R.string.unity_game_id);

        UnityAds.initialize(this, UNITY_GAME_ID, this);

        pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // userAgent must be set before buildDataSourceFactory, because the HTTP factory reads it
        // when created.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // The metered factory, shared by every media source that buildMediaSource makes for chunk,
        // HLS and extractor loading.
        mediaDataSourceFactory = buildDataSourceFactory(true);

        setContentView(R.layout.activity_police_scanner);

        ratePanel = (RelativeLayout) findViewById(R.id.rate_panel);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        hide_ads_setting = (CheckBox) findViewById(R.id.hide_ads_setting);
        stateSpinner = (Spinner) findViewById(R.id.state_spinner);
        areaSpinner = (Spinner) findViewById(R.id.area_spinner);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        feedSpinner = (Spinner) findViewById(R.id.feed_spinner);

        popSpinner = (Spinner) findViewById(R.id.pop_spinner);

        favListView = (ListView) findViewById(R.id.fav_list);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        adMobBanner = (AdView) findViewById(R.id.ad_view);

        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(INTERSTITIAL_ADS_ID);
        // onAdLoaded shows the interstitial as soon as it arrives, over the loading dialog;
        // closing it then dismisses the dialog.
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                if(dialog.isShowing())
                    dialog.dismiss();
            }

            public void onAdLoaded() {
                Log.d(policeScannerDBG, "load admob Interstital.....");
                analyticsTrack("AdmobInterstitial");
                displayInterstitial();
            }

            // Under option 1 AdMob was tried first, so Unity is the fallback; under option 2 AdMob
            // was itself the fallback and the chain ends here.
            public void onAdFailedToLoad(int failed) {
                Log.d(policeScannerDBG, "admob interstitial failed.....");
                if (adsRunningOption == 1) {
                    Log.d(policeScannerDBG,"option1 load unity");
                    loadUnityInterstitial();

                }
                else
                if(dialog.isShowing())
                    dialog.dismiss();

            }
        });

        // Built once and reused by every interstitial load; the emulator and the listed device ids
        // receive test ads.
        adMobRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("6E7162F1016ABC16B39E5DBF3AF34BBD")
                .addTestDevice("0339FD04F87C8DAF7EF91D2261333DF5")
                .addTestDevice("F99559CF51157BFA6E3AB42D4FCD8081")
                .build();

        // Test ads are switched on for AppLovin; a failed load dismisses the loading dialog, and
        // hiding a shown ad does too.
        this.sdk = AppLovinSdk.getInstance( context );
        AppLovinSdk.initializeSdk( this );
        sdk.getSettings().setTestAdsEnabled( true );
        interstitialAdDialog = AppLovinInterstitialAd.create(sdk, this);

        interstitialAdDialog.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d(policeScannerDBG,"applovin Interstitial loaded");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

                if (dialog.isShowing())
                    dialog.dismiss();

                // The log message treats 204 as no fill; every other code is only logged with its
                // number.
                if (errorCode == 204) {
                    Log.d(policeScannerDBG," applovin No-fill: No ads are currently available for this device/country");
                } else {
                    Log.d(policeScannerDBG,"applovin Interstitial failed to load with error code " + errorCode);
                }

            }
        });

        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.d(policeScannerDBG,"Interstitial Displayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.d(policeScannerDBG,"Interstitial Hidden");
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        // Math.random() returns a value in [0, 1), so about 20 percent of launches take option 1
        // (AdMob first) and about 80 percent take option 2 (Unity first).
        if (Math.random() > 0.8) {
            Log.d(policeScannerDBG," ADS OPTION 1............................................. admob -> unity  ");
            adsRunningOption = 1;
            loadAdMobInterstitial();
        }
        else {
            Log.d(policeScannerDBG, " ADS OPTION 2............................................. unity -> admob");
            adsRunningOption = 2;
            loadUnityInterstitial();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        controlView = (PlaybackControlView) findViewById(R.id.player_view);
        ratingText = (TextView) findViewById(R.id.rate_text);
        likeNo = (Button) findViewById(R.id.like_no);
        likeYes = (Button) findViewById(R.id.like_yes);

        // The track selector, adaptive factory and load control are built here because the player
        // created just below takes them as arguments.
        mainHandler = new Handler();
        eventLogger = new EventLogger();
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();

        // The player is static so that PlayStream and StopStream can drive it without an activity
        // reference. Those methods rely on onCreate having run. A later onCreate, after a rotation
        // say, releases the player that the earlier one made, so that only one plays.
        if (player != null)
            player.release();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        // Makes this activity the receiver of onPlayerStateChanged and onPlayerError for the new
        // player.
        player.addListener(this);

        debugTextView = (TextView) findViewById(R.id.debug_text_view);
        debugText = (TextView) findViewById(R.id.play_name_display);
        // Writes the player's state into debugTextView until onDestroy stops it;
        // onCreateOptionsMenu decides whether that view is visible.
        debugViewHelper = new DebugTextViewHelper(player, debugTextView);
        debugViewHelper.start();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    public void displayInterstitial() {
        adMobInterstitial.show();
    }

    private void loadAdMobInterstitial() {
        Log.d(policeScannerDBG,"Display AdMob Interstitial!!!!!!!!!! ");
        adMobInterstitial.loadAd(adMobRequest);
    }

    /**
     * AsyncTask instances run only once, so each call makes a new task.
     */
    private void loadUnityInterstitial() {
        Log.d(policeScannerDBG,"Display Unity Interstitial!!!!!!!!!! ");
        unityAdsLoading = new loadUnityAds();
        unityAdsLoading.execute();
    }

    /**
     * Shows an AppLovin interstitial only if one is already loaded; otherwise the chain ends and
     * the loading dialog is dismissed.
     */
    private void loadAppLovinInterstitial() {
        if ( AppLovinInterstitialAd.isAdReadyToDisplay( this ) ) {
            Log.d(policeScannerDBG,"Display AppLovin Interstitial!!!!!!!!!! ");
            AppLovinInterstitialAd.show( this );
        } else {
            Log.d(policeScannerDBG,"AppLovin is NOT ready..............");
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        debugViewHelper.stop();
    }

    /**
     * onRestart runs only when a stopped activity comes back, just before onStart. The restart
     * flag makes the selections that onStart replays count as restores, so a stream that is
     * playing is kept.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(policeScannerDBG, "Restarting........................ "+player.getPlayWhenReady()+" state:::: "+player.getPlaybackState());
        restart = true;
        Log.d(policeScannerDBG, " restart: " + restart + " screen: " + currentScreen);
    }

    /**
     * Reattaches the control view to the static player, sets the favorite and ads-setting click
     * handlers, loads the banner and rebuilds the screen that currentScreen names.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A duration of zero or less keeps the playback controls visible instead of hiding them
        // after a timeout.
        controlView.setShowDurationMs(-1);
        controlView.setPlayer(player);

        // Adds the feed now playing as a favorite. Both name and URL must be non-blank; saveMap
        // refuses a name that is already stored and turns the star on only after writing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!beingPlayedName.equals(PLEASE_SELECT)) {
                    lastUrl = purl;
                    if(beingPlayedName!=null && beingPlayedName.trim().length()>0
                            && purl!=null && purl.trim().length()>0) {
                        HashMap<String, String> tmp = new HashMap<String,String>();
                        tmp.put(beingPlayedName,purl);
                        saveMap(tmp);
                        fab.setImageResource(android.R.drawable.btn_star_big_on);
                    }
                }
            }
        });

        // Checking the box stores the current zero-based month under "show_ads" if none is stored
        // (checking it in March stores 2); unchecking removes the key. In January the stored 0
        // equals the default, so it is simply written again.
        hide_ads_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                int setting = 0;
                if (pSharedPref != null)
                    setting = pSharedPref.getInt("show_ads", 0);


                boolean checked = ((CheckBox) v).isChecked();
                if(checked){
                    if(setting == 0) {
                        int currentMonth = GetMonthNo();
                        Log.d(policeScannerDBG, " Write setting : " + currentMonth);
                        pSharedPref.edit().putInt("show_ads",currentMonth).commit();
                    }

                }
                else
                    pSharedPref.edit().remove("show_ads").commit();

            }
        });

        LoadBannerAds();
        if(currentScreen == "pop"){
            // This check only logs; loadPopular runs either way, and the popular listener's
            // restart branch keeps a playing stream.
            if(restart && player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY)
                Log.d(policeScannerDBG,"IMPORTANT, Dont Stop it here!!!!!!!!!!!!!!!!!!!!!!");
            loadPopular();
        }
        else if(currentScreen == "country"){
            if(restart && player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY)
                Log.d(policeScannerDBG,"country page.IMPORTANT, Dont Stop it here!!!!!!!!!!!!!!!!!!!!!!");
            InitSpinners();
        }
        else if(currentScreen =="fav"){
            ShowFavs();
        }
        // onPlayerStateChanged sets this intent's action and extras and starts
        // CustomNotificationService with it.
        notificationIntent = new Intent(getApplicationContext(), CustomNotificationService.class);
    }

    /**
     * Builds a new banner request each call, with the same test devices; the network recovery
     * thread calls it again.
     */
    private void LoadBannerAds() {
        AdRequest bannerRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("6E7162F1016ABC16B39E5DBF3AF34BBD")
                .addTestDevice("0339FD04F87C8DAF7EF91D2261333DF5")
                .addTestDevice("F99559CF51157BFA6E3AB42D4FCD8081")
                .build();
        adMobBanner.loadAd(bannerRequest);
    }


    /**
     * loadCountries only enqueues the request, and its response runs on the UI thread after this
     * method returns, so the listeners below are set before the country adapter fires them.
     * GetLastPlayed and BuildFavMap first fill lastPlayInfo and favMap for those listeners.
     */
    private void InitSpinners() {
        GetLastPlayed();

        BuildFavMap();

        loadCountries();

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Three cases: a user pick loads that country's states; a restore loads the stored
                // country's states; with nothing stored, "United States" is chosen. If the stored
                // country is "Canada", countryMap.get("Canada") gives the id passed to loadStates.
                if (userIsInteracting && !sideBarClicked && !restart) {
                    String countryChoice = "" + countrySpinner.getSelectedItem();
                    Log.d(policeScannerDBG, "User SELECTED COUNTRY:   " + countryMap.get(countryChoice));
                    try {
                        loadStates(countryMap.get(countryChoice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lastCountry = countryChoice;

                } else if (lastPlayInfo != null && lastPlayInfo.get("country") != null) {
                    loadStates("" + countryMap.get(lastPlayInfo.get("country")));
                    // Selecting the position the spinner already shows does not fire the listener
                    // again, so this does not loop.
                    countrySpinner.setSelection(countryArray.indexOf(lastPlayInfo.get("country")));

                    lastCountry = lastPlayInfo.get("country");
                } else {
                    //first time open app, loading USA by default
                    Log.d(policeScannerDBG, "Load USA to start...");
                    int indexUSA = countryArray.indexOf("United States");
                    countrySpinner.setSelection(indexUSA);
                    lastCountry = "United States";
                    try {
                        loadStates(countryMap.get(lastCountry));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // && binds tighter than ||, so this reads (user pick with no sidebar or restart)
                // or nothing stored. On a first launch lastPlayInfo is null and the displayed
                // state is always used.
                if (userIsInteracting && !sideBarClicked && !restart || lastPlayInfo == null || lastPlayInfo.get("state") == null) {
                    String stateChoice = "" + stateSpinner.getSelectedItem();
                    lastState = stateChoice;
                    try {
                        loadCounties(stateMap.get(stateChoice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadCounties("" + stateMap.get(lastPlayInfo.get("state")));
                    lastState = lastPlayInfo.get("state");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Same precedence as the state listener: without a stored county, the displayed
                // county's feeds are loaded.
                if (userIsInteracting && !sideBarClicked && !restart || lastPlayInfo == null || lastPlayInfo.get("county") == null) {
                    String countyChoice = "" + areaSpinner.getSelectedItem();
                    lastCounty = countyChoice;
                    try {
                        loadFeeds(countyMap.get(countyChoice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadFeeds("" + countyMap.get(lastPlayInfo.get("county")));
                    lastCounty = lastPlayInfo.get("county");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        feedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

                // A user pick prepares the chosen feed, which replaces whatever source was
                // playing, and starts playback if it was paused. It is also stored as the last
                // played feed.
                if (userIsInteracting && !sideBarClicked && !restart) {
                    if (!feedSpinner.getSelectedItem().equals(PLEASE_SELECT)) {
                        lastFeed = "" + feedSpinner.getSelectedItem();
                        HashMap<String, String> k = feedMap.get(feedSpinner.getSelectedItem());
                        if (k != null) {
                            purl = k.get("url");
                            lastUrl = purl;
                            beingPlayedName = (String) feedSpinner.getSelectedItem();
                            StoreLastPlayed();
                            policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                            Log.d(policeScannerDBG, "22222 ready!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! playready: "+player.getPlayWhenReady()+" state: "+player.getPlaybackState());
                            player.prepare(policeMediaSrc);
                            if(!player.getPlayWhenReady()) {
                                Log.d(policeScannerDBG,"play.........  ");
                                player.setPlayWhenReady(true);
                            }

                        }

                        isFavoriteOrNot(beingPlayedName);
                    }
                } else {
                    // The first non-user call lands here and flips userIsInteracting; apart from
                    // parse failures this is the only place that sets it.
                    if (!userIsInteracting)
                        userIsInteracting = true;

                    if (lastPlayInfo != null && lastPlayInfo.get("feed") != null) {
                        // When nothing is playing, the stored feed is prepared without starting
                        // playback, so it waits for the play control. When something is playing,
                        // the stream is kept and only the name follows the spinner.
                        if (!player.getPlayWhenReady()) {
                            lastFeed = "" + lastPlayInfo.get("feed");
                            beingPlayedName = lastFeed;
                            purl = lastPlayInfo.get("url");
                            lastUrl = purl;
                            isFavoriteOrNot(beingPlayedName);
                            if (purl != null && !player.getPlayWhenReady()) {
                                policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                                player.prepare(policeMediaSrc);
                            }
                            else
                                Log.d(policeScannerDBG, "START URL IS NULL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!  ");
                        }
                        else{
                            if (!beingPlayedName.equals(PLEASE_SELECT)) {
                                beingPlayedName = (String) feedSpinner.getSelectedItem();
                            }
                        }
                    }
                    else {
                        //first time in the app, nothing played before: take the selected feed
                        Log.d(policeScannerDBG, "First time loading USA get feed here.. ");
                        // The response handler selects position 1 on a first launch, so the top
                        // feed after the placeholder is prepared here.
                        if(feedSpinner.getSelectedItem() != null && !feedSpinner.getSelectedItem().equals(PLEASE_SELECT)) {

                            lastFeed = "" + feedSpinner.getSelectedItem();
                            HashMap<String, String> k = feedMap.get(feedSpinner.getSelectedItem());
                            if (k != null) {
                                purl = k.get("url");
                                lastUrl = purl;
                                beingPlayedName = "" + feedSpinner.getSelectedItem();
                                StoreLastPlayed();
                                policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                                player.prepare(policeMediaSrc);
                                Log.d(policeScannerDBG, "ready!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! playready: "+player.getPlayWhenReady()+" state: "+player.getPlaybackState());
                            }
                        }
                    }

                    // The restore chain ends at the feed spinner, so both flags are cleared here
                    // and later selections count as the user's.
                    if(sideBarClicked)
                        sideBarClicked = false;
                    if(restart)
                        restart = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Opened from the sidebar while something plays, it reselects the playing feed if the list
        // has it and does not restart playback. Otherwise a real pick prepares and plays it and
        // stores it as the last played feed.
        popSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

                if(sideBarPop && player.getPlayWhenReady()){
                    Log.d(policeScannerDBG,"come to popular though side bar!! with something playing!!!!!!!!!!!!!!!!!!!! ");
                    if(popFeedArray.contains(beingPlayedName))
                        popSpinner.setSelection(popFeedArray.indexOf(beingPlayedName));
                    sideBarPop = false;
                }
                else {
                    if(sideBarPop){
                        sideBarPop = false;
                    }
                    // Returning here also skips the star update at the end of the method.
                    if(popSpinner.getSelectedItem().equals(PLEASE_SELECT))
                        return;

                    HashMap<String, String> k = popularMap.get(popSpinner.getSelectedItem());
                    purl = k.get("url");
                    lastUrl = purl;
                    beingPlayedName = (String) popSpinner.getSelectedItem();
                    policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                    Log.d(policeScannerDBG, "pop ready!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "+beingPlayedName);
                    // StoreLastPlayed writes nothing while lastCounty is null, so a popular feed
                    // picked before any county is chosen is not stored.
                    StoreLastPlayed();

                    // After a restart, a stream that is playing is kept and only the selection
                    // follows it; a paused one is prepared again without starting.
                    if (!restart) {
                        player.prepare(policeMediaSrc);
                        player.setPlayWhenReady(true);
                    }
                    else {
                        Log.d(policeScannerDBG," REstarting... popular....PLayng.... lets see if we have it................................");
                        if(player.getPlayWhenReady()) {
                            Log.d(policeScannerDBG, "PLayng.... lets see if we have it................................" + beingPlayedName );
                            if (popFeedArray.contains(beingPlayedName)) {
                                Log.d(policeScannerDBG,"we have it............. ");
                                popSpinner.setSelection(popFeedArray.indexOf(beingPlayedName));
                            }
                            else
                                Log.d(policeScannerDBG,"we dont have it!!!!!!!!!!! ");
                        }
                        else
                            player.prepare(policeMediaSrc);
                        restart = false;
                    }
                }

                isFavoriteOrNot(beingPlayedName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Flattens the stored list of single-entry maps into favMap; if two entries share a name, the
     * later URL wins.
     */
    private void BuildFavMap() {
        ArrayList<HashMap<String, String>> ff = loadMap();
        favMap = new HashMap<String, String>();

        for (HashMap<String, String> eachFav : ff) {
            Iterator<Map.Entry<String, String>> i = eachFav.entrySet().iterator(); // get an iterator

            while (i.hasNext()) {
                Map.Entry<String, String> value = i.next(); // an entry in the map
                String v = value.getValue();
                String k = value.getKey();
                favMap.put(k, v);
            }
        }
    }

    /**
     * Hides every spinner, shows the list and rebuilds favMap and the titles in stored order. The
     * star turns on whenever any favorite exists, whichever feed is playing.
     */
    private void ShowFavs() {

        countrySpinner.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);
        areaSpinner.setVisibility(View.GONE);
        feedSpinner.setVisibility(View.GONE);
        popSpinner.setVisibility(View.GONE);
        favListView.setVisibility(View.VISIBLE);

        ArrayList<HashMap<String, String>> ff = loadMap();
        favMap = new HashMap<String, String>();

        List<String> titles = new ArrayList<String>();
        for (HashMap<String, String> eachFav : ff) {
            Iterator<Map.Entry<String, String>> i = eachFav.entrySet().iterator(); // get an iterator

            while (i.hasNext()) {
                Map.Entry<String, String> value = i.next(); // an entry in the map
                String v = value.getValue();
                String k = value.getKey();
                titles.add(k);
                favMap.put(k, v);
            }
        }

        Log.d(policeScannerDBG, "found " + favMap.size() + " favorites.");
        if (favMap.size() > 0) {
            fab.setImageResource(android.R.drawable.btn_star_big_on);
        }

        FavAdapter fa = new FavAdapter(this, R.layout.fav_view, titles);
        favListView.setAdapter(fa);
        favListView.setFastScrollEnabled(true);

        if(player.getPlayWhenReady()) {
            fa.somethingIsPlaying = true;
        }

    }

    /**
     * The star is on only when the name is a key of favMap; a null or empty map turns it off.
     */
    private void isFavoriteOrNot(String playing) {
        if (favMap == null || favMap.isEmpty())
        {
            fab.setImageResource(android.R.drawable.btn_star_big_off);
            return;
        }

        if (favMap.containsKey(playing)) {
            fab.setImageResource(android.R.drawable.btn_star_big_on);
        } else
            fab.setImageResource(android.R.drawable.btn_star_big_off);
    }

    /**
     * Stores the five last* fields as one JSON object under "Last_played"; a field that is null
     * becomes a JSON null. Nothing is written until a county has been chosen.
     */
    private void StoreLastPlayed() {

        if (lastCounty == null)
            return;

        pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            SharedPreferences.Editor edit = pSharedPref.edit();

            HashMap<String, String> last = new HashMap<String, String>();
            last.put("country", lastCountry);
            last.put("state", lastState);
            last.put("county", lastCounty);
            last.put("feed", lastFeed);
            last.put("url", lastUrl);

            JSONObject json = new JSONObject(last);
            String updated = json.toString();

            // The remove and the put are committed separately; the value left afterwards is the
            // new JSON.
            edit.remove("Last_played").commit();
            edit.putString("Last_played", updated).commit();

        }
    }


    /**
     * Replaces lastPlayInfo only when the stored JSON parses; a missing key or a parse error
     * leaves the previous value in place.
     */
    private void GetLastPlayed() {

        pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            String jsonString = pSharedPref.getString("Last_played", null);
            if (jsonString != null) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    if (json != JSONObject.NULL) {
                        lastPlayInfo = toMap(json);
                    }
                } catch (Exception e) {
                    Log.d(policeScannerDBG, "Exception ", e);
                }
            } else
                Log.d(policeScannerDBG, "get Last_played null ");
        } else
            Log.d(policeScannerDBG, "get preference null ");

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The debug flag lives under "checkbox" in a separate "settings" preferences file, not in
     * PREF_NAME; it sets both the menu check mark and the debug view's visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.police_scanner, menu);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean isChecked = settings.getBoolean("checkbox", false);
        MenuItem item = menu.findItem(R.id.action_debugging);
        Log.d(policeScannerDBG, "create menu CHECK???? " + isChecked);
        if (isChecked)
            debugTextView.setVisibility(View.VISIBLE);
        else
            debugTextView.setVisibility(View.GONE);


        item.setChecked(isChecked);
        return true;
    }

    /**
     * Spinner adapter that draws two lines per row, main[position] and subs[position]. SetSubs
     * must be called before the first row is drawn, and both arrays must be at least as long as
     * the item list.
     */
    public class MyAdapter extends ArrayAdapter<String> {

        String[] main, subs;

        public void SetSubs(String[] subs1, String[] main1) {
            subs = subs1;
            main = main1;
        }

        public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * A new row is inflated on every call and convertView is not reused; the dropdown and the
         * closed spinner share this layout.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(main[position]);

            TextView subSpinner = (TextView) mySpinner.findViewById(R.id.sub_text_seen);
            subSpinner.setText("" + subs[position]);

            return mySpinner;
        }
    }

    /**
     * Flips the debug item, saves the new state under "checkbox" so onCreateOptionsMenu restores
     * it, and shows or hides the debug view to match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_debugging) {
            item.setChecked(!item.isChecked());
            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("checkbox", item.isChecked());
            editor.commit();
            if (item.isChecked())
                debugTextView.setVisibility(View.VISIBLE);
            else
                debugTextView.setVisibility(View.GONE);

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by every instance and by the static PlayStream and StopStream; onCreate creates it
     * and releases the previous one.
     */
    static SimpleExoPlayer player;

    /**
     * Sets sideBarClicked so the whole spinner chain reselects the stored choice, and reads
     * "Last_played" again first so the newest stored feed is the one restored.
     */
    private void SelectCountrySideBarClicked() {
        hide_ads_setting.setVisibility(View.GONE);
        ratePanel.setVisibility(View.GONE);
        ShowPlayer(true);
        fab.setVisibility(View.VISIBLE);
        favScreen = false;
        Log.d(policeScannerDBG, " get last played::::::: no??? " + sideBarClicked);
        popSpinner.setVisibility(View.GONE);
        sideBarClicked = true;
        GetLastPlayed();
        loadCountries();
    }

    /**
     * Shows only the ads setting checkbox and hides the player, the favorite button, every spinner
     * and the favorites list.
     */
    private void SettingClicked() {
        hide_ads_setting.setVisibility(View.VISIBLE);
        ratePanel.setVisibility(View.GONE);
        ShowPlayer(false);
        fab.setVisibility(View.GONE);
        countrySpinner.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);
        areaSpinner.setVisibility(View.GONE);
        feedSpinner.setVisibility(View.GONE);
        popSpinner.setVisibility(View.GONE);
        favListView.setVisibility(View.GONE);
        favScreen = false;
    }
    /**
     * Changes the player views only when their visibility differs from the request, judged by
     * controlView alone.
     */
    private void ShowPlayer(boolean show) {
        if(show && controlView.getVisibility() == View.GONE){
            debugTextView.setVisibility(View.VISIBLE);
            debugText.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);
        }
        else if(!show && controlView.getVisibility() == View.VISIBLE) {
            debugTextView.setVisibility(View.GONE);
            debugText.setVisibility(View.GONE);
            controlView.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the favorites screen is shown; onPlayerStateChanged updates the row play
     * buttons only then.
     */
    private boolean favScreen = false;
    /**
     * Each item sets currentScreen (except share) and the views for its screen, then the drawer is
     * closed for every item.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_countrysel) {
            currentScreen = "country";
            SelectCountrySideBarClicked();
        } else if (id == R.id.nav_top_scanners) {
            sideBarPop = true;
            currentScreen = "pop";
            ShowPlayer(true);
            hide_ads_setting.setVisibility(View.GONE);
            ratePanel.setVisibility(View.GONE);
            favScreen = false;
            loadPopular();
        } else if (id == R.id.nav_favs) {
            currentScreen = "fav";
            hide_ads_setting.setVisibility(View.GONE);
            ratePanel.setVisibility(View.GONE);
            ShowPlayer(true);
            fab.setVisibility(View.VISIBLE);
            favScreen = true;
            ShowFavs();
        } else if (id == R.id.nav_share) {
            hide_ads_setting.setVisibility(View.GONE);
            ratePanel.setVisibility(View.GONE);
            favScreen = false;
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.garnetro.android.scanner");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Acme Police Scanner");
            startActivity(Intent.createChooser(intent, "Share"));
        } else if (id == R.id.nav_rate) {
            currentScreen = "rate";
            hide_ads_setting.setVisibility(View.GONE);
            fab.setImageResource(android.R.drawable.btn_star_big_off);
            ShowPlayer(false);
            countrySpinner.setVisibility(View.GONE);
            stateSpinner.setVisibility(View.GONE);
            areaSpinner.setVisibility(View.GONE);
            feedSpinner.setVisibility(View.GONE);
            popSpinner.setVisibility(View.GONE);
            favListView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            ratePanel.setVisibility(View.VISIBLE);
            favScreen = false;
            ratingText.setText("Do you enjoy our Police Scanner?");
            likeYes.setText("Yes!");
            likeNo.setText("Not really.");
            likeYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YesLike(v);
                }
            });
            likeNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCountrySideBarClicked();
                }
            });
        } else if (id == R.id.nav_x) {
            currentScreen = "x";
            launchX();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void NoLike(View v){
        SelectCountrySideBarClicked();
    }
    public void YesLike(View v){
        ratingText.setText("Thank you! Please go rate us.");
        likeYes.setText("Go Rate Us!");
        likeNo.setText("No,thanks.");
        likeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(policeScannerDBG, "go to google store to rate for real");
                launchMarket();
            }
        });
        likeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCountrySideBarClicked();
            }
        });


    }

    /**
     * Opens the store's details page for the package named by the policeScannerX string; without
     * an app for market links it only logs.
     */
    private void launchX() {
        Uri uri = Uri.parse("market://details?id=" + context.getString(R.string.policeScannerX));
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d(policeScannerDBG, " unable to find market app!");
        }
    }

    /**
     * Same as launchX but for this app's own package.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d(policeScannerDBG, " unable to find market app!");
        }
    }

    private String userAgent;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * One meter shared by every metered data source, the main factory made in onCreate included.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private Handler mainHandler;
    private BandwidthMeter bandwidthMeter;
    private TrackSelection.Factory videoTrackSelectionFactory;
    private LoadControl loadControl;
    private DebugTextViewHelper debugViewHelper;
    private TrackSelector trackSelector;

    private EventLogger eventLogger;
    private static String PREF_NAME = "policeScannerPref";
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    /**
     * Pauses playback on any error. With no network it shows a message and calls loadCountries,
     * whose failed request then starts the polling thread in doGetRequest.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(policeScannerDBG, "player error!!!!!!!!!!!!! "+isNetworkAvailable());
        player.setPlayWhenReady(false);
        if (isNetworkAvailable() == false) {
            Log.d(policeScannerDBG,"what.....................");
            runOnUiThread(new Runnable() {
                public void run() {
                    debugText.setText("Internet connection lost.");
                    loadCountries();
                }
            });

        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onTracksChanged(MappingTrackSelector.TrackInfo trackInfo) {

    }

    @Override
    public void onVisibilityChange(int visibility) {
        Log.w("onVisibilityChange", "onVisibilityChangeonVisibilityChangeonVisibilityChangeonVisibilityChange");
    }


    /**
     * Skips blank or placeholder names. Otherwise it updates the star, sets the label and the
     * notification action, and on the favorites screen switches the matching row's icon. When the
     * favorites screen has no row for the name, the early return also skips startService.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
         try {

             if (beingPlayedName != null && beingPlayedName.trim().length() != 0 && !beingPlayedName.equals(PLEASE_SELECT)) {
                 Log.d(policeScannerDBG, "being play is: "+beingPlayedName);

                 isFavoriteOrNot(beingPlayedName);

                 if (playWhenReady) {
                     notificationIntent.setAction("action_play");
                     notificationIntent.putExtra("beingplayed", beingPlayedName);
                     debugText.setText("Playing: " + beingPlayedName);

                     if(favScreen) {
                         ArrayList<View> ig = getViewsByTag((ViewGroup) findViewById(android.R.id.content).getParent(), "play" + beingPlayedName);
                         if(ig==null || ig.size() == 0) {
                             return;
                         }

                         ImageButton i = (ImageButton) ig.get(0);
                         Log.d(policeScannerDBG, " COME ON: ready: " + playWhenReady + " state: " + playbackState);
                         Log.d(policeScannerDBG, "set " + beingPlayedName + " to Pause...");
                         i.setImageResource(R.drawable.ic_media_pause);
                     }
                 } else {
                     notificationIntent.setAction("action_notification_pause");
                     if (beingPlayedName != null && beingPlayedName.length() > 0)
                         notificationIntent.putExtra("beingplayed", beingPlayedName);
                     debugText.setText("Stopping: " + beingPlayedName);
                     debugText.setText("Ready");
                     if (favScreen) {
                         Log.d(policeScannerDBG,"wahts going on: Stopping:::: "+beingPlayedName);
                         ArrayList<View> ig = getViewsByTag((ViewGroup) findViewById(android.R.id.content).getParent(), "play" + beingPlayedName);

                         if(ig==null || ig.size() == 0) {
                             return;
                         }

                         ImageButton i = (ImageButton) ig.get(0);
                         Log.d(policeScannerDBG, "set " + beingPlayedName + " to play...");
                         i.setImageResource(R.drawable.ic_media_play);
                     }
                 }

                 startService(notificationIntent);
             } else
                 Log.d(policeScannerDBG, "playname empty.. ");
         } catch (Exception e) {
                Log.d(policeScannerDBG,"Screen could have changed.... It's OK ", e);
         }
    }

    /**
     * Depth first: a child group's matches are added before the group's own tag is checked, so a
     * nested match comes before its parent in the result. Returns an empty list when nothing
     * matches.
     */
    private ArrayList<View> getViewsByTag(ViewGroup root, String tag){
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }


    /**
     * Converts nested arrays and objects recursively; objects become string maps through toMap.
     */
    public static List<Object> toList(JSONArray array) throws Exception {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object o = array.get(i);
            if (o instanceof JSONArray) {
                o = toList((JSONArray) o);
            } else if (o instanceof JSONObject) {
                o = toMap((JSONObject) o);
            }
            list.add(o);
        }
        return list;
    }

    /**
     * A value that is not a string, such as a JSON null or a number, fails the cast and is stored
     * as null under its key.
     */
    public static Map<String, String> toMap(JSONObject object) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String value = null;
            String key = keysItr.next();
            try {
                value = (String) object.get(key);
            } catch (Exception e) {
                Log.d(policeScannerDBG,"Map value is null or something... ");
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Creates a new client per call, shows the progress bar and enqueues the request; loadWhat
     * selects the parsing branch when the response arrives. A loadWhat that no branch handles
     * leaves the progress bar shown.
     */
    void doGetRequest(String serverUrl,int loadWhat) throws IOException {
        httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(serverUrl)
                .build();

        progressBar.setVisibility(View.VISIBLE);
        httpClient.newCall(request).enqueue(new Callback() {
            // Runs on OkHttp's thread, so the progress bar change is posted to the UI thread.
            public void onFailure(Call call, IOException ex) {
                PoliceScanner.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // poll until the connection is back, then reload
                        new Thread(new Runnable(){

                            @Override
                            public void run() {
                                // Polls every 2 s on its own thread until a network is reported.
                                // It then always restarts from the country list, whichever request
                                // had failed. Each failure starts another such thread. The first
                                // check waits 2 s too, so a failing server is not retried at once.
                                do {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if(dialog.isShowing())
                                                dialog.dismiss();
                                            debugText.setText("No Internet connection.");
                                        }
                                    });
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                    }} while(isNetworkAvailable() == false);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        debugText.setText("Ready");
                                        loadCountries();
                                        LoadBannerAds();
                                    }
                                });

                            }}).start();
                    }
                });
            }

            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's background thread and passed to the UI
                // runnables in this response's own res. Every view change below is therefore
                // posted with runOnUiThread.
                final String res = response.body().string();

                // Shows the country spinner and player views, parses the list and sets a new
                // adapter, whose initial selection fires the country listener.
                if (loadWhat == SELECT_COUNTRY) {
                    PoliceScanner.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            favListView.setVisibility(View.GONE);
                            popSpinner.setVisibility(View.GONE);
                            debugText.setVisibility(View.VISIBLE);
                            controlView.setVisibility(View.VISIBLE);
                            countrySpinner.setVisibility(View.VISIBLE);
                            try {
                                countryMap = getCountries(res);
                                countryArray = getCountryArray(countryMap);
                                ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, countryArray);
                                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                countrySpinner.setAdapter(countryAdapter);
                                // As with the lists below, the country the listener restores is
                                // selected with the adapter, so that the listener fires once, on
                                // it, and its states are loaded once.
                                if (!userIsInteracting || sideBarClicked || restart)
                                    countrySpinner.setSelection(countryArray.indexOf(lastPlayInfo != null && lastPlayInfo.get("country") != null ? lastPlayInfo.get("country") : "United States"));
                            } catch (Exception e) {
                                // After a parse failure the selections that follow count as the
                                // user's, so no restore is tried again on bad data.
                                userIsInteracting = true;
                                e.printStackTrace();
                            }
                        }
                    });


                } else if (loadWhat == SELECT_STATE) {
                    PoliceScanner.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            stateSpinner.setVisibility(View.VISIBLE);
                            try {
                                stateMap = getStates(res);
                                stateArray = getStateArray(stateMap);
                                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, stateArray);
                                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                stateSpinner.setAdapter(stateAdapter);
                                // A restore selects the stored state only if lastPlayInfo has one;
                                // otherwise the adapter's first entry stays selected.
                                if ((!userIsInteracting || sideBarClicked || restart) && lastPlayInfo != null && lastPlayInfo.get("state") != null)
                                    stateSpinner.setSelection(stateArray.indexOf(lastPlayInfo.get("state")));

                            } catch (Exception e) {
                                userIsInteracting = true;
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (loadWhat == SELECT_COUNTY) {
                    PoliceScanner.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            try {
                                areaSpinner.setVisibility(View.VISIBLE);
                                countyMap = getCounties(res);
                                countyArray = getCountyArray(countyMap);
                                ArrayAdapter<String> countyAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, countyArray);
                                countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                areaSpinner.setAdapter(countyAdapter);
                                if ((!userIsInteracting || sideBarClicked || restart) && lastPlayInfo != null && lastPlayInfo.get("county") != null)
                                    areaSpinner.setSelection(countyArray.indexOf(lastPlayInfo.get("county")));
                            } catch (Exception e) {
                                userIsInteracting = true;
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (loadWhat == SELECT_FEED) {
                    PoliceScanner.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            feedSpinner.setVisibility(View.VISIBLE);
                            try {

                                feedMap = getFeeds(res);

                                // Two parallel lists: names and listener counts, both starting
                                // with the placeholder and -1.
                                ArrayList k[] = getFeedArray(feedMap);
                                feedArray = k[0];
                                ArrayList<Integer> lit = k[1];

                                String[] sub;
                                sub = new String[lit.toArray().length];
                                String[] main = Arrays.copyOf(feedArray.toArray(), feedArray.toArray().length, String[].class);
                                Integer[] subNo = Arrays.copyOf(lit.toArray(), lit.toArray().length, Integer[].class);

                                // A count of -1 gives an empty second line, so the placeholder
                                // shows no count. Counts [-1, 40, 12] give subs ["", "Listeners:
                                // 40", "Listeners: 12"].
                                for (int i = 0; i < subNo.length; i++) {

                                    if(subNo[i] < 0)
                                        sub[i] = "";
                                    else
                                        sub[i] = "Listeners: " + subNo[i];

                                }
                                MyAdapter my = new MyAdapter(context, R.layout.custom_spinner, main);
                                my.SetSubs(sub, main);

                                feedSpinner.setAdapter(my);
                                if ((!userIsInteracting || sideBarClicked || restart) && lastPlayInfo != null && lastPlayInfo.get("feed") != null)
                                    feedSpinner.setSelection(feedArray.indexOf(lastPlayInfo.get("feed")));
                                // On a first launch the first feed (after the placeholder) is
                                // selected, for the listener's first-time branch to prepare.
                                else if (!userIsInteracting && lastPlayInfo == null && feedArray.size() > 1)
                                    feedSpinner.setSelection(1);

                            } catch (Exception e) {
                                userIsInteracting = true;
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (loadWhat == SELECT_POP) {
                    PoliceScanner.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            popSpinner.setVisibility(View.VISIBLE);
                            favListView.setVisibility(View.GONE);
                            countrySpinner.setVisibility(View.GONE);
                            stateSpinner.setVisibility(View.GONE);
                            areaSpinner.setVisibility(View.GONE);
                            feedSpinner.setVisibility(View.GONE);
                            try {

                                popularMap = getPopular(res);

                                ArrayList k[] = getPopFeedArray(popularMap);
                                popFeedArray = k[0];
                                ArrayList<Integer> lit1 = k[1];

                                String[] sub1;
                                sub1 = new String[lit1.toArray().length+1];
                                String[] main1 = Arrays.copyOf(popFeedArray.toArray(), popFeedArray.toArray().length, String[].class);
                                Integer[] subNo1 = Arrays.copyOf(lit1.toArray(), lit1.toArray().length, Integer[].class);

                                for (int i = 0; i < subNo1.length; i++) {

                                    if(subNo1[i] >= 0)
                                        sub1[i] = "Listeners: " + subNo1[i];
                                    else
                                        sub1[i] = "";
                                }
                                MyAdapter my = new MyAdapter(context, R.layout.custom_spinner, main1);
                                my.SetSubs(sub1, main1);
                                popSpinner.setAdapter(my);

                                // After a restart or while playing, the feed in progress is
                                // reselected if the new list contains it.
                                if(restart || player.getPlayWhenReady()) {

                                        Log.d(policeScannerDBG, "COME ON, pop is playing:::::::::::: " + beingPlayedName);
                                    if (popFeedArray.contains(beingPlayedName))
                                        popSpinner.setSelection(popFeedArray.indexOf(beingPlayedName));
                                }

                            } catch (Exception e) {
                                Log.d(policeScannerDBG, "eeeeee, ", e);

                            }
                        }
                    });

                }
            }
        });

    }

    public HashMap<String, HashMap<String, String>> getPopular(String jsonText) throws Exception {

        HashMap<String, HashMap<String, String>> popularMap = new HashMap<String, HashMap<String, String>>();
        try {
            final JSONObject json = new JSONObject(jsonText);
            //get array of feeds
            JSONArray jsonPops = json.getJSONArray("Feeds");
            try {
                JSONObject jo;
                for (int i = 0; i < jsonPops.length(); i++) {
                    jo = new JSONObject("" + jsonPops.get(i));
                    String descr = jo.getString("descr");
                    String mount = jo.getString("mount");
                    String relay = jo.getString("Relays");
                    int listeners = jo.getInt("listeners");

                    JSONArray relayArray = new JSONArray(relay);
                    JSONObject jobjRelay = new JSONObject(relayArray.getString(0));
                    String relayURL = "http://" + jobjRelay.get("host") + ":" + jobjRelay.getString("port") + mount;
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    tmp.put("url", relayURL);
                    tmp.put("listener", "" + listeners);
                    popularMap.put(descr, tmp);
                }

                return popularMap;
            } catch (Exception e) {
                // This message is then wrapped by the outer catch, so a parse error reads "Error
                // retrieving pop list" followed by this exception.
                throw new Exception("Error parsing pop list");
            }

        } catch (Exception ex) {

            throw new Exception("Error retrieving pop list " + ex.toString());
        }
    }

    /**
     * Maps each country's name to its id as text; any failure is rethrown as one Exception whose
     * message holds the cause.
     */
    public HashMap<String, String> getCountries(String jsonText) throws Exception {

        HashMap<String, String> countryMap = new HashMap<String, String>();
        try {
            final JSONObject json = new JSONObject(jsonText);
            //get array of countries
            JSONArray jsoCountries = json.getJSONArray("Countries");
            //get each JSON and populate objects
            try {
                JSONObject jo;
                for (int i = 0; i < jsoCountries.length(); i++) {

                    jo = new JSONObject("" + jsoCountries.get(i));
                    countryMap.put(jo.get("name").toString(), jo.get("id").toString());

                }
                return countryMap;

            } catch (Exception e) {

                throw new Exception("Error parsing Country list");
            }

        } catch (Exception ex) {

            throw new Exception("Error retrieving Country list " + ex.toString());
        }
    }

    /**
     * Also sets userIsInteracting before rethrowing, like the caller's catch, so later selections
     * count as the user's.
     */
    public HashMap<String, String> getStates(String jsonText) throws Exception {

        HashMap<String, String> stateMap = new HashMap<String, String>();
        try {
            JSONObject jo;
            final JSONObject json = new JSONObject(jsonText);

            //get array of states
            JSONArray jsoStates = json.getJSONArray("States");
            //get each JSON and populate objects

            for (int i = 0; i < jsoStates.length(); i++) {

                jo = new JSONObject("" + jsoStates.get(i));
                stateMap.put(jo.get("name").toString(), jo.get("id").toString());

            }


        } catch (Exception ex) {

            userIsInteracting = true;
            throw new Exception("Error retrieving State list " + ex.toString());
        }
        return stateMap;
    }


    /**
     * An empty "Counties" array gives an empty map and therefore a county spinner with no entries.
     */
    public HashMap<String, String> getCounties(String jsonText) throws Exception {

        HashMap<String, String> countyMap = new HashMap<String, String>();

        try {

            JSONObject jo;
            final JSONObject json = new JSONObject(jsonText);

            //get array of counties
            JSONArray jsoCounties = json.getJSONArray("Counties");
            //get each JSON and populate objects
            if (jsoCounties.length() > 0) {

                for (int i = 0; i < jsoCounties.length(); i++) {
                    jo = new JSONObject("" + jsoCounties.get(i));
                    countyMap.put(jo.get("name").toString(), jo.get("id").toString());
                }
            }

        } catch (Exception ex) {

            userIsInteracting = true;
            throw new Exception("Error retrieving Counties list ", ex);
        }
        return countyMap;
    }


    /**
     * Expects a "County" array whose entries each hold a "Feeds" array; feeds from every entry are
     * merged into one map keyed by description, so a repeated description keeps the last URL.
     */
    public HashMap<String, HashMap<String, String>> getFeeds(String jsonText) throws Exception {

        HashMap<String, HashMap<String, String>> feedMap = new HashMap<String, HashMap<String, String>>();

        try {

            JSONObject jo;
            final JSONObject json = new JSONObject(jsonText);

            //get array of counties, each holding its feeds
            JSONArray jsoCounties = json.getJSONArray("County");

            for (int i = 0; i < jsoCounties.length(); i++) {
                jo = new JSONObject("" + jsoCounties.get(i));
                JSONArray jofeedlist = new JSONArray("" + jo.get("Feeds")); //get Feeds

                for (int j = 0; j < jofeedlist.length(); j++) {
                    JSONObject feedinfo = new JSONObject(jofeedlist.getString(j));
                    JSONArray jsonarray = new JSONArray(feedinfo.getString("Relays"));
                    JSONObject relayObject = (JSONObject) jsonarray.get(0);

                    String feedDesc = feedinfo.getString("descr");
                    int listener = feedinfo.getInt("listeners");
                    String feedUrl = "http://" + relayObject.getString("host") + ":"
                            + relayObject.getString("port") + feedinfo.getString("mount");

                    HashMap<String, String> tmp = new HashMap<String, String>();
                    tmp.put("url", feedUrl);
                    tmp.put("listener", listener + "");
                    feedMap.put(feedDesc, tmp);
                }

            }


        } catch (Exception ex) {
            userIsInteracting = true;
            throw new Exception("Error retrieving get Feeds list:::  ", ex);

        }
        return feedMap;
    }

    /**
     * Each load method builds its query and passes the matching SELECT constant, which routes the
     * response to its parsing branch.
     */
    public void loadCountries() {
        try {
            doGetRequest("http://api.radioreference.com/audio/?a=countries&type=json&key=YOUR_API_KEY",SELECT_COUNTRY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadStates(String coid) {

        try {
            doGetRequest("http://api.radioreference.com/audio/?a=states&coid=" + coid + "&type=json&key=YOUR_API_KEY",SELECT_STATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id sends no request, so the chain stops at this spinner.
     */
    public void loadCounties(String stid) {
        if (stid != null) {
            try {
                doGetRequest("http://api.radioreference.com/audio/?a=counties&stid=" + stid + "&type=json&key=YOUR_API_KEY",SELECT_COUNTY);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadFeeds(String ctid) {
        if (ctid != null) {
            try {
                doGetRequest("http://api.radioreference.com/audio/?a=county&ctid=" + ctid + "&type=json&key=YOUR_API_KEY",SELECT_FEED);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPopular() {
        try {
            doGetRequest("http://api.broadcastify.com/audio/?a=feeds&top=25&type=json&key=YOUR_API_KEY",SELECT_POP);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the map's keys sorted in String order, which is case-sensitive: "Zambia" sorts
     * before "aland".
     */
    public ArrayList getCountryArray(Map _countryMap) {

        ArrayList _countryArray = new ArrayList();
        Iterator it = _countryMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            _countryArray.add("" + pairs.getKey());
        }
        Collections.sort(_countryArray);
        return _countryArray;
    }

    public ArrayList getStateArray(Map _stateMap) {
        ArrayList _stateArray = new ArrayList();
        Iterator it = _stateMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            _stateArray.add("" + pairs.getKey());
        }

        Collections.sort(_stateArray);
        return _stateArray;
    }

    public ArrayList getCountyArray(Map _countyMap) {

        ArrayList _countyArray = new ArrayList();
        Iterator it = _countyMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            _countyArray.add("" + pairs.getKey());
        }
        Collections.sort(_countyArray);
        return _countyArray;
    }


    /**
     * Returns names and listener counts as two lists aligned by index, highest count first, with
     * the placeholder and -1 at index 0.
     */
    public ArrayList[] getPopFeedArray(Map _popFeedMap) {
        Set<String> keys = null;

        ArrayList[] ret = new ArrayList[2];

        Iterator it = _popFeedMap.entrySet().iterator();

        final HashMap<String, Integer> countByName = new HashMap<>();

        while(it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            HashMap<String,String> tmp = (HashMap)pair.getValue();
            // Counts are kept as Integer, so the "listener" value must parse as a whole number or
            // this throws NumberFormatException. getPopular always writes it from an int.
            countByName.put((String)pair.getKey(),new Integer(tmp.get("listener")));
        }


        // sort by listener count, highest first; feeds with the same count by name
        Map<String, Integer> treeMap = new TreeMap<String, Integer>(
                new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        int byCount = countByName.get(o2).compareTo(countByName.get(o1));
                        // TreeMap treats a compare result of 0 as the same key, so without this
                        // tie on name, two feeds with equal counts would collapse into one. Every
                        // key must be in countByName, or unboxing its count throws.
                        return byCount != 0 ? byCount : o1.compareTo(o2);
                    }
                });

        // The TreeMap orders names by count, highest first. For counts {"A":12, "B":40} the names
        // come out as [B, A] and the counts as [40, 12].
        treeMap.putAll(countByName);
        keys = treeMap.keySet();
        ArrayList<Integer> listenerCount = new ArrayList();
        listenerCount.addAll(treeMap.values());

        ArrayList<String> popName = new ArrayList(keys);
        popName.add(0,PLEASE_SELECT);
        listenerCount.add(0,-1);
        ret[0] = popName;
        ret[1] = listenerCount;
        return ret;

    }

    /**
     * Same ranking as getPopFeedArray, applied to one county's feeds; the result fills the feed
     * spinner.
     */
    public ArrayList[] getFeedArray(HashMap _feedMap) {
        Set<String> keys = null;

        ArrayList[] ret = new ArrayList[2];

        final HashMap<String, Integer> countByName = new HashMap<>();

        Iterator it = _feedMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            HashMap<String,String> tmp = (HashMap)pair.getValue();
            countByName.put((String)pair.getKey(),new Integer(tmp.get("listener")));
        }


        // sort by listener count, highest first; feeds with the same count by name
        Map<String, Integer> treeMap = new TreeMap<String, Integer>(
                new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        int byCount = countByName.get(o2).compareTo(countByName.get(o1));
                        return byCount != 0 ? byCount : o1.compareTo(o2);
                    }
                });

        treeMap.putAll(countByName);
        keys = treeMap.keySet();
        ArrayList<Integer> listenerCount = new ArrayList();
        listenerCount.addAll(treeMap.values());

        ArrayList<String> feedName = new ArrayList(keys);
        feedName.add(0,PLEASE_SELECT);
        listenerCount.add(0,-1);
        ret[0] = feedName;
        ret[1] = listenerCount;

        return ret;
    }


    /**
     * Held as the row view's tag so a reused row finds its buttons without another lookup; the
     * play button's own tag is the "play" string instead.
     */
    public class ViewHolder {
        ImageButton removeButton;
        ImageButton playButton;
        TextView title;

        public ViewHolder() {

        }
    }

    /**
     * Favorites list adapter with a play and a remove button per row. ArrayAdapter keeps the list
     * object it is given, so removing from titleList and calling notifyDataSetChanged updates the
     * rows.
     */
    private class FavAdapter extends ArrayAdapter<String> {
        private String[] data;
        TextView main_text;
        public boolean somethingIsPlaying;
        /**
         * Name of the feed the last play click acted on; it is null until the first click, which
         * seeds it from beingPlayedName.
         */
        String previousPlayed = null;
        ImageButton previous = null;
        private int layout;
        List<String> titleList;


        private FavAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            this.layout = resource;
            this.titleList = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            Log.d(policeScannerDBG, "Get drop dwon view " + position);
            return getNewView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getNewView(pos, cnvtView, prnt);
        }

        /**
         * Finds a row's play button by its tag anywhere in the window; returns null when no such
         * row is on screen, since ig.get(0) then throws.
         */
        public ImageButton getHolder(String name) {
            ImageButton button;
            try {
                View v = PoliceScanner.this.findViewById(android.R.id.content);
                ArrayList<View> ig = getViewsByTag((ViewGroup) v.getParent(), "play" + name);
                button = (ImageButton) ig.get(0);
            } catch (Exception e) {
                Log.d(policeScannerDBG,"Exception getting holder: ",e);
                button = null;
            }

            return button;
        }

        /**
         * Reuses the ViewHolder of a recycled row and retags its play button on each bind, so the
         * tag follows the title now shown.
         */
        public View getNewView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            final ViewHolder viewHolder;
            String current = titleList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(layout, null);
                viewHolder = new ViewHolder();
                viewHolder.removeButton = (ImageButton) convertView.findViewById(R.id.remove_button);
                viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_button);
                viewHolder.title = (TextView) convertView.findViewById(R.id.pop_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(current);

            String tag = "play" + viewHolder.title.getText().toString();
            viewHolder.playButton.setTag(tag);

            // Shows pause only on the row whose tag matches the playing feed while playWhenReady
            // is set.
            if( player.getPlayWhenReady()&& viewHolder.playButton.getTag().equals("play" + beingPlayedName)){
                viewHolder.playButton.setImageResource(R.drawable.ic_media_pause);
            }
            else
                viewHolder.playButton.setImageResource(R.drawable.ic_media_play);

            final ViewHolder holder = viewHolder;
            // Asks first; on yes the entry leaves the preference and favMap through RemoveFav,
            // then the visible list.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(policeScannerDBG, "Remove FAV::::::: " + holder.title.getText().toString());
                    new AlertDialog.Builder(PoliceScanner.this)
                            .setTitle("Delete entry")
                            .setMessage("Are you sure you want to delete  " + holder.title.getText().toString() + "?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // continue with delete

                                    Log.d(policeScannerDBG, "remove current: " + current);
                                    RemoveFav(current);

                                    titleList.remove(current);
                                    Log.d(policeScannerDBG, "what is in titleList now::: ");
                                    for (String t : titleList) {
                                        Log.d(policeScannerDBG, t + " #####################");
                                    }
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();


                }
            });

            final String rowTitle = viewHolder.title.getText().toString();

            // Three cases. Nothing playing: prepare and play this row. This row playing: pause.
            // Another row playing: switch. With A playing, clicking B finds A's button, flips both
            // icons and prepares B; playWhenReady stays true, so B starts, and previousPlayed
            // becomes "B".
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (previousPlayed == null) {
                        previousPlayed = beingPlayedName;
                        Log.d(policeScannerDBG, " prvious play is :: " + previousPlayed);
                    }

                    beingPlayedName = holder.title.getText().toString();

                    //get previous
                    if (!previousPlayed.equals(beingPlayedName)) {
                        Log.d(policeScannerDBG, "fav Clicked on differnt button...." + beingPlayedName + " than previous: " + previousPlayed);
                        previous = getHolder(previousPlayed);
                    }

                    // The previous row's icon is reset before this row is prepared and started.
                    if (!player.getPlayWhenReady()) {
                        Log.d(policeScannerDBG, "Nothing is playing. and its my turn. playing  " + beingPlayedName + " now!!!!!!!!!!!");
                        if (previous != null)
                            previous.setImageResource(R.drawable.ic_media_play);

                        holder.playButton.setImageResource(R.drawable.ic_media_pause);

                        Log.i(policeScannerDBG, "play fav::::::: " + holder.title.getText().toString());
                        purl = favMap.get(holder.title.getText().toString());
                        lastUrl = purl;
                        policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                        player.prepare(policeMediaSrc);
                        player.setPlayWhenReady(true);
                    }
                    else if (player.getPlayWhenReady() && rowTitle.equals(previousPlayed)) {
                        Log.d(policeScannerDBG, " Its playing you want to stop me.STOP  " + beingPlayedName + " now!!!!!!!!!!!");
                        player.setPlayWhenReady(false);
                        holder.playButton.setImageResource(R.drawable.ic_media_play);
                    }
                    else if (player.getPlayWhenReady() && !rowTitle.equals(previousPlayed)){
                        Log.d(policeScannerDBG, " !!!something else is being played. and u want to play me.");
                        if (previous != null) {
                            previous.setImageResource(R.drawable.ic_media_play);
                            holder.playButton.setImageResource(R.drawable.ic_media_pause);

                            Log.i(policeScannerDBG, "play now:!!!!!!!!!!! " + holder.title.getText().toString());
                            purl = favMap.get(holder.title.getText().toString());
                            lastUrl = purl;
                            policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                            // playWhenReady is already true here, so preparing the new source is
                            // enough to start it.
                            player.prepare(policeMediaSrc);

                        } else {
                            Log.d(policeScannerDBG, "previous is null.. ");
                            holder.playButton.setImageResource(R.drawable.ic_media_pause);

                            purl = favMap.get(holder.title.getText().toString());
                            lastUrl = purl;
                            policeMediaSrc = buildMediaSource(Uri.parse(purl), "");
                            player.prepare(policeMediaSrc);
                        }
                    }

                    previousPlayed = beingPlayedName;
                }
            });

            return convertView;
        }
    }

    /**
     * Rebuilds the "My_map" array without the objects keyed by this name and removes the name from
     * favMap. Nothing is written when the preference is missing; errors are only logged.
     */
    private void RemoveFav(String key) {

        try {
            pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("My_map", null);
                JSONArray ret = new JSONArray();
                if (jsonString != null) {
                    JSONArray array = new JSONArray(jsonString);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        Iterator<String> keysItr = jsonObject.keys();
                        while (keysItr.hasNext()) {
                            String tmpKey = keysItr.next();
                            if (tmpKey.equals(key)) {

                                Log.i(policeScannerDBG, "remove " + key + " from favMap.........");

                                favMap.remove(key);

                            } else
                                ret.put(jsonObject);
                        }
                    }

                    SharedPreferences.Editor edit = pSharedPref.edit();
                    edit.remove("My_map").commit();

                    Log.d(policeScannerDBG, " new pref; " + ret.toString());
                    edit.putString("My_map", ret.toString()).commit();
                }

            }

        } catch (Exception e) {
            Log.i(policeScannerDBG, "exception removing ", e);
        }
    }

    private boolean ShowAds(){
        return true;
    }

    /**
     * Calendar.MONTH is zero-based, so January gives 0 and December gives 11.
     */
    private int GetMonthNo(){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }


    private void SaveSettings(){



    }

    /**
     * inputMap holds one name-to-URL entry. The new name is trimmed only for the comparison and
     * stored as given. A stored duplicate shows a dialog that closes after one second and writes
     * nothing; otherwise the entry is appended and the whole array rewritten.
     */
    private void saveMap(HashMap<String, String> inputMap) {

        try {
            pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            ArrayList<HashMap<String, String>> newPref = new ArrayList<HashMap<String, String>>();
            if (pSharedPref != null) {
                ArrayList<HashMap<String, String>> existing = loadMap();

                String newV = inputMap.entrySet().iterator().next().getKey().trim();
                for (HashMap<String, String> eachFav : existing) {
                    String key = eachFav.entrySet().iterator().next().getKey();
                    if (key.equals(newV)){
                        Log.d(policeScannerDBG, "already added!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                .setTitle("Favorite")
                                .setMessage("Already added " + beingPlayedName)
                                .setCancelable(true)
                                .setIcon(android.R.drawable.ic_dialog_info);
                        final AlertDialog alert = dialog.create();

                        alert.show();
                        // With a 1000 ms total and a 1000 ms interval, onFinish dismisses the
                        // dialog about one second after it opens.
                        new CountDownTimer(1000, 1000) {
                            public void onFinish() {
                                alert.dismiss();
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                        return;
                    }
                    else
                        newPref.add(eachFav);
                }
                newPref.add(inputMap);
                Log.d(policeScannerDBG, " new f size  :  " + newPref.size());
                JSONArray jsonArray = new JSONArray(newPref);
                String jsonString = jsonArray.toString();
                SharedPreferences.Editor editor = pSharedPref.edit();
                editor.remove("My_map").commit();
                editor.putString("My_map", jsonString);
                editor.commit();
                // favMap follows the stored favorites, so the star stays on at the next state change.
                BuildFavMap();

                new AlertDialog.Builder(this)
                        .setTitle("Favorite")
                        .setMessage("Successfully added " + beingPlayedName)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

            }
        } catch (Exception e) {
            Log.i(policeScannerDBG, "Exception ", e);
        }

    }

    /**
     * Turns each object in the "My_map" array into a string map; a missing preference or a parse
     * error gives an empty list.
     */
    private ArrayList<HashMap<String, String>> loadMap() {
        HashMap<String, String> outputMap = new HashMap<String, String>();
        pSharedPref = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        ArrayList<HashMap<String, String>> collection = new ArrayList<HashMap<String, String>>();
        try {

            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("My_map", null);
                if (jsonString != null) {
                    JSONArray array = new JSONArray(jsonString);
                    for(int i = 0; i < array.length(); i++) {
                        outputMap = new HashMap<String, String>();
                        JSONObject jsonObject = (JSONObject)array.get(i);
                        Iterator<String> keysItr = jsonObject.keys();
                        while(keysItr.hasNext())
                        {
                            String key = keysItr.next();
                            String value = (String)jsonObject.get(key);
                            outputMap.put(key, value);
                            collection.add(outputMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return collection;
    }

    /**
     * The stream type comes from the override extension if given, else from the URI's last path
     * segment: ".m3u8" selects HLS, ".mpd" DASH, and a mount with no known extension TYPE_OTHER,
     * an ExtractorMediaSource. Every caller here passes "".
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        MediaSource source;
        switch (type) {
            case C.TYPE_DASH:
                // Manifests load through an unmetered factory, while chunks use the metered
                // mediaDataSourceFactory.
                source = new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_SS:
                source = new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_HLS:
                source = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
                break;
            case C.TYPE_OTHER:
                source = new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return source;
    }

    /**
     * Serves local, asset and content URIs itself and passes http(s) to the HTTP factory; the
     * bandwidth meter is attached only when asked for.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? BANDWIDTH_METER : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * The first back press closes an open drawer; only when it is closed does back reach the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only toggles playWhenReady; the prepared source is kept, so playback resumes the same feed.
     */
    public static void PlayStream() {
        player.setPlayWhenReady(true);
    }

    public static void StopStream() {
        player.setPlayWhenReady(false);
    }
}
