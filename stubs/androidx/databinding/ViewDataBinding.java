package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ViewDataBinding of the data binding runtime (its AAR is served
 * by no registry): the base of the generated layout bindings.
 */
public abstract class ViewDataBinding {
}
