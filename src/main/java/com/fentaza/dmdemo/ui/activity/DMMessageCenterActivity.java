/*
 * Shows the message center: a row of message types with unread counts, and a paged list of the
 * chosen type's messages that can be marked read. The activity is the view side of
 * DMMessageCenterContract. It forwards taps and scrolls to the presenter, and the presenter calls
 * back into it to fill the menu, title and list. The messages list is owned here and backs the
 * adapter, so every change to it is followed by a notify call. Scroll loading is gated by the
 * loadEnabled, allLoaded and loading flags. loading is set before each loadMore, and every
 * presenter callback that ends a load clears it.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.ui.contract.DMMessageCenterContract;
import com.fentaza.dm.http.bean.MessageInfo;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.BaseView;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.presenter.DMMessageCenterPresenter;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;

/**
 * 消息中心: a row of message types with their unread counts, the messages of the chosen type
 * (loaded a page at a time while scrolling down), a tap marks a message read, "全部已读" marks all.
 */
public class DMMessageCenterActivity extends DMBaseActivity implements DMMessageCenterContract.View, BaseView {

    /**
     * Assigned only through setPresenter; initData calls start() on it right after building the
     * presenter.
     */
    private DMMessageCenterContract.Presenter mPresenter;
    private final ArrayList<MessageInfo.DataBean> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private LinearLayout llMenu;
    private TextView tvTitleName;
    private TextView tvAllLoaded;
    /**
     * Code of the selected menu type, starting as "total". Each menu item compares its code with
     * it to show itself selected and to ignore a tap on the type already shown.
     */
    private String currentType = "total";
    /**
     * Set by the presenter through enableListLoad; while false, reaching the bottom of the list
     * asks for nothing.
     */
    private boolean loadEnabled = true;
    /**
     * Set by showAllLoadMessage and cleared by onRefresh; while true, no further page is
     * requested.
     */
    private boolean allLoaded = false;
    /**
     * Guards against asking twice for the same page, since the list can settle at the bottom
     * several times before the page arrives.
     */
    private boolean loading = false;

    @Override
    public int getResourceID() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.home_message_center));
        llMenu = findViewById(R.id.ll_msg_menu);
        tvTitleName = findViewById(R.id.tv_msg_title_name);
        tvAllLoaded = findViewById(R.id.tv_msg_all_loaded);
        findViewById(R.id.tv_msg_read_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.updateAllReadStatus();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the bottom of the list the next page is asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && loadEnabled && !allLoaded && !loading && messages.size() > 0) {
                    // loading is set before loadMore, so another idle event at the bottom sends no
                    // second request. The size check leaves the first page to start(), because an
                    // empty list also cannot scroll further down.
                    loading = true;
                    mPresenter.loadMore();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The returned object is not kept; mPresenter is only non-null on the next line if the
        // presenter hands itself back through setPresenter.
        new DMMessageCenterPresenter(this, null);
        mPresenter.start();
    }

    @Override
    public void setPresenter(DMMessageCenterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void enableListLoad(boolean enable) {
        // Each callback that can end a load clears loading, so scroll loading resumes whichever
        // way the presenter answers.
        loading = false;
        loadEnabled = enable;
    }

    @Override
    public void insertMsgItem(MessageInfo.DataBean bean) {
        loading = false;
        messages.add(bean);
        // The new message always goes at the end: with two rows already shown, the third is added
        // and position 2 is inserted.
        adapter.notifyItemInserted(messages.size() - 1);
    }

    @Override
    public void showAllLoadMessage(boolean all) {
        loading = false;
        allLoaded = all;
        // The "all loaded" line and the flag change together, so the line is visible exactly while
        // no more pages are asked for.
        tvAllLoaded.setVisibility(all ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String msg) {
        // Clearing loading here means a load answered by a toast also lets the next scroll to the
        // bottom ask again.
        loading = false;
        ToastUtils.showShort(msg);
    }

    @Override
    public void startLoginActivity() {
        LinkUtils.linkToLoginActivity(this);
    }

    @Override
    public void initMessageMenuItem() {
        // Clears the old menu items before the presenter adds them again one by one with
        // updateMessageMenuItem.
        llMenu.removeAllViews();
    }

    @Override
    public void updateTitleName(String name, int count) {
        tvTitleName.setText(getString(R.string.home_message_unread_format, name, count));
    }

    @Override
    public void updateMessageMenuItem(final String code, String name, int count) {
        TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_message_menu, llMenu, false);
        // A type with unread messages shows its count, e.g. name "Notice" with count 3 becomes
        // "Notice(3)". A count of 0 or less shows the bare name.
        item.setText(count > 0 ? name + "(" + count + ")" : name);
        item.setSelected(code.equals(currentType));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the type already selected does nothing, so it does not reload the same
                // list.
                if (code.equals(currentType)) {
                    return;
                }
                currentType = code;
                mPresenter.setCurrentMsgType(code);
                // currentType and the presenter's type are changed before onRefresh, so start()
                // loads the new type. The menu's selected state is redrawn only when the presenter
                // rebuilds the items.
                onRefresh();
            }
        });
        llMenu.addView(item);
    }

    @Override
    public void updateMsgReadStatus(int index, MessageInfo.DataBean bean) {
        // The row is rebound from the object stored at index, so the shown status changes only if
        // that object carries the new status. An index outside the list, such as -1, is ignored.
        if (index >= 0 && index < messages.size()) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Starts the list again from its first page.
     */
    @Override
    public void onRefresh() {
        messages.clear();
        adapter.notifyDataSetChanged();
        // Both flags are reset together with the list, so scroll loading works again for the new
        // first page.
        allLoaded = false;
        loading = false;
        tvAllLoaded.setVisibility(View.GONE);
        mPresenter.start();
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MessageHolder holder, int position) {
            final MessageInfo.DataBean bean = messages.get(position);
            holder.tvTitle.setText(bean.getTitle());
            holder.tvContent.setText(bean.getContent());
            // Only the exact status "YES" counts as read. Any other value, including null, shows
            // as unread.
            boolean read = "YES".equals(bean.getStatus());
            holder.tvStatus.setText(read ? R.string.home_message_read : R.string.home_message_unread);
            // The selected state styles the unread label, so it is the negation of read.
            holder.tvStatus.setSelected(!read);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct after rows are inserted above. It is -1 while the row is being
                    // removed.
                    mPresenter.updateReadStatus(holder.getAdapterPosition(), bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;
        final TextView tvStatus;

        MessageHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_msg_title);
            tvContent = itemView.findViewById(R.id.tv_msg_content);
            tvStatus = itemView.findViewById(R.id.tv_msg_status);
        }
    }
}
