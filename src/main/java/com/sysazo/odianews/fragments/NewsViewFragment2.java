/*
 * Shows one News item in full and lets the user open, share, copy or save it. setNews stores the
 * item before the view is built. onCreateView then fills the title, subtitle, time, source name
 * and icon, and loads the image with Picasso. When the item has no image URL, a background thread
 * looks one up first. showRelated, called once the view exists, adds a row for each related item;
 * a row opens either the web page or a NewsViewActivity over the related list. The context field
 * comes from the inflater in onCreateView, and several actions return early while it is still
 * null.
 */
package com.sysazo.odianews.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.SourceInfo;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.customviews.LikeDislikeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class NewsViewFragment2 extends Fragment {
    /**
     * The item on show; null until setNews runs. With it null, the text views keep their layout
     * text, read more and copy do nothing, and share shows a message.
     */
    News currentNews;
    TextView subtitleView, titleView;
    Context context;
    TextView readmoreView, sourceView, timeView;
    ImageView newsImageView, sourceImageView,saveView, shareView, copyLinkView;
    public View newsLayout;
    LinearLayout relatedLayout;
    long open = 0;
    long close = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; showImage posts its Picasso
     * call through it from the worker thread.
     */
    Handler handler = new Handler();
    SharedPreferences prefs;
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        newsLayout = inflater.inflate(R.layout.layout_news_view_fragment2, container, false);

        titleView = newsLayout.findViewById(R.id.titleView);
        subtitleView = newsLayout.findViewById(R.id.subtitleView);
        readmoreView = newsLayout.findViewById(R.id.readMoreView);
        sourceView = newsLayout.findViewById(R.id.sourceView);
        timeView = newsLayout.findViewById(R.id.timeView);
        newsImageView = newsLayout.findViewById(R.id.newsImageView);
        shareView = newsLayout.findViewById(R.id.shareView);
        copyLinkView = newsLayout.findViewById(R.id.copyLinkView);
        saveView = newsLayout.findViewById(R.id.saveView);
        sourceImageView = newsLayout.findViewById(R.id.sourceImageView);
        relatedLayout = newsLayout.findViewById(R.id.relatedContainer);
        // Taken from the inflater rather than in onAttach, so context stays null until the first
        // onCreateView.
        context = inflater.getContext();
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
        // Each line's height becomes 1.25 times the normal height plus 10 extra pixels.
        subtitleView.setLineSpacing(10, (float) 1.25);
        readmoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNews== null){
                    return;
                }
                // YouTube links are matched as substrings anywhere in the URL, covering both short
                // and long forms, and open in the YouTube app instead of the in-app browser.
                if (currentNews.url.contains("youtu.be") || currentNews.url.contains("youtube.com")){
                    openInYoutube(currentNews.url);
                    return;
                }
                // Past this check the host activity is cast to NewsViewActivity and told of the
                // tap. Then the source page opens with both the URL and the whole News object as
                // extras.
                if (context == null)
                    return;
                ((NewsViewActivity) getActivity()).onReadMoreClicked();
                Intent intent = new Intent(context, NewsSourceWebActivity.class);
                intent.putExtra("home_url", ""+currentNews.url);
                intent.putExtra("news_object", currentNews);
                // NEW_TASK lets startActivity succeed even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               // currentNews may still be null here; shareNews answers that with a retry message.
               shareNews(currentNews);
           }
       });

        copyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyNewsLink(currentNews);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // saveNews dereferences imageUrl and the image drawable. When either is null, the
                // NullPointerException ends up here and the tap saves nothing, which the user is
                // told.
                try {
                    saveNews();
                }
                catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Toast.makeText(context, "Save failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Like and dislike sit in the row of share, copy and save.
        if (currentNews != null) new LikeDislikeView(context, currentNews.url).addViewToParent((ViewGroup) shareView.getParent());
        newsImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.news_image_anim));
        populateContent();
        setSourceIcon();
        // Stays hidden until showRelated has added rows and shows it.
        relatedLayout.setVisibility(View.GONE);
        return newsLayout;
    }

    /**
     * Adds a row to the related container for each related item and then shows the container. It
     * does nothing before onCreateView has built newsLayout. Rows are appended rather than
     * replaced, so a second call adds a second set of rows.
     */
    public void showRelated(final ArrayList<News> relatedNews) {
        if (newsLayout == null)
            return;
        // Looked up again from newsLayout so the loop works on the container of the current view.
        relatedLayout = newsLayout.findViewById(R.id.relatedContainer);
        if (relatedLayout == null)
            return;
            for (int i =0; i< relatedNews.size(); i++) {
                try {
                    // An IllegalStateException skips only this row and the loop goes on. A
                    // NullPointerException returns at once, before the container is made visible,
                    // so any rows already added stay hidden.
                    View newsView = addNonImageNews(i, relatedLayout, relatedNews);
                    relatedLayout.addView(newsView);
                } catch (IllegalStateException e){
                    e.printStackTrace();
                } catch (NullPointerException npe){
                    return;
                }
            }
            relatedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one related row for relatedList at position without attaching it; parent only
     * supplies layout parameters. Returns null when context is null. The click and menu handlers
     * capture position and the list, so they act on whatever item sits at that index when tapped.
     */
    private View addNonImageNews(final int position, final ViewGroup parent, final ArrayList<News> relatedList) {
        if (context == null)
            return null;
        View layout = getLayoutInflater().inflate(R.layout.layout_small_list_adapter_3, parent, false);
        final ImageView sourceIcView = layout.findViewById(R.id.sourceIcView);
        final ImageView moreView = layout.findViewById(R.id.moreView);
        final TextView newsTitleView = layout.findViewById(R.id.newsTitleView);
        final TextView newsSourceView = layout.findViewById(R.id.newsSourceView);
        final TextView timeStampView = layout.findViewById(R.id.timeStampView);
        final TextView newsSubtitleView = layout.findViewById(R.id.newsSubtitleView);

        newsSubtitleView.setLineSpacing(10, (float) 1.25);

        newsTitleView.setText(relatedList.get(position).title);
        newsSubtitleView.setText(relatedList.get(position).subtitle);
        timeStampView.setText(relatedList.get(position).timeStamp);
        // The source name and icon are both derived from the item's URL.
        newsSourceView.setText(CommonFunctions.getSource(relatedList.get(position).url));
        SourceInfo sourceInfo = new SourceInfo();
        sourceIcView.setImageResource(sourceInfo.getSourceIcon(relatedList.get(position).url));

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the row's more button, not to the row.
                PopupMenu popupMenu = new PopupMenu(context, moreView);
                // Inflating the Popup using xml file
                popupMenu.getMenuInflater().inflate(R.menu.news_list_popup, popupMenu.getMenu());
                //registering popup with OnMenuItemClickListener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.popup_learn_more) {
                            // Learn more opens the web page only when a network is connected;
                            // otherwise it only shows a toast.
                            if (isNetworkAvailable()) {
                                Intent intent = new Intent(context, NewsSourceWebActivity.class);
                                intent.putExtra("home_url", ""+relatedList.get(position).url);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                            }
                        } else if (item.getItemId() == R.id.popup_share_news) {
                            shareNews(relatedList.get((position)));
                        } else if (item.getItemId() == R.id.popup_copy_link) {
                            copyNewsLink(relatedList.get(position));
                        }
                        // Returns true for every menu id, including ones not matched above, so
                        // each click counts as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Items with an empty subtitle, or exactly the placeholder text, have no summary
                // to show, so they go straight to the source page. Any other item opens
                // NewsViewActivity instead.
                if (relatedList.get(position).subtitle.length() == 0 || relatedList.get(position).subtitle.equals("Click to read full news")) {
                    Intent intent = new Intent(context, NewsSourceWebActivity.class);
                    intent.putExtra("home_url", relatedList.get(position).url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }

                Intent intent = new Intent(context, NewsViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passing the index and the whole list lets NewsViewActivity start at the tapped
                // item. For example, tapping the third row passes position 2.
                intent.putExtra("position", position);
                intent.putExtra("news_list", relatedList);
                context.startActivity(intent);
                // The slide transition needs an Activity, so it is skipped for any other context.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        return layout;
    }

    /**
     * Fills the header views from currentNews. A null title, subtitle or time leaves that view's
     * layout text in place, while the source name is always set from the URL. It does nothing when
     * no item has been set.
     */
    private void populateContent() {
        if (currentNews == null)
            return;
        if (currentNews.title != null)
            titleView.setText(currentNews.title);
        if (currentNews.subtitle != null)
            subtitleView.setText(currentNews.subtitle);
        if (currentNews.timeStamp != null)
            timeView.setText(currentNews.timeStamp);
        sourceView.setText(""+CommonFunctions.getSource(currentNews.url));
        showImage();
    }

    /**
     * With a non-empty imageUrl, Picasso loads it resized to 320 by 240. Otherwise a worker thread
     * asks CommonFunctions.getImageOnline for an image from the article URL. An
     * IllegalArgumentException from Picasso is logged and the image view stays empty.
     */
    private void showImage() {

        if (currentNews.imageUrl != null && currentNews.imageUrl.length() > 0) {
            try {
                Picasso.get().load(currentNews.imageUrl).resize(320, 240).into(newsImageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return;
        }
          new Thread(new Runnable() {
              @Override
              public void run() {
                  // The looked-up URL is written back into the shared News object, so saveNews
                  // later names the image file from it.
                  currentNews.imageUrl = CommonFunctions.getImageOnline(currentNews.url);
                  // A null result posts nothing and the image stays empty; any other result is
                  // loaded on the handler's thread.
                  if (currentNews.imageUrl != null) {
                      handler.post(new Runnable() {
                          @Override
                          public void run() {
                              try {
                                  Picasso.get().load(currentNews.imageUrl).resize(320, 240).into(newsImageView);
                              } catch (IllegalArgumentException e) {
                                  e.printStackTrace();
                              }
                          }
                      });
                  }
              }
          }).start();
    }

    /**
     * Returns this so creation and setNews can be chained. It must run before onCreateView,
     * because only onCreateView binds the views; a later call does not refresh them.
     */
    public NewsViewFragment2 setNews(News currentNews){
        this.currentNews = currentNews;
        return this;
    }

    private void openInYoutube(String url){
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(""+url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricted to the YouTube app package, so no chooser or browser is offered.
        intent.setPackage("com.google.android.youtube");
        context.startActivity(intent);
    }

    /**
     * Shares the title, a space, the URL and a fixed promotional line as plain text through a
     * chooser that is shown every time. A null item only shows a retry message. It uses the
     * fragment's startActivity, so the fragment must be attached.
     */
    private void shareNews(News news) {
        if (news == null) {
            Toast.makeText(context, "Invalid news! Please wait for a few seconds and retry.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_SEND);
            intent2.putExtra(Intent.EXTRA_TEXT, news.title + " " + news.url + "\n\nTo get latest odia news every minute, download OdiaNews here: https://play.google.com/store/apps/details?id=com.sysazo.odianews");
            intent2.setType("text/plain");
            startActivity(Intent.createChooser(intent2, "Choose a way to share"));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts only the item's URL on the clipboard as plain text labelled news, then confirms with a
     * toast. A null item or context does nothing.
     */
    private void copyNewsLink(News news) {
        if (news == null)
            return;
        if (context == null)
            return;
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("news", news.url);
            cm.setPrimaryClip(clip);
            Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_LONG).show();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(context, "Sorry! There was an error.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves currentNews for offline reading as a text file named news_ plus the current
     * milliseconds, so saves made in different milliseconds get different names. The file holds
     * the title, link and subtitle in tags, then a pic tag naming the image file. A null imageUrl
     * throws at contains, and the save click handler turns that into a failure toast.
     */
    private void saveNews() {
        if (context == null || currentNews == null)
            return;
        try {

            String content = "<title>" + currentNews.title+"</title>\n";
            content += "<link>"+currentNews.url+"</link>";
            content += "<p>"+currentNews.subtitle+"</p>";

            String fileName = currentNews.imageUrl;
            if ((currentNews.imageUrl).contains("/")) {
                // The image file name is the last path segment: a URL ending in a/b/pic.jpg gives
                // pic.jpg. A null drawable in this branch reaches the click handler, so nothing is
                // saved.
                fileName = currentNews.imageUrl.substring(currentNews.imageUrl.lastIndexOf('/') + 1, currentNews.imageUrl.length());
                saveFileToOfflineNews(fileName, ((BitmapDrawable)newsImageView.getDrawable()).getBitmap());
            } else {
                // With no slash, the whole imageUrl is the file name. A missing bitmap here is
                // only logged, so the text file is still written.
                fileName = currentNews.imageUrl;
                try {
                    Bitmap bm = ((BitmapDrawable) newsImageView.getDrawable()).getBitmap();
                    saveFileToOfflineNews(fileName, bm);
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            content += "<pic>"+fileName+"</pic>";
            File file0 = new
                    File(Constants.getOfflineNewsFolderPath(context) + "/news_"+ System.currentTimeMillis());
            // try-with-resources closes the stream. A FileNotFoundException, for example a missing
            // offline folder, shows Save failed instead of Saved.
            try (PrintStream printStream = new PrintStream(file0)) {
                printStream.println(content);
                Toast.makeText(context, "Saved.", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Save failed.", Toast.LENGTH_LONG).show();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes bitmap as a PNG into the offline news folder under fileName, overwriting any file of
     * that name. If the file cannot be opened, it returns without writing.
     */
    public void saveFileToOfflineNews(String fileName, Bitmap bitmap) {
        if (context == null)
            return;
        File file0 = new
                File(Constants.getOfflineNewsFolderPath(context) + "/" + fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out == null)
            return;
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the source icon from SourceInfo, keyed by the item's URL.
     */
    private void setSourceIcon() {
        if (currentNews == null)
            return;
        SourceInfo sourceInfo = new SourceInfo();
        sourceImageView.setImageResource(sourceInfo.getSourceIcon(currentNews.url));
    }



    /**
     * True only when an active network reports connected. Without a context it returns true, so
     * callers go ahead and try.
     */
    private boolean isNetworkAvailable() {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return true;
    }

    /**
     * Puts a backslash before each single or double quote, so a'b becomes a\'b. A backslash is
     * copied as one backslash, so a\b stays a\b.
     */
    private String getEscaped(String input) {
        String ret = "";
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\'' || input.charAt(i) == '\"') {
                ret += "\\" + input.charAt(i);
            } else if (input.charAt(i) == '\\')
                ret += "\\";
            else
                ret += "" + input.charAt(i);
        }
        return ret;
    }
}
