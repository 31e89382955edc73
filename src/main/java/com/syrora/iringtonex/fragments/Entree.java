/*
 * Drives the entry screen. On view creation it switches the host window to fullscreen, adds and
 * loads a banner ad, and binds four buttons to inner listener classes. Enter and quit cast the
 * host activity to MainActivity and call into it. Rate and share build store intents from the
 * app_link string resource. The ad view made in onCreateView is released in onDestroy.
 */
package com.syrora.iringtonex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.syrora.iringtonex.MainActivity;
import com.syrora.iringtonex.R;

public class Entree extends Fragment
{
    /**
     * The inflated layout, kept so onCreateView can look up the ad container and the buttons
     * before returning it.
     */
    private View            rootView;
    /**
     * A new one is created on each onCreateView and destroyed in onDestroy.
     */
    private AdView          adView;

    Button                  enterButton;
    Button                  quitButton;
    Button                  rateButton;
    Button                  shareButton;

    /**
     * Returns true once an activity accepted the intent and false when none could handle it. This
     * lets rateApp fall through to its next option instead of failing.
     */
    private boolean tryStartActivity(Intent aIntent)
    {
        try
        {
            startActivity(aIntent);
            return true;
        } 
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Sets the flag on the whole host activity window, not just on this fragment's view.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_entree, container, false);

        // The 50 dp banner is added to banner_container before loadAd is called.
        adView = new AdView(getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        enterButton         = (Button) rootView.findViewById(R.id.enterbutton);
        quitButton          = (Button) rootView.findViewById(R.id.buttonQuit);
        rateButton          = (Button) rootView.findViewById(R.id.rateappbutton);
        shareButton         = (Button) rootView.findViewById(R.id.buttonShareApp);

        enterButton.setOnClickListener(new EnterClickListener());
        quitButton.setOnClickListener(new QuitClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
        rateButton.setOnClickListener(new RateClickListener());

        return rootView;
    }

    class EnterClickListener implements View.OnClickListener
    {
        /**
         * The cast throws ClassCastException unless getActivity() returns a MainActivity.
         */
        public void onClick(View v)
        {
            ((MainActivity)getActivity()).showFragmentSlideLeft(1);
        }
    }

    /**
     * Delegates to MainActivity, so, like the enter listener, it depends on the host being that
     * class.
     */
    class QuitClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
           ((MainActivity)getActivity()).showExitDialog();
        }
    }

    class RateClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            rateApp();
        }
    }

    class ShareClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            shareApp();
        }
    }

    @Override
    public void onDestroy()
    {
        // adView is assigned only in onCreateView, so it can still be null here. super.onDestroy() runs
        // after it either way.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    public void shareApp()
    {
        // The shared text is the store URL built from app_link, and the chooser lets the user pick
        // the target app each time.
        Intent mIntent  = new Intent(Intent.ACTION_SEND);
                               mIntent.setType("text/plain");

        String mTextMessage = "https://play.google.com/store/apps/details?id="+getActivity().getString(R.string.app_link);

          mIntent.putExtra(Intent.EXTRA_SUBJECT,"lPhone Ringtones");
          mIntent.putExtra(Intent.EXTRA_TEXT,mTextMessage);

          startActivity(Intent.createChooser(mIntent, "Share via"));
   }

    public void rateApp()
    {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);

        rateIntent.setData(Uri.parse("market://details?id=" + getActivity().getString(R.string.app_link)));

        if (tryStartActivity(rateIntent))
            return;

        // Reuses the same intent with an https store link, which a browser can open when no app
        // handles market:.
        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getString(R.string.app_link)));

        if (tryStartActivity(rateIntent))
            return;

        // Reached only when neither URI found an activity.
        Toast.makeText(getActivity().getApplicationContext(),"Could not open Android market, please install the market app.",Toast.LENGTH_SHORT).show();
    }
}
