/*
 * Runs the screen for editing the user's own app set: a grid of chosen apps sits above a list of
 * app categories. onCreate sets up the toolbar and both adapters, then asks the presenter for the
 * saved app list and for the full catalogue. The presenter's replies come back through
 * getCustomAppSuccess, getAllAppSuccess and getAllAppError. Tapping a catalogue app copies it into
 * myAppData unless that id is already there, and tapping a grid cell removes it. Save posts the
 * relIds in grid order, and postSuccess flags the home apps for refresh and returns RESULT_OK.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppMenuData;
import com.jaldevo.zqt.gov.baseapp.ui.app.editor.adapter.AddAppFatherAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.app.editor.adapter.AppEditorAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * app编辑界面
 */

public class AppEditorActivity extends BaseActivity implements AppEditContract.View{
    private GridView myAppList;
    private TextView editBtn;
    /**
     * The chosen apps that myAppAdapter shows. getCustomAppSuccess swaps in the server's list when
     * that list is non-empty, so later adds and removes act on that list.
     */
    private List<HomeAppData> myAppData = new ArrayList<>();
    private AppEditorAdapter myAppAdapter;
    private ListView listView;
    private AddAppFatherAdapter addAppFatherAdapter;
    List<AppMenuData> datalist = new ArrayList<>();
    AppEditPresenter appEditPresenter = new AppEditPresenter();
    private TextView emptyTv;//缺省页信息
    private LinearLayout empatyLl;//缺省页容器
    private int startPosition;
    private int endPosition;
    private boolean longPress;

    private TextView toolbarTitleTextView;
    private Toolbar toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //1- 初始化控件:编辑按钮,列表
        this.toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_right_white);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        //标题栏
        editBtn = (TextView) findViewById(R.id.common_toolbar_finish);
        editBtn.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // Turns off the action bar's own title so that toolbarTitleTextView is the only title
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("编辑");
        editBtn.setText("保存");

        myAppList = findViewById(R.id.app_editor_myapp);
        myAppAdapter = new AppEditorAdapter(this);
        myAppList.setAdapter(myAppAdapter);
        empatyLl = (LinearLayout)findViewById(R.id.empty_Ll);
        emptyTv = (TextView)findViewById(R.id.empty_tv);

        listView = (ListView) findViewById(R.id.app_frag_rv);

        //初始化适配器
        addAppFatherAdapter = new AddAppFatherAdapter(this,new ArrayList<AppMenuData>());
        listView.setAdapter(addAppFatherAdapter);
        //获取数据,然后刷新Ui
        appEditPresenter.getCustomApp();
        appEditPresenter.getAllApp();
        setListener();
    }

    private void setListener() {
        //返回
        toolbar.setNavigationOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Gridview点击删除
        myAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used as the index into myAppData, so the grid must show
                // items in the same order as that list.
                myAppData.remove(position);
                myAppAdapter.setItems(myAppData);
                //更新选中的APP数据
                myAppAdapter.notifyDataSetChanged();
            }
        });

        //点击条目转移数据到mygridview,去重
        addAppFatherAdapter.setOnAppClickListener(new AddAppFatherAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(int position,int group,int positionInGroup, AppData data) {
                // Adds only when no chosen app has the same id. Example: with ids A and B chosen,
                // tapping B shows the "already added" toast, while tapping C appends C at the end
                // of the grid.
                boolean isAdd = true;
                //去重
                if(myAppData!=null&&myAppData.size()>0){
                    for(HomeAppData existedData : myAppData){
                        if(existedData.getId().equals(data.getId())){
                            isAdd = false;
                            break;
                        }
                    }
                }
                //录入数据
                HomeAppData homeAppData = new HomeAppData();
                homeAppData.setContent(data.getContent());
                homeAppData.setId(data.getId());
                // relId is copied because save sends relIds, not ids.
                homeAppData.relId = data.relId;
                homeAppData.setAvatar(data.getAvatar());
                homeAppData.setCity(data.getCity());
                homeAppData.setTitle(data.getTitle());
                homeAppData.setAddress(data.getAddress());
                homeAppData.setIsAcctive(data.getIsActive());
                homeAppData.setRecommend(data.isRecommend());
                homeAppData.setType(data.getType());
                homeAppData.setPcAddress(data.getPcAddress());

                //增加数据
                if(isAdd){
                    myAppData.add(homeAppData);
                    myAppAdapter.setItems(myAppData);
                    //更新选中的APP数据
                    myAppAdapter.notifyDataSetChanged();

                }else {
                    ToastUtil.showCenterToast("已添加过该应用");
                }
            }
        });


        //发布数据
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends only the relIds (as the app centre does), in grid order. An empty grid
                // posts an empty list.
                List<String> ids = new ArrayList<>();
                for(HomeAppData data : myAppData){
                    // Example: grid order [X, Y] posts [X.relId, Y.relId]. An empty grid posts an
                    // empty list.
                    ids.add(data.relId);
                }
               appEditPresenter.postApp(ids);
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.app_editor_act;
    }

    @Override
    public void onAutoLogin() {
        // Clears the stored user before opening login. NEW_TASK together with CLEAR_TASK drops
        // every screen below, so Back cannot return here.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getAllAppError() {
        // Hides the catalogue and shows the empty panel with a network or server error message.
        empatyLl.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    /*
    注册
    */
    @Override
    public void register() {
        super.register();
        // Binds this activity as the presenter's view so its results reach the callbacks here.
        // unRegister undoes the binding.
        appEditPresenter.attachView(this);
    }

    /*
      取消注册
      */

    @Override
    public void unRegister() {
        super.unRegister();
        appEditPresenter.detachView();
    }


    @Override
    public void getCustomAppSuccess(List<HomeAppData> dataList) {
        // An empty or null reply keeps the current myAppData instead of clearing it, and the grid
        // is refreshed either way.
        if(dataList!=null&&dataList.size()>0) {
            myAppData = dataList;
        }
            myAppAdapter.setItems(myAppData);
            myAppAdapter.notifyDataSetChanged();

    }

    @Override
    public void getAllAppSuccess(AppFatherData data) {
        // The catalogue shows only when there is at least one top-level category. Otherwise the
        // empty panel says there is no more data.
        if(data.getAppTypeChildren()!=null&&data.getAppTypeChildren().size()>0){
            listView.setVisibility(View.VISIBLE);
            empatyLl.setVisibility(View.GONE);
            addAppFatherAdapter.resetData(data.getAppTypeChildren());
            addAppFatherAdapter.notifyDataSetChanged();
        }else{
            empatyLl.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        }
    }

    @Override
    public void postSuccess() {
        // Tells the app through CurrentUser that the home app list needs reloading. The result
        // intent carries "result" = "OK" for the caller.
        CurrentUser.getCurrentUser().updateRefreshApp(true);
        Intent intent =new Intent();
        intent.putExtra("result","OK");
        setResult(RESULT_OK,intent);
        finish();
    }
}
