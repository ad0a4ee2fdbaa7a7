package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of R.layout.loading_recycler_view. A concrete subclass passes them to the constructor, so each
 * field is set once and is never reassigned.
 */
public abstract class LoadingRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView userImage;

  protected LoadingRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView userImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userImage = userImage;
  }

  @NonNull
  public static LoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadingRecyclerViewBinding>inflateInternal(inflater, R.layout.loading_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoadingRecyclerViewBinding>inflateInternal(inflater, R.layout.loading_recycler_view, null, false, component);
  }

  public static LoadingRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LoadingRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoadingRecyclerViewBinding)bind(component, view, R.layout.loading_recycler_view);
  }
}
