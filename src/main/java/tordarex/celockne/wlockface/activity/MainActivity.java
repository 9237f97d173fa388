/*
 * Builds the home screen: four buttons each start one feature activity, and a vertical list shows
 * the "more apps" entries parsed from the JSON string PreferenceUtility holds as myresult. The
 * parsed list is kept in moreApps so the exit dialog opened by back can show the same entries in a
 * horizontal list without reading preferences again. In that dialog, yes dismisses it and finishes
 * the activity, while no only dismisses it. onCreate also puts the application context into the
 * static MainActivity2.context.
 */
package tordarex.celockne.wlockface.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tordarex.celockne.wlockface.LockList.ModelList;
import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.adpter.MainMoreAppadapter;
import tordarex.celockne.wlockface.adpter.MoreAppadapter;
import tordarex.celockne.wlockface.comm.PreferenceUtility;
import tordarex.celockne.wlockface.faceprank.FacePrankActivity;

/**
 * Home screen reached from the splash: one button per feature and the "more apps" list that the
 * splash stored. Back asks before closing the app, with the same apps listed in the dialog.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The activity itself, used by the anonymous click listeners and the exit dialog.
     */
    private Context context;
    /**
     * Filled once in onCreate and reused by onBackPressed; never null, at worst empty.
     */
    private List<ModelList> moreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        context = this;
        // Storing the application context rather than this activity means the static field does
        // not keep this screen alive after it closes.
        MainActivity2.context = getApplicationContext();

        // Each call binds one button id to the activity class it starts; MainActivityTest checks
        // these four pairs in this order.
        openOnClick(R.id.btnCalculate, CalculateActivity.class);
        openOnClick(R.id.btnPhoto, PhotoDetectActivity.class);
        openOnClick(R.id.btnPrank, FacePrankActivity.class);
        openOnClick(R.id.btnSetting, SettingActivity.class);

        // readMoreApps catches its own errors, so the adapter always gets a list.
        moreApps = readMoreApps(new PreferenceUtility(context).getMyresult());
        RecyclerView recyclerView = findViewById(R.id.moreapps);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MainMoreAppadapter(context, moreApps));
    }

    /**
     * The target class is final so the anonymous listener can capture it; each click starts a
     * plain Intent with no extras.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, screen));
            }
        });
    }

    /**
     * One entry per item of the stored "data" array; an empty or unreadable value gives none.
     */
    private List<ModelList> readMoreApps(String stored) {
        List<ModelList> apps = new ArrayList<>();
        try {
            // The stored value must be a JSON array at its top level; anything else fails here and
            // the catch returns the still-empty list.
            JSONArray jsonArray = new JSONArray(stored);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject app = jsonArray.getJSONObject(i);
                // A missing app_name or logo throws at that item, and the catch keeps only the
                // entries read before it: if the third object lacks "logo", two entries come back.
                apps.add(new ModelList(app.getString("app_name"), app.getString("logo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press, so pressing no and then back again shows a
        // fresh one.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_exit);
        RecyclerView recyclerView = dialog.findViewById(R.id.exit_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The same moreApps list as the home screen, shown through the horizontal adapter.
        recyclerView.setAdapter(new MoreAppadapter(context, moreApps));
        dialog.findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissing before finishing closes the dialog's window while its activity still
                // exists.
                finish();
            }
        });
        dialog.findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity keeps running; only the dialog goes away.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
