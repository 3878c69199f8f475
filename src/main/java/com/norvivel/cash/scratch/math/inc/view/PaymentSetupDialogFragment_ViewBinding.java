package com.norvivel.cash.scratch.math.inc.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import app.dialogs.PaymentSetupFallbackRequest;
import app.network.DeviceUtils;
import app.network.VolleyManager;
import c.c.b.k_2;

import com.norvivel.cash.scratch.math.R;

import g.b.b;
import g.b.c_2;

import java.util.HashMap;

public class PaymentSetupDialogFragment_ViewBinding implements Unbinder {

  public View okButton;
  public View cancelButton;

  public PaymentSetupDialogFragment_ViewBinding(PaymentSetupDialogFragment target, View source) {

    target.mTitle = c_2.c(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mInput = c_2.c(source, R.id.paymentInput, "field 'mInput'", EditText.class);
    target.mDescription = c_2.c(source, R.id.description, "field 'mDescription'", TextView.class);

    View view;
    view = c_2.a(source, R.id.ok_action, "method 'save'");
    okButton = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        String input = target.mInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
          target.showMessage(clicked.getContext().getResources().getString(R.string.error_input));
        } else {
          HashMap<String, String> map = new HashMap<>();
          map.put("userId", target.userInfo.userId);
          map.put("deviceId", DeviceUtils.deviceId(clicked.getContext()));
          map.put("email", input);
          // 1 is the POST request method
          PaymentSetupFallbackRequest request = new PaymentSetupFallbackRequest(target, 1, "https://server.example/payment.php?action=save_setup",
                  (k_2.b<String>) response -> target.onPaymentSetupResponse(response), error -> target.onRequestError(clicked, error), map);
          VolleyManager.getInstance(clicked.getContext()).addToRequestQueue(request);
        }
      }
    });
    view = c_2.a(source, R.id.cancel_action, "method 'cancelDialog'");
    cancelButton = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.a(false, false);
      }
    });
  }

  @Override
  public void unbind() {
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
