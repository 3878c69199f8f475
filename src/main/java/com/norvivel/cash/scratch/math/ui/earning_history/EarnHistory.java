/*
 * Lists the user's earning history. onCreateView binds the views through ButterKnife and attaches
 * an adapter to an empty list. onViewCreated then posts the saved user id and device id to the
 * backend. When the reply has status 200, each element of its data array is turned into an
 * EarningHistory by Gson and appended to that same list. Because the adapter and the response
 * handler share historyItems, the list must exist before the request goes out, and every new view
 * starts from an empty list.
 */
package com.norvivel.cash.scratch.math.ui.earning_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.network.DeviceUtils;
import app.network.VolleyManager;
import app.history.network.EarnHistoryRequest;
import app.model.EarningHistory;
import app.model.User;
import app.prefs.ScratchPrefs;
import app.result.EarningHistoryAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvivel.cash.scratch.math.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnHistory extends Fragment {
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;


    public EarningHistoryAdapter adapter;

    /**
     * This list belongs to the fragment and is handed to the adapter by reference, so rows appear
     * by adding to it and then calling notifyDataSetChanged.
     */
    public ArrayList<EarningHistory> historyItems;

    public EarnHistory() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earn_history, container, false);
        // Fills mList and mProgressBar; both stay null until this runs, and everything below uses
        // them.
        ButterKnife.bind(this, view);

        historyItems = new ArrayList<>();
        adapter = new EarningHistoryAdapter(historyItems);
        mList.setAdapter(adapter);
        mList.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        mList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Shown before the request and hidden first thing in the success callback, whatever status
        // the reply carries.
        mProgressBar.setVisibility(View.VISIBLE);

        User user = ScratchPrefs.loadUser(mList.getContext());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.userId);
        params.put("deviceId", DeviceUtils.deviceId(mList.getContext()));

        EarnHistoryRequest request = new EarnHistoryRequest(this, Request.Method.POST, "https://backend.example/earning_history.php",
                (Response.Listener<String>) response -> {
                    mProgressBar.setVisibility(View.GONE);

                    try {
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        // Any status other than 200 leaves the list empty and shows no message; a
                        // reply that is not valid JSON ends in the catch below.
                        if (status == 200) {
                            JSONArray dataArray = object.getJSONArray("data");

                            EarningHistory data;
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each element is turned back into text and parsed by Gson, so
                                // EarningHistory decides which keys are read.
                                data = gson.fromJson(dataArray.get(i).toString(), EarningHistory.class);
                                historyItems.add(data);
                            }

                            // One refresh after the whole batch rather than one per row.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }, params
        );

        // Sent through the shared Volley queue, so the callbacks run later, after onViewCreated
        // has returned.
        VolleyManager.getInstance(mList.getContext()).addToRequestQueue(request);

    }
}
