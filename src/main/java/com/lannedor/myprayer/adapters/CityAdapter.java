/*
 * Shows a filterable list of City rows and reports a tapped city to a SearchLocationActivity. The
 * displayed list and the original list start as the same list object; getCount and getView read
 * the displayed one. Filtering swaps in a new list of matches, and an empty constraint swaps the
 * original back. Both display and matching use the Arabic name when the locale language is ar, ur
 * or fa and the city has one; otherwise they use the default name.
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
import com.lannedor.myprayer.models.City;

import java.util.ArrayList;
import java.util.Locale;

public class CityAdapter extends BaseAdapter implements Filterable {
    /**
     * Kept only so an empty constraint or resetData can bring back the full list.
     */
    private final ArrayList<City> originCityArrayList;
    private ArrayList<City> filteredCityArrayList;
    private Context mContext;
    private static LayoutInflater layoutInflater = null;
    private CityFilter cityFilter;

    public CityAdapter(Context context, ArrayList<City> data) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // Both fields point to the passed-in list with no copy, so changes the caller makes to it
        // show up in the adapter.
        this.filteredCityArrayList = data;
        this.originCityArrayList = data;

    }

    @Override
    public int getCount() {
        return filteredCityArrayList.size();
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
            vi = layoutInflater.inflate(R.layout.list_item_city, null);
        }
        TextView cityNameView = (TextView) vi.findViewById(R.id.tv_city_name);


        final City currentCity = filteredCityArrayList.get(i);


        // Only the language part of the locale is checked, so any regional variant of ar, ur or fa
        // gets the Arabic name.
        String defaultLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        switch (defaultLanguage) {
            case "ar":
            case "ur":
            case "fa":
                if (currentCity.getNameAr() == null)
                    cityNameView.setText(currentCity.getName());
                else
                    cityNameView.setText(currentCity.getNameAr());
                break;
            default:
                cityNameView.setText(currentCity.getName());
                break;
        }

        // The cast requires the context to be a SearchLocationActivity; any other context fails on
        // the first tap.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchLocationActivity) mContext).getSelectedCity(currentCity);
            }
        });

        return vi;
    }

    /**
     * Only the reference is swapped and notifyDataSetChanged is not called, so the list view shows
     * the full list after the caller refreshes it.
     */
    public void resetData() {
        this.filteredCityArrayList = originCityArrayList;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so every caller shares one filter.
        if (cityFilter == null) {
            cityFilter = new CityFilter();
        }
        return cityFilter;
    }

    private class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns the original list, which undoes any earlier
            // narrowing.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<City> resultCityList = new ArrayList<>();
                // Matching runs over the currently displayed list, not the original. Each new
                // constraint therefore narrows the previous result: after "ra", typing "r" still
                // searches only the "ra" matches.
                for (City c : filteredCityArrayList) {
                    String defaultLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
                    switch (defaultLanguage) {
                        case "ar":
                        case "ur":
                        case "fa":
                            // Cities without an Arabic name are matched by their default name
                            String cityNameAr = c.getNameAr() == null ? c.getName() : c.getNameAr();
                            // Case-insensitive substring match with the default locale's
                            // lowercasing; for example, "RAB" matches "Rabat".
                            if (cityNameAr.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                resultCityList.add(c);
                            }
                            break;
                        default:
                            if (c.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                resultCityList.add(c);
                            }
                            break;
                    }
                }
                filterResults.values = resultCityList;
                filterResults.count = resultCityList.size();
            } else {
                filterResults.values = originCityArrayList;
                filterResults.count = originCityArrayList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A result with null values leaves the displayed list as it was.
            if (results.values != null) {
                filteredCityArrayList = (ArrayList<City>) results.values;
                notifyDataSetChanged();
            }
        }
    }


}
