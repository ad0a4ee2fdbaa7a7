/*
 * Concrete binding for the chat screen that locates its views in an inflated fragment_chat_screen
 * tree and wires in the binding of the nav_header layout included inside it. mapBindings fills a
 * 31-slot array, using sViewsWithIds for views found by ID and sIncludes for the included layout,
 * and the private constructor hands the slots to the parent's fields. One dirty-flag word records
 * whether navLayout changed (bit 0) or everything was invalidated (bit 1). Invalidation, pending
 * checks, the lifecycle owner and execution are all passed on to navLayout. Executing the bindings
 * does no view work of its own beyond running the nested binding.
 */
package com.apps.just4laughs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.apps.just4laughs.R;

public class FragmentChatScreenBindingImpl extends FragmentChatScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 31 matches the slot count passed to mapBindings. setIncludes declares that the
        // LinearLayout at slot 3 holds one include of nav_header, and that its binding goes to
        // slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        sIncludes.setIncludes(3, 
            new String[] {"nav_header"},
            new int[] {5},
            new int[] {R.layout.nav_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 to 3 have no entry: the drawer, the main content, the shimmer layout and the
        // slot-3 LinearLayout are reached by their binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.include, 4);
        sViewsWithIds.put(R.id.top_toolbar, 6);
        sViewsWithIds.put(R.id.back_button, 7);
        sViewsWithIds.put(R.id.user_image, 8);
        sViewsWithIds.put(R.id.user_name, 9);
        sViewsWithIds.put(R.id.home_button, 10);
        sViewsWithIds.put(R.id.clear_chat_button, 11);
        sViewsWithIds.put(R.id.refreshLayout, 12);
        sViewsWithIds.put(R.id.recyclerViewGpt, 13);
        sViewsWithIds.put(R.id.edittext_container, 14);
        sViewsWithIds.put(R.id.idTILQuery, 15);
        sViewsWithIds.put(R.id.idEdtQuery, 16);
        sViewsWithIds.put(R.id.white_container, 17);
        sViewsWithIds.put(R.id.send_button_new, 18);
        sViewsWithIds.put(R.id.idIVSend, 19);
        sViewsWithIds.put(R.id.img_mic_container, 20);
        sViewsWithIds.put(R.id.image_button_view, 21);
        sViewsWithIds.put(R.id.image_button, 22);
        sViewsWithIds.put(R.id.mic_button_view, 23);
        sViewsWithIds.put(R.id.mic_button, 24);
        sViewsWithIds.put(R.id.record_view, 25);
        sViewsWithIds.put(R.id.record_button, 26);
        sViewsWithIds.put(R.id.send_button, 27);
        sViewsWithIds.put(R.id.vertical_barrier_send, 28);
        sViewsWithIds.put(R.id.overlapped_bottom, 29);
        sViewsWithIds.put(R.id.nav_view, 30);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public FragmentChatScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentChatScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for navLayout, the id that
        // onFieldChange dispatches on.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[23]
            , (com.apps.just4laughs.databinding.NavHeaderBinding) bindings[5]
            , (com.google.android.material.navigation.NavigationView) bindings[30]
            , (android.widget.FrameLayout) bindings[29]
            , (com.devlomi.record_view.RecordButton) bindings[26]
            , (com.devlomi.record_view.RecordView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[18]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[28]
            , (android.widget.LinearLayout) bindings[17]
            );
        this.drawerLayout.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        // Makes navLayout route its rebind requests through this binding. A change inside the
        // header then schedules this binding's executeBindings, which in turn runs the header.
        setContainedBinding(this.navLayout);
        this.shimmerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1, above the single mapped flag 0, and drops any earlier bits. After
                // construction the word is 0x2, so hasPendingBindings reports true until
                // executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated as well, because its flags are kept apart from this
        // word.
        navLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here even when this binding's own word is
        // 0.
        if (navLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the included header binding uses the same lifecycle owner.
        navLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavLayout((com.apps.just4laughs.databinding.NavHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavLayout(com.apps.just4laughs.databinding.NavHeaderBinding NavLayout, int fieldId) {
        // Only field id 0 sets 0x1 and reports the change. Any other field id returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the header runs, so a change flagged while
            // executeBindingsOn is working stays set for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(navLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navLayout
    flag mapping end*/
}
