/*
 * Supplies one inflated tile per news source to an adapter-backed list or grid and loads each
 * source's image with Picasso into the tile's icon. Tapping a tile starts the second website
 * activity and hands it the NewsSource object itself. Each getView inflates a new tile instead of
 * reusing the recycled view.
 */
package com.sysazo.odianews.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsWebsiteActivity2;
import com.sysazo.odianews.customclasses.NewsSource;

import java.util.ArrayList;

public class NewsSourcesAdapter extends BaseAdapter {
    ArrayList<NewsSource> newsSources;
    Context context;
    LayoutInflater inflater;
    Handler handler;
    /**
     * Holds only the icon of the most recently built tile; every getView overwrites it just before
     * the Picasso load.
     */
    ImageView icView;

    public NewsSourcesAdapter(Context context, ArrayList<NewsSource> newsSources) {
        this.context = context;
        this.newsSources = newsSources;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
    }
    @Override
    public int getCount() {
        return newsSources.size();
    }

    @Override
    public Object getItem(int i) {
        return newsSources.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_epaper_sources, viewGroup, false);
        icView = (ImageView) layout.findViewById(R.id.paperIcView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsWebsiteActivity2.class);
                // putExtra accepts the object only because NewsSource is Serializable or
                // Parcelable; the activity reads it under news_source.
                intent.putExtra("news_source", newsSources.get(position));
                context.startActivity(intent);
            }
        });
        Picasso.get()
                .load(newsSources.get(position).imageUrl)
                .into(icView);

        return layout;
    }
}
