/*
 * Binding for LoadingDialogFragment: the constructor assigns the four annotated views onto the
 * target and wires the cancel view to dismiss the dialog, while unbind only detaches that click
 * listener. A missing id makes findRequiredViewAsType throw.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvivel.cash.scratch.math.R;
import com.tapdaq.sdk.TMBannerAdView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoadingDialogFragment_ViewBinding implements Unbinder {

  public View cancelButton;

  public LoadingDialogFragment_ViewBinding(LoadingDialogFragment target, View source) {

    target.adBannner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBannner'", TMBannerAdView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressBarText = Utils.findRequiredViewAsType(source, R.id.progressBarText, "field 'mProgressBarText'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'dismissDialog'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Dismisses the fragment's Dialog object directly rather than calling the fragment's own
        // dismiss.
        target.getDialog().dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    // The target's view fields are left set; only the cancel listener and its reference are
    // cleared.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
