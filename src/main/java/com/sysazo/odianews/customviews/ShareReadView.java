/*
 * Builds the action block under an opened article: a share button, a read button, a YouTube icon
 * row for video links, the like/dislike row and a slot for the in-list ad. The constructor
 * inflates the layout and wires the buttons. addToParent then adds the pieces to the caller's
 * container in order: the base layout first, then the YouTube row, then the like/dislike row.
 */
package com.sysazo.odianews.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.customclasses.News;

public class ShareReadView {
    Context context;
    News news;
    LayoutInflater inflater;
    LinearLayout base;
    LinearLayout myAdParent;
    LinearLayout ll;

    public ShareReadView(Context context, News news) {
        this.context = context;
        this.news = news;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        base = (LinearLayout) inflater.inflate(R.layout.layout_share_read, null, false);
        myAdParent = base.findViewById(R.id.myAdParent);
        Button shareButton = base.findViewById(R.id.shareButton);
        Button listenButton = base.findViewById(R.id.readButton);

        // A link counts as YouTube when either the short or the full domain appears anywhere in
        // it; the icon row is built here but only added by addToParent.
        if(news.url.contains("youtu.be") || news.url.contains("youtube.com")) {
            ImageView ytImage = new ImageView(context);
            // Plain ViewGroup sizes are in pixels, so the icon is 80 by 80 pixels whatever the
            // screen density.
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(80, 80);
            ytImage.setLayoutParams(lp1);

            ytImage.setImageResource(R.drawable.youtube);

            ytImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInYoutube(news.url);
                }
            });
            ll = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            ll.addView(ytImage);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCurrentNews(news);
            }

        });

        // Video links open in the YouTube app, and other links load in NewsSourceWebActivity,
        // which gets the link as the "home_url" extra. FLAG_ACTIVITY_NEW_TASK is set because the
        // context may not be an Activity.
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(news.url.contains("youtu.be") || news.url.contains("youtube.com")) {
                    openInYoutube(news.url);
                } else {
                    Intent intent = new Intent(context, NewsSourceWebActivity.class);
                    intent.putExtra("home_url", "" + news.url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The shared text is the title, the link and a closing line promoting the app's store page,
     * sent as plain text through the system chooser.
     */
    private void shareCurrentNews(News news) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, news.title + " " + news.url + "\n\n" +
                "To get latest odia news every minute, download OdiaNews here: https://play.google.com/store/apps/details?id=com.sysazo.odianews");
        share.setType("text/plain");
        if (context == null) return;
        context.startActivity(Intent.createChooser(share, "Choose a way to share"));
    }

    public void addToParent(ViewGroup parent) {
        if (base == null) return;
        parent.addView(base);

        if (ll!= null) {
            parent.addView(ll);
        }
        LikeDislikeView likeDislikeView = new LikeDislikeView(context, news.url);
        likeDislikeView.addViewToParent(parent);

        // The ad is not placed yet; its listener adds it to myAdParent only after its image loads,
        // so an ad whose image fails never appears.
        MyListAdView adView = new MyListAdView(context);
        adView.setAdLintener(new MyListAdView.AdListener() {
            @Override
            public void onAdLoaded(int ad_id) {
                adView.addToParent(myAdParent);

            }
        });

    }

    private void openInYoutube(String link) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + link));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limiting the intent to the YouTube app's package means no browser is offered instead.
        myIntent.setPackage("com.google.android.youtube");
        context.startActivity(myIntent);
    }
}
