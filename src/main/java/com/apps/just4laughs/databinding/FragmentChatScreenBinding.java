/*
 * Gives typed access to the views of the fragment_chat_screen layout: a drawer holding the main
 * content and a navigation view, a toolbar with user image and name, a swipe-refresh RecyclerView,
 * a query text field, send, image and microphone controls, a record view and button, and a shimmer
 * loader. One field, navLayout, holds the binding of an included nav_header layout rather than a
 * view. Instances are created through the inflate and bind overloads, which go through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_chat_screen.
 * Overloads without a component argument use DataBindingUtil.getDefaultComponent().
 * FragmentChatScreenBindingImpl fills every field from slots of its view array.
 */
package com.apps.just4laughs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.apps.just4laughs.R;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentChatScreenBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView clearChatButton;

  /**
   * Filled from slot 0, the root of the tree that mapBindings walks; FragmentChatScreenBindingImpl
   * clears its binding tag after construction.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout edittextContainer;

  @NonNull
  public final MaterialButton homeButton;

  @NonNull
  public final TextInputEditText idEdtQuery;

  @NonNull
  public final AppCompatImageView idIVSend;

  @NonNull
  public final TextInputLayout idTILQuery;

  @NonNull
  public final AppCompatImageView imageButton;

  @NonNull
  public final LinearLayout imageButtonView;

  @NonNull
  public final ConstraintLayout imgMicContainer;

  /**
   * A plain View found by ID in slot 4. The nav_header include is not this view; its binding is
   * stored separately in navLayout.
   */
  @NonNull
  public final View include;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final AppCompatImageView micButton;

  @NonNull
  public final LinearLayout micButtonView;

  /**
   * A nested binding, not a View. FragmentChatScreenBindingImpl takes it from slot 5, registers it
   * as contained, and passes invalidation, pending-binding checks, the lifecycle owner and
   * execution on to it.
   */
  @NonNull
  public final NavHeaderBinding navLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FrameLayout overlappedBottom;

  @NonNull
  public final RecordButton recordButton;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final RecyclerView recyclerViewGpt;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatImageView sendButton;

  @NonNull
  public final LinearLayout sendButtonNew;

  /**
   * Filled from slot 2, one of the views with no ID entry that FragmentChatScreenBindingImpl
   * reaches through its tag and clears afterwards.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final ConstraintLayout topToolbar;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final Barrier verticalBarrierSend;

  @NonNull
  public final LinearLayout whiteContainer;

  /**
   * Parameters follow alphabetical field order. FragmentChatScreenBindingImpl passes 1 for
   * _localFieldCount because navLayout is tracked as observed field 0.
   */
  protected FragmentChatScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, AppCompatImageView clearChatButton,
      DrawerLayout drawerLayout, ConstraintLayout edittextContainer, MaterialButton homeButton,
      TextInputEditText idEdtQuery, AppCompatImageView idIVSend, TextInputLayout idTILQuery,
      AppCompatImageView imageButton, LinearLayout imageButtonView,
      ConstraintLayout imgMicContainer, View include, ConstraintLayout mainContent,
      AppCompatImageView micButton, LinearLayout micButtonView, NavHeaderBinding navLayout,
      NavigationView navView, FrameLayout overlappedBottom, RecordButton recordButton,
      RecordView recordView, RecyclerView recyclerViewGpt, SwipeRefreshLayout refreshLayout,
      AppCompatImageView sendButton, LinearLayout sendButtonNew, ShimmerFrameLayout shimmerLayout,
      ConstraintLayout topToolbar, CircleImageView userImage, AppCompatTextView userName,
      Barrier verticalBarrierSend, LinearLayout whiteContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.clearChatButton = clearChatButton;
    this.drawerLayout = drawerLayout;
    this.edittextContainer = edittextContainer;
    this.homeButton = homeButton;
    this.idEdtQuery = idEdtQuery;
    this.idIVSend = idIVSend;
    this.idTILQuery = idTILQuery;
    this.imageButton = imageButton;
    this.imageButtonView = imageButtonView;
    this.imgMicContainer = imgMicContainer;
    this.include = include;
    this.mainContent = mainContent;
    this.micButton = micButton;
    this.micButtonView = micButtonView;
    this.navLayout = navLayout;
    this.navView = navView;
    this.overlappedBottom = overlappedBottom;
    this.recordButton = recordButton;
    this.recordView = recordView;
    this.recyclerViewGpt = recyclerViewGpt;
    this.refreshLayout = refreshLayout;
    this.sendButton = sendButton;
    this.sendButtonNew = sendButtonNew;
    this.shimmerLayout = shimmerLayout;
    this.topToolbar = topToolbar;
    this.userImage = userImage;
    this.userName = userName;
    this.verticalBarrierSend = verticalBarrierSend;
    this.whiteContainer = whiteContainer;
  }

  @NonNull
  public static FragmentChatScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component resolve the default component and delegate, so the
    // deprecated Object-typed overloads hold every call into the library.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentChatScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatScreenBinding>inflateInternal(inflater, R.layout.fragment_chat_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentChatScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's layout parameters are not resolved
    // against any container and the caller must attach the root.
    return ViewDataBinding.<FragmentChatScreenBinding>inflateInternal(inflater, R.layout.fragment_chat_screen, null, false, component);
  }

  public static FragmentChatScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentChatScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating one. The cast relies on the
    // library mapping fragment_chat_screen to a FragmentChatScreenBinding subclass.
    return (FragmentChatScreenBinding)bind(component, view, R.layout.fragment_chat_screen);
  }
}
