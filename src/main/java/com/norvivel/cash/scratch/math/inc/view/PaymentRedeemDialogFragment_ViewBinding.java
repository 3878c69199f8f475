package com.norvivel.cash.scratch.math.inc.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norvivel.cash.scratch.math.R;

import g.b.c_2;

public final class PaymentRedeemDialogFragment_ViewBinding implements Unbinder {

  public PaymentRedeemDialogFragment_ViewBinding(PaymentRedeemDialogFragment target, View source) {

    target.list = c_2.b(source, R.id.list, "field 'list'", RecyclerView.class);

  }

  @Override
  public void unbind() {
  }
}
