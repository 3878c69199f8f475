/*
 * Sends a referral code with the current user's id as form parameters, reporting the reply or
 * error to the supplied listeners.
 */
package app.home.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norvivel.cash.scratch.math.ui.home.HomeFragment;

import java.util.HashMap;
import java.util.Map;

public class ReferralRequest extends StringRequest {
    public final HomeFragment fragment;
    public final String referCode;

    public ReferralRequest(HomeFragment fragment, int method, String requestURL,
                           Response.Listener listener, Response.ErrorListener errorListener, String referCode) {
        super(method, requestURL, listener, errorListener);
        this.fragment = fragment;
        this.referCode = referCode;
    }

    @Override
    public Map<String, String> getParams() {
        // Built anew each time Volley asks, so the user id is read from the fragment when the body
        // is encoded; the fragment's user must be set by then.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", fragment.user.userId);
        params.put("referCode", referCode);
        return params;
    }
}
