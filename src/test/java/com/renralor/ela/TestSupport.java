package com.renralor.ela;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renralor.ela.Utility.SessionManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Helpers for screen tests against the stub backend that the test command starts.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Puts a seeded user of stubs/backend/data.txt into the session, as LoginActivity does.
     */
    public static SessionManager logIn(String userId, String totalPoints) {
        SessionManager sessionManager = new SessionManager(context());
        sessionManager.setUid(userId, "");
        sessionManager.setToSessionManager("COMPANY", "1");
        sessionManager.setToSessionManager("total_points", totalPoints);
        return sessionManager;
    }

    /**
     * Runs the main looper, where Volley delivers answers, until condition holds (10 s at most).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the stub backend's answer");
    }

    /**
     * Posts a form straight to the stub backend and returns its answer, to check what it stored.
     */
    public static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
