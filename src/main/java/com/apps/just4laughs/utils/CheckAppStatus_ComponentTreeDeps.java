/*
 * Empty final class with no members, so it holds no state and runs no code.
 */
package com.apps.just4laughs.utils;

public final class CheckAppStatus_ComponentTreeDeps {}
