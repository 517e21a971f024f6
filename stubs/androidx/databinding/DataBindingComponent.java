/*
 * The interface that data binding's code generator writes for an app; with no binding adapters
 * of the app's own, it is empty. No artifact holds it.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
