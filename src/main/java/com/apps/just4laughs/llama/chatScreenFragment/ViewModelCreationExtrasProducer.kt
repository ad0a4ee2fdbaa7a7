package com.apps.just4laughs.llama.chatScreenFragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(private val extrasProducer : (() -> CreationExtras)?, private val ownerDelegate : Lazy<ViewModelStoreOwner>) : () -> CreationExtras {

    override fun invoke() : CreationExtras {
        // Uses the explicit producer first, then the owner's default extras, then
        // CreationExtras.Empty.
        return (extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty);
    }

}
