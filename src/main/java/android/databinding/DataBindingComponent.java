package android.databinding;

/**
 * What the data-binding compiler would generate for an app whose binding adapters are all static:
 * an empty component interface. The binding classes take it as their first constructor argument.
 */
public interface DataBindingComponent {
}
