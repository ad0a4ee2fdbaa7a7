package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the views of R.layout.outgoing_audio_message. A concrete subclass passes them to the constructor, so each
 * field is set once and is never reassigned.
 */
public abstract class OutgoingAudioMessageBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final AppCompatImageView playAudio;

  @NonNull
  public final AppCompatImageView stopAudio;

  @NonNull
  public final AppCompatTextView timestamp;

  protected OutgoingAudioMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lottieAnimation, AppCompatImageView playAudio, AppCompatImageView stopAudio, AppCompatTextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieAnimation = lottieAnimation;
    this.playAudio = playAudio;
    this.stopAudio = stopAudio;
    this.timestamp = timestamp;
  }

  @NonNull
  public static OutgoingAudioMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static OutgoingAudioMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OutgoingAudioMessageBinding>inflateInternal(inflater, R.layout.outgoing_audio_message, root, attachToRoot, component);
  }

  @NonNull
  public static OutgoingAudioMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static OutgoingAudioMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OutgoingAudioMessageBinding>inflateInternal(inflater, R.layout.outgoing_audio_message, null, false, component);
  }

  public static OutgoingAudioMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static OutgoingAudioMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (OutgoingAudioMessageBinding)bind(component, view, R.layout.outgoing_audio_message);
  }
}
