/*
 * Builds the app's main screen and the work it starts on launch. onCreate hands the bundled
 * keyword array to Keywords and copies the raw meta resource to meta.xml once. It then fills a
 * ViewPager with five pages through OfflineFragmentAdapter, binds the pager to the tab strip,
 * starts background work, enqueues a periodic NotificationWorker and checks the festival list
 * against today. The SharedPreferences file opened in onCreate is shared by the menu:
 * onPrepareOptionsMenu shows its language, night-mode and notification values as check marks, and
 * onOptionsItemSelected flips them or opens another screen. Pages call onListScrolled to hide or
 * show the action bar.
 */
package com.sysazo.odianews.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.Keywords;
import com.sysazo.odianews.NotificationWorker;
import com.sysazo.odianews.R;
import com.sysazo.odianews.ServiceFunctions;
import com.sysazo.odianews.adapters.OfflineFragmentAdapter;
import com.sysazo.odianews.customclasses.Festival;
import com.sysazo.odianews.dialogs.FestivalDialog;
import com.sysazo.odianews.fragments.HeadlinesPageFragment;
import com.sysazo.odianews.fragments.HomePageFragment;
import com.sysazo.odianews.fragments.NewspapersFragment;
import com.sysazo.odianews.fragments.PersonalizedFragment;
import com.sysazo.odianews.fragments.TrendingPageFragment;
import com.sysazo.odianews.interfaces.ListScrollInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The launcher. Hosts the Home, Headlines, Trending, For-you and Newspapers pages, opens the other
 * screens and the settings from its menu, and sets the background work going.
 */
public class HomeActivity extends AppCompatActivity implements ListScrollInterface {

    /**
     * Opened in onCreate, which runs before any menu callback, so the three menu methods use it
     * without a null check.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        prefs = getSharedPreferences("odia_news_prefs", MODE_PRIVATE);

        // Runs on every creation, so Keywords gets the resource array each time the activity is
        // built, including after a recreate.
        new Keywords(this).setKeys(getResources().getStringArray(R.array.keywords));
        // Only the first launch copies anything; on later launches the exists check returns at
        // once.
        writeMeta();

        // These are parallel lists: titles.get(i) labels fragments.get(i), so an entry added to
        // one needs its partner at the same index in the other.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // The order here is the page order. The tests reach pages by index in the fragment manager
        // (0 home, 1 headlines, 4 newspapers), so reordering these adds breaks them.
        fragments.add(new HomePageFragment());
        titles.add("Home");
        fragments.add(new HeadlinesPageFragment());
        titles.add("Headlines");
        fragments.add(new TrendingPageFragment());
        titles.add("Trending");
        fragments.add(new PersonalizedFragment());
        titles.add("For you");
        fragments.add(new NewspapersFragment());
        titles.add("Newspapers");
        OfflineFragmentAdapter adapter = new OfflineFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        ViewPager viewPager = findViewById(R.id.homePager);
        // All pages stay alive: the home page's category list sits in the activity's fragment manager.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.homeTabs)).setupWithViewPager(viewPager);

        ServiceFunctions.startBackgroundWork(this);
        // KEEP leaves an already enqueued "news_update" request in place, so a relaunch does not
        // restart its 15-minute period; 15 minutes is the shortest period WorkManager allows.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("news_update", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(NotificationWorker.class, 15, TimeUnit.MINUTES).build());

        // This is called on each onCreate, so a recreated activity on a festival day shows the
        // greeting again.
        showFestival(getResources().getStringArray(R.array.festivals));
    }

    /**
     * Writes the shipped list of e-papers and sources to keys/meta.xml unless it is there already.
     */
    private void writeMeta() {
        // The keys folder must already exist; if it does not, FileOutputStream throws
        // FileNotFoundException, an IOException, which is only printed.
        File meta = new File(Constants.getKeywordsFolderPath(this) + "/meta.xml");
        // An existing copy is kept as it is, even when the raw resource holds different content.
        if (meta.exists()) return;
        try (InputStream in = getResources().openRawResource(R.raw.meta); FileOutputStream out = new FileOutputStream(meta)) {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the greeting dialog for a festival that falls on today. Each entry is
     * "name;dd-MM-yyyy;greeting".
     */
    void showFestival(String[] festivals) {
        // Comparing year and day of year compares calendar dates only, so the festival's time of
        // day never matters and the same date in another year does not match.
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        for (String entry : festivals) {
            // An entry with fewer than three ';' parts throws ArrayIndexOutOfBoundsException here
            // and stops the whole loop.
            String[] parts = entry.split(";");
            Festival festival = new Festival(parts[0], parts[1], parts[2]);
            day.setTime(festival.getDate());
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                // No break follows, so two entries for the same day open two dialogs.
                FestivalDialog dialog = new FestivalDialog(this);
                dialog.setFestival(festival);
                dialog.show();
            }
        }
    }

    /**
     * The pages report 1 when their list scrolls down and -1 when it goes back up.
     */
    @Override
    public void onListScrolled(int dy, int total, int visibleItems) {
        // A theme without an action bar makes getSupportActionBar return null, and the call is
        // then ignored.
        if (getSupportActionBar() == null) return;
        // Only exactly 1 or -1 has an effect; 0 or any other value leaves the bar as it is.
        if (dy == 1) {
            getSupportActionBar().hide();
        } else if (dy == -1) {
            getSupportActionBar().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The defaults here ("or", false, true) match those in onOptionsItemSelected, so each tick
        // shows the same value the toggle flips from.
        menu.findItem(R.id.opt_english).setChecked(prefs.getString("lang_code", "or").equals("en"));
        menu.findItem(R.id.opt_night_mode).setChecked(prefs.getBoolean("night_mode", false));
        menu.findItem(R.id.opt_notifications).setChecked(prefs.getBoolean("is_notification_enabled", true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This stays null for the three toggle items, so they only write a preference and return
        // true without starting a screen.
        Class<?> screen = null;
        if (item.getItemId() == R.id.opt_sources) {
            screen = NewsSourcesActivity.class;
        } else if (item.getItemId() == R.id.opt_live_tv) {
            screen = LiveTVListActivity.class;
        } else if (item.getItemId() == R.id.opt_saved) {
            screen = SavedStoriesActivity.class;
        } else if (item.getItemId() == R.id.opt_subscriptions) {
            screen = SubscriptionActivity.class;
        } else if (item.getItemId() == R.id.opt_festival) {
            screen = FestivalActivity.class;
        } else if (item.getItemId() == R.id.opt_english) {
            // Flips between "en" and "or": a stored "or", or no value at all, becomes "en", and
            // "en" becomes "or". commit writes synchronously, so the next onPrepareOptionsMenu
            // sees the new value.
            prefs.edit().putString("lang_code", prefs.getString("lang_code", "or").equals("en") ? "or" : "en").commit();
        } else if (item.getItemId() == R.id.opt_night_mode) {
            prefs.edit().putBoolean("night_mode", !prefs.getBoolean("night_mode", false)).commit();
        } else if (item.getItemId() == R.id.opt_notifications) {
            prefs.edit().putBoolean("is_notification_enabled", !prefs.getBoolean("is_notification_enabled", true)).commit();
        } else {
            // Ids not listed above, such as the home button, go to the superclass.
            return super.onOptionsItemSelected(item);
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
            // This must follow startActivity directly so that it replaces the default animation
            // for that transition.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        return true;
    }
}
