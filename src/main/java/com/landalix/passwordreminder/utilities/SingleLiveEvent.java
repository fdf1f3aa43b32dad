/*
 * Wraps MutableLiveData so that each value set is delivered at most once. setValue raises a
 * pending flag, and the wrapped observer clears it with a compare-and-set before forwarding the
 * value. A value therefore reaches a single observer and is not replayed when an observer becomes
 * active again, for example after a configuration change.
 */
package com.landalix.passwordreminder.utilities;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData cannot use for event style app, using this will solve
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = SingleLiveEvent.class.getCanonicalName();

    /**
     * True from a setValue until the first delivery; AtomicBoolean makes the check and the clear a
     * single step.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread

    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        // Registration still goes ahead; with several observers, whichever is notified first
        // clears the flag and the others receive nothing.
        if (hasActiveObservers()) {

            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");

        }

        // Observe the internal MutableLiveData

        super.observe(owner, new Observer<T>() {

            @Override

            public void onChanged(@Nullable T t) {

                // Only the first observer to see this value succeeds; a repeat dispatch finds the
                // flag already false and forwards nothing.
                if (mPending.compareAndSet(true, false)) {

                    observer.onChanged(t);

                }

            }

        });

    }

    @MainThread

    public void setValue(@Nullable T t) {

        // Raised before super.setValue because that call dispatches to active observers straight
        // away, and they must find the flag set.
        mPending.set(true);

        super.setValue(t);

    }

    /**
     * Used for cases where T is Void, to make calls cleaner
     */

    @MainThread
    public void call() {
        setValue(null);
    }
}
