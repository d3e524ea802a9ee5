/*
 * Supplies ViewPager pages, one per Douae, each showing its title, text and description. A page is
 * inflated when the pager asks for its position and removed when the pager destroys it. The page
 * view itself is returned as the page's key, so isViewFromObject only has to compare identities.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.models.douae.Douae;

import java.util.ArrayList;

public class DouaePagesAdapter extends PagerAdapter {
    /**
     * The page count and every page's content come from this list.
     */
    ArrayList<Douae> douaeArrayList;
    ViewPager vp;


    public DouaePagesAdapter(ArrayList<Douae> data) {
        this.douaeArrayList = data;

    }

    @Override
    public int getCount() {
        return douaeArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {


        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout's root params are dropped; the view is added to
        // the pager below.
        View layout = inflater.inflate(R.layout.layout_douae, null);

        Douae douae = douaeArrayList.get(position);

        TextView title = (TextView) layout.findViewById(R.id.tv_douae_title);
        title.setText(douae.getTitle());

        TextView text = (TextView) layout.findViewById(R.id.tv_douae_text);
        text.setText(douae.getText());

        TextView desc = (TextView) layout.findViewById(R.id.tv_douae_desc);
        desc.setText(douae.getDescription());


        // Adding at index 0 puts each new page first among the container's children; the pager
        // positions pages itself.
        collection.addView(layout, 0);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view instantiateItem returned for that page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
