/*
 * Stand-in for the Facebook SDK's login screen (sign-in service, not served; nothing leaves the
 * machine): one CheckBox per permission asked (checked = grant), "Log in" and "Cancel" (back =
 * cancel). Logging in returns this device's Facebook user id (made once and kept in the app's
 * preferences) and a freshly generated token with the granted and declined permissions.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
    public static final String EXTRA_PUBLISH = "com.facebook.login.publish";
    static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    static final String EXTRA_TOKEN = "com.facebook.login.token";
    static final String EXTRA_GRANTED = "com.facebook.login.granted";
    static final String EXTRA_DECLINED = "com.facebook.login.declined";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        boolean publish = getIntent().getBooleanExtra(EXTRA_PUBLISH, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(publish ? "Allow this app to publish as you:" : "Allow this app to read:");
        layout.addView(title);
        for (String permission : permissions) {
            CheckBox box = new CheckBox(this);
            box.setText(permission);
            box.setChecked(true);
            boxes.add(box);
            layout.addView(box);
        }
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        layout.addView(login);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private void logIn() {
        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> declined = new ArrayList<String>();
        for (CheckBox box : boxes) {
            (box.isChecked() ? granted : declined).add(box.getText().toString());
        }
        // In this stub the token is random: "EAA" followed by 48 base-36 characters. In the
        // Facebook SDK, Facebook's servers issue the token once the user signs in.
        Intent data = new Intent()
                .putExtra(EXTRA_USER_ID, userId())
                .putExtra(EXTRA_TOKEN, "EAA" + digits(48, 36))
                .putStringArrayListExtra(EXTRA_GRANTED, granted)
                .putStringArrayListExtra(EXTRA_DECLINED, declined);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The id of this device's Facebook user: made on the first login, then kept. */
    private String userId() {
        SharedPreferences prefs = getSharedPreferences("com.facebook.login.stand_in", MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            // This stub makes the user id on the device, as "1" plus 14 random decimal digits, and
            // keeps it in the app's preferences. In the SDK, the user id is that of the Facebook
            // account and comes from Facebook.
            id = "1" + digits(14, 10);
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    private static String digits(int count, int radix) {
        StringBuilder s = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            s.append(Character.forDigit(RANDOM.nextInt(radix), radix));
        }
        return s.toString();
    }
}
