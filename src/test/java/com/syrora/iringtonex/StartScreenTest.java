/*
 * Robolectric tests of the start screen: the banner and the interstitial request, entering the
 * player grid, the quit dialog, and the rate and share buttons. Each test starts the app through
 * Host and checks Robolectric's records of logs, dialogs, toasts and started activities. Intents
 * are checked by their data or extras, not by being resolved, except where the rate test turns on
 * activity checking.
 */
package com.syrora.iringtonex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Used as both the web fallback URI of the rate button and the text the share button sends.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.syrora.iringtonex";

    @Test
    public void opensOnTheStartScreenWithItsBannerAndAsksForTheInterstitial() {
        MainActivity activity = Host.launch();
        assertTrue(activity.findViewById(R.id.enterbutton).isShown());
        assertFalse(activity.findViewById(R.id.grid).isShown());
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // The banner container's first child must be the ad view.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // No ad network: the interstitial's load ends in its listener's error callback.
        assertFalse(ShadowLog.getLogsForTag("FacebookFailed").isEmpty());
    }

    @Test
    public void enterSlidesToThePlayerWithEveryRingtoneTitled() throws IOException {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        GridView grid = activity.findViewById(R.id.grid);
        assertTrue(grid.isShown());
        assertFalse(activity.findViewById(R.id.enterbutton).isShown());
        // The grid must hold 127 tones, with fixed titles at positions 68 and 95, read through
        // each model's title resource id.
        assertEquals(127, grid.getCount());
        assertEquals("Redbone", activity.getString(((com.syrora.iringtonex.model.Ringtone) grid.getItemAtPosition(68)).getTitleResId()));
        assertEquals("Ring", activity.getString(((com.syrora.iringtonex.model.Ringtone) grid.getItemAtPosition(95)).getTitleResId()));
        // ObjectOutputStream throws NotSerializableException for an object whose class isn't
        // Serializable, which would fail the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(grid.getItemAtPosition(68)); // a ringtone serializes
    }

    @Test
    public void quitAsksFirstThenCancelStaysAndConfirmClosesTheApp() {
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.buttonQuit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to leave the app?", shadowOf(dialog).getMessage());
        // On this dialog the positive button is the one that keeps the app open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Host.idle(100);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // checkExit throws, so the System.exit call made by the negative button comes back as a
        // SecurityException carrying its status instead of ending the JVM. checkPermission allows
        // everything else, including putting back the previous manager in finally.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle(0);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        // The activity must already be finishing when exit is called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreThenTheWebPageElseSaysSo() {
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.rateappbutton).performClick();
        // The first tap starts the market URI; since activities aren't checked yet, nothing has to
        // resolve it.
        assertEquals(Uri.parse("market://details?id=com.syrora.iringtonex"), shadowOf(activity).getNextStartedActivity().getData());

        // With no store app, the web page; with no browser either, a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rateappbutton).performClick();
        // With checking on and nothing to handle either URI, no activity is started and a toast is
        // shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        // The browser component with a VIEW filter for the https scheme and the default category
        // is what lets the web page intent resolve.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        activity.findViewById(R.id.rateappbutton).performClick();
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.buttonShareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The store link travels as EXTRA_TEXT of an ACTION_SEND wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
