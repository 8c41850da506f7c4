/*
 * Shows main categories in a RecyclerView and narrows them by a text query. At construction, items
 * (the shown list) and filterList point to the same list, and tempItems is a copy. CategoryFilter
 * matches names in filterList by case-insensitive substring. On publish it points items at the
 * result and refreshes, so filterList keeps the full set for the next query. Every row's title
 * shares one click listener and carries, as a tag, its index in the full list.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.MainCategory;
import com.renralor.ela.R;

import java.util.ArrayList;

public class MainCategoryAdapter  extends RecyclerView.Adapter<MainCategoryAdapter.MyViewHolder>  implements Filterable {
   private Context context;
    private int resourceId;
    private ArrayList<MainCategory> items,tempItems,suggestions,filterList;
    View.OnClickListener onClickListener;
    public CategoryFilter filter;

    public MainCategoryAdapter(Context context, ArrayList<MainCategory> items,View.OnClickListener onClickListener) {
        this.items = items;
        this.context = context;
        this.filterList = items;
        this.onClickListener=onClickListener;
        this.tempItems = new ArrayList<MainCategory>(items);
        this.suggestions = new ArrayList<MainCategory>();
    }

    @Override
   public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_row, parent, false);

        return new MyViewHolder(itemView);    }

    @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
        // Here position indexes items, the currently filtered list, not filterList.
        MainCategory mainCategory = items.get(position);

        holder.tvTittle.setText(mainCategory.getMain_cat());
        holder.tvTittle.setOnClickListener(onClickListener);
        // The row's index in the list given at construction goes into the tag under
        // R.string.btn_view_position, so the one shared click listener, which reads that list,
        // can tell which row was tapped even while a filter shows fewer rows.
        holder.tvTittle.setTag(R.string.btn_view_position,filterList.indexOf(mainCategory));

    }

    @Override
    public int getItemCount() {
        // Follows items, so after filtering the count equals the number of matches.
        return items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTittle;


        public MyViewHolder(View view) {
            super(view);

            tvTittle = (TextView) view.findViewById(R.id.textView);


        }
    }
    @Override
    public Filter getFilter() {
        // Built once and cached. It holds a reference to filterList, so later changes to that list
        // are seen by later queries.
        if(filter == null) {
            filter = new CategoryFilter(filterList, this);
        }

        return filter;
    }


    class CategoryFilter extends Filter {

        MainCategoryAdapter adapter;
        ArrayList<MainCategory> filterList;

        public CategoryFilter(ArrayList<MainCategory> filterList, MainCategoryAdapter categoryAdapter) {
            this.adapter = categoryAdapter;
            this.filterList = filterList;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full source list itself, not a copy, which
            // restores every row.
            if(constraint != null && constraint.length() > 0) {
                // The query and every name are both uppercased, so "ma" matches both "Math" and
                // "Grammar".
                constraint = constraint.toString().toUpperCase();
                ArrayList<MainCategory> filteredItems = new ArrayList<MainCategory>();

                for (int i = 0; i < filterList.size(); i++) {
                    // Every getMain_cat value must be non-null, or toUpperCase throws during
                    // filtering.
                    if (filterList.get(i).getMain_cat().toUpperCase().contains(constraint)) {
                        filteredItems.add(filterList.get(i));
                    }
                }

                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;


        }

       @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Reassigning items, rather than changing it in place, leaves filterList whole. The
            // cast relies on performFiltering storing an ArrayList in both branches.
            adapter.items = (ArrayList<MainCategory>) results.values;
            adapter.notifyDataSetChanged();

        }
    }

}
