/*
 * Shows a paged, pull-to-refresh list of outer contacts and lets the user call, text, open, delete
 * or add them. Every server request goes through OuterPresenter, which is attached to this
 * activity in register and detached in unRegister, and its results come back through the
 * OuterContract.View callbacks. List loads share pageNo and the isPullRefresh flag: onDoRefresh or
 * onDoNextPage sends getOuter, loadSuccess fills or extends the adapter, and completeLoading
 * reopens the gate. Contacts are added by hand, from a business-card photo, or from a scanned QR
 * code. Each add path comes back through onActivityResult, and a successful add reloads page 1.
 */
package com.jaldevo.contact.gov.outercontact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.contact.gov.outercontact.add.AddOuterActivity;
import com.jaldevo.contact.gov.outercontact.data.CardData;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.gov.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.contact.gov.outercontact.scan.qr.UserInfoData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.CommonBottomDialogFragment;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OuterActivity extends BaseActivity  implements
        OuterContract.View
        , OnRecyclerViewItemClickListener {

    public static final int RESULT_CODE_CARD=273;

    /**
     * Request code that onActivityResult matches to pass the scanner's returned text to
     * checkProfile.
     */
    private static final int REQUEST_CODE_SCAN=274;

    /**
     * Shared by the manual-add, card-add and QR-detail screens, so a non-null result Intent from
     * any of them triggers onDoRefresh.
     */
    private static final int REQUEST_CODE_ADD_SUCCESS=275;


    private RefreshRecyclerView refreshRecyclerView;

    private OuterMemberListAdapter userViewAdapter;

    /**
     * Page number sent with the next getOuter call. Each refresh resets it to PAGE_STARTING, and
     * loadSuccess overwrites it with the page the server reports.
     */
    private int pageNo ;

    private int totalRecords;

    private final static int PAGE_STARTING = 1;
    /**
     * Sent as a string with every getOuter request, together with pageNo.
     */
    private int pageSize = 10;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    /**
     * True while a getOuter request is in flight. It is set in onDoRefresh and onDoNextPage and
     * cleared in completeLoading, so the presenter must call completeLoading after each request or
     * no further load can start.
     */
    private boolean isPullRefresh = false;
    private TextView searchEditText;
    private ImageView addIv;

    /**
     * Backing list given to the adapter when it is constructed.
     */
    private List<OuterMemberData> membersDatas=new ArrayList();

    private List<LocalMedia> localMedias = new ArrayList<>();


    /**
     * Created with the activity. Its view is set by register and cleared by unRegister.
     */
    OuterPresenter outerPresenter=new OuterPresenter();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar= (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);

        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        addIv = (ImageView) findViewById(R.id.toolbar_right_btn_add);
        addIv.setVisibility(View.VISIBLE);
        addIv.setImageResource(R.mipmap.i_more1);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("外部联系人");

        searchEditText = (TextView) findViewById(R.id.contact_organization_input_edittext);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.outer_act_rv);
        userViewAdapter = new OuterMemberListAdapter(this, membersDatas);


        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(userViewAdapter);
        refreshRecyclerView.setRefreshEnable(true);

        userViewAdapter.setListener(this);
        userViewAdapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView,
                getResources());
        initListener();
    }


    public void initListener() {
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OuterActivity.this, SearchOuterActivity.class);
                startActivity(intent);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKbTwo();
                finish();
            }
        });
        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        // Posted so the first load runs from the view's message queue with the refresh spinner
        // shown, as if the user had pulled down.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });
        userViewAdapter.setOnItemDetailClickListener(new OuterMemberListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, OuterMemberData data) {
                Intent intent=new Intent();
                intent.putExtra("outer",data);
                intent.setClass(OuterActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new OuterMemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, OuterMemberData membersData) {
                // The SMS intent is built only after the permission callback fires; it targets the
                // contact's phone with an empty body.
                PermissionMgr.checkSMSPermission(OuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent intent = IntentUtils.getSendSmsIntent(membersData.getPhone(),"");
                        startActivity(intent);
                    }
                });
            }
        });
        userViewAdapter.setOnItemCallClickListener(new OuterMemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, OuterMemberData membersData) {
                PermissionMgr.checkCallPhonePermission(OuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // A non-cancelable dialog shows the number first. The call intent starts
                        // only when the user taps the positive button.
                        new PanterDialog(OuterActivity.this)
                                .setMessage(membersData.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        Intent intent = IntentUtils.getCallIntent(membersData.getPhone());
                                        startActivity(intent);
                                    }
                                })
                                .withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });
        userViewAdapter.setOnDelListener(new OuterMemberListAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, OuterMemberData membersData) {
                // The position is saved because removeSuccess takes no arguments. The row leaves
                // the adapter only after the presenter reports success.
                removePos=pos;
                outerPresenter.remove(membersData.getId());

            }

            @Override
            public void onTop(int pos) {
            }
        });

        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bottom sheet with four choices: manual add, scan a card, scan a QR code, or
                // cancel.
                final CommonBottomDialogFragment commonBottomDialogFragment = new CommonBottomDialogFragment();

                View view = LayoutInflater.from(OuterActivity.this).inflate(R.layout.outer_add_pop, null);
                TextView tvShouDong=view.findViewById(R.id.tv_shoudong);
                TextView tvScanCard=view.findViewById(R.id.tv_scan_card);
                TextView tvScanQr=view.findViewById(R.id.tv_scan_qr);
                TextView tvColse=view.findViewById(R.id.tv_cancel);
                tvShouDong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonBottomDialogFragment.dismissAllowingStateLoss();
                        Intent intent=new Intent();
                        intent.setClass(OuterActivity.this,AddOuterActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_ADD_SUCCESS);

                    }
                });

                tvColse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonBottomDialogFragment.dismissAllowingStateLoss();            }
                });
                tvScanCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Storage and camera permissions are both requested before the camera
                       // opens. The photo returns to onActivityResult under request code 188, with
                       // cropping and compression turned off.
                       PermissionMgr.reqPermission(OuterActivity.this, null, new PermissionMgr.PermissionGrantListener() {
                           @Override
                           public void permissionHasGranted(String permission) {
                               commonBottomDialogFragment.dismissAllowingStateLoss();
                               PictureSelector.create(OuterActivity.this)
                                       .openCamera(PictureMimeType.ofImage())
                                       .theme(R.style.picture_default_style)
                                       .imageEngine(GlideEngine.createGlideEngine())
                                       .compress(false)
                                       .enableCrop(false)
                                       .isCamera(true)
                                       .forResult(188);
                           }
                       }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

                    }
                });
                tvScanQr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionMgr.reqPermission(OuterActivity.this, null, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                commonBottomDialogFragment.dismissAllowingStateLoss();
                                Intent intent=new Intent();
                                intent.setClass(OuterActivity.this, ScanActivity.class);
                                // The scanner returns its decoded text in the "result" extra,
                                // which onActivityResult reads.
                                startActivityForResult(intent,REQUEST_CODE_SCAN);
                            }
                        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

                    }
                });


                commonBottomDialogFragment.setShowTitle(false).setCustomView(view);


                commonBottomDialogFragment.show(getSupportFragmentManager(), "tag");

            }
        });
    }





    /**
     * Hides the soft keyboard for the focused view. The checks skip the call when no view has
     * focus or the focused view has no window token. It is called before finish.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow
                        (getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 下拉刷新触发的事件
     */
    protected void onDoRefresh() {
        // Ignored while a request is in flight, so a pull during a page load does not send a
        // second request.
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            outerPresenter.getOuter(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * 上拉加载触发的事件
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            // The page is advanced before the request, and loadSuccess then replaces it with the
            // server's current page.
            pageNo++;
            isPullRefresh = true;
            outerPresenter.getOuter(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public int layoutID() {
        return R.layout.outer_act;
    }

    @Override
    public void onItemClick(View view, Object data) {
        final OuterMemberData membersData= (OuterMemberData) data;

    }

    @Override
    public void unRegister() {
        super.unRegister();
        outerPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        outerPresenter.attachView(this);
    }


    /**
     * Compresses the bitmap to JPEG and returns the bytes as Base64 text for scanCard. A null
     * bitmap, for example when the file could not be decoded, yields an empty string.
     */
    public String encodeImage(Bitmap bitmap) {
        if(bitmap == null){
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality; the size is already reduced by getSmallBitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks.
        String imgStr= Base64.encodeToString(imageBytes,Base64.DEFAULT);
        return imgStr;
    }


    /**
     * Decodes the file in two passes so a large photo is never loaded at full size. The first pass
     * reads only the dimensions, and the second decodes with the computed sample size; for
     * example, a sample size of 4 turns a 3072x3072 image into 768x768.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight but returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // Must be cleared, or the second decodeFile would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==REQUEST_CODE_SCAN){
            if(data != null){
                String scanResult = data.getStringExtra("result");
                // An empty scan result shows a toast and nothing is sent to the presenter.
                if(StringUtils.isEmpty(scanResult)){
                    ToastUtil.showCenterToast("暂不支持扫描该二维码");
                }
                else{
                    outerPresenter.checkProfile(this,scanResult);
                }
            }

        }else if (requestCode==188){
            localMedias=new ArrayList<>();
            localMedias = PictureSelector.obtainMultipleResult(data);
            // Only the first picture is used, since the camera returns one photo.
            if(localMedias !=null && localMedias.size() >0){
                String imgStr;
                // Uses the real path when it is non-empty, otherwise getPath, and decodes the
                // image at about 768x768 before encoding.
                Bitmap bitmap=getSmallBitmap(localMedias.get(0).getRealPath() == null || StringUtils.isEmpty(localMedias.get(0).getRealPath())?localMedias.get(0).getPath():localMedias.get(0).getRealPath(),768,768);
                imgStr=encodeImage(bitmap);
                outerPresenter.scanCard(this,imgStr);
            }

        }else if (requestCode==REQUEST_CODE_ADD_SUCCESS){
            // A cancelled add screen usually returns no Intent, so the list is refreshed only when
            // the child set a result.
            if (data!=null){
                onDoRefresh();
            }
        }
    }

    @Override
    public void searchOuterSuccess(List<OuterMemberData> outerMemberDatas) {


    }

    @Override
    public void loadError() {
        // Load-more is turned off so a failed request does not trigger further paging.
        userViewAdapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);
    }
    int removePos;
    @Override
    public void loadSuccess(OuterMemberListData data) {
        // With zero records setEmpty clears the list and shows the empty state.
        if (data.getRecordCount() <= 0){
            userViewAdapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
        }else {
            // The server's page decides between replacing and appending: page 1 resets the list,
            // any later page is added to the end.
            pageNo=data.getCurPage();
            if (pageNo==1){
                userViewAdapter.resetList(data.getItemList());
            }else{
                userViewAdapter.addList(data.getItemList());
            }

            // Load-more stays on only while pages remain. For example, with pageCount 3, page 2
            // enables it and page 3 disables it.
            if (pageNo<data.getPageCount()){
                refreshRecyclerView.setLoadMoreEnable(true);
            }else {
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            userViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void completeLoading() {
        // Stops the spinner and clears isPullRefresh, which lets the next refresh or next-page
        // request through.
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void removeSuccess() {
        // Drops the row saved in removePos by the last onDel call.
        userViewAdapter.removeData(removePos);
    }

    @Override
    public void scanCardSuccess(CardData cardData) {
        // Opens the add screen prefilled with the recognized card data, under the shared add
        // request code, so saving there refreshes this list.
        Intent intent=new Intent();
        intent.putExtra("info",cardData);
        intent.setClass(this,AddOuterActivity.class);
        startActivityForResult(intent,REQUEST_CODE_ADD_SUCCESS);
    }

    @Override
    public void checkUserProfile(UserInfoData userInfoData, String userId) {
        // The QR detail screen opens only when the presenter found a profile. It receives the
        // scanned id and uses the shared add request code.
        if (userInfoData!=null){
            Intent intent=new Intent();
            intent.putExtra("userId",userId);
            intent.setClass(this,ScanQrDetailActivity.class);
            startActivityForResult(intent,REQUEST_CODE_ADD_SUCCESS);
        }
    }



}
