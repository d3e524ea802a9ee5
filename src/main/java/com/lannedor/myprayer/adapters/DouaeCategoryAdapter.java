/*
 * Binds a list of du'a Category items to a RecyclerView, one row per category showing its name.
 * Tapping a row hands that category to getSelectedCategory on the context, so the context has to
 * be a MainActivity. The holder looks up its TextView once when the row view is created, and each
 * bind only sets the text and the click listener.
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
import com.lannedor.myprayer.models.douae.Category;

import java.util.ArrayList;

public class DouaeCategoryAdapter extends RecyclerView.Adapter<DouaeCategoryAdapter.CategoryHolder> {
    private final ArrayList<Category> categoryArrayList;
    private LayoutInflater inflater;
    private Context mContext;


    public DouaeCategoryAdapter(Context context, ArrayList<Category> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.categoryArrayList = data;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params and leaves adding
        // the view to the RecyclerView.
        View view = inflater.inflate(R.layout.list_item_douae_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        // The category is captured per bind, so a recycled holder's listener always points at the
        // item it now shows.
        final Category current = categoryArrayList.get(position);
        holder.categoryName.setText(current.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).getSelectedCategory(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

     class CategoryHolder extends RecyclerView.ViewHolder {
         TextView categoryName;

        /**
         * The lookup runs once per created view; rebinding reuses the stored TextView.
         */
        public CategoryHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.tv_douae_category_name);


        }

    }
}
