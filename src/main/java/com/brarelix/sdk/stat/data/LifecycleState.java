package com.brarelix.sdk.stat.data;

/**
 * Android Activity Lifecycle state.
 */
public enum LifecycleState {
    /**
     * Only resume and pause are tracked. Other lifecycle callbacks have no state here.
     */
    TYPE_RESUME, TYPE_PAUSE
}
