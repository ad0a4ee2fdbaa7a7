package com.apps.just4laughs.llama.chatScreenFragment

/**
 * Delegates to openShowCase1, so the walkthrough always starts at its first step.
 */
fun ChatScreenFragment.openShowCase() {
    openShowCase1();
}
