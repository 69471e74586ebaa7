/*
 * Signs the user in or out through FirebaseAuth and always returns RESULT_OK to the caller. A
 * signOut request signs out and finishes at once, before any layout is set. Any other request
 * shows the email form, whose button signs in, stores the address as userEmailId and then
 * finishes. Both paths end in finishWithStatus.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import korean.skin.care.face.routine.R;

/**
 * Sign-in screen. Started with extra dataAction "signIn" or "signOut"; returns RESULT_OK with
 * extra status "signInSuccess" or "signOutSuccess".
 */
public class NewLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other dataAction, or none at all, falls through to the form.
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            finishWithStatus("signOutSuccess");
            return;
        }
        setContentView(R.layout.activity_new_login);
        EditText emailEditText = findViewById(R.id.emailEditText);
        findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so an address of only spaces is refused in the same
                // way as an empty one.
                String email = emailEditText.getText().toString().trim();
                if (email.isEmpty()) {
                    emailEditText.setError(getString(R.string.enter_email));
                    return;
                }
                FirebaseAuth.getInstance().signIn(email);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("userEmailId", email).apply();
                finishWithStatus("signInSuccess");
            }
        });
    }

    /**
     * The result code never varies, so callers tell the two outcomes apart only by the status
     * extra.
     */
    private void finishWithStatus(String status) {
        Intent data = new Intent();
        data.putExtra("status", status);
        setResult(RESULT_OK, data);
        finish();
    }
}
