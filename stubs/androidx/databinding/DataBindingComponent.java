package androidx.databinding;

/**
 * Stand-in for androidx.databinding.DataBindingComponent of the data binding runtime (its AAR is
 * served by no registry): the component that binding adapters are looked up from.
 */
public interface DataBindingComponent {
}
