package com.apps.just4laughs.llama

import android.os.Bundle
import com.apps.just4laughs.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The chat part's host ("Virtual Friend"): a navigation host over the login, register, avatars
 * and chat screens (res/xml/llama_nav_graph.xml: aapt 1 has no navigation resource type), starting on the avatars screen.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_llama_main)
    }
}
