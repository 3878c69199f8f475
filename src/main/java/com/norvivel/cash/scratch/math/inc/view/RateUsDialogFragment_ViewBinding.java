/*
 * Binding for RateUsDialogFragment: Cancel dismisses the dialog, and OK opens this app's store
 * listing, first through a market: URI and, if no activity can handle that, through the web store
 * page. unbind detaches both listeners.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.Unbinder;

import com.norvivel.cash.scratch.math.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class RateUsDialogFragment_ViewBinding implements Unbinder {

  public View cancelButton;
  public View okButton;

  public RateUsDialogFragment_ViewBinding(RateUsDialogFragment target, View source) {

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'unlikeUs'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_action, "method 'rateUs'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The package name comes from the clicked view's context, so the listing is always for the
        // running app.
        Uri uri = Uri.parse("market://details?id=" + clicked.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No-history keeps the store screen out of the back stack once the user leaves it, and
        // new-document plus multiple-task opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
          target.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // No store app installed: open the store page in a browser
          Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + clicked.getContext().getPackageName());
          // The fallback intent carries none of the flags added above.
          target.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
      }
    });
  }

  @Override
  public void unbind() {
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
