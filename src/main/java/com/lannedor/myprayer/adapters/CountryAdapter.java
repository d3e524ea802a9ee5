/*
 * Shows a filterable list of Country rows and reports a tapped country to a
 * SearchLocationActivity. The displayed list and the original start as the same list object, and
 * filtering replaces the displayed one. The name shown and matched depends on the locale language.
 * French uses the French name. Arabic, Urdu and Persian use the Arabic name, falling back to the
 * default name when it is null. Every other language uses the default name.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.dialogs.SearchLocationActivity;
import com.lannedor.myprayer.models.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter implements Filterable {
    /**
     * The list getCount and getView read; filtering and resetData replace it.
     */
    private ArrayList<Country> countryArrayList;
    private Context mContext;
    private static LayoutInflater layoutInflater = null;
    private CountryFilter countryFilter;
    /**
     * Holds the full list so an empty constraint or resetData can restore it.
     */
    private ArrayList<Country> originCountryArrayList;

    public CountryAdapter(Context context, ArrayList<Country> data) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.countryArrayList = data;
        // Both fields start as the passed-in list itself, not as copies.
        this.originCountryArrayList = data;

    }

    @Override
    public int getCount() {
        return countryArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null) {
            vi = layoutInflater.inflate(R.layout.list_item_country, null);
        }
        TextView countryNameView = (TextView) vi.findViewById(R.id.tv_country_name);


        final Country currentCountry = countryArrayList.get(i);


        // The language code alone selects the name, so "fr" in any region shows the French name.
        String defaultLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        switch (defaultLanguage){
            case "fr": countryNameView.setText(currentCountry.getCountryNameFr());
            break;
            case "ar":
            case "ur":
            case "fa":
                // Only the Arabic branch falls back; the French branch sets whatever
                // getCountryNameFr returns.
                if (currentCountry.getCountryNameAr() == null)
                    countryNameView.setText(currentCountry.getCountryName());
                else
                    countryNameView.setText(currentCountry.getCountryNameAr());
                break;
            default: countryNameView.setText(currentCountry.getCountryName());
            break;
        }

        // Tapping a row casts the context to SearchLocationActivity and hands it this row's
        // country.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchLocationActivity) mContext).getSelectedCountry(currentCountry);
            }
        });
        return vi;
    }

    /**
     * Restores the full list reference without notifying the view; the caller must refresh it.
     */
    public void resetData() {
        this.countryArrayList = originCountryArrayList;
    }

    @Override
    public Filter getFilter() {
        // Built lazily once and then reused by every getFilter call.
        if (countryFilter == null) {
            countryFilter = new CountryFilter();
        }
        return countryFilter;
    }

    private class CountryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Null or empty input yields the original list and its size rather than a filtered
            // copy.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Country> resultCountryList = new ArrayList<>();
                // Matching runs over the displayed list, so successive constraints narrow earlier
                // matches instead of starting from the full list.
                for (Country c : countryArrayList) {
                    // The language is read again for each country, so a locale change during
                    // filtering applies from that country on.
                    String defaultLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
                    switch (defaultLanguage) {
                        case "fr":
                            // Case-insensitive substring match against the French name; for
                            // example, "ALL" matches "Allemagne".
                            if (c.getCountryNameFr().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                resultCountryList.add(c);
                            }
                            break;
                        case "ar":
                        case "ur":
                        case "fa":
                            // Countries without an Arabic name are matched by their default name
                            String countryNameAr = c.getCountryNameAr() == null ? c.getCountryName() : c.getCountryNameAr();
                            if (countryNameAr.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            resultCountryList.add(c);
                        }
                            break;
                        default:
                            if (c.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            resultCountryList.add(c);
                        }
                            break;
                    }
                }
                filterResults.values = resultCountryList;
                filterResults.count = resultCountryList.size();
            } else {
                filterResults.values = originCountryArrayList;
                filterResults.count = originCountryArrayList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Unlike the city filter, results are applied without checking values for null.
            countryArrayList = (ArrayList<Country>) results.values;
            notifyDataSetChanged();
        }
    }


}
