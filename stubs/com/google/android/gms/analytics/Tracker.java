// Stand-in for Google Analytics' Tracker (not the real library): every hit is logged and kept, in the
// order sent, for the whole process (getHits).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public void send(Map<String, String> params) {
        synchronized (hits) {
            hits.add(new HashMap<String, String>(params));
        }
        Log.i("Analytics", "Hit: " + params);
    }

    public static List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }
}
