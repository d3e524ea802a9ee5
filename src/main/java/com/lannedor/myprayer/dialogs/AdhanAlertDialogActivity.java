package com.lannedor.myprayer.dialogs;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.utils.GlobalVariables;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

/**
 * The athan dialog of a prayer alarm: shows the message given as "title" and plays the selected
 * athan until it is closed.
 */
public class AdhanAlertDialogActivity extends Activity {

    MediaPlayer mediaPlayer = new MediaPlayer();
    private PreferencesManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencesManager(getApplicationContext());
        setLocale();
        setContentView(R.layout.activity_adhan_alert_dialog);
        setFinishOnTouchOutside(false);

        ((TextView) findViewById(R.id.tv_adhan_message)).setText(getIntent().getStringExtra("title"));
        ((Button) findViewById(R.id.btn_close_adhan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playAdhan(preferenceManager.getSelectedAlarmAthan());
    }

    private void playAdhan(String titleAdhan) {
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(GlobalVariables.adhan_assets_folder + titleAdhan + ".mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // the dialog shows even when the sound cannot be played
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    private void setLocale() {
        String language = preferenceManager.getDefaultLanguage();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = language.isEmpty() ? Locale.getDefault() : new Locale(language);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
