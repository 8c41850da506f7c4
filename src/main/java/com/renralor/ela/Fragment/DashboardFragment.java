/*
 * Shows a dashboard grid of eight tiles, built from parallel label, icon and colour arrays that
 * are handed to CustomGridViewAdapter. A tap is routed by its position: tiles 0 to 4 start an
 * activity with a "title" extra taken from gridViewString1, and tiles 5 to 7 open a "Coming soon"
 * dialog. All four arrays and the switch rely on the same tile order, so a tile must be added or
 * moved in every one of them.
 */
package com.renralor.ela.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renralor.ela.Activity.PremiumActivity;
import com.renralor.ela.Activity.ReferEarnActivity;
import com.renralor.ela.Activity.ResultActivity;
import com.renralor.ela.Activity.TopicContentActivity;
import com.renralor.ela.Activity.WalletMainActivity;
import com.renralor.ela.Adapter.CustomGridViewAdapter;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;

public class DashboardFragment extends Fragment {

    View view;
    Context context;
    CustomGridViewAdapter customGridViewAdapter;
    GridView androidGridView;
    SessionManager sessionManager;
    String compant_id;

    /**
     * Titles sent as the "title" extra, indexed by tile position; a few differ in case from the
     * on-screen labels, e.g. position 5 sends "How To?" while the grid shows "HOW TO?".
     */
    String[] gridViewString1 = {
            "CONTENT",
            "RESULT HISTORY",
            "PREMIUM LEVELS",
            "REFER & EARN",
            "WALLET",
            "How To?",
            "Faqs",
            "About",
    };
    /**
     * Labels shown on the tiles, in the same order as the icons, colours and switch cases.
     */
    String[] gridViewString = {
            "CONTENT",
            "RESULT HISTORY",
            "PREMIUM LEVELS",
            "REFER & EARN",
            "WALLET",
            "HOW TO?",
            "FAQs",
            "ABOUT",
    };
    /**
     * Tile icons by position; positions 3 and 4 share the same wallet drawable.
     */
    int[] gridViewImageId = {
            R.drawable.ic_module_one,
            R.drawable.ic_collections_bookmark_black_24dp,
            R.drawable.ic_pre_imag,
            R.drawable.ic_account_balance_wallet_black_24dp,
            R.drawable.ic_account_balance_wallet_black_24dp,
            R.drawable.ic_how_to,
            R.drawable.ic_qna,
            R.drawable.ic_about,
    };

    /**
     * Colour resources given to the adapter, one per tile in the same order as the labels.
     */
    int[] gridViewColorId = {
            R.color.m1,
            R.color.m2,
            R.color.m3,
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.howto,
            R.color.faq,
            R.color.anout
    };

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are ignored and no arguments bundle is set, so this is the same as calling
     * the empty constructor.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Stored for later use by the click listener and the dialog builder, both of which run
        // after onCreateView returns.
        context = getContext();
        sessionManager = new SessionManager(context);

        compant_id = sessionManager.getFromSessionManager("COMPANY");


        customGridViewAdapter = new CustomGridViewAdapter(context, gridViewString, gridViewImageId,gridViewColorId);
        androidGridView=(GridView)view.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(customGridViewAdapter);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The grid position is used directly as the array index, so positions 0 to 7 map
                // to the eight entries; any other position falls to default and does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(context, TopicContentActivity.class);
                        // Position 0 sends gridViewString1[0], "CONTENT", as the title of
                        // TopicContentActivity.
                        intent.putExtra("title",gridViewString1[position]);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent i1 = new Intent(context, ResultActivity.class);
                        i1.putExtra("title",gridViewString1[position]);
                        startActivity(i1);
                        break;
                    case 2:
                        Intent i2 = new Intent(context, PremiumActivity.class);
                        i2.putExtra("title",gridViewString1[position]);
                        startActivity(i2);
                        break;
                    case 3:
                        Intent i3 = new Intent(context, ReferEarnActivity.class);
                        i3.putExtra("title",gridViewString1[position]);
                        startActivity(i3);
                        break;
                    case 4:
                        Intent i4 = new Intent(context, WalletMainActivity.class);
                        i4.putExtra("title",gridViewString1[position]);
                        startActivity(i4);
                        break;
                    case 5:
                        // The dialog titles here are literals, not array entries, so they can
                        // differ from the tile labels, e.g. "Faq" for the "FAQs" tile.
                        showComingSoonPopup("How To?","Coming soon....");
                        break;
                    case 6:
                        showComingSoonPopup("Faq","Coming soon....");
                        break;
                    case 7:
                        showComingSoonPopup("About","Coming soon....");
                        break;

                    default:
                        break;    }


            }
        });


        return view;
    }

    /**
     * Builds and shows an alert with the app icon and a single OK button that dismisses it; it
     * needs the context set in onCreateView.
     */
    private void showComingSoonPopup(String title,String message) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ela)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

}
