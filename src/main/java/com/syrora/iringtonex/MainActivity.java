/*
 * Hosts two fragments declared in the activity_main layout and keeps one visible at a time. Each
 * switch hides the others, and currentFragment records which index is shown. onCreate goes
 * fullscreen and starts loading an interstitial that is shown as soon as it loads. It then hides
 * both fragments and shows index 0. Back from index 1 slides to index 0, and back from any other
 * index asks whether to exit. Pausing on index 1 also returns to index 0 while the static
 * autoSwitchEnabled is 1.
 */
package com.syrora.iringtonex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends FragmentActivity {

    private InterstitialAd interstitialAd;

    /**
     * Read by onPause, where only the value 1 turns on the return to index 0.
     */
    public static int autoSwitchEnabled=1;
    /**
     * Index 0 is the fragmentEntree fragment and index 1 the fragmentPlayer fragment, so these
     * positions are the values currentFragment and the show methods use.
     */
    private Fragment[] fragments;
    public int currentFragment;
    FragmentManager fragmentManager;

    /**
     * Routes 0 and 1 to showFragment and does nothing for any other index; onCreate calls it only
     * when its first showFragment call throws.
     */
    private void showFragmentFallback(int item){
        switch (item) {
            case 0:
                showFragment(0);
                break;
            case 1:
               showFragment(1);
                break;
        }
    }

    /**
     * The index is recorded before the transaction, and every fragment is hidden before the chosen
     * one is shown in the same commit, so exactly that one ends up visible.
     */
    private void showFragment(int item){
        currentFragment=item;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            ft.hide(f);
        }
        ft.show(fragments[item]);
        ft.commit();
    }

    /**
     * Must run after setContentView, because both fragments are looked up by id in the inflated
     * layout; it leaves both hidden until a show method runs.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[2];
        fragments[0] = fragmentManager.findFragmentById(R.id.fragmentEntree);
        fragments[1] = fragmentManager.findFragmentById(R.id.fragmentPlayer);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            ft.hide(f);
        }
        ft.commit();
    }

    /**
     * Shows the target and hides the current fragment in one animated transaction, and only then
     * updates currentFragment; commitAllowingStateLoss lets it run even after state has been
     * saved.
     */
    public void showFragmentSlideLeft(int item){
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setCustomAnimations(R.anim.slide_in_left_activities,R.anim.slide_out_left_activities);
        ft.show(fragments[item]);

        ft.hide(fragments[currentFragment]);
        ft.commitAllowingStateLoss();
        currentFragment=item;
    }

    /**
     * Mirrors showFragmentSlideLeft with the right-slide animations but uses a plain commit;
     * onBackPressed and onPause use it to return to index 0.
     */
    public void showFragmentSlideRight(int item){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
        ft.show(fragments[item]);


        ft.hide(fragments[currentFragment]);
        ft.commit();
        currentFragment=item;
    }

    @SuppressLint("ResourceType")
    public void showExitDialog(){
        // The positive button uses the app_exit_cancle text and only dismisses, while the negative
        // button uses app_exit_confirm and ends the app.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.app_exit))
                .setPositiveButton(getResources().getString(R.string.app_exit_cancle), new CancelExitListener())
                .setNegativeButton(getResources().getString(R.string.app_exit_confirm), new ExitConfirmListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onBackPressed() {
        // For example, back on index 1 slides to index 0, while back on index 0 or any unexpected
        // value opens the exit dialog.
        switch (currentFragment){
            case 0:showExitDialog();break;
            case 1:showFragmentSlideRight(0);break;
            default:showExitDialog();break;
        }
    }

    class ExitConfirmListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
            // After finish, System.exit stops the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Has an empty body because AlertDialog already dismisses itself when a button is clicked.
     */
    class CancelExitListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the title bar and
        // fullscreen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FacebookFailed","onError: ");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Shows the interstitial the moment it finishes loading, so it pops up over the
                // fragments without any user action.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }});
        init();
        // If the first switch throws, it tries index 0 again through the fallback.
        try{showFragment(0);}catch (Exception e){
            showFragmentFallback(0);
        }


        // Hands the saved bundle to onRestoreInstanceState directly from onCreate.
        if(savedInstanceState!=null) onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            // Releases the interstitial before the activity is torn down.
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving while the player fragment is shown slides back to the entry fragment, so the app
        // reopens on index 0.
        if(currentFragment==1 && MainActivity.autoSwitchEnabled==1){
            showFragmentSlideRight(0);
        }

    }
}
