package com.apps.just4laughs.llama.utils

import android.app.Activity
import android.content.Context
import de.hdodenhof.circleimageview.CircleImageView

// Plain-function forms of the receiver extensions in Extensions.kt, as the screens call them.
// They live in their own file: in Extensions.kt they would clash with those on the JVM signature.

fun loadImage(view: CircleImageView, url: String) = view.loadImage(url)

fun isInternetAvailable(context: Context): Boolean = context.isInternetAvailable()

fun setStatusBarColor(activity: Activity) = activity.setStatusBarColor()
