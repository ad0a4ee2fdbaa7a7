package com.apps.just4laughs.interfaces;

/**
 * Click callback type that ChangeLangAdapter keeps a field of; nothing calls a member of it yet.
 */
public interface RecyclerViewClickListener {
}
