/*
 * Binds Verses to RecyclerView rows, always showing the Arabic text and verse number and, when the
 * translation preference is on, one translated text. The stored language code decides which Verses
 * getter fills the translation view. Preferences are read again on every bind, so a changed
 * setting applies to each row bound after the change.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.quran.Verses;
import com.lannedor.myprayer.utils.PreferencesManager;

import java.util.ArrayList;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.VersesHolder> {

    /**
     * Read by position on every bind, and its size is the item count.
     */
    private final ArrayList<Verses> data;
    private PreferencesManager preferencesManager;
    private LayoutInflater inflater;

    public VersesAdapter(Context context, ArrayList<Verses> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        preferencesManager = new PreferencesManager(context);
    }

    @Override
    public VersesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.list_item_quran_verses, parent, false);
        return new VersesHolder(view);
    }

    @Override
    public void onBindViewHolder(VersesHolder holder, int position) {

        Verses current = data.get(position);
        holder.arabicContent.setText(current.getArabicContent());
        holder.versesNumber.setText(String.valueOf(current.getAyahNumber()));

        // The translation view is made VISIBLE here because a recycled holder may come from a bind
        // that hid it.
        if (preferencesManager.isQuranTranslation()) {

            //Set textview to visibility
            holder.translatedContent.setVisibility(View.VISIBLE);

            // Each recognised code maps to one content getter; for example, fr selects
            // getFrenchContent. An unrecognised code is handled the same way as en.
            String languageSelected = preferencesManager.getSelectedQuranTranslation();
            switch (languageSelected) {

                case "tr": {
                    holder.translatedContent.setText(current.getTurkishContent());
                }
                break;
                case "ur": {
                    // Only the ur and fa branches call setGravity on the translation view.
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(current.getUrduContent());
                }
                break;
                case "fa": {
                    holder.translatedContent.setGravity(66);
                    holder.translatedContent.setText(current.getPersianContent());
                }
                break;
                case "ms": {
                    holder.translatedContent.setText(current.getMalayContent());
                }
                break;
                case "in": {
                    holder.translatedContent.setText(current.getIndonesianContent());
                }
                break;
                case "nl": {
                    holder.translatedContent.setText(current.getDutchContent());
                }
                break;
                case "no": {
                    holder.translatedContent.setText(current.getNorwegianContent());
                }
                break;
                case "sv": {
                    holder.translatedContent.setText(current.getSwedishContent());
                }
                break;
                case "fr": {
                    holder.translatedContent.setText(current.getFrenchContent());
                }
                break;
                case "en": {
                    holder.translatedContent.setText(current.getEnglishContent());
                }
                break;
                default:
                    holder.translatedContent.setText(current.getEnglishContent());
                    break;
            }


        } else {
            // GONE removes the translation view from the layout, so the row takes no space for it.
            holder.translatedContent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Finds the three TextViews once per inflated row, and every later bind reuses them.
     */
    class VersesHolder extends RecyclerView.ViewHolder {
        TextView arabicContent;
        TextView translatedContent;
        TextView versesNumber;

        public VersesHolder(View itemView) {
            super(itemView);
            arabicContent = itemView.findViewById(R.id.tv_verses_arabic);
            translatedContent = itemView.findViewById(R.id.tv_verses_translated);
            versesNumber = itemView.findViewById(R.id.tv_verses_number);
        }
    }
}
