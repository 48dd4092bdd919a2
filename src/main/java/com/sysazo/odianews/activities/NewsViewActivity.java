/*
 * Shows news articles in a swipeable pager, and surrounds them with banner and interstitial ads
 * from AdMob or Facebook Audience Network, picked by the "ad_net" preference. The articles arrive
 * by intent, either as a list with a start position or as a single news object. Page changes and
 * back presses share one throttle, the "prev_interstitial_time" preference, and show an
 * interstitial only when four minutes have passed since the last one; a short notice dialog
 * appears first. A background thread watches connectivity and rebuilds the pages when the device
 * comes back online. For a single article, reading time feeds keyword interest scores, and related
 * news found by keyword is handed to the first page's fragment.
 */
package com.sysazo.odianews.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.Keywords;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.NewsViewFragmentAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.fragments.NewsViewFragment2;
import com.sysazo.odianews.interfaces.RatingInterface;
import com.sysazo.odianews.interfaces.ReadMoreClickedListener;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;
import com.sysazo.odianews.transformations.NewTransformation;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/**
 * RatingInterface is implemented with an empty callback. ReadMoreClickedListener sets a flag that
 * stops reading time from being counted as interest on back press.
 */
public class NewsViewActivity extends AppCompatActivity implements RatingInterface,ReadMoreClickedListener {
    ViewPager viewPager;
    NewsViewFragmentAdapter adapter;
    RelativeLayout baseLayout;
    ArrayList<News> newsArrayList;
    ImageView backView;
    /**
     * Index of the page shown, set from the intent and then updated on every page selection.
     */
    int pos=0;
    News currentNews;
    SharedPreferences prefs;

    /**
     * Stays null until the AdMob load callback fires, and the ad-showing code checks it before
     * use.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd m_interstitialAd;  //admob interstitial

    String source="";



    int pagerAction=0;
    int prevPosition=0;

    /**
     * Timestamps in milliseconds: open is set in onCreate and close in processInterest, and their
     * difference is the reading time.
     */
    long open=0,close=0;

    /**
     * Once set, a back press on a single article skips the interest scoring in processInterest.
     */
    boolean isReadMoreClicked=false;

