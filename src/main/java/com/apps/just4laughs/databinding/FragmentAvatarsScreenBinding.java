/*
 * Gives typed access to twelve views of the fragment_avatars_screen layout, among them a
 * RecyclerView, a name text field inside an email container, a go button, a progress frame and a
 * top toolbar. Instances are created by inflating that layout or by binding a view that is already
 * inflated. All inflate overloads end in ViewDataBinding.inflateInternal and both bind overloads
 * in ViewDataBinding.bind, each keyed by R.layout.fragment_avatars_screen; the overloads without a
 * component fill in DataBindingUtil.getDefaultComponent(). FragmentAvatarsScreenBindingImpl is a
 * subclass that fills every field from the array of views found in the inflated layout.
 */
package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentAvatarsScreenBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView avatarGridAdapter;

  @NonNull
  public final ConstraintLayout avatarsContainer;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final ConstraintLayout emailContainer;

  @NonNull
  public final TextInputLayout emailEdittext;

  @NonNull
  public final MaterialButton goButton;

  @NonNull
  public final AppCompatTextView hintText;

  /**
   * A plain View rather than a nested binding: FragmentAvatarsScreenBindingImpl finds it by ID in
   * slot 2 and attaches no included-layout binding to it.
   */
  @NonNull
  public final View include;

  @NonNull
  public final TextInputEditText nameEditText;

  /**
   * Filled from slot 1 of the subclass's view array, a view reached through its binding tag rather
   * than an ID, which is why that tag is cleared after construction.
   */
  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final ConstraintLayout topToolbar;

  @NonNull
  public final AppCompatTextView userName;

  /**
   * Arguments arrive in alphabetical field order, not layout order, and
   * FragmentAvatarsScreenBindingImpl passes slots 7, 6, 5 and so on to match; adding a view means
   * changing both argument lists together.
   */
  protected FragmentAvatarsScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView avatarGridAdapter, ConstraintLayout avatarsContainer,
      AppCompatImageView backButton, ConstraintLayout emailContainer,
      TextInputLayout emailEdittext, MaterialButton goButton, AppCompatTextView hintText,
      View include, TextInputEditText nameEditText, FrameLayout progress,
      ConstraintLayout topToolbar, AppCompatTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarGridAdapter = avatarGridAdapter;
    this.avatarsContainer = avatarsContainer;
    this.backButton = backButton;
    this.emailContainer = emailContainer;
    this.emailEdittext = emailEdittext;
    this.goButton = goButton;
    this.hintText = hintText;
    this.include = include;
    this.nameEditText = nameEditText;
    this.progress = progress;
    this.topToolbar = topToolbar;
    this.userName = userName;
  }

  @NonNull
  public static FragmentAvatarsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAvatarsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAvatarsScreenBinding>inflateInternal(inflater, R.layout.fragment_avatars_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAvatarsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAvatarsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root unattached and its layout parameters
    // unresolved.
    return ViewDataBinding.<FragmentAvatarsScreenBinding>inflateInternal(inflater, R.layout.fragment_avatars_screen, null, false, component);
  }

  public static FragmentAvatarsScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentAvatarsScreenBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAvatarsScreenBinding)bind(component, view, R.layout.fragment_avatars_screen);
  }
}
