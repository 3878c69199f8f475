// Stand-in for the Smart App Rate dialog (com.codemybrainsout.ratingdialog.RatingDialog): the served 1.0.8 is built on the
// old support library, whose resources clash with AndroidX here. A rating at or above the threshold opens the store page;
// a lower one shows a feedback form whose submitted text goes to the form listener. Shown every `session`-th time.
package com.codemybrainsout.ratingdialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

public class RatingDialog extends AppCompatDialog {
    private static final String PREFS = "RatingDialog";
    private static final String SESSION_COUNT = "session_count";
    private static final String SHOW_NEVER = "show_never";

    private final Builder builder;
    private final SharedPreferences prefs;

    RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        prefs = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(builder.context);
        icon.setImageDrawable(builder.icon);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        if (builder.titleTextColor != 0) title.setTextColor(ContextCompat.getColor(builder.context, builder.titleTextColor));
        RatingBar ratingBar = new RatingBar(builder.context);
        ratingBar.setNumStars(5);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(builder.context, builder.ratingBarColor)));
        }
        EditText feedback = new EditText(builder.context);
        feedback.setHint("Tell us what went wrong");
        Button submit = new Button(builder.context);
        submit.setText("Submit");
        LinearLayout form = new LinearLayout(builder.context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(feedback);
        form.addView(submit);
        form.setVisibility(View.GONE);
        title.setPadding(feedback.getPaddingLeft(), feedback.getPaddingTop(), feedback.getPaddingRight(), feedback.getPaddingBottom());
        layout.addView(icon);
        layout.addView(title);
        layout.addView(ratingBar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(form);
        setContentView(layout);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= builder.threshold) {
                openStore();
            } else {
                ratingBar.setVisibility(View.GONE);
                form.setVisibility(View.VISIBLE);
            }
        });
        submit.setOnClickListener(view -> {
            String text = feedback.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            if (builder.formListener != null) builder.formListener.onFormSubmitted(text);
            showNever();
            dismiss();
        });
    }

    private void openStore() {
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
        } catch (ActivityNotFoundException ignored) {
        }
        showNever();
        dismiss();
    }

    private void showNever() {
        prefs.edit().putBoolean(SHOW_NEVER, true).apply();
    }

    /** True on every {@code session}-th call, never after the user has rated or given feedback. */
    private boolean sessionMatches() {
        if (builder.session == 1) return true;
        if (prefs.getBoolean(SHOW_NEVER, false)) return false;
        int count = prefs.getInt(SESSION_COUNT, 1);
        prefs.edit().putInt(SESSION_COUNT, count >= builder.session ? 1 : count + 1).apply();
        return count >= builder.session;
    }

    @Override
    public void show() {
        if (sessionMatches()) super.show();
    }

    public static class Builder {
        final Context context;
        String title;
        String playstoreUrl;
        int titleTextColor;
        int ratingBarColor;
        RatingDialogFormListener formListener;
        Drawable icon;
        int session = 1;
        float threshold = 4;

        public Builder(Context context) {
            this.context = context;
            playstoreUrl = "market://details?id=" + context.getPackageName();
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }
    }
}
