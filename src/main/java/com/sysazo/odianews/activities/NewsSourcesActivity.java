/*
 * Shows a fixed grid of news-source image tiles and, on a tap, opens a reader screen for the
 * chosen source, passing its URLs and categories as intent extras. onCreate inflates the layout,
 * then initUI binds each ImageView and registers this activity as the one click listener, so every
 * tap reaches onClick, which dispatches on the view id. Branches that have categories turn them
 * into a map with CommonFunctions.getMapped, add a "Home" entry and open NewsWebsiteActivity. The
 * other branches open NewsListActivity with URLs only. Forward navigation slides the new screen in
 * from the right, and going back, by the toolbar arrow or the system back, plays the reverse
 * slide.
 */
package com.sysazo.odianews.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.R;
import com.sysazo.odianews.odianewsdata.DharitriData;
import com.sysazo.odianews.odianewsdata.FullOdishaData;
import com.sysazo.odianews.odianewsdata.OTVData;
import com.sysazo.odianews.odianewsdata.OdiaPuaData;
import com.sysazo.odianews.odianewsdata.OdishaBhaskarData;
import com.sysazo.odianews.odianewsdata.OdishaComData;
import com.sysazo.odianews.odianewsdata.OdishaReporterData;
import com.sysazo.odianews.odianewsdata.OdishaSamayaData;
import com.sysazo.odianews.odianewsdata.OrissaDiaryData;
import com.sysazo.odianews.odianewsdata.PragativadiData;
import com.sysazo.odianews.odianewsdata.PrameyaNewsData;
import com.sysazo.odianews.odianewsdata.SamajaOdiaData;
import com.sysazo.odianews.odianewsdata.SambadData;

import java.util.HashMap;

