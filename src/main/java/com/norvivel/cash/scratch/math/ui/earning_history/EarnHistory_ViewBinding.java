/*
 * Assigns EarnHistory's list and progress bar from the inflated view by id and type. The required
 * lookups throw if a view is missing or is of another class, and unbind leaves both fields set.
 */
package com.norvivel.cash.scratch.math.ui.earning_history;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivel.cash.scratch.math.R;

public class EarnHistory_ViewBinding implements Unbinder {


    public EarnHistory_ViewBinding(EarnHistory target, View source) {

        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'",
                RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {

    }
}
