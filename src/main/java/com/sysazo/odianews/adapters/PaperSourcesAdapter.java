/*
 * Supplies one inflated tile per newspaper to an adapter-backed list or grid and loads each
 * paper's image with Picasso into the tile's icon. A tap opens the web activity on the paper's
 * link, using the same home_url key as the channel tiles plus an is_epaper flag set to true. Each
 * getView inflates a new tile rather than reusing the recycled view.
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
import com.sysazo.odianews.Newspaper;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsSourceWebActivity;

import java.util.ArrayList;

public class PaperSourcesAdapter extends BaseAdapter {
    ArrayList<Newspaper> newspapers;
    Context context;
    /**
     * Holds only the icon of the most recently built tile; every getView replaces it before the
     * image load.
     */
    ImageView icView;
    LayoutInflater inflater;
    Handler handler;
    public PaperSourcesAdapter(Context context, ArrayList<Newspaper> newspapers) {
        this.context = context;
        this.newspapers = newspapers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
    }
    @Override
    public int getCount() {
        return newspapers.size();
    }

    @Override
    public Object getItem(int i) {
        return newspapers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not identify newspapers.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_epaper_sources, viewGroup, false);
        icView = (ImageView) layout.findViewById(R.id.paperIcView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsSourceWebActivity.class);
                intent.putExtra("home_url", newspapers.get(position).link);
                // Marks the page as an e-paper for the web activity; the channel tiles open the
                // same activity without this extra.
                intent.putExtra("is_epaper", true);
                context.startActivity(intent);
            }
        });
        Picasso.get()
                .load(newspapers.get(position).imageUrl)
                .into(icView);

        return layout;
    }
}
