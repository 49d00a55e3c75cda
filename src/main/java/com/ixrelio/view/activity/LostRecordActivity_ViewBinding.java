/*
 * Connects the back view of a LostRecordActivity layout to its onBackPressed(View) method, and
 * undoes that connection. The constructor looks up the required view and attaches a debouncing
 * click listener. unbind clears the target and the listener, and it may run only once, because a
 * second call throws IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class LostRecordActivity_ViewBinding<T extends LostRecordActivity> implements Unbinder {
    protected T target;

    private View viewBack;

    public LostRecordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no R.id.back view, and its error message uses
        // the description string given here.
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewBack.setOnClickListener(null);
        viewBack = null;

    }
}
