/*
 * Looks up each required view in the inflated source and stores it in the matching field of the
 * target activity, then attaches click listeners that call the target's handlers. The constructor
 * needs the activity's layout in place, because a required lookup fails with the quoted field or
 * method name when its id is absent. unbind reverses both steps and may run once per binding.
 */
package com.ixrelio.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrelio.R;
import com.ixrelio.view.custom.LoadingSuccessAndFailedView;

/**
 * Binds the views of the three add-device steps and the clicks: back and the failure button close
 * the screen, luggage and card pick the kind of tag, next goes to step 2.
 */
public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind reads it as the sign that bindings are still
     * live.
     */
    protected T target;

    /**
     * Each view that got a listener is kept here so unbind can detach it; failedView is the same
     * view as target.btnFailed.
     */
    private View backView;
    private View luggageView;
    private View cardView;
    private View nextView;
    private View failedView;

    public AddDeviceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.btnFailed = Utils.findRequiredViewAsType(source, R.id.btn_failed, "field 'btnFailed'", Button.class);
        target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", ImageView.class);
        target.tvStepText2 = Utils.findRequiredViewAsType(source, R.id.tv_step_text_2, "field 'tvStepText2'", TextView.class);
        target.tvStepText3 = Utils.findRequiredViewAsType(source, R.id.tv_step_text_3, "field 'tvStepText3'", TextView.class);
        target.tvStepText4 = Utils.findRequiredViewAsType(source, R.id.tv_step_text_4, "field 'tvStepText4'", TextView.class);
        target.ivAddDeviceCardStep1 = Utils.findRequiredViewAsType(source, R.id.iv_add_device_card_step_1, "field 'ivAddDeviceCardStep1'", ImageView.class);
        target.gifStep2Card = Utils.findRequiredViewAsType(source, R.id.gif_step_2_card, "field 'gifStep2Card'", ImageView.class);
        target.gifStep2Luggage = Utils.findRequiredViewAsType(source, R.id.gif_step_2_luggage, "field 'gifStep2Luggage'", ImageView.class);
        target.tvStep2Mothod = Utils.findRequiredViewAsType(source, R.id.tv_step_2_mothod, "field 'tvStep2Mothod'", TextView.class);
        target.llStep1 = Utils.findRequiredViewAsType(source, R.id.ll_step_1, "field 'llStep1'", LinearLayout.class);
        target.llStep2 = Utils.findRequiredViewAsType(source, R.id.ll_step_2, "field 'llStep2'", LinearLayout.class);
        target.llStep3 = Utils.findRequiredViewAsType(source, R.id.ll_step_3, "field 'llStep3'", LinearLayout.class);
        target.mLoadingSuccessAndFailedView = Utils.findRequiredViewAsType(source, R.id.loading_success_and_failed_view, "field 'mLoadingSuccessAndFailedView'", LoadingSuccessAndFailedView.class);
        target.tvRegisterResult = Utils.findRequiredViewAsType(source, R.id.tv_register_result, "field 'tvRegisterResult'", TextView.class);

        // One local is reused for each click view, and its listener is recorded in the matching
        // field before the next lookup.
        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView = view;
        // The debouncing listener drops a second click that arrives before the main thread
        // re-enables clicks, and that block is shared by every such listener, so a double tap
        // reaches the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_luggage, "method 'onLuggageClick'");
        luggageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLuggageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_card, "method 'onCardClick'");
        cardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCardClick(v);
            }
        });
        // Unlike the other handlers, onStep1NextClick receives no view argument.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onStep1NextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStep1NextClick();
            }
        });
        // btn_failed was already bound as a field above; this second lookup of the same id only
        // adds its click handler.
        view = Utils.findRequiredView(source, R.id.btn_failed, "method 'onBackClick'");
        failedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws here instead of dereferencing cleared view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnFailed = null;
        target.btnSwitch = null;
        target.tvStepText2 = null;
        target.tvStepText3 = null;
        target.tvStepText4 = null;
        target.ivAddDeviceCardStep1 = null;
        target.gifStep2Card = null;
        target.gifStep2Luggage = null;
        target.tvStep2Mothod = null;
        target.llStep1 = null;
        target.llStep2 = null;
        target.llStep3 = null;
        target.mLoadingSuccessAndFailedView = null;
        target.tvRegisterResult = null;

        // Each anonymous listener captures the final target, so removing it stops these views from
        // keeping the activity reachable after unbind.
        backView.setOnClickListener(null);
        backView = null;
        luggageView.setOnClickListener(null);
        luggageView = null;
        cardView.setOnClickListener(null);
        cardView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        failedView.setOnClickListener(null);
        failedView = null;

        // Cleared last, after every field and listener, so the guard above only trips once all
        // cleanup has run.
        this.target = null;
    }
}
