/*
 * Stand-in for the Facebook SDK's share screen (sign-in service, not served; nothing is posted):
 * shows the link and the quote and a "Share" button that logs the share (android.util.Log) and
 * finishes; back cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareActivity extends Activity {

    static final String EXTRA_URL = "com.facebook.share.url";
    static final String EXTRA_QUOTE = "com.facebook.share.quote";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String quote = getIntent().getStringExtra(EXTRA_QUOTE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView link = new TextView(this);
        link.setText(url);
        layout.addView(link);
        if (quote != null) {
            TextView quoteView = new TextView(this);
            quoteView.setText(quote);
            layout.addView(quoteView);
        }
        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ShareDialog", "shared " + url + (quote != null ? " with quote: " + quote : ""));
                finish();
            }
        });
        layout.addView(share);
        setContentView(layout);
    }
}
