package com.jalvenix.ui.contract;

import com.fentaza.dmdemo.ui.base.BaseView;

/**
 * Quote "more" screen and its presenter.
 */
public interface DMQuoteMoreContract {

    /**
     * Only the presenter link; everything else comes from BaseView.
     */
    interface View extends BaseView {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();
    }
}
