/*
 * Fills ivGif, tvNeedBeRed1 and tvNeedBeRed2 on an OadPrepareActivity by id and type, then
 * attaches debouncing listeners so the back and start buttons call onBackClick and onStartClick.
 * OadPrepareActivity.onCreate uses these fields right after ButterKnife.bind, so they must be set
 * here first. unbind nulls the fields and both listeners, leaving the views null in the activity,
 * and a second unbind throws IllegalStateException.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;

public class OadPrepareActivity_ViewBinding<T extends OadPrepareActivity> implements Unbinder {
    protected T target;

    private View viewBack;
    private View viewStart;

    public OadPrepareActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The type check throws if the view with this id is not an ImageView, and the error names
        // the field.
        target.ivGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivGif'", ImageView.class);
        target.tvNeedBeRed1 = Utils.findRequiredViewAsType(source, R.id.tv_need_be_red_1, "field 'tvNeedBeRed1'", TextView.class);
        target.tvNeedBeRed2 = Utils.findRequiredViewAsType(source, R.id.tv_need_be_red_2, "field 'tvNeedBeRed2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start, "method 'onStartClick'");
        viewStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy keeps the target reachable after this.target is cleared, so its view fields
        // can still be nulled.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGif = null;
        target.tvNeedBeRed1 = null;
        target.tvNeedBeRed2 = null;

        viewBack.setOnClickListener(null);
        viewBack = null;

        viewStart.setOnClickListener(null);
        viewStart = null;

    }
}
