/*
 * Lists saved stories and lets the user open or delete them. onCreateView scans the offline news
 * folder for files whose names start with "news_", reads each one with getContents and uses its
 * parsed title as the row text. fTitles and fNames are kept index-aligned, so a row position maps
 * back to its file. Tapping a row opens the saved-story viewer with the whole name list and the
 * tapped position; a long press stores the row in pos, which the delete action in the context menu
 * then uses through deleteNewsFileAndImages.
 */
package com.sysazo.odianews.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.SavedNewsViewAcivity;
import com.sysazo.odianews.activities.SavedStoriesActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A simple {@link Fragment} subclass.
 */
public class SavedStoriesFragment extends Fragment {

    ListView listView;
    RelativeLayout baseLayout;
    ArrayAdapter<String> adapter;
    /**
     * Both lists grow in the same loop step, so index i in each refers to the same file and the
     * same list row.
     */
    ArrayList<String> fTitles, fNames;
    File[] files;
    /**
     * Row of the last long press. deleteNewsFileAndImages reads it after a context menu item is
     * chosen.
     */
    int pos = 0;

    public SavedStoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout newsLayout = (RelativeLayout) inflater.inflate(R.layout.layout_fragment_saved_stories, container, false);

        // Without an activity there is no action bar or folder path, so the bare layout is
        // returned unfilled.
        if (getActivity() == null) return newsLayout;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Saved News");

        listView = newsLayout.findViewById(R.id.savedStoriesListView);
        baseLayout = newsLayout.findViewById(R.id.activity_saved_stories);

        // Registering the list makes a long press on a row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(listView);

        fTitles = new ArrayList<>();
        fNames = new ArrayList<>();

        // File.listFiles guarantees no order, and the rows keep whatever order it returns.
        files = (new File(Constants.getOfflineNewsFolderPath(getActivity()))).listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("news_")) {
                String html = getContents(files[i].getName());
                Document doc1 = Jsoup.parse(html);
                String fTitle = doc1.select("title").text();
                //truncate title
                if(fTitle.length() > 60) fTitle = fTitle.substring(0, 60);
                fTitles.add(fTitle);
                fNames.add(files[i].getName());
            }
        }

        // When no file matches, a spinning empty-state text replaces the list, and no adapter or
        // click listeners are set.
        if (fTitles.size() == 0) {
            TextView noSavedView = (TextView) newsLayout.findViewById(R.id.noSavedView);
            noSavedView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noSavedView.animate().rotationXBy(360).setDuration(1200).start();
        } else {
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, fTitles);
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false leaves the long press unconsumed, so the list goes on to
                    // show the registered context menu; pos is stored first so the delete action
                    // knows which row it applies to.
                    pos = position;
                    return false;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent startIntent = new Intent(getActivity(), SavedNewsViewAcivity.class);
                    // The viewer receives every saved file name together with the tapped index,
                    // not just the one file.
                    startIntent.putExtra("saved_file_names", fNames);
                    startIntent.putExtra("position", position);
                    startActivity(startIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
        return  newsLayout;
    }
    /**
     * Reads the file the same way as the viewer fragment but fails silently, returning "" or the
     * text read before an error.
     */
    public String getContents(String fName) {
        File file = new File(Constants.getOfflineNewsFolderPath(getActivity())
                + "/" + fName);
        String contents = "";
        try (BufferedReader bufferedReader =
                     new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                contents = contents + line + "\n";
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.saved_news_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item acts here; every item is still passed to the superclass afterwards.
        if (item.getItemId() == R.id.delete_news){
            deleteNewsFileAndImages();
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Deletes the local images named in the story's pic elements and then the story file itself.
     * Pic text starting with "http" is a remote address with no local copy, so it is skipped.
     */
    private void deleteNewsFileAndImages(){
        String fName = fNames.get(pos);
        Elements es = Jsoup.parse(getContents(fName)).select("pic");
        for(Element e: es){
            if(!e.text().startsWith("http")) {
                File f = new File(Constants.getOfflineNewsFolderPath(getActivity()) + "/"
                        + e.text());
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        File f = new File(Constants.getOfflineNewsFolderPath(getActivity()) + "/" + fName);
        if(f.exists()) f.delete();
        // Finishing the activity and starting the list activity again rebuilds the list from the
        // folder, so the deleted row is gone.
        getActivity().finish();
        startActivity(new Intent(getActivity(), SavedStoriesActivity.class));
    }
}
