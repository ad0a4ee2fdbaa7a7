/*
 * Gives typed access to the five views of the fragment_register_screen layout and provides static
 * factories that produce the binding. The inflate overloads build the view tree through
 * ViewDataBinding.inflateInternal. The bind overloads wrap a view tree that already exists. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent(). A subclass
 * such as FragmentRegisterScreenBindingImpl finds the views and hands them to the protected
 * constructor.
 */
package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;
import android.widget.FrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of R.layout.fragment_register_screen. A concrete subclass passes them to the constructor, so each
 * field is set once and is never reassigned.
 */
public abstract class FragmentRegisterScreenBinding extends ViewDataBinding {
  /**
   * This is a TextInputLayout, not the edit text itself; the typed email is in the child that
   * getEditText() returns.
   */
  @NonNull
  public final TextInputLayout emailEdittext;

  @NonNull
  public final TextInputLayout nicknameEdittext;

  @NonNull
  public final TextInputLayout passwordEdittext;

  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final MaterialButton registerButton;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * FragmentRegisterScreenBindingImpl passes 0.
   */
  protected FragmentRegisterScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout emailEdittext, TextInputLayout nicknameEdittext, TextInputLayout passwordEdittext, FrameLayout progress, MaterialButton registerButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailEdittext = emailEdittext;
    this.nicknameEdittext = nicknameEdittext;
    this.passwordEdittext = passwordEdittext;
    this.progress = progress;
    this.registerButton = registerButton;
  }

  @NonNull
  public static FragmentRegisterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentRegisterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterScreenBinding>inflateInternal(inflater, R.layout.fragment_register_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root view's XML layout parameters are
    // ignored until the view is added to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentRegisterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterScreenBinding>inflateInternal(inflater, R.layout.fragment_register_screen, null, false, component);
  }

  public static FragmentRegisterScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentRegisterScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated fragment_register_screen layout.
    return (FragmentRegisterScreenBinding)bind(component, view, R.layout.fragment_register_screen);
  }
}
