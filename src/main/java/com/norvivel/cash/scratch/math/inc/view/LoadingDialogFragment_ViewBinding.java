package com.norvivel.cash.scratch.math.inc.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norvivel.cash.scratch.math.R;
import com.tapdaq.sdk.TMBannerAdView;

import g.b.b;
import g.b.c_2;

public class LoadingDialogFragment_ViewBinding implements Unbinder {

  public View cancelButton;

  public LoadingDialogFragment_ViewBinding(LoadingDialogFragment target, View source) {

    target.adBannner = c_2.c(source, R.id.adBanner, "field 'adBannner'", TMBannerAdView.class);
    target.mMessage = c_2.c(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mProgressBar = c_2.c(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressBarText = c_2.c(source, R.id.progressBarText, "field 'mProgressBarText'", TextView.class);

    View view;
    view = c_2.a(source, R.id.cancel_action, "method 'dismissDialog'");
    cancelButton = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.n.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
