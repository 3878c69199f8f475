/*
 * Runs the home screen. It reads the saved user, hides the refer-code button once a code is
 * stored, and opens the guess-number screen. It also loads a banner ad and runs a rewarded-video
 * flow that adds tickets. The watchingVideo flag ties that flow together: a tap sets it, didLoad
 * repeats the tap if the video wasn't ready yet, didVerify adds the reward to user.ticket and
 * saves it, and didClose clears the flag and preloads the next video. The user is reloaded in
 * onResume, and the refer-code dialog posts the entered code and then either stores it or reopens.
 */
package com.norvivel.cash.scratch.math.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.home.network.HomeViewModel;
import app.home.network.ReferralRequest;
import app.model.User;
import app.network.VolleyManager;
import app.prefs.ScratchPrefs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvivel.cash.scratch.math.GuessNumberActivity;
import com.norvivel.cash.scratch.math.R;
import com.github.florent37.shapeofview.shapes.CutCornerView;
import com.google.android.material.textfield.TextInputEditText;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.rewards.TDReward;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    @BindView(R.id.adBanner)
    public TMBannerAdView adBanner;
    /**
     * True from a tap on the earn button until the video closes. The ad callbacks only show
     * videos, toasts or notify the host while it is set, so background preloads stay silent.
     */
    public boolean watchingVideo;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; null when the host doesn't
     * implement RewardListener.
     */
    public RewardListener rewardListener;

    public User user;
    public ScratchPrefs userStore;
    public TextView referCodeView;
    public CutCornerView referBtnContainer;

    public interface RewardListener {
        void onRewardVerified();
    }


    public HomeFragment() {

        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface hears about verified rewards; with any other
        // host the rewards are still saved.
        if (context instanceof RewardListener) {
            rewardListener = (RewardListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        userStore = new ScratchPrefs(view.getContext());
        ButterKnife.bind(this, view);


        user = ScratchPrefs.loadUser(view.getContext());
        referCodeView = view.findViewById(R.id.referCodeBtn);
        referBtnContainer = view.findViewById(R.id.refer_btn_container);
        // TextUtils.isEmpty is true for null or an empty string, so the button stays visible until
        // a code has been saved.
        if (!TextUtils.isEmpty(user.referCode)) {
            referBtnContainer.setVisibility(View.GONE);
        }

        // Guess a Number //
        LinearLayout guessNumberButton = view.findViewById(R.id.guess_number);
        guessNumberButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GuessNumberActivity.class);
            startActivity(intent);
        });

        referCodeView.setOnClickListener(v -> showReferCodeDialog());

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Drops the reference to the activity so that reward callbacks arriving after detach don't
        // call into it.
        rewardListener = null;
    }

    @OnClick(R.id.earnTicketBtn)
    public void watchVideoToEarn() {

        // Set before the readiness check. If the video must load first, didLoad sees the flag and
        // calls this method again to show it.
        watchingVideo = true;

        String zoneId = getContext().getResources().getString(R.string.tapdaq_watch_video_to_earn);
        // Trace: on a first tap with nothing cached, this takes the else branch; the later didLoad
        // re-enters here, finds the video ready and shows it.
        if (Tapdaq.getInstance().isRewardedVideoReady(getActivity(), zoneId)) {
            Tapdaq.getInstance().showRewardedVideo(getActivity(), zoneId, adListener);
        } else {
            Toast.makeText(getContext(), getString(R.string.loading_video), Toast.LENGTH_SHORT).show();
            loadRewardedVideo();
        }
    }

    public final void loadRewardedVideo() {

        String zoneId = getContext().getResources().getString(R.string.tapdaq_watch_video_to_earn);
        Tapdaq.getInstance().loadRewardedVideo(getActivity(), zoneId, adListener);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        adBanner.load(getActivity(), TMBannerAdSizes.STANDARD, new TMAdListener());
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads the saved user so that ticket counts changed on other screens are current when
        // the find-opponent check reads user.ticket.
        user = ScratchPrefs.loadUser(adBanner.getContext());
        adBanner.load(getActivity(), TMBannerAdSizes.STANDARD, new TMAdListener());
    }

    /**
     * RewardedVideo Ad listener.
     */
    public TMAdListener adListener = new TMAdListener() {
        @Override
        public void didLoad() {
            // getContext() is null once the fragment is detached, and watchVideoToEarn needs it to
            // read the zone id.
            if (watchingVideo && getContext() != null) {
                watchVideoToEarn();
            }
        }

        @Override
        public void didVerify(TDReward tdReward) {
            // Example: 3 tickets and a reward value of 5 give 8 tickets, which are saved through
            // userStore at once.
            user.ticket += tdReward.getValue();
            userStore.saveUser(user);
            if (watchingVideo && rewardListener != null) {
                rewardListener.onRewardVerified();
            }
        }

        @Override
        public void didFailToLoad(TMAdError tmAdError) {
            // Failures of background preloads, when no tap is pending, show nothing.
            if (watchingVideo && getContext() != null) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_video_laod), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void didClose() {
            // Preloads the next video before the flag is cleared. A didLoad arriving after the
            // flag is cleared only caches the video and doesn't show it.
            reloadRewardedVideo(HomeFragment.this);
            watchingVideo = false;
        }
    };

    public final void showToast(String msg) {
        // Network callbacks can arrive after the fragment detaches, when getContext() is null, so
        // the toast is skipped then.
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void showReferCodeDialog() {
        if (getContext() == null) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // Casts the context to Activity, so the host context must be an Activity for its inflater
        // to be used.
        View customView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_dialog_refer_code, null);
        TextView okButton = customView.findViewById(R.id.ok_action);
        TextView cancelButton = customView.findViewById(R.id.cancel_action);
        TextInputEditText referCodeInput = customView.findViewById(R.id.refer_code);

        dialogBuilder.setView(customView);
        // Back presses and outside taps don't close it; only the two buttons do.
        dialogBuilder.setCancelable(false);

        AlertDialog currentDialog = dialogBuilder.create();
        cancelButton.setOnClickListener(v -> {
            currentDialog.cancel();
        });
        okButton.setOnClickListener(v -> {
            currentDialog.cancel();
            String referCode = referCodeInput.getText().toString();
            showToast(getContext().getResources().getString(R.string.prompt_saving));
            ReferralRequest referralRequest = new ReferralRequest(this, Request.Method.POST,
                    "https://backend.example/refer_code.php",
                    (Response.Listener<String>) response -> {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            int status = object.getInt("status");
                            // On status 200 the code is stored on the user, saved, and the refer
                            // button is hidden. Any other status reopens the dialog and shows the
                            // server's err text.
                            if (status == 200) {
                                showToast(object.getString("msg"));
                                user.referCode = referCode;
                                userStore.saveUser(user);
                                referBtnContainer.setVisibility(View.GONE);
                            } else {
                                showReferCodeDialog();
                                showToast(object.getString("err"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // Uses the OK button's resources, since the dialog is already closed by
                        // the time this runs.
                        showToast(v.getResources().getString(R.string.error_server_connection));
                    }, referCode);

            VolleyManager.getInstance(getContext()).addToRequestQueue(referralRequest);
        });

        currentDialog.show();
        currentDialog.getWindow().setBackgroundDrawable(null);
    }

    public static void reloadRewardedVideo(HomeFragment from) {
        from.loadRewardedVideo();
    }
}
