/*
 * Builds the generated binding object for a layout from a pair: the layout id the caller asks for
 * and the string tag read from the root view. It also maps a tag back to its layout id.
 * getDataBinder needs both values to match the same one of the twelve layouts, so a view whose tag
 * names a different layout gets no binding. getLayoutId is the reverse lookup over those same
 * twelve tag strings. Only single-root binding is handled: the View[] overload returns null for
 * every layout, and only the _all variable id has a name.
 */
package com.apps.just4laughs;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.databinding.AvatarGridItemBindingImpl;
import com.apps.just4laughs.databinding.FragmentAvatarsScreenBindingImpl;
import com.apps.just4laughs.databinding.FragmentChatScreenBindingImpl;
import com.apps.just4laughs.databinding.FragmentLoginScreenBindingImpl;
import com.apps.just4laughs.databinding.FragmentRegisterScreenBindingImpl;
import com.apps.just4laughs.databinding.IncomingAudioMessageBindingImpl;
import com.apps.just4laughs.databinding.IncomingMessageBindingImpl;
import com.apps.just4laughs.databinding.LoadingRecyclerViewBindingImpl;
import com.apps.just4laughs.databinding.NavHeaderBindingImpl;
import com.apps.just4laughs.databinding.OutgoingAudioMessageBindingImpl;
import com.apps.just4laughs.databinding.OutgoingMessageBindingImpl;
import com.apps.just4laughs.databinding.RecyclerDrawerItemBindingImpl;

/**
 * The app's data-binding mapper: it builds the binding Impl of a layout from the tag on the
 * layout's root ("layout/<name>_0"). None of the layouts is a merge layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag on the root view is what tells the mapper which layout was inflated, so a view
        // without one is rejected outright rather than answered with null.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each branch checks the requested id and the exact tag together. For example,
        // R.layout.nav_header with tag "layout/nav_header_0" builds a NavHeaderBindingImpl, while
        // the same id with any other tag falls through every branch to null.
        if (layoutId == R.layout.avatar_grid_item && "layout/avatar_grid_item_0".equals(tag)) {
            return new AvatarGridItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_avatars_screen && "layout/fragment_avatars_screen_0".equals(tag)) {
            return new FragmentAvatarsScreenBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_chat_screen && "layout/fragment_chat_screen_0".equals(tag)) {
            return new FragmentChatScreenBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_login_screen && "layout/fragment_login_screen_0".equals(tag)) {
            return new FragmentLoginScreenBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_register_screen && "layout/fragment_register_screen_0".equals(tag)) {
            return new FragmentRegisterScreenBindingImpl(component, view);
        }
        if (layoutId == R.layout.incoming_audio_message && "layout/incoming_audio_message_0".equals(tag)) {
            return new IncomingAudioMessageBindingImpl(component, view);
        }
        if (layoutId == R.layout.incoming_message && "layout/incoming_message_0".equals(tag)) {
            return new IncomingMessageBindingImpl(component, view);
        }
        if (layoutId == R.layout.loading_recycler_view && "layout/loading_recycler_view_0".equals(tag)) {
            return new LoadingRecyclerViewBindingImpl(component, view);
        }
        if (layoutId == R.layout.nav_header && "layout/nav_header_0".equals(tag)) {
            return new NavHeaderBindingImpl(component, view);
        }
        if (layoutId == R.layout.outgoing_audio_message && "layout/outgoing_audio_message_0".equals(tag)) {
            return new OutgoingAudioMessageBindingImpl(component, view);
        }
        if (layoutId == R.layout.outgoing_message && "layout/outgoing_message_0".equals(tag)) {
            return new OutgoingMessageBindingImpl(component, view);
        }
        if (layoutId == R.layout.recycler_drawer_item && "layout/recycler_drawer_item_0".equals(tag)) {
            return new RecyclerDrawerItemBindingImpl(component, view);
        }
        // Null means the id/tag pair matched none of the twelve layouts, so the caller gets no
        // binding from this mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This overload is for layouts with several root views; since none is mapped, it returns
        // null whatever it is given.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value the default branch returns for an unknown tag, so 0
        // is this mapper's "no layout" answer.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/avatar_grid_item_0":
                return R.layout.avatar_grid_item;
            case "layout/fragment_avatars_screen_0":
                return R.layout.fragment_avatars_screen;
            case "layout/fragment_chat_screen_0":
                return R.layout.fragment_chat_screen;
            case "layout/fragment_login_screen_0":
                return R.layout.fragment_login_screen;
            case "layout/fragment_register_screen_0":
                return R.layout.fragment_register_screen;
            case "layout/incoming_audio_message_0":
                return R.layout.incoming_audio_message;
            case "layout/incoming_message_0":
                return R.layout.incoming_message;
            case "layout/loading_recycler_view_0":
                return R.layout.loading_recycler_view;
            case "layout/nav_header_0":
                return R.layout.nav_header;
            case "layout/outgoing_audio_message_0":
                return R.layout.outgoing_audio_message;
            case "layout/outgoing_message_0":
                return R.layout.outgoing_message;
            case "layout/recycler_drawer_item_0":
                return R.layout.recycler_drawer_item;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 (BR._all) has a name; any other id gives null.
        return localId == BR._all ? "_all" : null;
    }
}
