/*
 * Binding for PaymentSetupDialogFragment: it assigns the fragment's title, input and description
 * views, wires OK to validate and save the input, and wires Cancel to dismiss. The save posts
 * userId, deviceId and the typed text as email through Volley, and replies are routed back to the
 * fragment's onPaymentSetupResponse and onRequestError. unbind only detaches the two button
 * listeners.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import app.dialogs.PaymentSetupFallbackRequest;
import app.network.DeviceUtils;
import app.network.VolleyManager;
import com.android.volley.Request;
import com.android.volley.Response;

import com.norvivel.cash.scratch.math.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.HashMap;

public class PaymentSetupDialogFragment_ViewBinding implements Unbinder {

  public View okButton;
  public View cancelButton;

  public PaymentSetupDialogFragment_ViewBinding(PaymentSetupDialogFragment target, View source) {

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.paymentInput, "field 'mInput'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.ok_action, "method 'save'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        String input = target.mInput.getText().toString();
        // Empty input is rejected locally with a toast and no request is sent; whitespace-only
        // input passes, since isEmpty checks only the length.
        if (TextUtils.isEmpty(input)) {
          target.showMessage(clicked.getContext().getResources().getString(R.string.error_input));
        } else {
          HashMap<String, String> map = new HashMap<>();
          // userInfo must already be loaded, which onCreateView does before any click can arrive.
          map.put("userId", target.userInfo.userId);
          map.put("deviceId", DeviceUtils.deviceId(clicked.getContext()));
          // The typed text is sent under the email key whatever its content.
          map.put("email", input);
          PaymentSetupFallbackRequest request = new PaymentSetupFallbackRequest(target, Request.Method.POST, "https://server.example/payment.php?action=save_setup",
                  (Response.Listener<String>) response -> target.onPaymentSetupResponse(response), error -> target.onRequestError(clicked, error), map);
          // The response listener hands the raw string to onPaymentSetupResponse, which decides
          // whether to dismiss; errors use the clicked button for their context.
          VolleyManager.getInstance(clicked.getContext()).addToRequestQueue(request);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'cancelDialog'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment's view fields are not cleared here.
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
