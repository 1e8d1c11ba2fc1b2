// Stand-in for the app-wall ad library's AdController (not the real library): no ad server is reached,
// so caching always succeeds at once; the wall is a full-screen view over the activity (tag "app_wall")
// whose tap closes it.
package com.evmetor;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdController {

    private final Activity activity;
    private final String sectionId;
    private final AdListener listener;
    private View wall = null;

    public AdController(Activity activity, String sectionId, AdListener listener) {
        this.activity = activity;
        this.sectionId = sectionId;
        this.listener = listener;
    }

    public void loadAdToCache() {
        Log.i("AppWall", "Wall cached for section " + sectionId);
        listener.onAdCached();
    }

    public void loadAd() {
        destroyAd();
        TextView view = new TextView(activity);
        view.setText("App wall: " + sectionId);
        view.setBackgroundColor(Color.WHITE);
        view.setTag("app_wall");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAd();
                listener.onAdClosed();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wall = view;
        Log.i("AppWall", "Wall shown for section " + sectionId);
        listener.onAdLoaded();
    }

    /** Takes the wall off the screen without a callback. */
    public void destroyAd() {
        if (wall != null) {
            ((ViewGroup) wall.getParent()).removeView(wall);
            wall = null;
        }
    }
}
