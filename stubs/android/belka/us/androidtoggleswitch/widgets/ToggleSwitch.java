/*
 * Stand-in for AndroidToggleSwitch's two-way ToggleSwitch (belka.us.androidtoggleswitch), which no
 * registry here serves. Position 0 is the left toggle, 1 the right one; see BaseToggleSwitch.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, Arrays.asList(
                attributeText(context, attrs, "textToggleLeft"),
                attributeText(context, attrs, "textToggleRight")));
    }

    /**
     * Checks the toggle at position; the listener hears of it only when notify is true.
     */
    public void setCheckedTogglePosition(int position, boolean notify) {
        check(position, notify);
    }
}
