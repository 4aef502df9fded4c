// Stand-in for the Google Mobile Ads SDK: interstitial ad events; a() loaded, c() closed, the rest unused here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
