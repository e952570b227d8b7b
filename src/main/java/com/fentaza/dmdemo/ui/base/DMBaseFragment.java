package com.fentaza.dmdemo.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every page: inflates getResourceID(), binds the views, then runs initViews,
 * registerRxBus and initData. Subscriptions handed to bindSubscription live as long as the page's view.
 */
public abstract class DMBaseFragment extends Fragment {

    protected DMBaseActivity activity;
    protected FragmentManager mFragmentManager;
    private Unbinder mUnbinder;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a DMBaseActivity; any other host makes this cast throw.
        activity = (DMBaseActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach this is null; getStringSafe checks for it.
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds it.
        View view = inflater.inflate(getResourceID(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initViews();
        // subscribed before initData asks for anything, so that no answer comes before its handler
        registerRxBus();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose: the page can create its view again, and registerRxBus must
        // then be able to add new subscriptions.
        mCompositeDisposable.clear();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public abstract int getResourceID();

    public void initViews() {
    }

    public void initData() {
    }

    public void registerRxBus() {
    }

    /**
     * Called when the page becomes visible: by the host, and when a hidden page is shown again.
     */
    public void onShow() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible calls onShow; hiding does nothing.
        if (!hidden) {
            onShow();
        }
    }

    public void bindSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * getString that gives "" instead of throwing when the page is not attached.
     */
    public String getStringSafe(int resId) {
        if (isAdded()) {
            return getString(resId);
        }
        if (activity != null) {
            return activity.getString(resId);
        }
        // With no page and no host, there is no context to read the string from.
        return "";
    }
}
