/*
 * Stand-in for RxLife (not served by any registry): toMain(owner) is the scope that RxHttp's to(...) binds a
 * request to; its results are dropped once the owner is destroyed.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class RxLife {
    private final LifecycleOwner owner;

    private RxLife(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static RxLife toMain(LifecycleOwner owner) {
        return new RxLife(owner);
    }

    /** Whether the owner is still alive; read on the main thread. */
    public boolean isAlive() {
        return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
