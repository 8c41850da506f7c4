/*
 * Prefills email, password and the keep-logged-in box from the launching extras, checks that
 * neither field is empty, and posts both to the login endpoint. On a "success" status the fields
 * of "data" are copied into the session, then MainActivity opens and this screen finishes. The
 * password and a "keepLoggedIn" status are stored only when the box is checked. A refusal toasts
 * the server's message and leaves the session and screen as they were; a network error shows a
 * fixed toast.
 */
package com.renralor.ela;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.URLs;
import com.renralor.ela.Utility.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs a user in with email and password; SessionManager opens it with the extras "email",
 * "password" and "check" (keep me logged in).
 */
public class LoginActivity extends AppCompatActivity {
    Context context = this;
    SessionManager sessionManager;
    EditText etEmail, etPassword;
    CheckBox cbKeepLoggedIn;
    Button btnLogin;
    Toolbar toolbar;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(context);
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        cbKeepLoggedIn = (CheckBox) findViewById(R.id.cbKeepLoggedIn);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        // Absent extras set empty text, and getBooleanExtra falls back to an unchecked box.
        etEmail.setText(getIntent().getStringExtra("email"));
        etPassword.setText(getIntent().getStringExtra("password"));
        cbKeepLoggedIn.setChecked(getIntent().getBooleanExtra("check", false));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so spaces typed in a password are
                // sent as typed.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                // The checks run in order, so when both fields are empty only the email gets an
                // error and no request is sent.
                if (TextUtils.isEmpty(email)) {
                    etEmail.setError("Enter email");
                } else if (TextUtils.isEmpty(password)) {
                    etPassword.setError("Enter password");
                } else {
                    login(email, password);
                }
            }
        });
    }

    /**
     * Stores the user's record in the session on success and opens the dashboard; a refusal shows
     * the server's message.
     */
    private void login(final String email, final String password) {
        // A non-cancelable dialog covers the screen, so login cannot be tapped again until a
        // listener dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading....");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // Returning here, before any write, is what leaves the session untouched on a
                    // refusal.
                    if (!object.getString("status").equals("success")) {
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject user = object.getJSONObject("data");
                    // setUid gets the server's id with the email as typed, while the server's own
                    // email is stored on the next line.
                    sessionManager.setUid(user.getString("id"), email);
                    // The fields are written one at a time, so a missing key, say "mobile", throws
                    // after id, email and name are already stored, and the catch toasts the error.
                    sessionManager.setToSessionManager(SessionManager.EMAIL, user.getString("email"));
                    sessionManager.setToSessionManager(SessionManager.NAME, user.getString("name"));
                    sessionManager.setToSessionManager(SessionManager.MOBILE, user.getString("mobile"));
                    sessionManager.setToSessionManager(SessionManager.COMPANY, user.getString("company_id"));
                    sessionManager.setToSessionManager(SessionManager.my_code, user.getString("my_code"));
                    sessionManager.setToSessionManager(SessionManager.referal_code, user.getString("referal_code"));
                    sessionManager.setToSessionManager(SessionManager.total_points, user.getString("total_points"));
                    // Without the box checked, neither the password nor the keep-logged-in status
                    // is written.
                    if (cbKeepLoggedIn.isChecked()) {
                        sessionManager.setToSessionManager(SessionManager.password, password);
                        sessionManager.setToSessionManager(SessionManager.stringLoggedInStatus, "keepLoggedIn");
                    }
                    // Finishing keeps back from returning to the login form once MainActivity is
                    // open.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } catch (Exception e) {
                    // Malformed JSON or a missing key is shown as the exception message, and the
                    // screen stays on the form.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // No response arrived, so nothing is written to the session.
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same trimmed email and raw password that passed the checks are sent as form
                // fields.
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }
}
