/*
 * Turns a list of FunctionType values into carousel cards. onCreateViewHolder inflates a card,
 * onBindViewHolder writes the title chosen by getFunctionName and hooks the tap, and onCardClick
 * passes the tap to the listener when one is set. The list is held by reference, so the item count
 * and titles follow whatever the caller's list holds when the RecyclerView asks.
 */
package com.ixrelio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelio.R;
import com.ixrelio.model.deviceFunction.FunctionType;

import java.util.List;

/**
 * The function cards of DeviceFunctionSlider2Activity's carousel, one item_function_slider card per
 * function type, showing the function's name. A tap on a card goes to the listener with the card
 * view and its position.
 */
public class FunctionSliderAdapter extends RecyclerView.Adapter<FunctionSliderAdapter.ViewHolder> {

    /**
     * The position is the adapter position at the moment of the tap, so it indexes the same list
     * the adapter holds.
     */
    public interface OnFunctionClickListener {
        void onFunctionClick(View view, int position);
    }

    private final List<FunctionType> functionTypes;
    private final Context context;
    /**
     * Optional; while it is null, taps on cards are ignored.
     */
    private OnFunctionClickListener listener;

    public FunctionSliderAdapter(List<FunctionType> functionTypes, Context context) {
        this.functionTypes = functionTypes;
        this.context = context;
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_function_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(getFunctionName(functionTypes.get(position)));
        // The position is read at click time rather than captured from the bind, so a card that
        // has moved since binding still reports where it is now. getAdapterPosition can be
        // NO_POSITION (-1) while a change is pending.
        holder.itemView.setOnClickListener(view -> onCardClick(view, holder.getAdapterPosition()));
    }

    private void onCardClick(View view, int position) {
        if (listener != null) {
            listener.onFunctionClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return functionTypes.size();
    }

    /**
     * The card title; the debug card shows the type's own name.
     */
    private String getFunctionName(FunctionType type) {
        // Several types share one title: the four antiloss types all read as anti-loss and the
        // three alert types as anti-theft. Any type not listed falls back to its enum constant
        // name.
        switch (type) {
            case lastInfo:
                return context.getString(R.string.device_function_last_info);
            case sos:
                return context.getString(R.string.slider_sos);
            case findIt:
                return context.getString(R.string.slider_find_it);
            case itemInfo:
                return context.getString(R.string.device_function_item_info);
            case led:
                return context.getString(R.string.slider_led);
            case antilossLongMiddle:
            case antilossLongMiddleShort:
            case antilossLongPassive:
            case antilossLong:
                return context.getString(R.string.slider_anti_loss);
            case alertStatic:
            case alertStaticTransit:
            case alertTransit:
                return context.getString(R.string.slider_anti_theft);
            case weigh:
                return context.getString(R.string.slider_weigh);
            case locate:
                return context.getString(R.string.slider_location);
            case list:
                return context.getString(R.string.slider_list);
            case remote:
                return context.getString(R.string.slider_locate_mode);
            case luggageLock:
                return context.getString(R.string.slider_lock);
            default:
                return type.name();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so later binds do not search the view tree again.
            name = itemView.findViewById(R.id.tv_function_slider_name);
        }
    }
}
