/*
 * Declares the typed binding for the recycler drawer item layout and exposes its text view and
 * circular image view as final fields. Each inflate overload funnels into inflateInternal with
 * that layout ID, and bind attaches to an already inflated view. The overloads without a component
 * argument pass DataBindingUtil's default component, while the ones that take a component are
 * deprecated.
 */
package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class RecyclerDrawerItemBinding extends ViewDataBinding {

    public final AppCompatTextView chatText;
    public final CircleImageView userImage;

    /**
     * Stores the two views located by the concrete subclass and passes the local field count to
     * ViewDataBinding unchanged.
     */
    protected RecyclerDrawerItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView chatText, CircleImageView userImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chatText = chatText;
        this.userImage = userImage;
    }

    @NonNull
    public static RecyclerDrawerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecyclerDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerDrawerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RecyclerDrawerItemBinding>inflateInternal(inflater, R.layout.recycler_drawer_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static RecyclerDrawerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The view is inflated with no parent and not attached, so layout params that depend on a
        // parent are not applied to its root.
        return ViewDataBinding.<RecyclerDrawerItemBinding>inflateInternal(inflater, R.layout.recycler_drawer_item, null, false, component);
    }

    @NonNull
    public static RecyclerDrawerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerDrawerItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view is the root of the recycler drawer item layout, since bind
        // looks the binding up by that layout ID.
        return (RecyclerDrawerItemBinding) bind(component, view, R.layout.recycler_drawer_item);
    }

}
