/*
 * Wraps an inflated card that shows one category label. Callers add it to a container, attach a
 * click listener and switch its background between selected and normal. They can also read the
 * card's position from the last layout.
 */
package com.sysazo.odianews.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sysazo.odianews.R;

public class CatKeyView {
    View mainView;
    Context context;
    CardView cv;
    String text;
    ViewGroup parent;

    public CatKeyView(Context context, String text) {
        this.context = context;
        this.text = text;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout attributes are dropped and
        // the container supplies default ones when addTo adds the card.
        mainView = inflater.inflate(R.layout.layout_cat_key, null, false);
        TextView tv = mainView.findViewById(R.id.catTextView);
        cv = mainView.findViewById(R.id.catCardView);
        cv.setTag("ckv_selector");

        tv.setText(text);
    }

    public void addTo(ViewGroup parent) {
        if (mainView != null) {
            parent.addView(mainView);
            this.parent = parent;
        }
    }

    /**
     * Only swaps the card's background drawable; the stored text and the click listener are left
     * as they are.
     */
    public void setSelected(boolean selcted) {
        if(selcted) {
            cv.setBackgroundResource(R.drawable.cat_key_bg_checked);
        } else {
            cv.setBackgroundResource(R.drawable.cat_key_bg_normal);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mainView.setOnClickListener(clickListener);
    }

    public String getText() {
        return text;
    }

    /**
     * These positions come from the last layout pass, so they read 0 until the view has been laid
     * out; the null check also gives 0.
     */
    public int getLeft() {
        if(mainView != null)
        return mainView.getLeft();
        else return 0;
    }
    public int getTop() {
        if(mainView != null)
            return mainView.getTop();
        else return 0;
    }

    public int getRight() {
        if(mainView != null)
            return mainView.getRight();
        else return 0;
    }

    public int getBottom() {
        if(mainView != null)
            return mainView.getBottom();
        else return 0;
    }
}
