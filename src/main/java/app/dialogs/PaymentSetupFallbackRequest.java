/*
 * A Volley string request whose form parameters are exactly the map the caller hands in; the
 * response text and any error go to the supplied listeners.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norvivel.cash.scratch.math.inc.view.PaymentSetupDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Same shape as PaymentSetupRequest: a string request with a parameter map supplied by the caller.
 */
public class PaymentSetupFallbackRequest extends StringRequest {
    public final HashMap params;

    public PaymentSetupFallbackRequest(PaymentSetupDialogFragment paymentSetupDialogFragment, int method, String requestURL,
                               Response.Listener listener, Response.ErrorListener errorListener, HashMap params) {
        super(method, requestURL, listener, errorListener);
        this.params = params;
    }

    /**
     * Volley calls this when encoding a POST or PUT body; the stored map is returned as given, not
     * copied.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
