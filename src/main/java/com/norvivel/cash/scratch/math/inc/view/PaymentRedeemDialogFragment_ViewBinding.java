/*
 * Binding that assigns the target's list field to the RecyclerView with id list, and
 * findRequiredViewAsType throws if that id is absent. unbind does nothing, so the field stays set.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.cash.scratch.math.R;

public final class PaymentRedeemDialogFragment_ViewBinding implements Unbinder {

  public PaymentRedeemDialogFragment_ViewBinding(PaymentRedeemDialogFragment target, View source) {

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);

  }

  @Override
  public void unbind() {
  }
}
