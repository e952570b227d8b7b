/*
 * Builds the privacy notice dialog from a config PrivacyBean and reports the user's choice only
 * through RxBus events, so whatever listens to those events decides what follows. Back and outside
 * touches are disabled, leaving the two buttons as the only way out. setPrivacyView marks every
 * occurrence of each link's text in the content as a clickable span. The dialog itself never opens
 * the link's URL.
 */
package com.jalvenix.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.common.UiEvent;
import com.jalvenix.common.bean.CustomBean;
import com.jalvenix.utils.CustomSpUtils;

/**
 * First-launch privacy notice. Agree ends the first launch and posts
 * UiEvent.EVENT_HOME_PRIVACY_ACCEPT true; disagree posts false. A link in the text posts
 * UiEvent.EVENT_HOME_POPUP_OPEN_PAGE with its URL.
 */
public class PrivacyDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;

    public PrivacyDialog(Activity activity) {
        super(activity, R.style.FoundationDialog);
        setContentView(R.layout.dialog_privacy);
        // Together with the next line this prevents dismissal without a choice, so an event is
        // always posted when the dialog closes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_privacy_title);
        tvContent = findViewById(R.id.tv_privacy_content);
        findViewById(R.id.tv_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the event is posted, so a listener already sees first
                // launch as ended.
                CustomSpUtils.getInstance().setFirstLauncher(false);
                dismiss();
                RxBus.getInstance().post(UiEvent.EVENT_HOME_PRIVACY_ACCEPT, true);
            }
        });
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The first-launch flag is left untouched.
                RxBus.getInstance().post(UiEvent.EVENT_HOME_PRIVACY_ACCEPT, false);
            }
        });
    }

    public void setPrivacyView(CustomBean.PrivacyBean privacy) {
        if (privacy == null) {
            return;
        }
        // An empty title keeps whatever text the layout gives tvTitle.
        if (!TextUtils.isEmpty(privacy.getTitle())) {
            tvTitle.setText(privacy.getTitle());
        }
        String content = privacy.getContent() == null ? "" : privacy.getContent();
        SpannableString text = new SpannableString(content);
        if (privacy.getLinks() != null) {
            for (final CustomBean.LinksBean link : privacy.getLinks()) {
                // Empty link text is skipped because indexOf("") matches at every position with
                // end equal to start, so the loop would never advance.
                if (TextUtils.isEmpty(link.getText())) {
                    continue;
                }
                // Every occurrence gets a span. For example, in "Read Terms and Terms" the text
                // "Terms" is marked at 5–10 and again at 15–20.
                int start = content.indexOf(link.getText());
                while (start >= 0) {
                    int end = start + link.getText().length();
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            RxBus.getInstance().post(UiEvent.EVENT_HOME_POPUP_OPEN_PAGE, link.getUrl());
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes at the end of the last match, so overlapping occurrences
                    // are not marked twice.
                    start = content.indexOf(link.getText(), end);
                }
            }
        }
        tvContent.setText(text);
        // Without LinkMovementMethod the ClickableSpans would draw but not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
