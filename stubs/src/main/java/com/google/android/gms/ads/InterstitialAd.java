// Stand-in for AdMob's InterstitialAd: fetches and shows nothing. It reports loaded only after
// loadAd with a non-empty ad unit id, and remembers that show() was called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId = "";
    public boolean loaded, shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loads at once; AdMob loads asynchronously.
        loaded = !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown = true;
    }
}
