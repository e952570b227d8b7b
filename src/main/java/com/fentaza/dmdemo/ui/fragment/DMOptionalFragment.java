/*
 * Shows the fragment_optional layout. Its setup hooks and the itwm_order click handler goOrder are
 * all empty.
 */
package com.fentaza.dmdemo.ui.fragment;

import butterknife.OnClick;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

public class DMOptionalFragment extends DMBaseFragment {

    @Override
    public int getResourceID() {
        return R.layout.fragment_optional;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.itwm_order)
    void goOrder() {
    }

}
