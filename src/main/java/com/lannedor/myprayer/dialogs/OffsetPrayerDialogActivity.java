/*
 * Lets the user adjust one prayer's time offset in whole minutes and saves it to preferences.
 * onCreate applies the app language, inflates the layout and wires the buttons, then reads
 * prayerIndex, prayerName and offsetValue from the launching intent. The plus and minus buttons
 * change offsetValue within -60 to 60 and refresh the label. Validate writes the value through
 * savePref and returns RESULT_OK, while cancel closes without saving.
 */
package com.lannedor.myprayer.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.Locale;

public class OffsetPrayerDialogActivity extends Activity {

    /**
     * Selects which offset savePref writes: 0 Fajr, 1 Dohr, 2 Asr, 3 Maghrib, 4 Ichae.
     */
    private int prayerIndex;
    /**
     * Minutes, changed by one for each button press.
     */
    private int offsetValue;
    private TextView valueTextView;
    private PreferencesManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceManager = new PreferencesManager(getApplicationContext());

        setLocale();

        setContentView(R.layout.activity_offset_prayer_dialog);

        // initLayout runs before the extras are read. This works because the listeners read
        // prayerIndex and offsetValue only when a button is clicked.
        initLayout();

        // A missing prayerIndex defaults to 0, and a missing offsetValue defaults to 0 minutes.
        prayerIndex = getIntent().getIntExtra("prayerIndex", 0);
        String prayerName = getIntent().getStringExtra("prayerName");
        offsetValue = getIntent().getIntExtra("offsetValue", 0);

        //set offset value and dialog title
        valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
        setTitle(prayerName);

    }

    private void initLayout() {

        valueTextView = (TextView) findViewById(R.id.prayer_time_adjust);
        Button btnPlus = (Button) findViewById(R.id.btn_plus);
        Button btnMoins = (Button) findViewById(R.id.btn_moins);
        Button btnValidate = (Button) findViewById(R.id.popup_btn_validate);
        Button btnCancel = (Button) findViewById(R.id.popup_btn_cancel);

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound: at 60 a press does nothing, and at 59 it gives 60.
                if (offsetValue < 60) {
                    offsetValue += 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });

        btnMoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound: at -60 a press does nothing, and at -59 it gives -60.
                if (offsetValue > -60) {
                    offsetValue -= 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before setting the result, so the caller that receives RESULT_OK can
                // already read the new offset from preferences.
                savePref(prayerIndex, offsetValue);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                OffsetPrayerDialogActivity.this.finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the caller sees RESULT_CANCELED and nothing is saved.
                OffsetPrayerDialogActivity.this.finish();
            }
        });
    }


    public void savePref(int prayerIndex, int valueOffset) {
        // An index outside 0 to 4 matches no case and nothing is saved, although validate still
        // returns RESULT_OK.
        switch (prayerIndex) {
            case 0:
                preferenceManager.setOffsetFajr(valueOffset);
                break;
            case 1:
                preferenceManager.setOffsetDohr(valueOffset);
                break;
            case 2:
                preferenceManager.setOffsetAsr(valueOffset);
                break;
            case 3:
                preferenceManager.setOffsetMaghrib(valueOffset);
                break;
            case 4:
                preferenceManager.setOffsetIchae(valueOffset);
                break;
        }
    }

    /**
     * Uses the stored language code when set, otherwise the device default. Called before
     * setContentView so the dialog's strings are inflated in that locale.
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
