package com.fentaza.dmdemo.ui.base;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * Parent of the presenters: keeps the view it drives and the lifecycle of the screen.
 */
public class BasePresenterParent {

    protected BaseView mBaseView;
    protected LifecycleProvider mLifecycleProvider;

    public BasePresenterParent(BaseView baseView, LifecycleProvider lifecycleProvider) {
        this.mBaseView = baseView;
        this.mLifecycleProvider = lifecycleProvider;
    }
}
