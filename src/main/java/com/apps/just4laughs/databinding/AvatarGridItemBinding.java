/*
 * Gives typed access to three views of the avatar_grid_item layout (a text view, an info image
 * view and a circular image) and creates instances by inflating that layout or by binding a view
 * that is already inflated. Every inflate overload ends in ViewDataBinding.inflateInternal and
 * every bind overload ends in ViewDataBinding.bind, each keyed by R.layout.avatar_grid_item. The
 * concrete object returned is therefore whatever the data binding library maps that layout to.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(), the component
 * registered for the whole process.
 */
package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class AvatarGridItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView avatarName;

  @NonNull
  public final AppCompatImageView infoButton;

  @NonNull
  public final CircleImageView maleProfile;

  /**
   * Only subclasses can call this protected constructor. _localFieldCount tells ViewDataBinding
   * how many observable fields to track, and each view reference is stored once here and never
   * reassigned.
   */
  protected AvatarGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView avatarName, AppCompatImageView infoButton, CircleImageView maleProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarName = avatarName;
    this.infoButton = infoButton;
    this.maleProfile = maleProfile;
  }

  @NonNull
  public static AvatarGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AvatarGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AvatarGridItemBinding>inflateInternal(inflater, R.layout.avatar_grid_item, root, attachToRoot, component);
  }

  @NonNull
  public static AvatarGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view's layout parameters are not
    // resolved against any container and the caller must add the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static AvatarGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AvatarGridItemBinding>inflateInternal(inflater, R.layout.avatar_grid_item, null, false, component);
  }

  public static AvatarGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static AvatarGridItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AvatarGridItemBinding)bind(component, view, R.layout.avatar_grid_item);
  }
}
