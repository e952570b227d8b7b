package com.fentaza.dmdemo.ui.presenter;

import com.jalvenix.ui.contract.DMMessageCenterContract;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.MessageInfo;
import com.fentaza.dm.http.bean.MessageTotal;
import com.fentaza.dm.http.bean.MessageType;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.ui.base.BasePresenterParent;
import com.fentaza.dmdemo.ui.base.BaseView;
import com.fentaza.dmdemo.utils.MsgTimeUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.ArrayList;

/**
 * Presenter for the message center: keeps the selected type and page number, loads message types,
 * unread counts and paged message lists into the view.
 */
public class DMMessageCenterPresenter extends BasePresenterParent implements DMMessageCenterContract.Presenter {

    private final DMMessageCenterContract.View mView;
    private final int MAX_MESSAGE_SIZE = 20;
    private MessageType default_type = null;
    private MessageType current_type = null;
    private int current_page_no = 0;
    private ArrayList<MessageType> totalMessageTypes = new ArrayList<>();

    public DMMessageCenterPresenter(BaseView mBaseView, LifecycleProvider lifecycleProvider) {
        super(mBaseView, lifecycleProvider);
        // The view passed in must implement DMMessageCenterContract.View, or this cast throws
        // ClassCastException.
        mView = (DMMessageCenterContract.View) mBaseView;
        default_type = new MessageType("total","全部消息");
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.enableListLoad(true);
        // Paging starts at 1; loadMore increments from here, so start resets the list to its first
        // page.
        current_page_no = 1;
        // Both requests run concurrently; if the type list has not arrived yet, the "total" query
        // sends an empty type string.
        getMessageTypeList();
        getMessageList();
    }

    /**
     * Leaves current_type unchanged when no code matches; with duplicate codes the last match
     * wins.
     */
    public void setCurrentMsgType(String type){
        for(MessageType type_info:totalMessageTypes){
            if(type_info.getCode().equals(type)){
                current_type = type_info;
            }
        }
    }

    public void loadMore(){
        current_page_no++;
        getMessageList();
    }

    /**
     * A null or "total" selection is replaced by default_type and queries every fetched type
     * joined by commas.
     */
    private void getMessageList() {
        String types = "";
        if(current_type==null || current_type.getCode().equals("total")){
            current_type= default_type;
            types = getTotalMessageTypesString();
        }else{
            types = current_type.getCode();
        }

        // Page size is MAX_MESSAGE_SIZE (20); the last two filter arguments are always empty.
        DMHttpService.getMessageDetailByPage(current_page_no, MAX_MESSAGE_SIZE,types,"", "", new HttpCallBack<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo data) {
                // An empty page stops further list loading instead of adding rows.
                if(data.getData().size()==0){
                    mView.enableListLoad(false);
                    return;
                }
                for(MessageInfo.DataBean msg:data.getData()){
                    mView.insertMsgItem(parseTime(msg));
                }
                // Reaching the final page (page_no at or past page_total) tells the view that
                // everything has been loaded.
                if(data.getPage_no()>=data.getPage_total()){
                    mView.showAllLoadMessage(true);
                }else{
                    mView.showAllLoadMessage(false);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A page that failed to load (loadMore advanced past page 1) is asked for again
                // next time.
                if (current_page_no > 1) {
                    current_page_no--;
                }
                mView.showToast(errorMsg);
                // Error code "2" sends the user to the login screen after the toast.
                if(errorCode.equals("2")){
                    mView.startLoginActivity();
                }
            }
        });
    }

    /**
     * Rewrites the message content in place through MsgTimeUtils and returns the same object.
     */
    private MessageInfo.DataBean parseTime(MessageInfo.DataBean msg){
        msg.setContent(MsgTimeUtils.parseTime(msg.getContent()));
        return msg;
    }

    private void getMessageTypeList(){
        DMHttpService.getMessageTypeList(new HttpCallBack<ArrayList<MessageType>>() {
            @Override
            public void onSuccess(ArrayList<MessageType> data) {
                // Counts are fetched only after the type list is stored, because the count query
                // and menu items are built from it.
                setTotalMessageTypes(data);
                getMessageCount(false);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mView.showToast(errorMsg);
            }
        });
    }

    /**
     * 获取未读消息数目
     */
    private void getMessageCount(boolean read_status){
        String status ="";
        if(read_status){
            status = "YES";
        }else{
            status = "NO";
        }

        DMHttpService.searchMessageTotal(getTotalMessageTypesString(), "", status, new HttpCallBack<MessageTotal>() {
            @Override
            public void onSuccess(MessageTotal data) {
                // Only unread counts are pushed to DMMessageManager.
                if(!read_status){
                    DMMessageManager.getInstance().updateMessageInfo(data);
                }
                mView.initMessageMenuItem();
                // current_type may still be null if the count arrives before getMessageList has
                // set it.
                mView.updateTitleName(current_type.getName(),data.getTotal());

                for(MessageType type:getTotalMessageTypes()){
                    int count =0;
                    if(data.getType_total_map()!=null&& data.getType_total_map().containsKey(type.getCode())){
                        count = data.getType_total_map().get(type.getCode());
                    }
                    // The "total" entry takes the overall total rather than a per-type value from
                    // the map.
                    if(type.getCode().equals("total")){
                        count = data.getTotal();
                    }
                    mView.updateMessageMenuItem(type.getCode(),type.getName(),count);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Other failures are silent; only "401" shows a toast.
                if(errorCode.equalsIgnoreCase("401")){//unauthorized
                    mView.showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Index 0 is skipped because it holds default_type ("total"); e.g. [total, a, b] gives "a,b",
     * and a list holding only total gives "".
     */
    public String getTotalMessageTypesString(){
        if(totalMessageTypes == null) return "";
        StringBuilder typeBuilder = new StringBuilder();
        for(int index=1;index<totalMessageTypes.size();index++){
            typeBuilder.append(totalMessageTypes.get(index).getCode());
            if(index<totalMessageTypes.size()-1){
                typeBuilder.append(",");
            }

        }
        return typeBuilder.toString();
    }

    /**
     * Keeps default_type at index 0, which getTotalMessageTypesString relies on.
     */
    public void setTotalMessageTypes(ArrayList<MessageType> data) {
        totalMessageTypes.clear();
        totalMessageTypes.add(default_type);
        totalMessageTypes.addAll(data);
    }

    public ArrayList<MessageType> getTotalMessageTypes(){
        return totalMessageTypes;
    }

    /**
     * 将消息标记为已读
     * @param index:表示list的下标
     * @param bean：点击的消息对象
     */
    @Override
    public void updateReadStatus(int index, MessageInfo.DataBean bean) {
        // Already read messages make no request.
        if(bean.getStatus().equals("YES")) return;
        DMHttpService.updateMessageSign(String.valueOf(bean.getId()), "", new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if(data){
                    bean.setStatus("YES");
                }

                // Reloads types and counts so the unread numbers shown drop after marking.
                getMessageTypeList();
                mView.updateMsgReadStatus(index,bean);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mView.showToast(errorMsg);
            }
        });
    }

    /**
     * 设置全部已读
     */
    @Override
    public void updateAllReadStatus(){
        // Empty id asks the server to mark all messages; the view then refreshes.
        DMHttpService.updateMessageSign("", "", new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                mView.onRefresh();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mView.showToast(errorMsg);
            }
        });
    }

}
