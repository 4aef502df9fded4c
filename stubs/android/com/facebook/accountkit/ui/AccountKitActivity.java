// Stand-in for Facebook Account Kit: the phone login screen; the number typed and confirmed becomes the signed-in account.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, result(null));
        final EditText phone = new EditText(this);
        phone.setHint("Phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(v -> {
            String id = UUID.randomUUID().toString();
            // Any text is accepted and no code is sent, unlike Account Kit, which verifies the
            // number by SMS; the country code is left empty.
            AccountKit.current = new Account(id, new PhoneNumber(phone.getText().toString().trim(), ""));
            setResult(RESULT_OK, result(id));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(confirm);
        setContentView(layout);
    }

    private static Intent result(String accountId) {
        return new Intent().putExtra("account_kit_log_in_result", new AccountKitLoginResult(accountId));
    }
}
