/*
 * Checks that a location handed to the quiz screen ends, through the address service and the
 * Geocoder shadow, as the location text of the result the server stores. The shadow's static
 * address list decides the geocoder answer. quizResultLocation drives the quiz to its score card
 * and reads the result back from topic progress. Each test sets the list before calling the
 * helper, since the field is shared by every test in the class.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.renralor.ela.TestSupport;
import com.renralor.ela.Utility.URLs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetAddressIntentServiceTest.AddressBook.class)
public class GetAddressIntentServiceTest {

    /** Geocoder shadow whose answer the test sets: every Geocoder made in the test gets it. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static, so the value one test assigns stays until the next test replaces it.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Takes the quiz of a topic while Play services (played by the test) hands the screen a
     * location, lets every question time out, opens the score card and returns the location the
     * stub stored with that result.
     */
    private static String quizResultLocation(String topicId, String name) throws Exception {
        TaskActivity quiz = TaskActivityTest.openQuiz("4", topicId, name);
        // locationCallback is private, so reflection reads it to call the callback as Play
        // services would.
        Field field = TaskActivity.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        Location location = new Location("fused");
        // Any coordinates serve, since the shadow returns the same list whatever it is asked.
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        ((LocationCallback) field.get(quiz)).onLocationResult(LocationResult.create(Collections.singletonList(location)));

        Intent service = shadowOf(quiz).getNextStartedService();
        assertEquals(GetAddressIntentService.class.getName(), service.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the lookup runs synchronously;
        // idling the main looper afterwards runs any work queued on the main thread.
        Robolectric.buildIntentService(GetAddressIntentService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < quiz.questionsModels.size(); i++) {
            // 61 seconds of looper time pass each question's timer, after which the time-up popup
            // is submitted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            TaskActivityTest.submitPopup();
        }
        // The last submit answers the complete-test popup, which starts the score card.
        TaskActivityTest.submitPopup();
        Intent score = shadowOf(quiz).getNextStartedActivity();
        // Clearing the log first makes the await see only the score card's own "repsonse" entry.
        ShadowLog.clear();
        Robolectric.buildActivity(ScoreCardActivity.class, score).setup();
        TestSupport.await(() -> !ShadowLog.getLogsForTag("repsonse").isEmpty());

        String history = TestSupport.post(URLs.topic_progress, "user_id=4");
        // Starts at this topic's entry so that an earlier result's location is not read; the topic
        // name differs per test.
        String results = history.substring(history.indexOf("{\"topic\":\"" + name + "\""));
        String key = "\"location\":\"";
        // For "location":"A, B", start points just past the key and the next quote ends the value,
        // giving A, B.
        int start = results.indexOf(key) + key.length();
        return results.substring(start, results.indexOf('"', start));
    }

    @Test
    public void deliveredLocationEndsAsTheAddressOfThePostedResult() throws Exception {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "12 MG Road");
        address.setAddressLine(1, "Pune");
        AddressBook.addresses = Collections.singletonList(address);
        // Two address lines come back joined by a comma and a space.
        assertEquals("12 MG Road, Pune", quizResultLocation("2", "Subject Lines"));
    }

    @Test
    public void noAddressFoundLeavesTheResultsLocationEmpty() throws Exception {
        AddressBook.addresses = new ArrayList<>();
        assertEquals("", quizResultLocation("3", "Call Etiquette"));
        assertTrue(ShadowToast.showedToast("Address not found, "));
    }
}
