/*
 * Shows a list of title and URL entries in a RecyclerView, one row per entry, using the given
 * activity both to inflate rows and to open pages. Each bound row gets a click listener that picks
 * its action by comparing the title with three fixed strings. One match shows a short toast, and
 * the other two open the entry's URL in a web page activity.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMAboutUsActivity;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.List;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.AboutUsHolder> {

    /**
     * Held by reference, not copied, so later edits to the caller's list show only after the
     * adapter is notified.
     */
    private List<DMAboutUsActivity.listAboutData> mDataList;
    private Activity mActivity;


    @NonNull
    @Override
    public AboutUsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row view
        // itself.
        return new AboutUsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_about,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AboutUsHolder holder, int position) {
        final String title = mDataList.get(position).getTitle();
        final String url = mDataList.get(position).getUrl();
        holder.aboutTitle.setText(title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is on the exact title text, so a title equal to none of the three
                // strings gives a row whose click does nothing. The URL is not used in the toast
                // case.
                if(title.equals("检查更新")){
                    ToastUtils.showShort("当前已是最新版本");
                }
                else if(title.equals("用户协议")){
                    LinkUtils.linkToWebPageActivity(mActivity,url,"用户协议");
                }
                else if(title.equals("隐私政策")){
                    LinkUtils.linkToWebPageActivity(mActivity,url,"隐私政策");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header or footer rows.
        return mDataList.size();
    }

    public AboutUsAdapter(List<DMAboutUsActivity.listAboutData> listAboutDatas,Activity activity){
        mDataList = listAboutDatas;
        mActivity = activity;
    }

    class AboutUsHolder extends RecyclerView.ViewHolder{

        TextView aboutTitle;

        public AboutUsHolder(@NonNull View itemView) {
            super(itemView);
            aboutTitle = itemView.findViewById(R.id.item_about_title);
        }
    }
}
