/*
 * Lets the screen tests set up and observe the app without a device: a session written directly, a
 * loop that idles the main looper until a condition holds, direct access to local resume records
 * and to the stub backend, and a way to make new HTTPS connections fail. Answers are delivered on
 * the main looper, so any test waiting for the backend goes through await.
 */
package com.renralor.ela;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renralor.ela.DatabaseHelper.DataSource;
import com.renralor.ela.Model.ResumTest;
import com.renralor.ela.Utility.SessionManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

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
        // Points are stored as text; the wallet screen shows this value back unchanged.
        sessionManager.setToSessionManager("total_points", totalPoints);
        return sessionManager;
    }

    /**
     * Runs the main looper, where Volley delivers answers, until condition holds (10 s at most).
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time because the backend answers on another thread while this
        // loop runs.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs every task already queued on the main looper, including delivered answers;
            // the condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives the network thread time to post its answer before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the stub backend's answer");
    }

    /**
     * Removes and returns the resume record stored last in the local database.
     */
    public static ResumTest takeLastResumeRecord() {
        DataSource dataSource = DataSource.getInstance(context());
        dataSource.open();
        List<ResumTest> records = dataSource.getResumeRecords();
        // An empty table makes get(size - 1) throw.
        ResumTest last = records.get(records.size() - 1);
        dataSource.deleteResumeById(last.getUser_id());
        // The data source is closed again so later code opens it afresh.
        dataSource.close();
        return last;
    }

    /**
     * Runs body while every new connection to the backend fails, as on a device without network.
     */
    public static void withoutNetwork(Runnable body) {
        // The current default is kept so the finally block can restore it for later tests.
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        // HttpsURLConnection takes the default factory when it is created, so only connections
        // opened while body runs get this one; each createSocket overload throws, so they fail
        // when connecting.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            @Override
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
                throw new IOException("no network");
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                throw new IOException("no network");
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                throw new IOException("no network");
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                throw new IOException("no network");
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                throw new IOException("no network");
            }

            @Override
            public String[] getDefaultCipherSuites() {
                // No cipher suites are listed, since no socket is ever made.
                return new String[0];
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return new String[0];
            }
        });
        try {
            body.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }
    }

    /**
     * Posts a form straight to the stub backend and returns its answer, to check what it stored.
     */
    public static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing output turns the request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The form is sent exactly as given, as UTF-8 bytes, with no encoding added.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body at once; an empty body makes it throw.
            return in.useDelimiter("\\A").next();
        }
    }
}
