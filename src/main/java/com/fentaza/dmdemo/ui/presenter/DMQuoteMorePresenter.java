package com.fentaza.dmdemo.ui.presenter;

import com.jalvenix.ui.contract.DMQuoteMoreContract;
import com.fentaza.dmdemo.ui.base.BasePresenterParent;
import com.fentaza.dmdemo.ui.base.BaseView;
import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * Presenter for the quote "more" screen; it only wires itself to the view and start does nothing.
 */
public class DMQuoteMorePresenter extends BasePresenterParent implements DMQuoteMoreContract.Presenter {

    private final DMQuoteMoreContract.View mView;

    public DMQuoteMorePresenter(BaseView mBaseView, LifecycleProvider lifecycleProvider) {
        super(mBaseView, lifecycleProvider);
        // The view must implement DMQuoteMoreContract.View or the cast fails.
        mView = (DMQuoteMoreContract.View) mBaseView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }
}
