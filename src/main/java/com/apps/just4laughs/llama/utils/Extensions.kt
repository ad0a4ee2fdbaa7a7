/*
 * Image-loading and connectivity helpers. loadImage feeds a URL through Glide into a circular
 * view, and insertFromNetwork does the same through Picasso into any ImageView.
 * isInternetAvailable asks ConnectivityManager about the active network. Both loaders show the
 * user drawable while loading and only report their outcome to DebugLogManager.
 */
package com.apps.just4laughs.llama.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView
import com.apps.just4laughs.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

fun CircleImageView.loadImage(url: String) {
    // Disk caching is left to Glide's automatic choice for each source, and the user drawable
    // shows until the load finishes.
    Glide.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                DebugLogManager.getInstance()
                    .logsForDebugging("Glide", "image failed loading -> ${e}, msg-> ${e?.rootCauses}")
                // Returning false lets Glide carry on with its default failure handling, so this
                // listener only adds logging.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                DebugLogManager.getInstance().logsForDebugging("Glide", "image ready")
                // Returning false lets Glide set the drawable on the view itself.
                return false
            }
        })
        .placeholder(R.drawable.user)
        .into(this)
}

fun Context.insertFromNetwork(view: ImageView, url: String, dummyImage: Int = R.drawable.user) {
    // The same drawable is used as placeholder and error image, so a failed load leaves dummyImage
    // in the view, and the callback only logs.
    Picasso.get()
        .load(url)
        .placeholder(dummyImage)
        .error(dummyImage)
        .into(view, object : Callback {
            override fun onSuccess() {
                DebugLogManager.getInstance().logsForDebugging("Picasso", "success loaded")
            }

            override fun onError(e: Exception?) {
                DebugLogManager.getInstance().logsForDebugging("Picasso", "error image loading -> ${e}, msg -> ${e?.message}")
            }
        })
}


/**
 * check internet availability
 * */
fun Context.isInternetAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    // With no active network, activeNetwork is null and the lookup returns null, giving false. A
    // true result only means the network declares internet capability, not that a request will
    // succeed.
    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

fun Activity.setStatusBarColor(){

}
