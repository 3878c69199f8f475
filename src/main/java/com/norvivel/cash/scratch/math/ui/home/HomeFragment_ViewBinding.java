/*
 * Wires HomeFragment's banner and three buttons to the inflated view. Practice opens PracticeMode,
 * earn-ticket starts the rewarded-video flow, and find-opponent opens FindOpponent only when the
 * user holds a ticket. ButterKnife's debouncing listener drops a second tap that arrives in quick
 * succession.
 */
package com.norvivel.cash.scratch.math.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivel.cash.scratch.math.FindOpponent;
import com.norvivel.cash.scratch.math.PracticeMode;
import com.norvivel.cash.scratch.math.R;
import com.tapdaq.sdk.TMBannerAdView;

public class HomeFragment_ViewBinding implements Unbinder {

    public View practiceButton;
    public View earnTicketButton;
    public View findOpponentButton;

    public HomeFragment_ViewBinding(HomeFragment target, View source) {

        target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", TMBannerAdView.class);

        practiceButton = Utils.findRequiredView(source, R.id.practiceBtn, "method 'StartPractice'");
        practiceButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {

                Intent intent = new Intent(target.getContext(), PracticeMode.class);
                // This button always sends the practice flag as true.
                intent.putExtra("practice", true);
                target.startActivity(intent);
            }
        });

        earnTicketButton = Utils.findRequiredView(source, R.id.earnTicketBtn, "method 'watchVideoToEarn'");
        earnTicketButton.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {

                target.watchVideoToEarn();
            }
        });

        findOpponentButton = Utils.findRequiredView(source, R.id.find_opponent, "method 'findOpponent'");
        findOpponentButton.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {

                // Reads the user loaded in onCreateView or onResume. Example: with 0 tickets the
                // toast shows and the video flow starts; with 1 or more, FindOpponent opens.
                if (target.user.ticket > 0) {
                    target.startActivity(new Intent(target.getContext(), FindOpponent.class));
                } else {
                    Toast.makeText(view.getContext(),
                            view.getContext().getResources().getString(R.string.prompt_you_dont_have_enough_coins_tap_to_earn), Toast.LENGTH_SHORT).show();
                    // A verified reward raises user.ticket, so the next tap on this button can
                    // pass the check.
                    target.watchVideoToEarn();
                }
            }
        });
    }


    @Override
    public void unbind() {

    }
}
