/*
 * Lets the user pick a duration from a cyclic wheel of nine labels. Set returns the chosen index,
 * not a time value, as the "time" extra with RESULT_OK. A banner ad is shown and an interstitial
 * is preloaded. Back shows that interstitial, and closing it finishes the activity. After an ad
 * error, back finishes directly instead.
 */
package com.syrora.iringtonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import kankan.wheel.widget.WheelView;

public class TimerItemsActivity extends Activity {

    /**
     * Holds a position in TimeWheelAdapter.times, so for example 2 means "5 min"; it is 0 until
     * the wheel listener stores a value.
     */
    int selectedTime;
    Button setButton;
    Button cancelButton;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Starts at 1 so back shows the interstitial; onError sets it to 0 and from then on back
     * simply finishes.
     */
    public int finishOnAdError=1;
    private boolean ignoreScroll = false;

    /**
     * While the flag is 1, finishing is left to onInterstitialDismissed rather than done here.
     */
    public void exitOrShowAd(){
        if(finishOnAdError==0){
            finish();
        }else{
            interstitialAd.show();
        }
    }
    @Override
    public void onBackPressed() {
        exitOrShowAd();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cities_layout);

        // The banner is added to banner_container before it loads, so it fills that slot once
        // ready.
        bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The listener is attached before loadAd so load errors and dismissal reach it.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the interstitial completes the back press by finishing the activity.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FacebookFailed","onError: ");
                    // Switches back handling to finishing directly, since no interstitial will be
                    // shown.
                    finishOnAdError=0;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }});
        interstitialAd.loadAd();

        setTitle( getString(R.string.modal_name));

        final WheelView wheel = (WheelView) findViewById(R.id.country);
        // Three rows are visible and the wheel wraps around, so scrolling past "Disable" returns
        // to "30 sec".
        wheel.setVisibleItems(3);
        wheel.setCyclic(true);
        wheel.setViewAdapter(new TimeWheelAdapter(this));
        wheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView changedWheel, int oldValue, int newValue) {
                if (!ignoreScroll) {

                    // Stores the wheel's current item rather than newValue; the listener skips
                    // this while ignoreScroll is true.
                    selectedTime= wheel.getCurrentItem();
                }
            }
        });
        // Starts the wheel on index 1, "1 min".
        wheel.setCurrentItem(1);

        setButton = (Button) findViewById(R.id.button_set);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new CancelClickListener());
        setButton.setOnClickListener(new SetClickListener());
    }

    class CancelClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets the default RESULT_CANCELED and no
            // "time" extra.
            finish();
        }
    }

    class SetClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            // Sends the index under "time", for example 6 for "1 h" or 8 for "Disable".
            intent.putExtra("time",selectedTime);

            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Both ads are destroyed before super.onDestroy, and each null check covers an ad that
            // was never created.
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();

    }

    private class TimeWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {
        /**
         * Nine labels whose positions are the values carried back as "time"; getItemsCount returns
         * 9 from this array.
         */
        private String times[]={"30 sec","1 min","5 min","10 min","15 min","30 min","1 h","Unlimited","Disable"};
        protected TimeWheelAdapter(Context context) {
            // Each row inflates country_layout; the 0 text id is replaced right after by
            // country_name, the view that receives getItemText.
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);

        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return times.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return times[index] ;
        }
    }
}
