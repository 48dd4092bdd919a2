/*
 * Shows one checkbox per channel, labelled with its name and checked from its isSubscribed flag.
 * Toggling a box writes the new state straight back into the shared NewsChannel object, so the
 * caller reads the choices from its own list, not from the views.
 */
package com.sysazo.odianews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sysazo.odianews.R;
import com.sysazo.odianews.customclasses.NewsChannel;

import java.util.ArrayList;

public class SubscriptionsAdapter extends BaseAdapter {
    ArrayList<NewsChannel> newsChannels;
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the last inflated row; every getView replaces it.
     */
    View itemView;
    public SubscriptionsAdapter(Context context, ArrayList<NewsChannel> newsChannels) {
        this.context = context;
        this.newsChannels = newsChannels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return newsChannels.size();
    }

    @Override
    public Object getItem(int i) {
        return newsChannels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        itemView =  inflater.inflate(R.layout.layout_subscription_adapter, viewGroup, false);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.subscriptionCheckBox);
        checkBox.setText(newsChannels.get(i).name);
        // The checked state is set before the listener is attached, so binding does not fire the
        // listener or rewrite the flag.
        if(newsChannels.get(i).isSubscribed){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // i is captured at bind time, so the flag is written to whichever channel is at
                // that index in the shared list.
                newsChannels.get(i).isSubscribed = b;
            }
        });
        return itemView;
    }
}
