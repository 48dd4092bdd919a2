/*
 * Shows a news source page in a WebView, loaded from the "home_url" extra, under a top bar with
 * the page title and URL, a progress bar and a popup menu to reload, share, copy or open the page
 * elsewhere. Leaving through the back button (with no page history) or the floating close button
 * counts exits in the "t" preference, and the close button can turn this into a rating prompt at
 * ten or more exits. These exits also show an interstitial ad, at most once per 240 seconds as
 * tracked by "prev_interstitial_time", from the network chosen by the "ad_net" preference. Most
 * exit paths first call processInterest, which credits time spent reading to keywords found in the
 * passed News. The ad is loaded ahead of time by initInterstitial at the end of onCreate, so the
 * exit paths can only show one that has finished loading.
 */
package com.sysazo.odianews.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.odianews.Keywords;
import com.sysazo.odianews.R;
import com.sysazo.odianews.customclasses.News;

import java.util.Set;

public class NewsSourceWebActivity extends AppCompatActivity {

    WebView webView;
    TextView titleView,linkView;
    ImageView closeView,optView;
    ProgressBar webProgressBar;
    RelativeLayout activityBar;
    FloatingActionButton fab;
    /**
     * Starts as an empty string so the contains("live") checks have a value to test when the
     * launching intent carries no extras.
     */
    String homeUrl="";
    /**
     * Stays null when no extras were passed; processInterest checks for null and then records
     * nothing.
     */
    News passedNews;
    com.google.android.gms.ads.interstitial.InterstitialAd m_interstitialAd;
    InterstitialAd fbInterstitialAd;
    WebViewClient wvc;
    /**
     * Set after the rating dialog is shown, so this activity instance offers it at most once.
     */
    boolean isShown=false;
    SharedPreferences prefs;
    /**
     * open is taken in onCreate and close in processInterest; their difference is the reading time
     * in milliseconds.
     */
    long open,close;

    RelativeLayout webRefreshLayout;

