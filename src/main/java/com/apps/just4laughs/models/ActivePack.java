package com.apps.just4laughs.models;

/**
 * The user's active pack as getPacks may send it inside Recharge; nothing reads its fields yet.
 */
public class ActivePack {
}
