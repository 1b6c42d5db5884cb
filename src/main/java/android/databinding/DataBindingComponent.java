package android.databinding;

/**
 * What the data-binding compiler generates beside the bindings: the component handed to each
 * binding. The app's binding adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
