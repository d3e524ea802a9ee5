/*
 * Counts repetitions of phrases read from three parallel resource arrays. Taps on the progress bar
 * raise the count of the current phrase, and the arrows move between phrases. Each phrase's count
 * lives in tasbihData while the view exists. onPause writes only the current index and count to
 * preferences, and showCurrentTasbih() restores them when the view is created or reset. onCreate
 * must run first, because setLocale and the restore both read preferencesManager.
 */
package com.lannedor.myprayer.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.Tasbih;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TasbihFragment extends Fragment {
    private TextView tasbihCountView, tasbihTextArabic, tasbihTextNormal;
    /**
     * max is the target of the current phrase (33 only until one loads), currentCount its taps,
     * and currentTasbih its index in tasbihData.
     */
    private int max=33, currentCount, currentTasbih=0;
    private ProgressBar progressBar;

    private PreferencesManager preferencesManager;

    private List<Tasbih> tasbihData = new ArrayList<>();
    private static final String screenName = "Tasbih Screen";

    public TasbihFragment() {
    }

    public void onCreate(Bundle savedInstancesState){
        super.onCreate(savedInstancesState);
        preferencesManager=new PreferencesManager(getActivity());
        setLocale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_tasbih,container,false);

        progressBar= (ProgressBar) rootView.findViewById(R.id.tasbihProgressBar);
        tasbihCountView = (TextView) rootView.findViewById(R.id.tv_tasbih_count);
        tasbihTextArabic = (TextView) rootView.findViewById(R.id.tv_tasbih_text_arabic);
        tasbihTextNormal = (TextView) rootView.findViewById(R.id.tv_tasbih_text_translate);
        ImageView leftButton = (ImageView) rootView.findViewById(R.id.btn_left_tasbih);
        ImageView rightButton = (ImageView) rootView.findViewById(R.id.btn_right_tasbih);
        FloatingActionButton resetBtn = (FloatingActionButton) rootView.findViewById(R.id.fab_tasbih);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTasbih();
            }
        });

        // The count wraps before it reaches max. With max 33 the display runs from 0 to 32, and
        // the tap at 32 vibrates and goes back to 0, so the bar never shows full.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentCount==max-1){
                    vibrate();
                    currentCount=0;
                    progressBar.setProgress(currentCount);
                }else{
                    ++currentCount;
                    progressBar.setProgress(currentCount);
                }
                tasbihCountView.setText(String.valueOf(currentCount));
            }
        });

        // The count is stored in the current phrase before the index changes, so coming back shows
        // it again. The index may reach -1 or the list size here, and showCurrentTasbih(int) wraps
        // it.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTasbihInList();
                --currentTasbih;
                showCurrentTasbih(currentTasbih);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTasbihInList();
                ++currentTasbih;
                showCurrentTasbih(currentTasbih);
            }
        });

        showCurrentTasbih();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveTasbihInPref();
    }

    /**
     * Writes into the item at currentTasbih, so that index must be in range, which the
     * showCurrentTasbih methods set up.
     */
    private void saveTasbihInList(){
        if(!tasbihData.isEmpty()) {
            Tasbih tasbih = tasbihData.get(currentTasbih);
            tasbih.setCount(currentCount);
        }
    }

    private void saveTasbihInPref(){
        if(!tasbihData.isEmpty()) {
            preferencesManager.setCurrentTasbih(currentTasbih);
            preferencesManager.setCurrentTasbihCount(currentCount);
        }
    }

    /**
     * Zeroes the stored index and count, then reloads. The reload rebuilds the list, so counts
     * kept for the other phrases are dropped too.
     */
    private void resetTasbih(){
        preferencesManager.setCurrentTasbihCount(0);
        preferencesManager.setCurrentTasbih(0);
        showCurrentTasbih();
    }

    /**
     * Wraps the index: with 5 phrases, 5 becomes 0 and -1 becomes 4. The count comes from the
     * phrase object rather than preferences, and the translation's visibility is left as it was.
     */
    private void showCurrentTasbih(int indexTasbih){
        if(!tasbihData.isEmpty()) {
            if (indexTasbih >= tasbihData.size()) {
                currentTasbih = 0;
            } else if (indexTasbih < 0) {
                currentTasbih = tasbihData.size() - 1;
            } else {
                currentTasbih = indexTasbih;
            }

            Tasbih tasbih = tasbihData.get(currentTasbih);

            tasbihTextArabic.setText(tasbih.getTitleArabic());
            tasbihTextNormal.setText(tasbih.getTitle());
            max = tasbih.getMaxCount();
            currentCount = tasbih.getCount();
            progressBar.setMax(max);
            progressBar.setProgress(currentCount);
            tasbihCountView.setText(String.valueOf(currentCount));
        }else {
            Toast.makeText(getActivity(),"tasbih incomplete",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the list, which drops counts held in memory, then takes the index and count from
     * preferences. The stored index goes straight into get, so it must be below the list size.
     */
    private void showCurrentTasbih(){
        getListOfTasbih();

        if(!tasbihData.isEmpty()) {
            currentTasbih = preferencesManager.getCurrentTasbih();
            Tasbih tasbih = tasbihData.get(currentTasbih);

            tasbihTextArabic.setText(tasbih.getTitleArabic());
            tasbihTextNormal.setText(tasbih.getTitle());
            // The translation line is hidden for ar, fa and ur; an empty preference applies that
            // rule to the system language.
            switch (preferencesManager.getDefaultLanguage()){
                case "ar":
                case "fa":
                case "ur":
                    tasbihTextNormal.setVisibility(View.GONE);
                    break;
                case "":
                    switch (Locale.getDefault().getLanguage()) {
                        case "ar":
                        case "fa":
                        case "ur":
                            tasbihTextNormal.setVisibility(View.GONE);
                            break;
                        default:
                            tasbihTextNormal.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                default:
                    tasbihTextNormal.setVisibility(View.VISIBLE);
                    break;
            }

            max = tasbih.getMaxCount();
            currentCount = preferencesManager.getCurrentTasbihCount();
            progressBar.setMax(max);
            progressBar.setProgress(currentCount);
            tasbihCountView.setText(String.valueOf(currentCount));
        }else {
            Toast.makeText(getActivity(),"tasbih incomplete",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the three arrays in parallel by position. The loop length comes from the Arabic array,
     * so the other two must be at least as long. Each id equals its position.
     */
    private void getListOfTasbih(){
        tasbihData=new ArrayList<>();

        String[] titleArab = getActivity().getResources().getStringArray(R.array.tasbihArabList);
        String[] title = getActivity().getResources().getStringArray(R.array.tasbihList);
        int[] maxCount = getActivity().getResources().getIntArray(R.array.tasbihCountList);

        for(int i=0; i < titleArab.length; i++){
            Tasbih tasbih = new Tasbih();

            tasbih.setTitleArabic(titleArab[i]);
            tasbih.setTitle(title[i]);
            tasbih.setMaxCount(maxCount[i]);
            tasbih.setId(i);

            tasbihData.add(tasbih);
        }
    }

    /**
     * Vibrates for 500 ms when a round of counts completes.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Runs in onCreate, before onCreateView, so the layout strings and the arrays loaded later use
     * the chosen language; an empty preference means the system locale.
     */
    private void setLocale(){
        String defaultLanguage = preferencesManager.getDefaultLanguage();
        if(!defaultLanguage.isEmpty()){
            Locale locale=new Locale(defaultLanguage);
            Resources resources=getResources();
            DisplayMetrics displayMetrics=resources.getDisplayMetrics();
            Configuration configuration=resources.getConfiguration();
            configuration.locale=locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }else {
            Resources resources=getResources();
            DisplayMetrics displayMetrics=resources.getDisplayMetrics();
            Configuration configuration=resources.getConfiguration();
            configuration.locale=Locale.getDefault();
            resources.updateConfiguration(configuration,displayMetrics);
        }
    }
}
