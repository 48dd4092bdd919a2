/*
 * Shows one saved story read from a file in the offline news folder, whose name arrives through
 * setFileName or the fragment arguments. onCreateView binds the views, wires the read-more, share
 * and copy-link buttons, hides the save and time views, and then calls populateContent.
 * populateContent reads the file with getContents, parses it in getNewsFromFile and fills the
 * views. The parsed story is kept in currentNews, which every button handler reads, so the
 * handlers return early or show a warning while it is null.
 */
package com.sysazo.odianews.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.customclasses.News;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class SavedNewsViewFragment extends Fragment {
    /**
     * Taken from the inflater in onCreateView and used for toasts, intents, the clipboard and the
     * offline folder path; it is null until the first onCreateView.
     */
    Context context;
    ImageView shareView, saveView, copyLinkView;
    String fName;
    TextView titleView, subtitleView, readmoreView, sourceView, timeView;
    ImageView newsImageView;
    public View newsLayout;
    /**
     * Story parsed from the saved file, set by populateContent each time the view is created.
     */
    News currentNews;
    Handler handler;

    public SavedNewsViewFragment() {
        // Required empty public constructor
    }

    /**
     * Returns this so the fragment can be created and named in one chain. The name is also kept in
     * the arguments, which a fragment rebuilt through the empty constructor gets back.
     */
    public SavedNewsViewFragment setFileName(String fName) {
        this.fName = fName;
        Bundle arguments = new Bundle();
        arguments.putString("file_name", fName);
        setArguments(arguments);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        newsLayout = inflater.inflate(R.layout.layout_news_view_fragment2, container, false);
        // The name in the arguments replaces the field, so a fragment the system rebuilt through
        // the empty constructor still finds its file.
        if (getArguments() != null) {
            fName = getArguments().getString("file_name");
        }
        titleView = newsLayout.findViewById(R.id.titleView);
        subtitleView = newsLayout.findViewById(R.id.subtitleView);
        readmoreView = newsLayout.findViewById(R.id.readMoreView);
        sourceView = newsLayout.findViewById(R.id.sourceView);
        timeView = newsLayout.findViewById(R.id.timeView);
        newsImageView = newsLayout.findViewById(R.id.newsImageView);
        shareView = newsLayout.findViewById(R.id.shareView);
        copyLinkView = newsLayout.findViewById(R.id.copyLinkView);
        saveView = newsLayout.findViewById(R.id.saveView);
        // Context must be set before populateContent runs below, because getContents and the image
        // path both build the folder path from it.
        context = inflater.getContext();
        subtitleView.setLineSpacing(10, 1.25f);

        readmoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNews == null) return;
                // A URL containing either YouTube host string goes to the YouTube app instead of
                // the in-app web view.
                if (currentNews.url.contains("youtu.be") || currentNews.url.contains("youtube.com")) {
                    openInYoutube(currentNews.url);
                    return;
                }

                if (context == null) return;
                Intent startIntent = new Intent(context, NewsSourceWebActivity.class);
                startIntent.putExtra("home_url", "" + currentNews.url);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // overridePendingTransition must follow startActivity so that the slide animation
                // applies to this launch.
                context.startActivity(startIntent);
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentNews();
            }
        });
        copyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCurrentNewsLink();
            }
        });
        saveView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);

        // populateContent needs every view field and context set above, so it runs last.
        populateContent();
        return newsLayout;
    }

    private void populateContent() {
        // The result is never null: a missing file gives empty contents, and those parse to a News
        // whose fields are all empty text.
        currentNews = getNewsFromFile();
        titleView.setText("" + currentNews.title);
        subtitleView.setText("" + currentNews.subtitle);
        sourceView.setText("" + CommonFunctions.getSource(currentNews.url));
        // The image field holds a file name relative to the offline folder, so the picture is
        // loaded from local storage and not from a URL.
        Picasso.get().load(new File(Constants.getOfflineNewsFolderPath(context)
                + "/" + currentNews.imageUrl)).into(newsImageView);
    }

    private void shareCurrentNews() {
        if (currentNews == null) {
            Toast.makeText(context, "Invalid news! Please wait for a few seconds and retry.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the title, a space and the story URL, followed by a fixed line
            // promoting the app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, currentNews.title + " "
                    + currentNews.url +
                    "\n\nTo get latest odia news every minute, download OdiaNews here: https://play.google.com/store/apps/details?id=com.sysazo.odianews"
            );
            sendIntent.setType("text/plain");
            // Wrapping the intent in a chooser makes the system show a picker each time instead of
            // using a default app.
            startActivity(Intent.createChooser(sendIntent, "Choose a way to share"));

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void copyCurrentNewsLink() {
        if (currentNews == null || context == null) return;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries only the story URL, under the label "news".
            ClipData clip = ClipData.newPlainText("news", currentNews.url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_LONG).show();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(context, "Sorry! There was an error.", Toast.LENGTH_LONG).show();
        }

    }

    private News getNewsFromFile() {
        String html = getContents(fName);
        // The XML parser keeps custom tags such as link and pic as ordinary elements with text,
        // whereas the HTML parser treats link as an empty void tag; the base URI affects only
        // relative link resolution, not text.
        Document doc = Jsoup.parse(html, "http://news-host.example", Parser.xmlParser());
        // select(...).text() joins the text of all matching elements with single spaces, so two p
        // elements holding "A" and "B" give the subtitle "A B".
        String head = doc.select("title").text();
        String subtitle = doc.select("p").text();
        String link = doc.select("link").text();
        String image = doc.select("pic").text();
        return new News(head, subtitle, link, image);
    }

    /**
     * Reads the file line by line and ends each line with "\n". It returns "" after a toast when
     * the file is missing, or the text read so far when another IOException stops the read.
     */
    public String getContents(String fName) {
        File savedFile = new File(Constants.getOfflineNewsFolderPath(context)
                + "/" + fName);
        String contents = "";
        // try-with-resources closes the reader, and the stream under it, on every path, including
        // the exception paths.
        try (BufferedReader bufferedReader =
                     new BufferedReader(new InputStreamReader(new FileInputStream(savedFile)))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                contents = contents + line + "\n";
                line = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Story doesnot exist.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    private void openInYoutube(String url) {
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
        youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the package limits the intent to the YouTube app, so no browser or other app is
        // offered for the link.
        youtubeIntent.setPackage("com.google.android.youtube");
        context.startActivity(youtubeIntent);
    }

}