public class NewsSourcesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One tile per source, all bound in initUI and null before it runs; onClick matches on view
     * ids, not on these fields.
     */
    ImageView sambadIv, dharitriIv, pragatiVadiIv, odishaBhaskarIv, odishaSamayaIv, otvIv, prameyaIv, orissadiaryIv, fullOdishaIv, odishaComIv, odishareporterIv, odiaPuaIv, incredibleOrissaIv, samajaIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_sources);

        // Must follow setContentView, because findViewById searches the inflated layout; called
        // earlier it would return null and the setOnClickListener calls would throw.
        initUI();

        // The action bar can be absent, depending on the theme, so it is null-checked before use.
        if(getSupportActionBar()!=null) {
            // The up arrow reports android.R.id.home, which onOptionsItemSelected routes to
            // onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(""+getString(R.string.news_source));
        }

    }

    /**
     * Field names do not always match their ids, for example odishaComIv is bound to
     * R.id.odishaIv; onClick compares against the ids, so a layout id change must be made in both
     * methods.
     */
    private void initUI() {
        sambadIv=findViewById(R.id.sambadIv);
        dharitriIv=findViewById(R.id.dharitriIv);
        pragatiVadiIv=findViewById(R.id.pragativadiIv);
        odishaBhaskarIv=findViewById(R.id.bhaskarIv);
        odishaSamayaIv=findViewById(R.id.samayaIv);
        otvIv=findViewById(R.id.otvIv);
        prameyaIv=findViewById(R.id.prameyaIv);
        orissadiaryIv=findViewById(R.id.diaryIv);
        fullOdishaIv=findViewById(R.id.fullOIv);
        odishaComIv=findViewById(R.id.odishaIv);
        odishareporterIv=findViewById(R.id.oRepoIv);
        odiaPuaIv=findViewById(R.id.odiapuaIv);
        incredibleOrissaIv=findViewById(R.id.incredibleOrissaIv);
        samajaIv = findViewById(R.id.samajaIv);

        // Every tile shares this activity as its listener, so adding a tile means binding it here
        // and adding a matching id branch in onClick.
        sambadIv.setOnClickListener(this);
        dharitriIv.setOnClickListener(this);
        pragatiVadiIv.setOnClickListener(this);
        odishaBhaskarIv.setOnClickListener(this);
        odishaSamayaIv.setOnClickListener(this);
        otvIv.setOnClickListener(this);
        prameyaIv.setOnClickListener(this);
        orissadiaryIv.setOnClickListener(this);
        fullOdishaIv.setOnClickListener(this);
        odishaComIv.setOnClickListener(this);
        odishareporterIv.setOnClickListener(this);
        odiaPuaIv.setOnClickListener(this);
        incredibleOrissaIv.setOnClickListener(this);
        samajaIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through and the tap does nothing. The extra keys "cat_map",
        // "epaper", "home", "title" and "livetv" must match what the target activities read.
        // Which extras are sent differs per source, so a target sees some of them absent.
        if(v.getId()==R.id.sambadIv) {
            // When getMapped returns null the whole branch is skipped, so no screen opens and the
            // tap has no visible effect.
            HashMap<String, String> catMap = CommonFunctions.getMapped(SambadData.getCategories());
            if (catMap != null) {
                // Added after mapping, so "Home" is always present whatever the source's
                // categories hold; put replaces any existing "Home" value with the empty string.
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                // HashMap is Serializable, so this uses the Serializable overload of putExtra; the
                // target must read it with getSerializableExtra and cast it back to a map.
                intent.putExtra("cat_map", catMap);
                intent.putExtra("epaper", SambadData.EPAPER_URL);
                intent.putExtra("home", SambadData.HOME_URL);
                intent.putExtra("title", "Sambad");
                startActivity(intent);
                // Called right after startActivity, this replaces the default transition with a
                // slide in from the right.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.dharitriIv) {
            // List-screen branch: no category map is built, so it cannot be skipped the way the
            // getMapped branches can.
            Intent intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("epaper", DharitriData.EPAPER_URL);
            intent.putExtra("home", DharitriData.HOME_URL);
            intent.putExtra("title", "Dharitri");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if(v.getId()==R.id.samajaIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(SamajaOdiaData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("epaper", SamajaOdiaData.EPAPER_URL);
                intent.putExtra("home", SamajaOdiaData.HOME_URL);
                intent.putExtra("title", "Samaja (Odia)");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.pragativadiIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(PragativadiData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                // Same "epaper" key as the other sources, filled from a constant with a different
                // name in this data class.
                intent.putExtra("epaper", PragativadiData.EPAPER_LINK);
                intent.putExtra("home", PragativadiData.HOME_URL);
                intent.putExtra("title", "Pragativadi");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.bhaskarIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OdishaBhaskarData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                // Unlike the branches above, no "epaper" extra is put here.
                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OdishaBhaskarData.HOME_URL);
                intent.putExtra("title", "Odisha Bhaskar");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.samayaIv) {
            // Only URLs are sent here, with no "title", so the target screen must cope without a
            // title for this source.
            Intent intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("epaper", OdishaSamayaData.EPAPER_URL);
            intent.putExtra("home", OdishaSamayaData.HOME_URL);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if(v.getId()==R.id.otvIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OTVData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OTVData.HOME_URL);
                intent.putExtra("title", "Odisha TV");
                // The only branch that sends a "livetv" URL; it sends no "epaper".
                intent.putExtra("livetv", OTVData.LIVE_TV_URL);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.prameyaIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(PrameyaNewsData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("epaper", PrameyaNewsData.EPAPER_URL);
                intent.putExtra("home", PrameyaNewsData.HOME_URL);
                intent.putExtra("title", "Prameya News");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.diaryIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OrissaDiaryData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OrissaDiaryData.HOME_URL);
                intent.putExtra("title", "Orissa Diary");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.fullOIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(FullOdishaData.getCategory());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", FullOdishaData.HOME_URL);
                intent.putExtra("title", "Full Odisha");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.odishaIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OdishaComData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OdishaComData.HOME_URL);
                intent.putExtra("title", "odisha.com");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.oRepoIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OdishaReporterData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OdishaReporterData.HOME_URL);
                intent.putExtra("title", "Odisha Reporter");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if(v.getId()==R.id.odiapuaIv) {
            HashMap<String, String> catMap = CommonFunctions.getMapped(OdiaPuaData.getCategories());
            if (catMap != null) {
                catMap.put("Home", "");//Adding Home category

                Intent intent = new Intent(this, NewsWebsiteActivity.class);
                intent.putExtra("cat_map", catMap);
                intent.putExtra("home", OdiaPuaData.HOME_URL);
                intent.putExtra("title", "Odia Pua");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        else if(v.getId()==R.id.incredibleOrissaIv) {
            // The home URL is a literal here rather than a constant from a data class, and it is
            // the only extra sent.
            Intent intent = new Intent(this, NewsListActivity.class);
            intent.putExtra("home", "http://incredibleorissa.com/");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    /**
     * Only delegates to the superclass; there is no state of its own to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up-arrow event as handled, so the superclass does not process
        // it again.
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity first; the override then plays the reverse of the
        // entry slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
