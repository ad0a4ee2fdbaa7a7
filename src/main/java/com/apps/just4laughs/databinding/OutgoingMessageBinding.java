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
import androidx.constraintlayout.widget.ConstraintLayout;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of R.layout.outgoing_message. A concrete subclass passes them to the constructor, so each
 * field is set once and is never reassigned.
 */
public abstract class OutgoingMessageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout chatContainer;

  @NonNull
  public final ConstraintLayout chatItem;

  @NonNull
  public final AppCompatTextView chatText;

  @NonNull
  public final AppCompatTextView timestamp;

  @NonNull
  public final CircleImageView userImage;

  protected OutgoingMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout chatContainer, ConstraintLayout chatItem, AppCompatTextView chatText, AppCompatTextView timestamp, CircleImageView userImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatContainer = chatContainer;
    this.chatItem = chatItem;
    this.chatText = chatText;
    this.timestamp = timestamp;
    this.userImage = userImage;
  }

  @NonNull
  public static OutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static OutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OutgoingMessageBinding>inflateInternal(inflater, R.layout.outgoing_message, root, attachToRoot, component);
  }

  @NonNull
  public static OutgoingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static OutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OutgoingMessageBinding>inflateInternal(inflater, R.layout.outgoing_message, null, false, component);
  }

  public static OutgoingMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static OutgoingMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (OutgoingMessageBinding)bind(component, view, R.layout.outgoing_message);
  }
}
