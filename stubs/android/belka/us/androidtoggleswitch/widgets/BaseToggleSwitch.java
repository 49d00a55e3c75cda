/*
 * Stand-in for AndroidToggleSwitch (belka.us.androidtoggleswitch), which no registry here serves. A
 * row of toggles of which at most one is checked. Tapping an unchecked toggle checks it, unchecks
 * the others and tells the listener the new position. The labels come from the layout attributes
 * textToggleLeft and textToggleRight, when the layout gives them.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final int CHECKED_COLOR = Color.rgb(0x12, 0x96, 0xdb);
    private static final int UNCHECKED_COLOR = Color.rgb(0xe0, 0xe0, 0xe0);

    private OnToggleSwitchChangeListener listener;
    private int checkedPosition = -1;

    BaseToggleSwitch(Context context, AttributeSet attrs, List<String> labels) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView toggle = new TextView(context);
            toggle.setText(labels.get(i));
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != checkedPosition) {
                        check(position, true);
                    }
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        paint();
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    void check(int position, boolean notify) {
        checkedPosition = position;
        paint();
        if (notify && listener != null) {
            listener.onToggleSwitchChangeListener(position, true);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView toggle = (TextView) getChildAt(i);
            boolean checked = i == checkedPosition;
            GradientDrawable background = new GradientDrawable();
            background.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
            toggle.setBackground(background);
            toggle.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
            toggle.setSelected(checked);
        }
    }

    /**
     * The layout attribute of that name as text: a string resource or a literal; "" if absent.
     */
    static String attributeText(Context context, AttributeSet attrs, String name) {
        if (attrs == null) {
            return "";
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                return resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
            }
        }
        return "";
    }
}
