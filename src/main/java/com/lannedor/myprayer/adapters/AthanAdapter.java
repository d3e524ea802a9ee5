/*
 * Feeds a list of Athan items to a list view, one row per item showing its title and a play or
 * stop icon picked from the item's played flag. Tapping the icon works only when the context is an
 * AdhanListDialogActivity. It clears the flag on every other item, flips this item's flag, and
 * asks the activity to stop, or to play this item's value. getItem and getItemId return null and
 * 0, so callers get no item or id through the adapter.
 */
package com.lannedor.myprayer.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.myprayer.R;
import com.lannedor.myprayer.dialogs.AdhanListDialogActivity;
import com.lannedor.myprayer.models.Athan;

import java.util.ArrayList;

public class AthanAdapter extends BaseAdapter {
    private final ArrayList<Athan> athanArrayList;
    TextView adhanNameView;
    ImageView playImageView;
    private Context mContext;
    /**
     * Static, so every instance shares one inflater, and each constructor overwrites it with one
     * from its own context.
     */
    private static LayoutInflater layoutInflater = null;

    public AthanAdapter(Context context, ArrayList<Athan> athans) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.athanArrayList = athans;
    }

    @Override
    public int getCount() {
        return athanArrayList.size();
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
        // A recycled row is reused as is; a new row is inflated only when the list hands in none.
        if (view == null) {
            vi = layoutInflater.inflate(R.layout.list_item_athan, null);
        }
        // These fields hold the views of the row bound last, not of any particular row.
        adhanNameView = (TextView) vi.findViewById(R.id.tv_adhan_name);
        playImageView = (ImageView) vi.findViewById(R.id.iv_play);


        final Athan currentAthan = athanArrayList.get(i);


        adhanNameView.setText(currentAthan.getTitle());

        if (currentAthan.isPlayed()) {
            playImageView.setImageResource(R.drawable.ic_stop);
        } else {
            playImageView.setImageResource(R.drawable.ic_play);
        }

        // The listener is replaced on each bind, so it always refers to the Athan at this row's
        // position.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof AdhanListDialogActivity) {
                    // Other items are cleared before the toggle, so at most one item stays marked
                    // as played. For example, with A playing, tapping B clears A and sets B, then
                    // plays B's value.
                    resetIcon(currentAthan);
                    if(currentAthan.isPlayed()) {
                        currentAthan.setIsPlayed(false);
                        ((AdhanListDialogActivity) mContext).stopAdhan();
                    }else {
                        currentAthan.setIsPlayed(true);
                        ((AdhanListDialogActivity) mContext).playAdhan(currentAthan.getValue());
                    }
                }
            }
        });

        return vi;
    }

    /**
     * Items are compared by reference, so an equal but distinct object is cleared too; only the
     * selected object itself is kept, and it is logged.
     */
    private void resetIcon(Athan selectedAthan) {

        for (Athan athan:athanArrayList){
            if (athan != selectedAthan ) {
                athan.setIsPlayed(false);
            } else {
                Log.e("selected",selectedAthan.toString());
            }
        }

    }


}
