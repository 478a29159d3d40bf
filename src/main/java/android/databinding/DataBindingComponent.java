package android.databinding;

/**
 * The app's binding component, as the data-binding compiler writes it: one getter per class whose
 * instance binding adapters the layouts use. The hit layouts use only static adapters, so it has
 * none.
 */
public interface DataBindingComponent {
}
