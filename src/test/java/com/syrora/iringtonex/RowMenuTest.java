/*
 * Robolectric tests of the popup menu that each grid row opens from its more-options view. They
 * cover setting a tone as ringtone, notification or alarm, the rating prompt that follows,
 * sharing, the side the menu opens on, and closing the menu on stop. Results are read back through
 * the content resolver from the MediaStoreProvider that Host registers under the media authority,
 * and from Robolectric's records of toasts, dialogs, popups and started activities. Tests use
 * choose, which relies on open; defaultSound turns the system default of a type into its media
 * store row.
 */
package com.syrora.iringtonex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrora.iringtonex.fragments.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RowMenuTest {
    /** Opens the menu of a row and taps its action with that label, which must show inside the menu. */
    private static void choose(MainActivity activity, int position, String label) {
        PopupWindow menu = open(activity, position);
        ViewGroup content = (ViewGroup) menu.getContentView();
        // Actions are the children of the menu's tracks group, matched by the text of their
        // tv_title; children without that view are passed over.
        ViewGroup items = content.findViewById(R.id.tracks);
        for (int i = 0; i < items.getChildCount(); i++) {
            View action = items.getChildAt(i);
            TextView title = action.findViewById(R.id.tv_title);
            if (title != null && label.equals(title.getText().toString())) {
                // The action's bounds are mapped into the content's coordinates, and the action
                // must have a nonzero width and end within the content's width. For example, an
                // action at x 200 that is 120 wide, in content 300 wide, ends at 320 and fails
                // rather than being clicked.
                Rect bounds = new Rect(0, 0, action.getWidth(), action.getHeight());
                content.offsetDescendantRectToMyCoords(action, bounds);
                assertTrue(label + " shows inside the menu: " + bounds + " of " + content.getWidth(),
                        bounds.width() > 0 && bounds.right <= content.getWidth());
                action.performClick();
                // The 100 ms let toasts, dialogs and started activities posted by the action
                // appear before the caller reads them.
                Host.idle(100);
                return;
            }
        }
        fail("no action " + label);
    }

    private static PopupWindow open(MainActivity activity, int position) {
        Host.row(activity, position).findViewById(R.id.more_options).performClick();
        Host.idle(100);
        // The application shadow records the latest popup window shown, which is taken to be the
        // menu this tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The media store's row that the default sound of a type names: its flags and file. */
    private static String[] defaultSound(MainActivity activity, int type) {
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        // The default URI's last segment is the row id, so cutting at the last slash gives the
        // table. A URI ending in /5 yields the same URI without /5, queried for _id 5.
        Uri table = Uri.parse(sound.toString().substring(0, sound.toString().lastIndexOf('/')));
        String[] columns = {"is_ringtone", "is_notification", "is_alarm", "_data"};
        try (Cursor row = activity.getContentResolver().query(table, columns, "_id = ?", new String[] {sound.getLastPathSegment()}, null)) {
            // moveToFirst fails if no row has that id, so a default that names no stored row fails
            // here.
            assertTrue(row.moveToFirst());
            return new String[] {row.getString(0), row.getString(1), row.getString(2), row.getString(3)};
        }
    }

    @Test
    public void setAsRingtoneWritesTheToneStoresItFlaggedAndMakesItTheDefault() {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        choose(activity, 0, "Ringtone");
        assertEquals("Set as ringtone", ShadowToast.getTextOfLatestToast());
        String[] sound = defaultSound(activity, RingtoneManager.TYPE_RINGTONE);
        // Flags are read as strings in the order ringtone, notification, alarm; the file at _data
        // must be as long as the raw resource of row 0.
        assertArrayEquals(new String[] {"1", "0", "0"}, new String[] {sound[0], sound[1], sound[2]});
        assertEquals(activity.getResources().openRawResourceFd(R.raw.titanic).getLength(), new File(sound[3]).length());
    }

    @Test
    public void notificationAndAlarmAreFlaggedAsSuchAndATonesEarlierFlagsStay() {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        choose(activity, 1, "Notification");
        assertEquals("Set as notification sound", ShadowToast.getTextOfLatestToast());
        String[] sound = defaultSound(activity, RingtoneManager.TYPE_NOTIFICATION);
        assertArrayEquals(new String[] {"0", "1", "0"}, new String[] {sound[0], sound[1], sound[2]});

        choose(activity, 1, "Alarm");
        assertEquals("Set as alarm", ShadowToast.getTextOfLatestToast());
        sound = defaultSound(activity, RingtoneManager.TYPE_ALARM);
        // The alarm default's row keeps is_notification at 1 from the first choice and gains
        // is_alarm, while is_ringtone stays 0.
        assertArrayEquals(new String[] {"0", "1", "1"}, new String[] {sound[0], sound[1], sound[2]});
        // A single row in the whole internal audio table shows that the second choice replaced the
        // tone's first row rather than adding a second one.
        try (Cursor rows = activity.getContentResolver().query(Uri.parse("content://media/internal/audio/media"), null, null, null, null)) {
            assertEquals("the tone's earlier row is replaced", 1, rows.getCount());
        }
    }

    @Test
    public void theRatingPromptShowsUntilItIsAcceptedOnce() {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        choose(activity, 0, "Ringtone");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Enjoy your new ringtone?"));
        // The negative button only closes the prompt, so the next choice shows it again.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);

        choose(activity, 0, "Notification");
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Enjoy your new notification sound?"));
        // The positive button opens the store page, and afterwards no new dialog is created: the
        // latest dialog is still this same instance.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.syrora.iringtonex"), shadowOf(activity).getNextStartedActivity().getData());

        choose(activity, 0, "Alarm");
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsTheToneAsAnAudioFile() {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        choose(activity, 2, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri tone = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", tone.getScheme());
        assertEquals(activity.getResources().openRawResourceFd(R.raw.jaiho).getLength(), new File(tone.getPath()).length());
    }

    @Test
    public void theMenuOpensOnTheRoomierSideOfItsRowWithItsArrowAtTheRow() {
        MainActivity activity = Host.launch();
        Host.enterPlayer(activity);
        PopupWindow menu = open(activity, 0);
        assertTrue(menu.isShowing());
        // Hidden arrows are INVISIBLE rather than GONE. A top row gets the menu below it with the
        // up arrow, and the last visible row gets it above with the down arrow.
        assertEquals("below a top row", View.VISIBLE, menu.getContentView().findViewById(R.id.arrow_up).getVisibility());
        assertEquals(View.INVISIBLE, menu.getContentView().findViewById(R.id.arrow_down).getVisibility());
        menu.dismiss();

        GridView grid = activity.findViewById(R.id.grid);
        menu = open(activity, grid.getLastVisiblePosition());
        assertEquals("above a bottom row", View.VISIBLE, menu.getContentView().findViewById(R.id.arrow_down).getVisibility());
        assertEquals(View.INVISIBLE, menu.getContentView().findViewById(R.id.arrow_up).getVisibility());
    }

    @Test
    public void stoppingThePlayerClosesAnOpenMenu() {
        ActivityController<MainActivity> app = Host.launchController();
        PlayerFragment player = Host.enterPlayer(app.get());
        PopupWindow menu = open(app.get(), 0);
        assertTrue(menu.isShowing());
        app.pause().stop();
        assertFalse(menu.isShowing());
        // Besides being dismissed, the adapter's action menu must have its showing field back at
        // 0.
        assertEquals("a closed menu reads as closed", 0, player.adapter.actionMenu.showing);
    }
}