    /**
     * Created and loaded only when "ad_net" is "f"; readiness is polled with isAdLoaded because no
     * listener is attached.
     */
    InterstitialAd fbInterstitialAd;  //fb ad





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news_view_2);

        prefs=getSharedPreferences("odia_news_prefs",MODE_PRIVATE);

        // A list under "news_list" is used with "position" as the start index. Without it, a
        // single object under "news_object" becomes a one-item list, and if that is absent too the
        // list stays empty.
        newsArrayList= (ArrayList<News>) getIntent().getSerializableExtra("news_list");
        pos=getIntent().getIntExtra("position",0);
        if(newsArrayList!=null)
            currentNews=newsArrayList.get(pos);
        else {
            newsArrayList=new ArrayList<>();
            News n=(News) getIntent().getSerializableExtra("news_object");
            currentNews=n;
            if(n!=null)
                newsArrayList.add(n);
        }
        if(newsArrayList==null)
            finish();
        viewPager=findViewById(R.id.newsViewPager);
        baseLayout=findViewById(R.id.news_view_activity_2_base);
        backView=findViewById(R.id.backImageView);



        adapter=new NewsViewFragmentAdapter(getSupportFragmentManager());
        adapter.setNewsArrayList(newsArrayList);
        viewPager.setAdapter(adapter);

        // The pager is only moved when the start index lies inside the list, so an empty list
        // keeps the default first page.
        if(pos<newsArrayList.size())
            viewPager.setCurrentItem(pos);
        // Keeps one page on each side alive, so neighbouring articles are ready before a swipe.
        viewPager.setOffscreenPageLimit(1);



        // Start of the reading time that processInterest measures at back press.
        open=System.currentTimeMillis();



        if(prefs.getBoolean("night_mode", false)){
            baseLayout.setBackgroundColor(Color.DKGRAY);
            // The full-screen window may have no action bar.
            if(getSupportActionBar()!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.lightGray)));
                else
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
            }
        }



        // Passing true draws pages in reverse order, which NewTransformation gets for its page
        // effect.
        viewPager.setPageTransformer(true,new NewTransformation());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop polls every second until the activity is destroyed and acts only on an
                // offline-to-online change. Setting the same adapter again rebuilds the pages so
                // they reload their content, and the page index is read before posting so the
                // pager returns to the same page.
                boolean prevState=isNetworkAvailable();
                // isDestroyed ends the loop after the activity is destroyed, so the thread does
                // not outlive it by more than one sleep.
                while (!isDestroyed()){
                    if(isNetworkAvailable()&&!prevState){
                        final int i=viewPager.getCurrentItem();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setAdapter(adapter);
                                viewPager.setCurrentItem(i);
                            }
                        });
                        System.out.println("NET: REFRESH");
                    }
                    prevState=isNetworkAvailable();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();






        {
            // The banner and interstitial setup both branch on "ad_net", so the preference must be
            // loaded first, as it is above.
            initBannerAd();
        }

        initInterstitial();








        // Records the starting page; onPageSelected reads it into a local of the same name.
        prevPosition=pos;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos=position;
                int prevPosition=NewsViewActivity.this.prevPosition;
                // 240000 ms is four minutes. Example: with the last interstitial at 1,000,000 and
                // now at 1,200,000 the gap is 200,000, so no ad; at 1,300,000 the gap is 300,000
                // and the checks go on.
                long prevtime=prefs.getLong("prev_interstitial_time",0);
                long now=System.currentTimeMillis();

                System.out.println("AD->"+now+"-"+prevtime+"="+(now-prevtime));

                if((now-prevtime)<240000L){
                    return;
                }

                // Pager ads are off unless "pager_ads" was stored as true, since the default is
                // false.
                if(!prefs.getBoolean("pager_ads",false))
                    return;

                //add ad here for pager of two news
                showAdShowingDialog(false);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // Does nothing unless the pager holds exactly one article.
        getRelatedNewsFromPro();


    }

    /**
     * Writes the bitmap as PNG into the offline news folder under fName. A PNG is lossless, so the
     * quality value 85 is ignored. If the file cannot be opened, for example because the folder is
     * missing, the method returns without writing.
     */
    public void saveFileToOfflineNews(String fName, Bitmap bitmap){
        String filepath=Constants.getOfflineNewsFolderPath(this)+"/"+fName;
        File file=new File(filepath);
        FileOutputStream fout=null;
        try {
            fout=new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(fout==null)
            return;
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fout);
        if(fout!=null){
            try {
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as saveFileToOfflineNews but inside the "Recents" subfolder, which must already exist
     * for the stream to open.
     */
    public void saveFileToRecentNews(String fName, Bitmap bitmap){
        String filepath=Constants.getOfflineNewsFolderPath(this)+"/Recents/"+fName;
        File file=new File(filepath);
        FileOutputStream fout=null;
        try {
            fout=new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(fout==null)
            return;
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fout);
        if(fout!=null){
            try {
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onBackPressed() {

        // Interest is scored only for a single article opened on its own, and only when read more
        // was not tapped.
        if(newsArrayList!=null && newsArrayList.size()==1){
            if(!isReadMoreClicked)
                processInterest();
        }

        long prevtime=prefs.getLong("prev_interstitial_time",0);
        long now=System.currentTimeMillis();

        System.out.println("AD->"+now+"-"+prevtime+"="+(now-prevtime));
        // Inside the four-minute window the activity closes at once with the slide animation.
        // Otherwise showAdShowingDialog(true) does the closing itself.
        if((now-prevtime)<240000L){
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            return;
        }

        showAdShowingDialog(true);
    }

    /**
     * Reads of ten seconds or less count for nothing. Example: open at 0 and close at 25,000 adds
     * 25,000 ms to each keyword that Keywords finds in the title joined with the subtitle.
     */
    private void processInterest() {
        close=System.currentTimeMillis();
        if((close-open)<=10*1000)
            return;
        if(currentNews==null)
            return;
        Keywords k=new Keywords(this);
        Set<String> keywords=k.findKeys(currentNews.title+currentNews.subtitle);
        if(keywords==null)
            return;
        if((close-open)>10*1000){
            for(String w:keywords){
                k.addTimetoKey(w,(close-open));
            }
        }
    }

    @Override
    public void ratingInteract(String result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shares the current page's title and url with a promotional line as plain text through a
     * chooser. An empty list makes get throw, which is caught and only logged.
     */
    private void shareCurrentNews(){
        try {
            News news=newsArrayList.get(viewPager.getCurrentItem());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT,news.title+" "+
                    news.url +
                    "\n\nTo get latest odia news every minute, download OdiaNews here: https://play.google.com/store/apps/details?id=com.sysazo.odianews");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent,"Choose a way to share"));
        }catch (IndexOutOfBoundsException ie){
            ie.printStackTrace();
        }
    }

    /**
     * Copies the current article's url to the clipboard. If a particular package is installed, it
     * is also launched in a new task with link, title, subtitle and, when present, imageurl
     * extras.
     */
    private void copyCurrentNewsLink(){
        try {
            News news=newsArrayList.get(viewPager.getCurrentItem());

            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("news", news.url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this,"Link copied to clipboard.",Toast.LENGTH_LONG).show();
            if(isPackageInstalled("com.personalapps.firebasesend",getPackageManager())){
                Intent intent=getPackageManager().getLaunchIntentForPackage("com.personalapps.firebasesend");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("link",news.url);
                intent.putExtra("title",news.title);
                intent.putExtra("subtitle",news.subtitle);
                if(news.imageUrl!=null)
                    intent.putExtra("imageurl",news.imageUrl);
                startActivity(intent);
            }
        }catch (IndexOutOfBoundsException ie){
            ie.printStackTrace();
            Toast.makeText(this,"Sorry! There was an error.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Online means an active network that reports connected. An OutOfMemoryError while asking is
     * treated as offline.
     */
    private boolean isNetworkAvailable(){
        try {
            ConnectivityManager manager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=manager.getActiveNetworkInfo();
            return networkInfo!=null&&networkInfo.isConnected();
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    /**
     * With "ad_net" at "f" only the Facebook interstitial is loaded; any other value loads AdMob,
     * whose ad arrives later through the callback.
     */
    public void initInterstitial(){
        if((prefs.getString("ad_net","g")).equals("f")){
            loadFbInterstitial();
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,getString(R.string.odia_interstitial), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    // The m_interstitialAd reference will be null until
                    // an ad is loaded.
                    super.onAdLoaded(interstitialAd);
                    m_interstitialAd = interstitialAd;
                }

            });
    }

    /**
     * The throttle time is saved only when an ad is actually shown, so a missing ad does not start
     * a new four-minute window.
     */
    private void showInterstitialAd(){
        if((prefs.getString("ad_net","g")).equals("f")){
            showFbInterstitial();
            return;
        }
        if (m_interstitialAd != null) {
            m_interstitialAd.show(this);
            prefs.edit().putLong("prev_interstitial_time",System.currentTimeMillis()).commit();
        }
    }

    /**
     * Checks that the chosen network has an ad ready. If not, a back press simply leaves without
     * the slide animation and a page change does nothing. When an ad is ready, a notice dialog is
     * shown for 1.5 seconds, then cancelled, the activity closes if this was a back press, and the
     * interstitial is shown.
     */
    private void showAdShowingDialog(final boolean isBackPressed) {
        if(prefs==null)
            return;
        if((prefs.getString("ad_net","g")).equals("f")){
            if(fbInterstitialAd==null){
                // super here skips this class's onBackPressed, which would run the throttle check
                // and this method again.
                if(isBackPressed)
                    super.onBackPressed();
                return;
            }
            if(!fbInterstitialAd.isAdLoaded()){
                if(isBackPressed)
                    super.onBackPressed();
                return;
            }
        }
        else if((prefs.getString("ad_net","g")).equals("g")){
            if(m_interstitialAd==null){
                if(isBackPressed)
                    super.onBackPressed();
                return;
            }
        }

        final AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("Showing an Ad...")
                .setMessage("Advertisements helps us to keep this app free. Thanks for your understanding")
                .create();
        //dialog is shown for 1.5 seconds, then it is closed (and the activity too on back press)
        //and the interstitial is shown
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The dialog must be shown on the UI thread, while the sleep below runs on the
                // worker thread so the screen does not freeze.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ad.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                System.out.println("ADD:> ");
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ad.cancel();
                        if(isBackPressed){
                            // Qualified super call skips the overridden onBackPressed, which would
                            // otherwise start the ad flow again.
                            NewsViewActivity.super.onBackPressed();
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                        }
                        showInterstitialAd();
                    }
                });
            }
        }).start();
    }

    /**
     * Registers a test device and starts loading; no load callback is set, so showAdShowingDialog
     * and showFbInterstitial ask isAdLoaded.
     */
    private void loadFbInterstitial() {
        AdSettings.addTestDevice("d2ce56b7-4154-4407-ae01-13057703596e");
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbInterstitialAd.loadAd();
    }

    private void showFbInterstitial(){
        if ((fbInterstitialAd == null) || (!fbInterstitialAd.isAdLoaded())) {
            return;
        }
        fbInterstitialAd.show();
        prefs.edit().putLong("prev_interstitial_time",System.currentTimeMillis()).commit();
    }

    /**
     * Walks the global_tracker XML. Each start tag sets isResource only when it is a string
     * element named ga_trackingId, so only that element's text is checked. Returns false if the
     * text still holds the placeholder marker or parsing throws, and true otherwise.
     */
    private boolean checkConfiguration()
    {
        Resources resources = getResources();
        XmlResourceParser xml_tracker= resources.getXml(R.xml.global_tracker);
        boolean isResource=false;
        try {
            while (xml_tracker.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xml_tracker.getEventType() == XmlPullParser.START_TAG)
                {
                    String name = xml_tracker.getName();
                    String key = xml_tracker.getAttributeValue(null, "name");
                    isResource = "string".equals(name) && "ga_trackingId".equals(key);
                }
                if (xml_tracker.getEventType() == XmlPullParser.TEXT)
                {
                    if (isResource)
                    {
                        String value = xml_tracker.getText();
                        if (value.contains("REPLACE_ME"))
                        {
                            return false;
                        }
                    }
                }
                xml_tracker.next();
            }
        } catch (Exception e)
        {
            Log.w("HomeActivity", "checkConfiguration", e);
            return false;
        }
        return true;
    }

    //admob banner
    public void initBannerAd(){
        // The Facebook branch fills the same container, homeAdContainer, as the AdMob branch
        // below.
        if((prefs.getString("ad_net","g")).equals("f")){
            loadFbBanner();
            return;
        }
        final AdView adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.odia_banner));
        // Hidden until an ad loads. The load callback then clears the container and adds this
        // view, so the layout never shows an empty ad slot.
        adView.setVisibility(View.GONE);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                LinearLayout linearLayout=(LinearLayout) findViewById(R.id.homeAdContainer);
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();
                linearLayout.addView(adView);
            }
        });
    }

    //FACEBOOK BANNER AD
    public void loadFbBanner(){
        // The SDK is initialized before the banner is built. The view is added at once, but the
        // container is made visible only when an ad loads, and errors leave it as the layout set
        // it.
        AudienceNetworkAds.initialize(this);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.homeAdContainer);
        // Remove AdView from the previous section.
        adContainer.removeAllViews();
        // Add the ad view to the layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Asking for package info throws NameNotFoundException when the package is absent, which
     * becomes false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Matches each key against the title and subtitle joined, with spaces removed and lowercased,
     * so keys must be lowercase with no spaces to match. An article is added once per matching
     * key. Example: keys {"rain","flood"} and a title containing both add that article twice.
     */
    public ArrayList<News> getRelatedNews(String[] keys){
        ArrayList<News> news=new ArrayList<>();
        for(int i=0;i<newsArrayList.size();i++){
            String cmpNews=(newsArrayList.get(i).title+newsArrayList.get(i).subtitle).replaceAll(" ","").toLowerCase();
            for(int k=0;k<keys.length;k++){
                if(cmpNews.contains(keys[k])){
                    news.add(newsArrayList.get(i));
                }
            }
        }
        return news;
    }

    public void getRelatedNewsFromPro(){
        if(newsArrayList.size()>1)
            return;

        System.out.println("RLEN GET");
        if(newsArrayList==null)
            return;
        if(newsArrayList.size()<=0)
            return;
        // Captured before the thread starts so the worker reads a fixed article.
        final News tn=newsArrayList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2.5-second wait gives the first page time to be created before related
                    // news is pushed into it.
                    Thread.sleep(2500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                Keywords k=new Keywords(NewsViewActivity.this);
                final Set<String> keywords=k.findKeys(tn.title+tn.subtitle);

                if(keywords==null)
                    return;
                if(keywords.size()==0)
                    return;

                String keywordsStr="";

                for(String w:keywords){
                    keywordsStr+=w.trim()+",";
                }
                // Drops the trailing comma. Example: keywords {"a","b"} build "a,b," and then
                // "a,b". The size check above guarantees at least one comma, so substring has a
                // character to remove.
                keywordsStr=keywordsStr.substring(0,keywordsStr.length()-1);
                System.out.println("--==>> "+keywordsStr);

                try {

                    // The keyword query uses "or" in the URL, and the language code comes from
                    // "lang_code", defaulting to "or". A null result ends the thread quietly.
                    final ArrayList<News> related= OdiaFeedsRetriver.retriveFromProLink(Constants.getKeywordsQueryUrl(keywordsStr,"or"), prefs.getString("lang_code","or"),true);
                    if(related==null)
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((NewsViewFragment2)adapter.getItem(0)).showRelated(related);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent does not update this screen in place. The activity finishes and starts
        // again with the new intent, so onCreate reads the new extras.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    public void onReadMoreClicked() {
        //the user has clicked read more
        isReadMoreClicked=true;
    }
}
