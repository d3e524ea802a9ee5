/*
 * Shows a dialog-style list of adhan sounds built from two parallel string-array resources, plays
 * an adhan from the app's assets, and saves the chosen sound. onCreate applies the app language,
 * inflates the layout, wires the list and the cancel button, registers a call-state listener and
 * fills the list. One MediaPlayer field is shared by playback, the call listener and teardown:
 * playAdhan swaps in a fresh player, stopAdhan halts it, and onDestroy releases it and unregisters
 * the listener. Choosing a row stores its value and index in preferences and returns RESULT_OK.
 */
package com.lannedor.myprayer.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.adapters.AthanAdapter;
import com.lannedor.myprayer.models.Athan;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

public class AdhanListDialogActivity extends Activity {

    /**
     * playAdhan replaces this player rather than reusing it. Every other member works on whichever
     * instance is current.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private PreferencesManager preferenceManager;
    private Button cancelButton;
    private ListView adhanListView;
    AthanAdapter athanAdapter;
    private ArrayList<Athan> athanArrayList = new ArrayList<>();
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when the call listener itself paused playback. This way the end of a call resumes
     * only that playback and not an athan that stopAdhan ended.
     */
    private boolean pausedByCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before setContentView, which the framework requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceManager = new PreferencesManager(getApplicationContext());

        // Applied before inflation so the layout's strings resolve in the chosen language.
        setLocale();

        setContentView(R.layout.activity_adhan_list_dialog);

        // Taps outside the dialog do not close it; a row, the cancel button or back are needed.
        setFinishOnTouchOutside(false);

        cancelButton = (Button) findViewById(R.id.btn_cancel_adhan);
        adhanListView = (ListView) findViewById(R.id.list_view_adhan);

        adhanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the list index because the adapter is built directly on
                // athanArrayList.
                Athan athan = athanArrayList.get(position);
                preferenceManager.setSelectedAlarmAthan(athan.getValue());
                preferenceManager.setSelectedAlarmAthanIndex(athan.getId());
                stopAdhan();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                AdhanListDialogActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAdhan();
                // Finishes without calling setResult, so the caller sees RESULT_CANCELED and the
                // stored choice stays unchanged.
                AdhanListDialogActivity.this.finish();
            }
        });

        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Ringing and off-hook both pause a playing adhan. Idle resumes it only if this
                // listener paused it. For example, ringing then idle resumes playback, while idle
                // with nothing paused does nothing.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Phone ringing
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedByCall = true;
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Phone idle: the athan that the call paused goes on
                    if (pausedByCall) {
                        pausedByCall = false;
                        mediaPlayer.start();
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Phone is off hooked
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedByCall = true;
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Register PhoneStateListener to monitor call state changed events
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // When no TelephonyManager is returned, no listener is registered and calls do not pause
        // playback.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        getAdhanTitle();
    }

    private void showAdhanTitle() {
        athanAdapter = new AthanAdapter(this, athanArrayList);
        adhanListView.setAdapter(athanAdapter);
    }

    private void getAdhanTitle() {
        String[] adhanTitle = getResources().getStringArray(R.array.sounds_entries);
        String[] adhanValue = getResources().getStringArray(R.array.sounds_entryValues);

        // Titles and values are paired by index, and each Athan gets that index as its id, so the
        // two arrays must be aligned. A values array shorter than the titles array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < adhanTitle.length; i++) {
            Athan athan = new Athan();
            athan.setId(i);
            athan.setTitle(adhanTitle[i]);
            athan.setValue(adhanValue[i]);
            athanArrayList.add(athan);
        }

        showAdhanTitle();
    }

    public void playAdhan(String titleAdhan) {

        // The old player is stopped and released before a new one is created, so only one player
        // holds audio resources at a time.
        stopAdhan();
        mediaPlayer.release();

        mediaPlayer = new MediaPlayer();
        try {
            // A title t is read from assets at adhan_assets_folder + t + ".mp3". Closing the
            // descriptor right after setDataSource is allowed because the player has already taken
            // the file range.
            AssetFileDescriptor descriptor = this.getAssets().openFd(GlobalVariables.adhan_assets_folder + titleAdhan + ".mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare is synchronous, so it blocks the calling thread until the file is ready to
            // start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
        // Reached even when loading throws, because the catch ignores the exception, so the list
        // is refreshed either way.
        athanAdapter.notifyDataSetChanged();
    }

    public void stopAdhan() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        pausedByCall = false;
        athanAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the current player, then sets LISTEN_NONE so the call listener no
        // longer fires for this destroyed activity.
        stopAdhan();
        mediaPlayer.release();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without a result, like the cancel button. Playback is stopped later by
        // onDestroy.
        finish();
    }

    /**
     * Writes a locale into the shared Resources configuration: the stored language code when one
     * is set, otherwise the device default. A cleared preference therefore restores the system
     * language.
     */
    private void setLocale() {
        String defaultLanguage = preferenceManager.getDefaultLanguage();

        if (!defaultLanguage.isEmpty()) {

            Locale locale = new Locale(defaultLanguage);

            Resources res = getResources();

            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();

            Configuration conf = res.getConfiguration();

            conf.locale = locale;

            res.updateConfiguration(conf, dm);

        } else {

            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();

            Configuration conf = res.getConfiguration();

            conf.locale = Locale.getDefault();

            res.updateConfiguration(conf, dm);
        }
    }
}
