/*
 * Gives each ViewModel one CompositeDisposable for its Rx subscriptions. They stay live until
 * onDispose is called, and after that any disposable added is disposed at once.
 */
package com.landalix.passwordreminder.viewmodels;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

abstract class BaseViewModel extends ViewModel {
    protected final CompositeDisposable compositeDisposable;

    protected BaseViewModel() {
        this.compositeDisposable = new CompositeDisposable();
    }

    public void onDispose() {
        this.compositeDisposable.dispose();
    }
}
