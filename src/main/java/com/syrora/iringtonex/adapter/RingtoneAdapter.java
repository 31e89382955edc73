/*
 * Binds an array of Ringtone items to list rows and drives playback through a shared
 * PlayerFragment. getView fills each row and builds a per-row popup menu. The menu's actions copy
 * the row's raw audio resource to external storage and register it as ringtone, notification or
 * alarm (writeAndSetAsSound), or share it. A row tap starts playback. Each getView call also
 * replaces the player's completion, next and previous listeners, so the row bound most recently
 * owns them. All of them share currentPosition, currentItem and playStarted, and resetCurrentItem
 * clears the old highlight before the list redraws.
 */
package com.syrora.iringtonex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrora.iringtonex.MainActivity;
import com.syrora.iringtonex.R;
import com.syrora.iringtonex.model.Ringtone;
import com.syrora.iringtonex.model.RowHolder;
import com.syrora.iringtonex.popup.ActionMenu;
import com.syrora.iringtonex.popup.ActionMenuItem;
import com.syrora.iringtonex.fragments.PlayerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Random;

public class RingtoneAdapter extends ArrayAdapter<Ringtone> implements Serializable {
	public ActionMenu actionMenu;
	Context context;
	int layoutResId;
	/**
	 * Stays 0 until a row is tapped, then becomes 1; next and previous only show a toast while it
	 * is 0.
	 */
	int playStarted = 0;
	/**
	 * Starts as a fresh Ringtone, so the first resetCurrentItem call has an object to clear rather
	 * than null.
	 */
	private Ringtone currentItem = new Ringtone();
	Ringtone[] items = null;
	/**
	 * Index into items used by next, previous and completion handling; a row tap sets it from
	 * ringtone.getPosition(), so that value must match the item's array index.
	 */
	int currentPosition;
	/**
	 * Calling getContext() in a field initializer works because Java runs instance initializers
	 * after the super(...) call, which has already stored the context; mode 0 is MODE_PRIVATE.
	 */
	SharedPreferences prefs = getContext().getSharedPreferences("MyPref", 0);
	SharedPreferences.Editor prefsEditor = prefs.edit();
	/**
	 * Character.toChars is needed because the code point lies above 0xFFFF and takes two chars (a
	 * surrogate pair) in a Java String.
	 */
	String smiley = new String(Character.toChars(0x1F60A));

	private PlayerFragment playerFragment;
	private MainActivity mainActivity;

	public RingtoneAdapter(Context context, int layoutResourceId, Ringtone[] data, PlayerFragment playerFragment2, MainActivity mainActivity) {
		super(context, layoutResourceId, data);
		layoutResId = layoutResourceId;
		this.context = context;
		items = data;
		playerFragment = playerFragment2;
		this.mainActivity = mainActivity;
	}

