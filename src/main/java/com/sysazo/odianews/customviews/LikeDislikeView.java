/*
 * Builds a like/dislike row for one article link and keeps the user's choice in shared preferences
 * as two string sets, "liked_links" and "disliked_links". The constructor inflates and wires
 * everything through init. Each tap moves the link between the sets, tints the chosen icon red and
 * writes both sets back, and a like can open a prompt asking the user to rate the app. The context
 * must implement RatingInterface, because each dialog button, and the showing itself, reports to
 * it by cast.
 */
package com.sysazo.odianews.customviews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.odianews.R;
import com.sysazo.odianews.interfaces.RatingInterface;

import java.util.HashSet;
import java.util.Set;

public class LikeDislikeView {

    View base;
    ImageView likeVew;
    ImageView dislikeView;
    LayoutInflater inflater;
    Context context;
    String link;
    SharedPreferences prefs;
    /**
     * In-memory copies of the stored sets; they drive the icon state for this view and overwrite
     * the stored values on every tap.
     */
    Set<String> likedLinks;
    Set<String> dislikedLinks;

    public LikeDislikeView(Context context, String link) {
        this.context = context;
        this.link = link;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public void init() {
        base = inflater.inflate(R.layout.layout_like_dislike, null, false);
        likeVew = base.findViewById(R.id.likeView);
        dislikeView = base.findViewById(R.id.dislikeView);

        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
        // copies, so that edits are seen as changes when written back
        likedLinks = new HashSet<>(prefs.getStringSet("liked_links", new HashSet<String>()));
        dislikedLinks = new HashSet<>(prefs.getStringSet("disliked_links", new HashSet<String>()));

        // Caps growth: once a set holds more than 30 links it is emptied here, but the emptied set
        // only reaches storage when the next tap writes it back.
        if(likedLinks.size()>30) {
            likedLinks.clear();
        }
        if(dislikedLinks.size()>30) {
            dislikedLinks.clear();
        }

        likeVew.setColorFilter(Color.DKGRAY);
        dislikeView.setColorFilter(Color.DKGRAY);
        // A link found in both sets shows as liked, because the liked check comes first.
        if (likedLinks.contains(link)) {
            likeVew.setColorFilter(Color.RED);

        } else if (dislikedLinks.contains(link)) {
            dislikeView.setColorFilter(Color.RED);

        }

        likeVew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikedLinks.contains(link)) {
                    dislikedLinks.remove(link);
                    dislikeView.setColorFilter(Color.DKGRAY);

                }
                likedLinks.add(link);
                likeVew.setColorFilter(Color.RED);
                // Both sets are written with commit, which blocks until the data is saved, so the
                // removal from the other set is stored as well as the addition.
                prefs.edit().putStringSet("liked_links", likedLinks).commit();
                prefs.edit().putStringSet("disliked_links", dislikedLinks).commit();
                Toast.makeText(context, ""+context.getString(R.string.like_news), Toast.LENGTH_LONG).show();
                // The prompt fires when the liked count reaches a multiple of 10, such as the 10th
                // or 20th stored like; a size of 0 is excluded.
                if(likedLinks.size()>0 && likedLinks.size()%10 ==0) {
                    // show rate the app
                    askForRating();

                }
            }

        });

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedLinks.contains(link)) {
                    likedLinks.remove(link);
                    likeVew.setColorFilter(Color.DKGRAY);

                }
                dislikedLinks.add(link);
                dislikeView.setColorFilter(Color.RED);
                prefs.edit().putStringSet("liked_links", likedLinks).commit();
                prefs.edit().putStringSet("disliked_links", dislikedLinks).commit();
                Toast.makeText(context, ""+context.getString(R.string.dislike_news), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addViewToParent(ViewGroup parent) {
        if (base != null) {
            parent.addView(base);
        }
    }

    private void askForRating() {
        // Once the user picks rate now or never, israted is true and the dialog is not shown
        // again. Rate later leaves it unset, so a later multiple of ten asks again.
        if(prefs.getBoolean("israted", false)) return;

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
        dlgAlert.setMessage(context.getString(R.string.rate_message));

        dlgAlert.setPositiveButton(context.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppPage();
                prefs.edit().putBoolean("israted", true).commit();
                ((RatingInterface)context).ratingInteract("rated");
            }
        });


        dlgAlert.setNeutralButton(context.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((RatingInterface)context).ratingInteract("rate later");
            }
        });

        dlgAlert.setNegativeButton(context.getString(R.string.rate_never), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("israted", true).commit();
                ((RatingInterface)context).ratingInteract("rate never");
            }
        });

        dlgAlert.show();
        dlgAlert.setCancelable(true);
        // Stores 0 under the int key "t" each time the prompt is shown, then reports the showing
        // to the RatingInterface.
        prefs.edit().putInt("t", 0).commit();
        ((RatingInterface)context).ratingInteract("rate shown");
    }

    /**
     * Tries the store app's market scheme first; if no app can handle it, falls back to the same
     * package's page on the Play Store website.
     */
    private void openAppPage() {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
