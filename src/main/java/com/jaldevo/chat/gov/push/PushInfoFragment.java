/*
 * Shows a paged, pull-to-refresh list of push message groups for the one message type passed in as
 * the "msgtype" argument. Refresh resets to page 1 and load-more increments pageNo; both ask
 * PushInfoPresenter for a page. loadSuccess either replaces the list or appends to it, depending
 * on whether a refresh is running. mDatas mirrors the loaded rows so long-press pinning can update
 * one item and re-sort the whole list. Tapping a row opens PushDetailActivity and the search box
 * opens SearchInfoActivity for the same type. Coming back to the fragment with data already loaded
 * starts a silent refresh.
 */
package com.jaldevo.chat.gov.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.chat.gov.CustomePopWindow;
import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.chat.gov.push.datail.PushDetailActivity;
import com.jaldevo.chat.gov.push.search.SearchInfoActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.service.CommonConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PushInfoFragment  extends BaseFragment implements PushInofContract.View {
    /**
     * First page number; errorLoading never steps pageNo back below it.
     */
    private static final int PAGE_STARTING=1;
    private CommonRvAdapter<PushData> adapter;
    /**
     * Set to 1 on refresh and incremented on load-more, then overwritten with the page number the
     * server reports on success.
     */
    private int pageNo;
    private int pageSize=10;
    private int totalRecords;
    private SmartRefreshLayout srl;
    private RecyclerView recyclerView;
    private View empty;
    /**
     * Read from the fragment arguments and sent with every list request and to the search screen.
     */
    private String msgtype;
    /**
     * Created with the fragment; it receives callbacks only between register, which attaches it,
     * and unRegister, which detaches it.
     */
    PushInfoPresenter pushInfoPresenter =new PushInfoPresenter();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView searchTv;
    private boolean isforward = false;
    /**
     * Marks a refresh started from onResume. The refresh layout is not in the Refreshing state
     * then, so this flag makes loadSuccess replace the list instead of appending to it.
     */
    private boolean isResumeRefresh = false;
    /**
     * Holds every loaded row, across all pages, in display order; long-press lookup and pin
     * sorting work on this list.
     */
    private List<PushData> mDatas = new ArrayList<>();


    public static PushInfoFragment newInstance(String msgtype) {
        // Storing msgtype in the arguments keeps it when the system recreates the fragment,
        // because arguments are restored with it.
        PushInfoFragment fragment = new PushInfoFragment();
        Bundle args = new Bundle();
        args.putString("msgtype", msgtype);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            msgtype = arguments.getString("msgtype");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getContext(), R.layout.push_list_frg, null);

        srl = view.findViewById(R.id.srl);
        empty = view.findViewById(R.id.empty);
        searchTv = view.findViewById(R.id.app_frag_main_search);
        recyclerView = view.findViewById(R.id.push_list_frag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CommonRvAdapter<PushData>(R.layout.item_push_list) {
            @Override
            public void convert(CommonRvViewHolder holder, int position, PushData item) {
                if(item == null){
                    return;
                }
                ImageView itemPushPhoto=(ImageView) holder.getView(R.id.item_push_photo);
                ImageView itemPushTopImg = (ImageView)holder.getView(R.id.item_push_top_img);
                TextView itemPushTitle=(TextView)  holder.getView(R.id.item_push_title);
                TextView itemPushContent=(TextView)  holder.getView(R.id.item_push_content);
                TextView itemPushTime=(TextView)  holder.getView(R.id.item_push_time);
                TextView tvNumTv=(TextView)  holder.getView(R.id.tv_num);
                // The title is the first whitespace-separated word of appname, e.g. "Mail Center"
                // shows "Mail"; a name that starts with whitespace gives an empty first part.
                if(item.getAppname()!=null && !TextUtils.isEmpty(item.getAppname())) {
                    String[] temp = item.getAppname().split("\\s+");
                    itemPushTitle.setText(temp[0]);
                }else{
                    itemPushTitle.setText("");
                }
                if(item.getUnreadnum()>0){
                    tvNumTv.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped, e.g. 150 shows "99" and 7 shows "7".
                    tvNumTv.setText(item.getUnreadnum()>99?"99":item.getUnreadnum()+"");
                }else {
                    tvNumTv.setVisibility(View.GONE);
                }
                itemPushContent.setText(item.getDes()!=null?item.getDes():"");
                // orders above 1 marks a pinned row. Pinning sets it to the current time in
                // milliseconds and unpinning sets it to 1.
                if(item.getOrders()>1){
                    itemPushTopImg.setVisibility(View.VISIBLE);
                }else{
                    itemPushTopImg.setVisibility(View.GONE);
                }

                // utime is read as epoch milliseconds and shown as a date. A null or non-numeric
                // value throws, which is caught, and the time is left blank.
                try{
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    date.setTime(Long.parseLong(item.getUtime()));
                    itemPushTime.setText(simpleDateFormat.format(date));
                }catch(Exception e){
                    itemPushTime.setText("");
                }

                if(item.getAvatar()!=null&&!StringUtils.isEmpty(item.getAvatar())) {
                    String img1 = item.getAvatar();
                    // A relative avatar path gets a download base URL in front of it, and the test
                    // base is chosen when the package name contains "test".
                    if(!StringUtils.isEmpty(img1) && !(img1.startsWith("http")||img1.startsWith("https"))){
                        String packageName = BaseApplication.application.getPackageName();
                        if(!StringUtils.isEmpty(packageName)&&packageName.contains("test")){
                            img1 = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + img1;
                        }else{
                            img1 = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + img1;
                        }
                    }
                    // The default message icon is shown while loading and also if the load fails.
                    GlideUrl glideUrl = new GlideUrl(img1, new LazyHeaders.Builder().build());
                    RequestOptions options = new RequestOptions().centerCrop()
                            .error(R.mipmap.ic_msg_default)
                            .placeholder(R.mipmap.ic_msg_default);
                    Glide.with(getActivity())
                            .load(glideUrl)
                            .apply(options)
                            .into(itemPushPhoto);
                }else{
                    itemPushPhoto.setImageResource(R.mipmap.ic_msg_default);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new CommonRvAdapter.OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

                // The row is read from the adapter's data, and the title is built the same way as
                // the row title.
                PushData item = adapter.getDatas().get(position);
                String temp = "";
                if(item.getAppname()!=null && !TextUtils.isEmpty(item.getAppname())) {
                    String[] tempStr = item.getAppname().split("\\s+");
                    temp = tempStr[0];
                }
                String title = temp;
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("msgType",item.getMsgtype());
                intent.putExtra("appid",item.getAppid());
                intent.setClass(getActivity(), PushDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(View view, int position) {
                // The long press shows a popup for the row in mDatas. Choosing it unpins a pinned
                // row (orders above 1) and pins any other, passing the item's id as the first
                // argument.
                CustomePopWindow.getInstance().initPopWindow(getActivity(), view, mDatas.get(position), position,new CustomePopWindow.PopupListener() {
                    @Override
                    public void onPopupClick(int position,PushData data) {
                        //对应点击事件
                        if(data.getOrders()>1){
                            pushInfoPresenter.cancelReportTop(data.getId(),position,data);
                        }else{
                            pushInfoPresenter.setReportTop(data.getId(),position,data);
                        }
                    }
                });

            }

        });

        // msgtype is read again here, the same way onCreate reads it.
        Bundle arguments = getArguments();
        if(arguments != null){
            msgtype = arguments.getString("msgtype");
        }
        setListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isforward = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        isforward = true;
        // Only refreshes when data has already been loaded; the first load comes from autoRefresh
        // in setListener.
        if(mDatas.size()>0){
            isResumeRefresh = true;
            onDoRefresh();
        }
    }


    private void setListener() {
        searchTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("msgtype", msgtype);
                intent.setClass(getContext(), SearchInfoActivity.class);
                startActivity(intent);
            }
        });
        // Load-more starts enabled; loadSuccess turns it off on the last page or on an empty
        // result.
        srl.setEnableLoadMore(true);
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onDoNextPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onDoRefresh();
            }
        });
        // autoRefresh runs the refresh animation and calls onRefresh, which makes the first page
        // request.
        srl.autoRefresh();
    }

    /**
     * 刷新数据
     */
    protected void onDoRefresh(){
        // Always requests page 1; whether the result replaces the list is decided later in
        // loadSuccess.
        pageNo = 1;
        pushInfoPresenter.loadList(msgtype,String.valueOf(pageNo),String.valueOf(pageSize));
    }

    /*查询下一页*/
    protected void onDoNextPage() {
        // pageNo moves forward before the request, so errorLoading steps it back if this load
        // fails.
        pageNo++;
        pushInfoPresenter.loadList(msgtype,String.valueOf(pageNo),String.valueOf(pageSize));

    }

    @Override
    public void register(){
        super.register();
        pushInfoPresenter.attachView(this);
    }

    @Override
    public void unRegister(){
        super.unRegister();
        pushInfoPresenter.detachView();
    }

    @Override
    public void loadSuccess(PushListData data) {
        // Both are finished because the caller cannot tell whether a refresh or a load-more
        // started the request.
        srl.finishRefresh();
        srl.finishLoadMore();
        // When the total is 0 or less, the empty view is shown and load-more is switched off.
        // mDatas and the adapter are left as they were.
        if(data.getTotalNum() <= 0){
            srl.setEnableLoadMore(false);
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }else{
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The server's page number replaces the local counter, so the next load-more asks for the
        // page after it.
        pageNo = data.getPageNo();
        // In replace mode mDatas becomes the server's list object. In append mode mDatas gains the
        // new page while only that page is passed to the adapter's one-argument setDatas.
        if(srl.getState() == RefreshState.Refreshing||isResumeRefresh){
            mDatas=data.getItemList();
            isResumeRefresh = false;
            adapter.setDatas(mDatas,true);
        }else{
            List<PushData> list = data.getItemList();
            if(list!=null){
                mDatas.addAll(list);
            }
            adapter.setDatas(list);
        }
        // E.g. page 2 of 3 keeps load-more on, and page 3 of 3 turns it off.
        if(pageNo < data.getTotalPage()){
            srl.setEnableLoadMore(true);
        }else{
            srl.setEnableLoadMore(false);
        }

    }

    @Override
    public void setReportTopSuccess(int position,PushData data)
    {
        // The current time in milliseconds is far above 1, so the row shows the pin icon. It is
        // then re-sorted using PushData's natural ordering.
        data.setOrders(new Date().getTime());
        mDatas.set(position,data);
        Collections.sort(mDatas);
        adapter.setDatas(mDatas,true);
    }

    @Override
    public void cancelReportTopSuccess(int position,PushData data)
    {
        // 1 is not above 1, so the pin icon is hidden and the next long press pins the row again.
        data.setOrders(1);
        mDatas.set(position,data);
        Collections.sort(mDatas);
        adapter.setDatas(mDatas,true);
    }


    @Override
    public void errorLoading() {
        // Only a failed load-more rolls the page back, e.g. pageNo 3 becomes 2, so the next
        // load-more asks for page 3 again.
        if(srl.getState() == RefreshState.Loading && pageNo > PAGE_STARTING){
            pageNo--;
        }
        isResumeRefresh = false;
        // The empty view shows only when the adapter has no rows, so a failed load-more keeps the
        // rows already shown.
        if(adapter.getDatas().size() == 0){
            empty.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.GONE);
        }
        srl.finishRefresh();
        srl.finishLoadMore();

    }


}