	/**
	 * Both bounds are inclusive: for min 0 and max 4, nextInt(5) yields 0..4, and adding 0 keeps
	 * that range.
	 */
	public static int randomBetween(int min, int max) {
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	private void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).show();
	}

	/**
	 * Clears only the item stored in currentItem, so callers must run this before reassigning
	 * currentItem, or it would clear the item they just highlighted; notifyDataSetChanged makes
	 * getView redraw with the new states.
	 */
	public void resetCurrentItem() {
		currentItem.getPlayState().setBackgroundResId(R.drawable.ic_empty);
		currentItem.getPlayState().setPlaying(0);
		currentItem.getPlayState().setTextColorResId(R.color.music_not_playing_text);
		notifyDataSetChanged();
	}

	// Keeps offering the store page until the user has accepted once
	public void showValidationDialog(int messageResId) {

		// Only MarketClickListener sets this flag; once it is true the dialog is never shown
		// again.
		Boolean isVerify = prefs.getBoolean("valide", false);

		if (!isVerify) {
			AlertDialog.Builder newDialog = new AlertDialog.Builder(mainActivity);
			newDialog.setMessage(context.getString(messageResId) + smiley);
			newDialog.setCancelable(true);

			// The positive button opens the store page and stores the flag; the negative button
			// only cancels, so the dialog returns on the next menu action.
			newDialog.setPositiveButton(mainActivity.getString(R.string.app_exit_confirm), new MarketClickListener());

			newDialog.setNegativeButton(mainActivity.getString(R.string.app_exit_cancle), new CancelClickListener());

			newDialog.create().show();
		}
	}

	/**
	 * Copies the raw resource to a file, then replaces that file's MediaStore row while keeping
	 * any role flags it already had, and makes the new row the default for SOUND_ID (a
	 * RingtoneManager TYPE_ constant). It returns true only if every step completes; any exception
	 * shows a dialog and returns false.
	 */
	boolean writeAndSetAsSound(Ringtone ringtone, int SOUND_ID) {
		InputStream in = context.getResources().openRawResource(ringtone.getResId());
		System.out.println("RESOURCE ID : " + ringtone.getResId());

		try {
			System.out.println("RESOURCE ID : " + ringtone.getResId());

			// The file name comes from the localized title, so two ringtones with the same title
			// share one file and the later copy overwrites the earlier one.
			File out = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/", String.format("%s.mp3", context.getString(ringtone.getTitleResId())));
			File directory = out.getParentFile();

			Log.w("dir", directory.getAbsolutePath());
			// The mkdirs result is not checked; if the folder can't be made, the FileOutputStream
			// below throws and the outer catch reports it.
			if (!directory.exists())
				directory.mkdirs();

			System.out.println("test3");
			// The try-with-resources closes both streams even if a read or write fails; the loop
			// copies in 1 KB chunks until read returns -1 at end of stream.
			try (in; OutputStream outputStream = new FileOutputStream(out)) {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1)
					outputStream.write(buffer, 0, read);
			}

			// The existing row for this path is read first so earlier roles survive: a file
			// already flagged as alarm and now set as ringtone ends with both IS_ALARM and
			// IS_RINGTONE true.
			Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(out.getAbsolutePath());
			Cursor cursor = context.getContentResolver().query(baseUri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_ALARM, MediaStore.Audio.AudioColumns.IS_MUSIC, MediaStore.Audio.AudioColumns.IS_NOTIFICATION },
					MediaStore.MediaColumns.DATA + " = \"" + out.getAbsolutePath() + "\"", null, null);
			String isRingtone = null;
			String isAlarm = null;
			String isNotification = null;
			String isMusic = null;
			// If several rows match, the last one's values win; if none match, every flag stays
			// null and counts as false below.
			while (cursor.moveToNext()) {
				isRingtone = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE));
				isAlarm = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_ALARM));
				isNotification = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
				isMusic = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
			}
			cursor.close();
			// The flag columns are read as strings, where "1" means the role is set.
			boolean isRingtoneBool = isRingtone != null && isRingtone.equals("1");
			boolean isAlarmBool = isAlarm != null && isAlarm.equals("1");
			boolean isNotificationBool = isNotification != null && isNotification.equals("1");
			boolean isMusicBool = isMusic != null && isMusic.equals("1");

			// A SOUND_ID outside the three cases adds no flag but is still passed to
			// setActualDefaultRingtoneUri.
			switch (SOUND_ID) {
			case RingtoneManager.TYPE_ALARM:
				isAlarmBool = true;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				isNotificationBool = true;
				break;
			case RingtoneManager.TYPE_RINGTONE:
				isRingtoneBool = true;
				break;
			}

			try {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, context.getString(ringtone.getTitleResId()));
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.AudioColumns.ARTIST, "SoundBoard");
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, isRingtoneBool);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, isNotificationBool);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, isAlarmBool);
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, isMusicBool);
				// The old row is deleted before the insert so the path is not listed twice; its
				// flags carry over through the values built above.
				context.getContentResolver().delete(baseUri, MediaStore.MediaColumns.DATA + " = \"" + out.getAbsolutePath() + "\"", null);
				Uri newUri = context.getContentResolver().insert(baseUri, values);
				// A failure here, or a failed insert, lands in the inner catch and reports "Unable
				// to set audio" rather than the storage message.
				RingtoneManager.setActualDefaultRingtoneUri(context, SOUND_ID, newUri);
				return true;
			} catch (Exception e) {
				Log.w("error", e.getMessage());
				showMessage("Unable to set audio");
				return false;
			}
		} catch (Exception e) {
			Log.w("error", e.getMessage());
			showMessage("Could not write to the memory card!");
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final RowHolder holder;
		final View row;
		final RowHolder row2;
		final Ringtone ringtone = items[position];

		// Standard view recycling: a new row is inflated only when there is none to reuse, and its
		// RowHolder is kept in the tag. The now-playing TextView comes from the activity, not the
		// row, so every holder points at the same view.
		if (convertView == null) {
			row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);

			holder = new RowHolder((ImageView) row.findViewById(R.id.imgIcon), (ImageView) row.findViewById(R.id.more_options), (RelativeLayout) row.findViewById(R.id.musiclayout), (TextView) row.findViewById(R.id.textview1), (TextView) mainActivity.findViewById(R.id.music_playing),
					(LinearLayout) row.findViewById(R.id.Layout_isplaying));
			row.setTag(holder);

		} else {
			row = convertView;
			holder = (RowHolder) row.getTag();
		}
		holder.getTitle().setText(ringtone.getTitleResId());
		holder.getPlayingIndicator().setBackgroundResource(ringtone.getPlayState().getBackgroundResId());
		// A playing item's background is the wave animation, which must be an AnimationDrawable
		// for this cast to work; it is started each time the row is bound.
		if (ringtone.getPlayState().getPlaying() == 1) {
			AnimationDrawable anim = (AnimationDrawable) holder.getPlayingIndicator().getBackground();
			anim.start();
			notifyDataSetChanged();
		}
		holder.getTitle().setTextColor(mainActivity.getResources().getColor(ringtone.getPlayState().getTextColorResId()));
		// A new menu is built on every bind; its ids 1 to 4 are what RingtoneMenuListener
		// dispatches on.
		final ActionMenu rowMenu = new ActionMenu(mainActivity, 0);
		ActionMenuItem ringtoneAction = new ActionMenuItem(1, context.getString(R.string.ringtone), context.getResources().getDrawable(R.drawable.ringtonedemo));
		ActionMenuItem notificationAction = new ActionMenuItem(2, context.getString(R.string.notification), context.getResources().getDrawable(R.drawable.notification));
		ActionMenuItem alarmAction = new ActionMenuItem(3, context.getString(R.string.alarm), context.getResources().getDrawable(R.drawable.alarm));
		ActionMenuItem shareAction = new ActionMenuItem(4, context.getString(R.string.shareTrack), context.getResources().getDrawable(R.drawable.share_track));
		rowMenu.addItem(ringtoneAction);
		rowMenu.addItem(notificationAction);
		rowMenu.addItem(alarmAction);
		rowMenu.addItem(shareAction);

		holder.getMoreOptions().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The row's menu becomes the adapter-wide actionMenu only when tapped, so the
				// listener below uses whichever menu was opened last.
				actionMenu = rowMenu;
				actionMenu.setItemClickListener(new RingtoneMenuListener());

				actionMenu.showAtAnchor(v);

				actionMenu.setAnimationStyle(5);

			}

			class RingtoneMenuListener implements ActionMenu.ActionMenuListener {

				@Override
				@SuppressLint("WrongConstant")
				public void onItemClick(ActionMenu source, int position, int actionId) {
					actionMenu.getItem(position);

					// The store dialog only appears here; it does not block, so the file is
					// written and set right away whatever the user answers. The toast shows only
					// on success, because writeAndSetAsSound already showed its own error dialog.
					if (actionId == 1) {
						showValidationDialog(R.string.messageringtones);
						if (writeAndSetAsSound(ringtone, RingtoneManager.TYPE_RINGTONE))
							Toast.makeText(context, context.getString(R.string.setringtone), Toast.LENGTH_SHORT).show();

					} else if (actionId == 2) {
						showValidationDialog(R.string.messagenotific);
						if (writeAndSetAsSound(ringtone, RingtoneManager.TYPE_NOTIFICATION))
							Toast.makeText(context, context.getString(R.string.setnotification), Toast.LENGTH_SHORT).show();
					} else if (actionId == 3) {
						showValidationDialog(R.string.messagealarm);
						if (writeAndSetAsSound(ringtone, RingtoneManager.TYPE_ALARM))
							Toast.makeText(context, context.getString(R.string.setalarm), Toast.LENGTH_SHORT).show();
					} else if (actionId == 4) {
						// Sharing copies to one fixed file name, so each share overwrites the
						// last; on a copy error the method returns and no share intent is sent.
						try (InputStream in = context.getResources().openRawResource(ringtone.getResId());
							 OutputStream fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "sound.mp3"))) {

							byte[] buff = new byte[1024];
							int rb = 0;
							while ((rb = in.read(buff)) > 0) {
								fout.write(buff, 0, rb);
							}
						} catch (IOException e) {
							e.printStackTrace();
							showMessage("Could not write to the memory card!");
							return;
						}

						// Wrapping the intent in a chooser lets the user pick the target app each
						// time.
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/sound.mp3"));
						intent.setType("audio/*");
						context.startActivity(Intent.createChooser(intent, "Share sound"));
					}
				}
			}
		});
		// Final alias of the holder captured by the listeners below, which use it only for the
		// shared now-playing view.
		row2 = holder;

		holder.getMusicLayout().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Order matters here: the old highlight is cleared before this item is marked, so
				// tapping the row already playing leaves it highlighted.
				playStarted = 1;
				playerFragment.playTrack(ringtone.getResId());

				currentPosition = (ringtone.getPosition());
				System.out.println("TITLE    : " + context.getString(ringtone.getTitleResId()) + " " + currentPosition);
				row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
				row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
				resetCurrentItem();
				ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
				ringtone.getPlayState().setPlaying(1);
				ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
				currentItem = ringtone;
				System.out.println("CLIP ID : " + currentItem.getPosition());
			}
		});
		// repeatMode picks the action when a track ends: 0 stops and rewinds, 1 advances with
		// wraparound, 2 replays the current track with looping on, and 3 jumps to a random track.
		playerFragment.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				switch (playerFragment.repeatMode) {
				case 0:
					// stop playing
					playerFragment.getMediaPlayer().pause();
					playerFragment.getMediaPlayer().seekTo(0);
					playerFragment.playButton.setBackgroundResource(R.drawable.play);
					playerFragment.progressBar.setProgress(0);
					break;
				case 1:
					// With trackCount 5 and currentPosition 4, the index becomes 5 and wraps to 0;
					// this relies on trackCount matching items.length.
					currentPosition++;
					if (currentPosition >= playerFragment.trackCount) {
						currentPosition = 0;
					}
					playerFragment.getMediaPlayer().setLooping(false);
					Ringtone ringtone = items[currentPosition];
					playerFragment.playTrack(ringtone.getResId());
					row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
					row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

					ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
					ringtone.getPlayState().setPlaying(1);
					ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
					resetCurrentItem();
					currentItem = ringtone;
					break;

				case 2:   
					playerFragment.getMediaPlayer().setLooping(true); 
					Ringtone ringtone2 = items[currentPosition];
					playerFragment.playTrack(ringtone2.getResId());
					currentPosition = (ringtone2.getPosition());
					System.out.println("TITLE    : " + context.getString(ringtone2.getTitleResId()) + " " + currentPosition);
					row2.getNowPlaying().setText(context.getString(ringtone2.getTitleResId()));
					break;
				case 3:

					// Both bounds are inclusive, so any index from 0 to trackCount - 1 can come
					// up, including the track that just ended.
					currentPosition = randomBetween(0, playerFragment.trackCount - 1);
					playerFragment.getMediaPlayer().setLooping(false);
					Ringtone ringtone3 = items[currentPosition];
					playerFragment.playTrack(ringtone3.getResId());

					row2.getNowPlaying().setText(context.getString(ringtone3.getTitleResId()));
					row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
					ringtone3.getPlayState().setBackgroundResId(R.anim.wave_animation);
					ringtone3.getPlayState().setPlaying(1);
					ringtone3.getPlayState().setTextColorResId(R.color.music_playing_text);
					resetCurrentItem();
					currentItem = ringtone3;
				}
			}
		});

		playerFragment.nextButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			public void onClick(View v) {

				if (playStarted == 1) {
					// With trackCount 5, position 3 plays items[4] and moves to 4; from position 4
					// the else branch wraps to items[0].
					if (currentPosition < playerFragment.trackCount - 1) {
						Ringtone ringtone = items[currentPosition + 1];

						playerFragment.playTrack(ringtone.getResId());

						row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
						row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
						ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
						ringtone.getPlayState().setPlaying(1);
						ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
						resetCurrentItem();
						currentItem = ringtone;
						currentPosition++;
					} else {
						currentPosition = 0;

						Ringtone ringtone = items[currentPosition];
						playerFragment.playTrack(ringtone.getResId());
						row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
						row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
						ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
						ringtone.getPlayState().setPlaying(1);
						ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
						resetCurrentItem();
						currentItem = ringtone;
					}
				} else {
					Toast.makeText(context, context.getString(R.string.first_time_next_previous), Toast.LENGTH_SHORT).show();
				}
			}
		});
		playerFragment.previousButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			public void onClick(View arg0) {
				System.out.println("data[pos - 2] : ");

				if (playStarted != 1) {
					Toast.makeText(context, context.getString(R.string.first_time_next_previous), Toast.LENGTH_SHORT).show();
				} else {
					// From position 2, this plays items[1] and moves to 1; from position 0 the
					// else branch wraps to the last track, trackCount - 1.
					if (currentPosition - 1 >= 0) {
						Ringtone ringtone = items[currentPosition - 1];
						playerFragment.playTrack(ringtone.getResId());

						row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
						row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
						ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
						ringtone.getPlayState().setPlaying(1);
						ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
						resetCurrentItem();
						currentItem = ringtone;
						currentPosition--;
					} else {
						currentPosition = playerFragment.trackCount - 1;

						Ringtone ringtone = items[currentPosition];
						playerFragment.playTrack(ringtone.getResId());
						row2.getNowPlaying().setText(context.getString(ringtone.getTitleResId()));
						row2.getNowPlaying().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));
						ringtone.getPlayState().setBackgroundResId(R.anim.wave_animation);
						ringtone.getPlayState().setPlaying(1);
						ringtone.getPlayState().setTextColorResId(R.color.music_playing_text);
						resetCurrentItem();
						currentItem = ringtone;
					}
				}
			}
		});

		// The icon is set on every bind because a recycled row may still show the previous item's
		// icon.
		holder.getIcon().setImageResource(ringtone.iconResId);
		System.out.println("POSITION_LAST : " + position);
		return row;
	}

	/**
	 * Cancelling leaves the stored flag unchanged, so the store dialog is offered again next time.
	 */
	class CancelClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.cancel();
		}
	}

	/**
	 * The flag is committed synchronously before the store activity starts, so the dialog stops
	 * appearing even if the user comes straight back.
	 */
	class MarketClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int arg1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market" + "://details?id=" + mainActivity.getString(R.string.app_link)));
			intent.setData(Uri.parse("https" + "://play.google.com/store/apps/details?id=" + mainActivity.getString(R.string.app_link)));
			prefsEditor.putBoolean("valide", true);
			prefsEditor.commit();
			context.startActivity(intent);
		}
	}
}
