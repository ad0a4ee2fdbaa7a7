package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;
import androidx.appcompat.widget.AppCompatTextView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of R.layout.incoming_message. A concrete subclass passes them to the constructor, so each
 * field is set once and is never reassigned.
 */
public abstract class IncomingMessageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView chatText;

  @NonNull
  public final AppCompatTextView timestamp;

  @NonNull
  public final CircleImageView userImage;

  protected IncomingMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView chatText, AppCompatTextView timestamp, CircleImageView userImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatText = chatText;
    this.timestamp = timestamp;
    this.userImage = userImage;
  }

  @NonNull
  public static IncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static IncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncomingMessageBinding>inflateInternal(inflater, R.layout.incoming_message, root, attachToRoot, component);
  }

  @NonNull
  public static IncomingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static IncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncomingMessageBinding>inflateInternal(inflater, R.layout.incoming_message, null, false, component);
  }

  public static IncomingMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static IncomingMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncomingMessageBinding)bind(component, view, R.layout.incoming_message);
  }
}
