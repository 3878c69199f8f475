/*
 * Dialog fragment for viewing and editing the user's payment detail. onCreateView binds the views
 * and loads the saved user. onViewCreated posts userId and deviceId through Volley to fetch the
 * current setup, and on a status-200 reply fills the input, hint, title and description. Saving is
 * driven by the generated binding's OK handler, which sends a separate request whose reply goes to
 * onPaymentSetupResponse. Both requests report failures through onRequestError, and all user
 * feedback is shown as showMessage toasts.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialogs.PaymentSetupRequest;
import app.model.User;
import app.network.DeviceUtils;
import app.network.VolleyManager;
import app.prefs.ScratchPrefs;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvivel.cash.scratch.math.R;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSetupDialogFragment extends DialogFragment {

    /**
     * Loaded in onCreateView; its userId is sent with both the fetch and the save requests.
     */
    public User userInfo;

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.paymentInput)
    public EditText mInput;
    @BindView(R.id.description)
    public TextView mDescription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_dialog_payment_setup, container);
        ButterKnife.bind(this, root);

        // Loaded before onViewCreated runs, which reads userInfo.userId at once.
        userInfo = ScratchPrefs.loadUser(root.getContext());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() is assumed non-null, so this fragment works only when shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userInfo.userId);
        map.put("deviceId", DeviceUtils.deviceId(mTitle.getContext()));

        // A loading toast is shown before the request is queued; no toast marks success.
        showMessage(mTitle.getContext().getString(R.string.loading));
        PaymentSetupRequest request = new PaymentSetupRequest(this, Request.Method.POST, "https://server.example/payment.php?action=get_setup",
                (Response.Listener<String>) response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int status = jsonObject.getInt("status");
                        // Any status other than 200 is ignored silently; a missing key throws
                        // JSONException, which is only printed, so the fields set before it stay
                        // filled.
                        if (status == 200) {
                            String paymentDetail = jsonObject.getString("paymentDetail");

                            mInput.setText(paymentDetail);
                            mInput.setHint(jsonObject.getString("textPlaceholder"));

                            mTitle.setText(jsonObject.getString("title"));
                            mDescription.setText(jsonObject.getString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> onRequestError(mTitle, error), map);
        VolleyManager.getInstance(mTitle.getContext()).addToRequestQueue(request);
    }

    /**
     * Handles the save reply: status 200 shows msg and closes the dialog, and any other status
     * shows err and keeps the dialog open for another try; for example,
     * {"status":200,"msg":"Saved"} toasts Saved and dismisses.
     */
    public void onPaymentSetupResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            int status = jsonObject.getInt("status");
            if (status == 200) {

                showMessage(jsonObject.getString("msg"));
                dismiss();

            } else {
                String message = jsonObject.getString("err");
                showMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view argument only supplies a context for the message string; the error itself is just
     * printed.
     */
    public void onRequestError(View view, VolleyError volleyError) {
        volleyError.printStackTrace();
        showMessage(view.getContext().getResources().getString(R.string.error_server_connection));
    }

    public void showMessage(String message) {
        // Uses mTitle's context, so it must not be called before the views are bound.
        Toast.makeText(mTitle.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
