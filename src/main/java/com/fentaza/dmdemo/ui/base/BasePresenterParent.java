package com.fentaza.dmdemo.ui.base;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * Parent of the presenters, built with the view they drive and the lifecycle of the screen.
 */
public class BasePresenterParent {

    /**
     * Neither the view nor the lifecycle provider is stored here.
     */
    public BasePresenterParent(BaseView baseView, LifecycleProvider lifecycleProvider) {
    }
}
