/*
 * Lists mosques with their name and a distance line, choosing a kilometre or metre string resource
 * by size. getItem and getItemId return null and 0, so the adapter serves only the row views. Rows
 * are reused when the list hands one back, and the name and distance views are looked up again on
 * each bind.
 */
package com.lannedor.myprayer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.Mosque;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MosqueAdapter extends BaseAdapter {
    private final ArrayList<Mosque> mosqueArrayList;
    private LayoutInflater layoutInflater = null;
    private Activity activity;
    /**
     * These fields hold the views of the row bound last.
     */
    TextView txtMosqueName, txtMosqueDistance;

    public MosqueAdapter(Activity activity, ArrayList<Mosque> mosques) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mosqueArrayList = mosques;
    }

    @Override
    public int getCount() {
        return mosqueArrayList.size();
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
            vi = layoutInflater.inflate(R.layout.list_item_mosque, null);
        }
        txtMosqueName = (TextView) vi.findViewById(R.id.txt_mosque_name);
        txtMosqueDistance = (TextView) vi.findViewById(R.id.txt_mosque_distance);

        txtMosqueName.setText(mosqueArrayList.get(i).getName());
        // "######.00" always prints two decimals, and a value with no integer digit loses the
        // leading zero; for example, 0.5 prints as ".50".
        DecimalFormat df = new DecimalFormat("######.00");
        // Only distances strictly above 1000 use the kilometre string; exactly 1000 is shown as
        // "1000.00" in the metre string.
        if (mosqueArrayList.get(i).getDistance() > 1000) {
            txtMosqueDistance.setText(activity.getResources().getString(R.string.title_mosque_dist_km, df.format(mosqueArrayList.get(i).getDistance() / 1000)));
        } else
            txtMosqueDistance.setText(activity.getResources().getString(R.string.title_mosque_dist_m, df.format(mosqueArrayList.get(i).getDistance())));
        return vi;
    }
}
