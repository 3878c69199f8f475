/*
 * Sends a Volley string request whose form parameters are the map given at construction; the reply
 * text or error reaches the supplied listeners.
 */
package app.history.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norvivel.cash.scratch.math.ui.earning_history.EarnHistory;

import java.util.HashMap;
import java.util.Map;

/**
 * String request that sends the parameter map it was given.
 */
public class EarnHistoryRequest extends StringRequest {
    public final HashMap params;

    public EarnHistoryRequest(EarnHistory earnHistoryDialogFragment, int method, String requestURL,
                               Response.Listener listener, Response.ErrorListener errorListener, HashMap params) {
        super(method, requestURL, listener, errorListener);
        this.params = params;
    }

    /**
     * Returns the stored map itself; Volley form-encodes its entries into the body for POST and
     * PUT.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
