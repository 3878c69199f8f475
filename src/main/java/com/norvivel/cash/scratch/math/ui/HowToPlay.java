/*
 * Shows the how-to-play page in a WebView. onCreateView inflates the shared web view layout, shows
 * a short loading toast, and points the WebView at a fixed backend page. It then turns on
 * JavaScript and geolocation and hides the on-screen zoom buttons.
 */
package com.norvivel.cash.scratch.math.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvivel.cash.scratch.math.R;

public class HowToPlay extends Fragment {

    public HowToPlay() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        Toast.makeText(view.getContext(), view.getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl("https://backend.example/how_to_play.php");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);
        return view;
    }

}
