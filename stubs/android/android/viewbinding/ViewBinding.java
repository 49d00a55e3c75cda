package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the interface of com.android.databinding:viewbinding, which no registry serves.
 * android.databinding.ViewDataBinding (library 9.5.0) implements it; only getRoot is declared.
 */
public interface ViewBinding {
    View getRoot();
}
