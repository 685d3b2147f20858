/*
 * Stand-in for the Facebook SDK's share dialog (sign-in service, not served): opens ShareActivity
 * with the link and quote.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareActivity.EXTRA_URL, content.getContentUrl().toString());
        intent.putExtra(ShareActivity.EXTRA_QUOTE, content.getQuote());
        activity.startActivity(intent);
    }
}
