/*
 * Counts a loading dialog down: each tick shows the remaining whole seconds on the fragment's
 * progress bar and label, and the finish callback dismisses the dialog. The fragment's progress
 * views are read on every tick while its dialog exists.
 */
package app.dialogs;

import android.os.CountDownTimer;

import com.norvivel.cash.scratch.math.inc.view.LoadingDialogFragment;

public class LoadingCountdownTimer extends CountDownTimer {

    public final LoadingDialogFragment fragment;

    public LoadingCountdownTimer(LoadingDialogFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks that arrive while the dialog is null change nothing.
        if (fragment.getDialog() != null) {
            // The animated setProgress overload exists only from API 24; older devices jump
            // straight to the value.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Whole seconds by truncation: 4,500 ms left gives progress 4 and the label "4s".
                fragment.mProgressBar.setProgress((int)millisUntilFinished / 1000, true);
            } else {
                fragment.mProgressBar.setProgress((int)millisUntilFinished / 1000);
            }
            fragment.mProgressBarText.setText((int)millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onFinish() {
        if (fragment.getDialog() != null) {
            fragment.getDialog().dismiss();
        }
    }
}
