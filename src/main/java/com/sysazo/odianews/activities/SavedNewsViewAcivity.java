/*
 * Shows saved stories full screen in a swipeable pager. The intent supplies the list of saved file
 * names and a start position; the names go to SavedFragmentPagerAdapter, and the pager opens at
 * that position. getContents and getRecentContents read one story file as text, from the offline
 * news folder or from its Recents subfolder. The on-screen back image and the system back button
 * both leave with a slide transition.
 */
package com.sysazo.odianews.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SavedFragmentPagerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SavedNewsViewAcivity extends AppCompatActivity {
    ViewPager viewPager;
    SharedPreferences prefs;
    /**
     * Holds whatever the "saved_file_names" extra contained, or null if it is absent; it is handed
     * to the adapter unchanged.
     */
    ArrayList<String> fNames = null;
    int position = 0;
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title-bar window feature is requested before this call because Android does not
        // accept window feature requests once content has been set.
        setContentView(R.layout.activity_news_view);
        fNames = (ArrayList<String>)getIntent().getSerializableExtra("saved_file_names");
        position = getIntent().getIntExtra("position", 0);

        prefs = getSharedPreferences("odia_news_prefs", MODE_PRIVATE);

        viewPager = (ViewPager)findViewById(R.id.savedNewsViewPager);

        backImageView = (ImageView) findViewById(R.id.backImageView);

        SavedFragmentPagerAdapter adapter = new SavedFragmentPagerAdapter(getSupportFragmentManager());

        adapter.setfNames(fNames);
        viewPager.setAdapter(adapter);
        // Position defaults to 0 when the intent has no "position" extra.
        viewPager.setCurrentItem(position);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the file line by line and adds "\n" after each line, so a file holding "a\nb" returns
     * "a\nb\n". A missing file shows a toast and returns ""; any other read error returns the text
     * read up to that point.
     */
    public String getContents(String str) {
        File file = new File(Constants.getOfflineNewsFolderPath(SavedNewsViewAcivity.this) +"/"+ str);
        String content = "";
        // try-with-resources closes the reader on both normal exit and error.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line = br.readLine();
            while (line != null) {
                content += line+"\n";
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(SavedNewsViewAcivity.this,"Story doesnot exist.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Same as getContents, but it reads from the "Recents" subfolder of the offline news folder.
     */
    public String getRecentContents(String str) {
        File file = new File(Constants.getOfflineNewsFolderPath(SavedNewsViewAcivity.this) + "/Recents/" + str);
        String content = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line = br.readLine();
            while (line != null) {
                content += line + "\n";
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(SavedNewsViewAcivity.this, "Story doesnot exist.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after super.onBackPressed() so that the closing animation
        // slides right.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
