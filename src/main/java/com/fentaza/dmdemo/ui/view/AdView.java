/*
 * Collects image components from the logged-in account's properties. It checks every page entry
 * whose code equals pageCode, and within each, every module whose locating equals the slot, adding
 * that module's components in order. Each component with an image address becomes a full-width
 * ImageView loaded by Glide. A tap walks the context chain to the hosting Activity and opens the
 * component's link and title through LinkUtils. The view starts gone and becomes visible only when
 * at least one image was added.
 */
package com.fentaza.dmdemo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad slot of a page: shows the image components that the account properties give for a page code
 * ("SellSuccess", "OrderSuccess", "SelfSymbolIndex", ...) and a slot ("top" or "bottom"). A tap
 * opens the component's link. With no component the view is gone.
 */
public class AdView extends LinearLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Hidden until addAds adds an image, so an empty slot takes no space in the page.
        setVisibility(GONE);
    }

    /**
     * Shows the ads of pageCode at locating; calling it again replaces them.
     */
    public void addAds(String pageCode, String locating) {
        // Clearing first is what makes a repeated call replace the ads instead of adding to them.
        removeAllViews();
        List<UiComponent> components = new ArrayList<>();
        AccountProperties properties = DMLoginManager.getInstance().accountProperties;
        // Missing properties or a missing page list leave the list empty, and the view ends up
        // gone.
        if (properties != null && properties.getUiPageList() != null) {
            for (UiPageList page : properties.getUiPageList()) {
                // TextUtils.equals treats two nulls as equal, so a null pageCode matches pages
                // whose code is null.
                if (!TextUtils.equals(pageCode, page.getCode()) || page.getUiModules() == null) {
                    continue;
                }
                for (UiModules module : page.getUiModules()) {
                    if (TextUtils.equals(locating, module.getLocating()) && module.getUiComponent() != null) {
                        components.addAll(module.getUiComponent());
                    }
                }
            }
        }
        for (final UiComponent component : components) {
            // Components without an image are skipped and do not count towards visibility. One
            // that has an image but no link still shows, and a tap on it does nothing.
            if (TextUtils.isEmpty(component.getImg())) {
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Glide.with(getContext()).load(component.getImg()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext may be a wrapper around the activity, so the activity is found by
                    // unwrapping rather than by a direct cast.
                    Activity activity = findActivity();
                    if (activity != null && !TextUtils.isEmpty(component.getUrl())) {
                        LinkUtils.linkToWebPageActivity(activity, component.getUrl(), component.getTitle());
                    }
                }
            });
        }
        // For example, three components where one has no image give two children and VISIBLE; if
        // none has an image the result is GONE.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * The page is closing: the ads are dropped.
     */
    public void onViewFinish() {
        // Visibility is not touched here, so a slot that was visible stays visible but empty until
        // addAds runs again.
        removeAllViews();
    }

    private Activity findActivity() {
        Context context = getContext();
        // The loop returns the first Activity in the wrapper chain. A chain that ends in a context
        // that is not a wrapper returns null, and the tap is then ignored.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
