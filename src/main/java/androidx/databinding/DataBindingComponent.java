package androidx.databinding;

/** Generated per app by the data-binding compiler (not part of databinding-runtime); the app has no binding adapters. */
public interface DataBindingComponent {
}
