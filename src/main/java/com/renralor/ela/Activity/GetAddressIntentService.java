package com.renralor.ela.Activity;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.renralor.ela.Utility.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the quiz screens' "add_location" into an address and answers their "add_receiver": code 0
 * without a location, 1 when no address is found, 2 with the address under "address_result". The
 * address is also stored as the session's UserCurrentLocation, which the score card posts.
 */
public class GetAddressIntentService extends IntentService {

    public GetAddressIntentService() {
        super("GetAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("add_receiver");
        Location location = intent.getParcelableExtra("add_location");
        if (location == null) {
            deliver(receiver, 0, "");
            return;
        }
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            deliver(receiver, 1, "");
            return;
        }
        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        String result = TextUtils.join(", ", lines);
        new SessionManager(this).setToSessionManager(SessionManager.UserCurrentLocation, result);
        deliver(receiver, 2, result);
    }

    private void deliver(ResultReceiver receiver, int resultCode, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("address_result", address);
        receiver.send(resultCode, bundle);
    }
}
