package android.databinding;

/**
 * The app's binding component. The data binding compiler writes this class for each app; this
 * app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
