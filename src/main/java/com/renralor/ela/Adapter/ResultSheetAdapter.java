/*
 * Shows one flat list that mixes section headers and quiz result rows, picking a layout per item
 * with isSection(). Section rows show their title with underscores replaced by spaces and
 * upper-cased. Result rows show a running serial number, the scores, and a detail panel that
 * starts hidden and toggles when the row is tapped. The context is held weakly, and binding does
 * nothing once it is gone. addTime keeps a running hours and minutes total in hr and min across
 * calls, and calculatePrice turns an h:m string into minutes and charges pro rata.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.GroupTitleModel;
import com.renralor.ela.Model.ItemInterface;
import com.renralor.ela.Model.ResultSheetModel;
import com.renralor.ela.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ResultSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int SECTION_VIEW = 0;
    public static final int CONTENT_VIEW = 1;
    ArrayList<ItemInterface> mUsersAndSectionList;
    /**
     * Held weakly so the adapter does not keep the screen alive. Both create and bind must cope
     * with get() returning null.
     */
    WeakReference<Context> mContextWeakReference;
    /**
     * Overwritten on every section bind, so these fields only ever refer to the last section
     * bound.
     */
    SectionViewHolder sectionViewHolder = null;
    GroupTitleModel sectionItem = null;
    ArrayList<ResultSheetModel> filtered_lis1t = new ArrayList<>();
    public ArrayList<String> filter_data_list = new ArrayList<>();
    String actionType = "";
    /**
     * The running total used by addTime. It starts at zero minutes and zero hours and changes only
     * when a call parses successfully.
     */
    int min = 0, hr;
    String client_id;

    public ResultSheetAdapter(ArrayList<ItemInterface> usersAndSectionList, Context c, String client_id) {
        // The list is stored as passed, not copied, so the caller's changes to it are what the
        // adapter shows.
        mUsersAndSectionList = usersAndSectionList;
        this.client_id = client_id;
        this.mContextWeakReference = new WeakReference<Context>(c);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = mContextWeakReference.get();
        if (viewType == SECTION_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_title, parent, false);

            return new SectionViewHolder(view);
        }
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row, parent, false);
        // The context may be null here, but the MyViewHolder constructor does not use it.
        return new MyViewHolder(layoutView, context);
    }

    @Override
    public int getItemViewType(int position) {
        // Items reporting isSection() must be GroupTitleModel and all others ResultSheetModel,
        // because onBindViewHolder casts them that way.
        if (mUsersAndSectionList.get(position).isSection()) {
            return SECTION_VIEW;
        }
        return CONTENT_VIEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            Context context = mContextWeakReference.get();

            // With the context collected, the holder keeps whatever it last showed.
            if (context ==null)
                return;

            int viewType = getItemViewType(position);

            if (viewType == SECTION_VIEW) {
                sectionViewHolder = (SectionViewHolder) holder;
                sectionItem = (GroupTitleModel) mUsersAndSectionList.get(position);
                // For example, "weekly_test" is shown as "WEEKLY TEST".
                sectionViewHolder.title.setText(sectionItem.title.replace("_", " ").toUpperCase());
            } else {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;

                ResultSheetModel item = (ResultSheetModel) mUsersAndSectionList.get(position);

                // The serial number counts the result rows up to this one, skipping section rows.
                int sNo = 0;
                // For the items section, result, result, section, result, position 4 gets serial
                // 3. This costs one pass over the earlier items on each bind.
                for (int i = 0; i <= position; i++)
                    if (!mUsersAndSectionList.get(i).isSection()) sNo++;
                myViewHolder.mSNo.setText(String.valueOf(sNo));
                myViewHolder.mfile.setText("Total Question: " + item.getTotal_questions());
                myViewHolder.mdate.setText(item.getDt());
                myViewHolder.mtime.setText("Marks: " + item.getMarks());
                myViewHolder.mstart_time.setText("Skipped: " + item.getSkipped());
                myViewHolder.mend_time.setText("Time Taken:" + item.getTime_taken());
                myViewHolder.mdescription.setText("Correct: " + item.getCorrect() + " Incorrect: " + item.getIncorrect());
                myViewHolder.emp.setText("Correct: " + item.getCorrect());
                myViewHolder.tvprice.setText("Incorrect: " + item.getIncorrect());
                // The panel is collapsed on every bind, so a recycled row never shows an earlier
                // row's open details, and an open panel closes once it scrolls away.
                myViewHolder.llData.setVisibility(View.GONE);

                // The colours alternate by adapter position, which counts section rows too. After
                // a section, the shading of result rows can shift by one.
                if (position % 2 == 1) {
                    myViewHolder.root.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    myViewHolder.root.setBackgroundColor(Color.parseColor("#FFFAF8FD"));
                }
                // Each tap flips the panel between VISIBLE and GONE. The state lives only in the
                // view.
                myViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (myViewHolder.llData.getVisibility() == View.VISIBLE) {
                            myViewHolder.llData.setVisibility(View.GONE);
                        } else {
                            myViewHolder.llData.setVisibility(View.VISIBLE);
                        }


                    }
                });
            }
        } catch (Exception ex) {
            // Any exception while binding, such as a failed cast, is printed and swallowed. This
            // can leave the row only partly updated.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mUsersAndSectionList.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llSectionHead;
        TextView title;

        public SectionViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_group_title);
            llSectionHead = (LinearLayout) view.findViewById(R.id.llSectionHead);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mSNo, mfile, mdate, mtime, mdescription, mstart_time, mend_time, emp, tvprice;
        LinearLayout root, llData;

        public MyViewHolder(View view, Context context) {
            super(view);
            mSNo = (TextView) view.findViewById(R.id.sNo);
            tvprice = (TextView) view.findViewById(R.id.price);
            mfile = (TextView) view.findViewById(R.id.file);
            mdate = (TextView) view.findViewById(R.id.date);
            mtime = (TextView) view.findViewById(R.id.time);
            emp = (TextView) view.findViewById(R.id.emp);
            mdescription = (TextView) view.findViewById(R.id.description);
            mend_time = (TextView) view.findViewById(R.id.end_time);
            mstart_time = (TextView) view.findViewById(R.id.start_time);
            llData = (LinearLayout) view.findViewById(R.id.llData);
            root = (LinearLayout) view.findViewById(R.id.root);
        }
    }

    /**
     * Adds an "h:m" string to the running total and returns the new total, also storing it. With
     * hr 1 and min 50, the input "0:25" gives k = 75, hour 2, min 15, and returns "2:15". Minutes
     * are not zero-padded, so five minutes reads "2:5". A non-numeric part returns null and leaves
     * the total unchanged. Input without ':' throws ArrayIndexOutOfBoundsException, which this
     * does not catch.
     */
    public String addTime(String time) {
        String s = null;
        try {
            String query_data1[] = time.split(":");
            int j = hr;

            j = j + Integer.parseInt(query_data1[0]);
            int k = this.min;
            k = k + Integer.parseInt(query_data1[1]);
            int hour = j + (k / 60);
            int min = k % 60;
            s = hour + ":" + min;

            // The totals are written back only after both parts parse, so a failed call changes
            // nothing.
            hr = hour;
            this.min = min;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Treats price as the rate per 60 minutes. For example, "1:30" at 120 gives 90 minutes, then
     * 120 / 60 × 90 = 180.0, returned as "180.0". Parse errors are not caught and reach the
     * caller.
     */
    public String calculatePrice(String time, double price) {
        String s = null;

        String query_data1[] = time.split(":");
        int h = Integer.parseInt(query_data1[0]);
        int m = Integer.parseInt(query_data1[1]);

        double a = h * 60 + m;
        double b = price / 60 * a;
        s = String.valueOf(b);
        return s;
    }
}
