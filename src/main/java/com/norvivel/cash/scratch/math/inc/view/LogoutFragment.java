/*
 * Dialog fragment that logs the user out as soon as its view is created. It signs out of Firebase,
 * overwrites the stored user in the user_pref preferences with a User built from an empty string
 * and serialized by Gson, and then starts SplashScreen.
 */
package com.norvivel.cash.scratch.math.inc.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.User;

import com.norvivel.cash.scratch.math.R;
import com.norvivel.cash.scratch.math.SplashScreen;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import androidx.fragment.app.DialogFragment;

public class LogoutFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_rate_us, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() must be non-null here, so the fragment must be shown as a dialog rather than
        // embedded.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FirebaseAuth.getInstance().signOut();
        SharedPreferences preferences = view.getContext().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        User user = new User("");

        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", gson.toJson(user));
        // apply writes asynchronously, so the new value is in memory at once but may reach disk
        // after SplashScreen starts.
        editor.apply();

        Intent intent = new Intent(view.getContext(), SplashScreen.class);
        // The dialog itself is not dismissed here.
        view.getContext().startActivity(intent);
    }
}
