/*
 * Binds a list of Surah objects to RecyclerView rows and shows each one's name, Arabic name,
 * number, verse count and info text. onCreateViewHolder inflates a row once and onBindViewHolder
 * fills it. The bind step picks the info language from the stored default language, or from the
 * device locale when that is empty. A row click passes the bound Surah to the hosting
 * MainActivity, so the adapter must be built with that activity as its context.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.models.quran.Surah;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.SurahHolder> {

    /**
     * The constructor keeps the caller's list by reference. Changes to it show on screen only
     * after the adapter is notified.
     */
    private final ArrayList<Surah> data;
    /**
     * Used for the verse-count string and as the click target. It is cast to MainActivity on each
     * click, so any other Context type makes a row click throw ClassCastException.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private PreferencesManager preferencesManager;

    public SurahAdapter(Context context, ArrayList<Surah> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        preferencesManager = new PreferencesManager(context);
    }

    @Override
    public SurahHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.list_item_quran_surah, parent, false);
        return new SurahHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahHolder holder, int position) {

        // Final so the anonymous click listener captures the Surah of this position as it was at
        // bind time.
        final Surah current = data.get(position);
        holder.surahName.setText(current.getName());
        holder.surahNameAr.setText(current.getNameAr());
        holder.surahNumber.setText(String.valueOf(current.getNumber()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).getSelectedSurah(current);
            }
        });

        // The verse count is passed as the format argument of the title_verses_count string
        // resource.
        holder.surahVersesCount.setText(this.mContext.getString(R.string.title_verses_count,
                current.getAyahCount()));


        //Fetch the default language the user preferred to set for the additional info
        String defaultLanguage = preferencesManager.getDefaultLanguage();
        // An empty preference means no language was chosen, so the else branch falls back to the
        // device locale. Both switches apply the same mapping.
        if (!defaultLanguage.isEmpty()) {

            switch (defaultLanguage) {

                // ar, ur and fa rows show the Arabic info and hide surahName. INVISIBLE still
                // keeps its space in the layout, so the row does not reflow.
                case "ar":
                case "ur":
                case "fa":
                    holder.surahInfo.setText(current.getInfoAr());
                    holder.surahName.setVisibility(View.INVISIBLE);
                    break;
                // Every other code, for example en, shows the default info and makes the name
                // visible again. Both branches set visibility because a recycled holder keeps
                // whatever the previous bind left.
                default:
                    holder.surahInfo.setText(current.getInfo());
                    holder.surahName.setVisibility(View.VISIBLE);
                    break;
            }
        } else {

            switch (Locale.getDefault().getLanguage()) {

                case "ar":
                case "ur":
                case "fa":
                    holder.surahInfo.setText(current.getInfoAr());
                    holder.surahName.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.surahInfo.setText(current.getInfo());
                    holder.surahName.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up its five TextViews once per inflated row, so binding a recycled row does no view
     * searches.
     */
    class SurahHolder extends RecyclerView.ViewHolder {
        TextView surahName;
        TextView surahNameAr;
        TextView surahNumber;
        TextView surahVersesCount;
        TextView surahInfo;

        public SurahHolder(View itemView) {
            super(itemView);
            surahName = itemView.findViewById(R.id.tv_surah_name);
            surahNameAr = itemView.findViewById(R.id.tv_surah_name_ar);
            surahNumber = itemView.findViewById(R.id.tv_surah_number);
            surahVersesCount = itemView.findViewById(R.id.tv_surah_ayat_count);
            surahInfo = itemView.findViewById(R.id.tv_surah_info);
        }
    }
}