    /**
     * Desktop browser user agent, applied only to pages whose URL contains "live".
     */
    String newUA="Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_source_web);

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().hide();
        }

        // Both extras are read only when the intent has extras; otherwise the field defaults above
        // remain.
        if(getIntent()!=null && getIntent().getExtras()!=null) {
            homeUrl = getIntent().getStringExtra("home_url");
            passedNews = (News) getIntent().getSerializableExtra("news_object");
        }

        prefs=getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);

        webView=findViewById(R.id.newsSourceWebView);
        titleView=findViewById(R.id.sourceTitleView);
        linkView=findViewById(R.id.linkView);
        closeView=findViewById(R.id.closeView);
        optView=findViewById(R.id.actionOoptionView);
        webProgressBar=findViewById(R.id.webProgressBar);
        webRefreshLayout=findViewById(R.id.webRefreshLayout);
        activityBar=findViewById(R.id.activityBar);
        fab = findViewById(R.id.closeFab);
        open=System.currentTimeMillis();

        // Fixed background colour for the top bar, set in code instead of in the layout.
        activityBar.setBackgroundColor(Color.parseColor("#d89839"));

        webProgressBar.setMax(100);
        linkView.setText(""+homeUrl);
        titleView.setSelected(true);

        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Pages opened with the "is_epaper" flag get pinch zoom and on-screen zoom controls.
        boolean isFromEpaper=getIntent().getBooleanExtra("is_epaper",false);
        if(isFromEpaper)
        {
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom (true);
        }
        if(homeUrl.contains("live"))
        {
            webView.getSettings().setUserAgentString(newUA);
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.getSettings().setUseWideViewPort(true);

        // Downloads are not handled inside the WebView; the URL is handed to any app that can view
        // it through ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i= new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });


        // The close button shows the toast and then exits, either directly, after an ad notice, or
        // after the rating dialog; when offline and the user has not rated, it stops after the
        // toast and the screen stays open.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(NewsSourceWebActivity.this, "Press BACK to close.", Toast.LENGTH_SHORT).show();

                // "israted" becomes true once the user picks rate now or never; after that only
                // the exit counter and the ad throttle apply.
                boolean isFirst=prefs.getBoolean("israted",false);

                if(isFirst)
                {
                    int t=prefs.getInt("t",0);
                    prefs.edit().putInt("t",++t).commit();

                    long prevTime=prefs.getLong("prev_interstitial_time",0);
                    // 240*1000 is 240000 ms, four minutes; for example an ad shown at time T and a
                    // close at T plus 100 s falls inside the window, so the screen closes with no
                    // ad.
                    if(System.currentTimeMillis()-prevTime<240*1000)
                    {
                        processInterest();
                        finish();
                        return;
                    }
                    showAdShowingDialog(false);
                }
                else
                {
                    if(!isNetworkAvailable())return;

                    int t=prefs.getInt("t",0);

                    // t counts exits; at 10 or more the rating dialog replaces the ad, and t is
                    // reset to 0 right after the dialog is shown.
                    if(t>=10 && !isShown)
                    {
                        AlertDialog.Builder adb=new AlertDialog.Builder(NewsSourceWebActivity.this);
                        adb.setMessage(getString(R.string.rate_message));
                        adb.setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppPage();
                                // Marks the user as rated so later clicks take the first branch
                                // and never see this dialog again.
                                prefs.edit().putBoolean("israted",true).commit();
                            }
                        });
                        adb.setNeutralButton(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        adb.setNegativeButton(getString(R.string.rate_never), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putBoolean("israted",true).commit();

                            }
                        });
                        adb.setCancelable(true);

                        // Cancelling by tapping outside or pressing back closes the screen with
                        // the slide-down animation.
                        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                                overridePendingTransition(0,R.anim.slide_down_out);
                            }
                        });
                        // Runs after any button press, so each of the three choices records
                        // reading time and then closes the screen.
                        adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                processInterest();
                                finish();
                                overridePendingTransition(0,R.anim.slide_down_out);
                            }
                        });
                        adb.show();

                        isShown=true;
                        prefs.edit().putInt("t",0).commit();
                    }
                    else
                    {
                        // Below the threshold the click only counts the exit and goes on to the
                        // same ad throttle as the rated branch.
                        t++;
                        prefs.edit().putInt("t",t).commit();

                        long prevTime=prefs.getLong("prev_interstitial_time",0);
                        if(System.currentTimeMillis()-prevTime<240*1000)
                        {
                            processInterest();
                            finish();
                            return;
                        }
                        showAdShowingDialog(false);
                    }
                }
            }
        });


        // Keeps links loading inside this WebView and mirrors each page's title and URL into the
        // top bar.
        wvc=new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                titleView.setText(""+view.getTitle());
                linkView.setText(""+url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The title read at page start can still be the previous page's title;
                // onPageFinished writes the final one.
                titleView.setText(""+view.getTitle());
                linkView.setText(""+url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient handling cancels the load, and the toast tells the user
                // why the page did not open.
                super.onReceivedSslError(view, handler, error);
                Toast.makeText(NewsSourceWebActivity.this, "This website is insecure. Closing the website.", Toast.LENGTH_LONG).show();
            }
        };


        // Lets override the default webViewClient, which might otherwise open the link in the default browser
        webView.setWebViewClient(wvc);

        // Load the address
        webView.loadUrl(""+homeUrl);

        // Drives the progress bar from 0 to 100 and hides it when loading completes.
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress==100)
                {
                    webProgressBar.setVisibility(View.GONE);
                    // For "live" pages the whole top bar is hidden once the page has fully loaded,
                    // leaving only the page content.
                    if(homeUrl.contains("live"))
                    findViewById(R.id.activityBar).setVisibility(View.GONE);
                }
                else
                {
                    // A later load such as a reload or link click brings the hidden bar back
                    // before updating its progress.
                    if(webProgressBar.getVisibility()==View.GONE)
                    webProgressBar.setVisibility(View.VISIBLE);

                    webProgressBar.setProgress(newProgress);
                }
                System.out.println("NPRO:>"+newProgress);
            }
        });

        // The top close icon records reading time and finishes without counting the exit or
        // showing an ad.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processInterest();
                finish();
            }
        });

        optView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                PopupMenu popupMenu=new PopupMenu(NewsSourceWebActivity.this,optView);
                popupMenu.getMenuInflater().inflate(R.menu.webview_options,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each action works on the WebView's current page, not on homeUrl, so it
                        // reflects any links the user followed.
                        if(menuItem.getItemId()==R.id.web_refresh)
                        {
                            webView.reload();
                        }
                        else if(menuItem.getItemId()==R.id.web_share_via)
                        {
                            shareCurrentNews(webView.getTitle(),webView.getUrl());
                        }
                        else if(menuItem.getItemId()==R.id.web_copy_link)
                        {
                            copyCurrentNewsLink(webView.getUrl());
                        }
                        else if(menuItem.getItemId()==R.id.web_open_with)
                        {
                            openLinkWith(webView.getUrl());
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        initInterstitial();

    }

    /**
     * Passes the URL to any app that can open it; the empty-string prefix gives Uri.parse a String
     * to parse.
     */
    private void openLinkWith(String url) {

        Intent openLinkWith=new Intent();
        openLinkWith.setAction(Intent.ACTION_VIEW);
        openLinkWith.setData(Uri.parse(""+url));
        startActivity(openLinkWith);
    }

    /**
     * Puts the link on the system clipboard as plain text labelled "news".
     */
    private void copyCurrentNewsLink(String link) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("news",link);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Shares the title and URL as one text line through the system chooser.
     */
    private void shareCurrentNews(String title,String link) {

        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,title+" "+link);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent,"Choose a way to share"));

    }

    /**
     * Back first walks the WebView history; only when there is no earlier page does it count an
     * exit and leave.
     */
    @Override
    public void onBackPressed() {

        if(webView!=null)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                int t=prefs.getInt("t",0);
                prefs.edit().putInt("t",++t).commit();

                long prevTime=prefs.getLong("prev_interstitial_time",0);
                // Within four minutes of the last shown ad the screen closes straight away with
                // the slide animation.
                if(System.currentTimeMillis()-prevTime<240*1000)
                {
                    processInterest();
                    super.onBackPressed();
                    overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                    return;
                }
                // Reading time is recorded here because the back path of showAdShowingDialog does
                // not call processInterest itself.
                processInterest();
                showAdShowingDialog(true);
            }
        }
    }

    /**
     * Credits reading time only when more than ten seconds passed since onCreate; for example open
     * at 0 and close at 25000 adds 25000 ms to each keyword Keywords.findKeys finds in the News
     * title joined with its subtitle.
     */
    private void processInterest()
    {
        close=System.currentTimeMillis();
        long diff=close-open;
        if(diff>10*1000 && passedNews!=null)
        {
            Keywords keywords=new Keywords(NewsSourceWebActivity.this);
            Set<String> keys=keywords.findKeys(passedNews.title+passedNews.subtitle);
            // No matching keywords means nothing is recorded.
            if(keys==null)
            return;
            diff=close-open;
            if(diff>10*1000) {

                for (String key : keys) {
                    keywords.addTimetoKey(key, diff);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Picks the ad network from "ad_net": "f" loads an Audience Network ad, any other value,
     * including the default "g", loads a Google Mobile Ads one.
     */
    public void initInterstitial()
    {
        String adsNet=prefs.getString("ad_net","g");
        if(adsNet.equals("f"))
        {
            loadFbInterstitial();
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; m_interstitialAd stays null until onAdLoaded runs, and the exit
        // paths check for that.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,getString(R.string.odia_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd) {
                super.onAdLoaded(mInterstitialAd);
                m_interstitialAd=mInterstitialAd;
            }
        });
    }

    /**
     * Shows whichever ad was loaded and records the time only when an ad was actually shown, which
     * starts the four-minute window.
     */
    private void showInterstitialAd() {

        String adsNet=prefs.getString("ad_net","g");
        if(adsNet.equals("f"))
        {
            showFbInterstitial();
            return;
        }
        if(m_interstitialAd!=null)
        {
            m_interstitialAd.show(NewsSourceWebActivity.this);
            prefs.edit().putLong("prev_interstitial_time",System.currentTimeMillis()).commit();
        }
    }

    /**
     * Creates and starts loading the Audience Network interstitial; showFbInterstitial checks
     * isAdLoaded before showing it.
     */
    private void loadFbInterstitial()
    {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbInterstitialAd.loadAd();
    }

    private void showFbInterstitial()
    {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
            prefs.edit().putLong("prev_interstitial_time",System.currentTimeMillis()).commit();
        }
    }

    /**
     * Walks the global_tracker XML resource, tracking whether the current element is a string
     * named "ga_trackingId", and returns false if that element's text contains "REPLACE_ME" or if
     * parsing throws; otherwise true.
     */
    private boolean checkConfiguration() {
        String startTag = "string";
        String endTag = "ga_trackingId";
        boolean inTextElement = false;
        XmlResourceParser xml = getResources().getXml(R.xml.global_tracker);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if(eventType==XmlResourceParser.START_TAG) {
                    String strNode = xml.getName();
                    String tnode = xml.getAttributeValue(null, "name");
                    // Recomputed at every start tag, so only text directly after the matching tag
                    // is tested.
                    inTextElement = startTag.equals(strNode) && endTag.equals(tnode);
                }
                if (eventType==XmlResourceParser.TEXT && inTextElement) {
                    String text = xml.getText();
                    if (text.contains("REPLACE_ME")) {
                        return false;
                    }
                }
                xml.next();
                eventType = xml.getEventType();
            }
            return true;
        } catch (Exception e) {
            Log.w("HomeActivity", "checkConfiguration", e);
            return false;
        }
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Tries the store app first and falls back to the store web page when no app handles the
     * market link.
     */
    private void openAppPage() {
        String packageName=getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows a short notice, waits one second, then exits and shows the interstitial. If the chosen
     * network has no ad ready it exits at once when called from back, or just returns when called
     * from the close button.
     */
    private void showAdShowingDialog(boolean isBackPressed)
    {
        String adsNet=prefs.getString("ad_net","g");

        if(adsNet.equals("f"))
        {
            if(fbInterstitialAd==null)
            {
                if(isBackPressed)
                super.onBackPressed();
                return;
            }
            if(!fbInterstitialAd.isAdLoaded())
            {
                if(isBackPressed)
                    super.onBackPressed();
                return;
            }
        }
        else if(adsNet.equals("g")) {
            if (m_interstitialAd == null) {
                if (isBackPressed)
                    super.onBackPressed();
                return;
            }
        }

        // Any "ad_net" value other than "f" or "g" skips the readiness checks and goes straight to
        // the notice.
        final AlertDialog adShowingDialog=new AlertDialog.Builder(NewsSourceWebActivity.this).setTitle("Showing an Ad...")
                .setMessage("Advertisements helps us to keep this app free. Thanks for your understanding").create();

        // The one-second wait runs on a background thread so the UI thread stays free to draw the
        // dialog, and each UI change is posted back through runOnUiThread.
        Thread adShowingThread=new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            adShowingDialog.show();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                System.out.println("ADD:> ");

                try {
                    // The notice stays visible for this one second before the screen closes.
                    Thread.sleep(1*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adShowingDialog.cancel();

                        if(isBackPressed)
                        {
                            // The qualified super call reaches the base activity's back handling
                            // rather than this class's override, which would count the exit and
                            // re-enter the ad logic.
                            NewsSourceWebActivity.super.onBackPressed();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                            showInterstitialAd();
                        }
                        else
                        {
                            // The close-button path records reading time here and finishes before
                            // the ad is shown, so the ad appears over whatever screen comes next.
                            processInterest();
                            finish();
                            showInterstitialAd();
                        }
                    }
                });
            }
        });

        adShowingThread.start();

    }
}
