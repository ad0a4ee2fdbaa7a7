package com.apps.just4laughs.models;

/**
 * The user's active subscription as getPacks may send it inside Recharge; nothing reads its fields yet.
 */
public class ActiveSubscription {
}
