/*
 * Shows a festival's name in a dialog. The wish button opens the system share chooser with the
 * festival's subtitle plus a store link to the app, then closes the dialog. setFestival must be
 * called before the dialog is first shown, because onCreate reads the festival. The public shared
 * flag lets the caller learn afterwards whether sharing was started.
 */
package com.sysazo.odianews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysazo.odianews.R;
import com.sysazo.odianews.customclasses.Festival;

public class FestivalDialog extends Dialog {
    TextView wishView;
    Button wishButton;
    Button cancelButton;
    Festival festival;
    public boolean shared = false;

    public FestivalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_festival_dialog);

        wishView = findViewById(R.id.wishView);
        wishButton = findViewById(R.id.wishButton);
        cancelButton = findViewById(R.id.cancelButton);

        wishView.setText(festival.getName());
        wishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGreeting(festival);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the two buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setFestival(Festival festival) {
        this.festival = festival;
    }

    private void shareGreeting(Festival festival) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Appending "" turns a null subtitle into the text "null".
        String message = festival.getSubtitle() + "";
        message += "\n\nOdia News: http://play.google.com/store/apps/details?id=com.sysazo.odianews";

        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        getContext().startActivity(Intent.createChooser(sendIntent, "Share via"));
        // Set once the chooser starts, whether or not the user then picks a target.
        shared = true;
    }
}
