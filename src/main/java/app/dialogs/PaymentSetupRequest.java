/*
 * Wraps a Volley string request around a caller-built parameter map, reporting the reply text or
 * failure to the listeners passed in.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norvivel.cash.scratch.math.inc.view.PaymentSetupDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * String request that carries a parameter map supplied by the caller.
 */
public class PaymentSetupRequest extends StringRequest {
    public final HashMap params;

    public PaymentSetupRequest(PaymentSetupDialogFragment paymentSetupDialogFragment, int method, String requestURL,
                               Response.Listener listener, Response.ErrorListener errorListener, HashMap params) {
        super(method, requestURL, listener, errorListener);
        this.params = params;
    }

    /**
     * Volley reads this map to form-encode the body of POST and PUT requests; it is the caller's
     * own map object.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
