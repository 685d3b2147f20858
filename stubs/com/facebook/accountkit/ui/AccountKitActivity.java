/*
 * Stand-in for Account Kit's login screen (sign-in service, not served; no code is sent, nothing
 * leaves the machine): started with an AccountKitConfiguration under
 * ACCOUNT_KIT_ACTIVITY_CONFIGURATION, it asks for a country code and a phone number. "Confirm"
 * signs in: the account id follows from the number, the token is freshly generated and the
 * application id is the app's package name; the token and account become current in AccountKit.
 * Back returns a cancelled result. The AccountKitLoginResult goes under "account_kit_log_in_result".
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    /** The extra the result is returned under. */
    private static final String RESULT_EXTRA = "account_kit_log_in_result";

    /** How long a token lasts before it should be refreshed: 30 days. */
    private static final long TOKEN_REFRESH_INTERVAL_SECONDS = 30L * 24 * 60 * 60;

    private static final SecureRandom RANDOM = new SecureRandom();

    public enum ResponseType {
        TOKEN
    }

    private EditText countryCodeField;
    private EditText numberField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCodeField = new EditText(this);
        countryCodeField.setHint("Country code");
        countryCodeField.setInputType(InputType.TYPE_CLASS_PHONE);
        numberField = new EditText(this);
        numberField.setHint("Phone number");
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(countryCodeField);
        form.addView(numberField);
        form.addView(confirm);
        setContentView(form);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, null, null, true));
    }

    private void confirm() {
        String countryCode = digits(countryCodeField);
        String number = digits(numberField);
        if (countryCode.isEmpty() || number.isEmpty()) {
            finishWith(RESULT_OK, new AccountKitLoginResult(null, null, new AccountKitError(
                    AccountKitError.INVALID_LOGIN, "Please enter a valid phone number."), false));
            return;
        }
        PhoneNumber phoneNumber = new PhoneNumber(countryCode, number);
        // The same number always signs in to the same account.
        String accountId = Long.toString(UUID.nameUUIDFromBytes(phoneNumber.getRawPhoneNumber()
                .getBytes(Charset.forName("UTF-8"))).getMostSignificantBits() & Long.MAX_VALUE);
        AccessToken token = new AccessToken(randomHex(32), accountId, getPackageName(),
                TOKEN_REFRESH_INTERVAL_SECONDS, new Date());
        AccountKit.setCurrent(token, new Account(accountId, phoneNumber, null));
        finishWith(RESULT_OK, new AccountKitLoginResult(token, null, null, false));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(RESULT_EXTRA, result));
        finish();
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("[^0-9]", "");
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
