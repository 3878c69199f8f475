/*
 * Binds a PaymentFragment's layout to code. It finds the points text view and three buttons in the
 * given root view, stores the text view on the fragment and the buttons on this object, and makes
 * each button open its own dialog. Every lookup goes through ButterKnife's Utils, which throws if
 * the id is missing.
 */
package com.norvivel.cash.scratch.math.ui.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.dialogs.PaymentMethodDialog;

import com.norvivel.cash.scratch.math.R;
import com.norvivel.cash.scratch.math.inc.view.PaymentRedeemDialogFragment;
import com.norvivel.cash.scratch.math.inc.view.PaymentSetupDialogFragment;

public final class PaymentFragment_ViewBinding implements Unbinder {
    public PaymentFragment_ViewBinding(final PaymentFragment fragment, View view) {
        // mPoints is written straight onto the fragment, so that field must be reachable from this
        // package.
        fragment.mPoints = Utils.findRequiredViewAsType(view, R.id.points, "field 'mPoints'", TextView.class);
        View paymentButton = Utils.findRequiredView(view, R.id.setup_payment, "method 'openPaymentSetup'");
        this.setupPaymentButton = paymentButton;
        // Debouncing drops a click that comes right after another, so a quick double tap shows one
        // dialog.
        paymentButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The child fragment manager hosts the dialog inside the fragment, under the tag
                // "payment_setup".
                new PaymentSetupDialogFragment().show(fragment.getChildFragmentManager(), "payment_setup");
            }
        });
        // The local variable is reused, since the setup button is already kept in
        // setupPaymentButton.
        paymentButton = Utils.findRequiredView(view, R.id.payment_methods, "method 'openPaymentMethod'");
        this.paymentMethodsButton = paymentButton;
        paymentButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                new PaymentMethodDialog().show(fragment.getChildFragmentManager(), "payment_method");
            }
        });
        View redeemButton = Utils.findRequiredView(view, R.id.redeem_point, "method 'openRedeem'");
        this.redeemPointButton = redeemButton;
        redeemButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                new PaymentRedeemDialogFragment().show(fragment.getChildFragmentManager(), "payment_redeem");
            }
        });
    }

    public void unbind() {
    }

    public View paymentMethodsButton;
    public View redeemPointButton;
    public View setupPaymentButton;
}
