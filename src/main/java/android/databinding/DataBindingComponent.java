package android.databinding;

/**
 * Written by hand in place of the class that the data binding compiler generates. The app has no
 * binding adapters of its own, so the component has nothing to provide.
 */
public interface DataBindingComponent {
}
