/*
 * Shows one contact's details, read from one of three sources chosen in onCreate: an org member
 * fetched through the presenter by the "id" extra, an outer contact or a gov contact passed as
 * parcelable extras. The chosen source is recorded in type, and the call and send buttons branch
 * on it, saving the contact as a frequent contact before dialing or texting. Org details arrive
 * through getDetailSuccess, which fills the views, the three list adapters and membersData.
 * register and unRegister attach and detach the presenter, and every call or SMS action first
 * passes a PermissionMgr check.
 */
package com.jaldevo.contact.gov.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollListView;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

public class MemberDetailsActivity extends BaseActivity implements MemberDetailsContract.View {


    private AvatarImageView photoAv;
    private TextView nameTv;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView telTv;
    private TextView companyTv;
    private TextView emailTv;
    private TextView positionTv;
    private Button sendBtn;
    /**
     * Read from the "id" extra; a non-empty value puts the screen in org mode and is sent to the
     * presenter with baseId.
     */
    private String userId;
    private TextView name2Tv;
    private TextView depatementTv;
    private LinearLayout addressLl;
    private TextView addressTv;
    private LinearLayout noteLl;
    private TextView noteTv;
    /**
     * Starts empty, so the call button shows the no-number toast unless the outer or gov extra or
     * a detail response supplies a phone.
     */
    private String phone = "";
    private String baseId;
    /**
     * Starts from the "imId" extra and is replaced by the response's imId only when that is
     * non-null, then copied into membersData.
     */
    private String imId;
    private TextView tvBirthday;
    private TextView tvSex;
    private TextView tvRole;
    private TextView tvName;
    private NoScrollListView lvPhone;
    private TextView tvMail;
    private NoScrollListView lvDept;
    /**
     * Null until getDetailSuccess runs; the send button uses that to decide whether to save
     * membersData and whether to fall back to the response's phone fields.
     */
    private DetailData details;
    /**
     * Set to "org", "outer" or "gov" in onCreate, and only when the matching branch there is
     * taken.
     */
    private String type;
    /**
     * Holds only default values until getDetailSuccess fills it, so the send button saves it as a
     * frequent contact only after that.
     */
    private MembersData membersData = new MembersData();
    /**
     * Replaced in onCreate by the "outer" parcelable extra, which may be null; a non-null value
     * selects outer mode.
     */
    private OuterMemberData outerMemberData = new OuterMemberData();
    /**
     * Replaced in onCreate by the "gov" parcelable extra; outer mode takes precedence when both
     * extras are present.
     */
    private GovContactData govContactData = new GovContactData();
    private NoScrollListView lvWorkPhone;

    /**
     * Rows for the member's mobile numbers, each with an SMS icon and a call icon. It starts with
     * no data and is filled in getDetailSuccess.
     */
    private CommonLvAdapter<String> adapterPhone = new CommonLvAdapter<String>(null, R.layout.item_detail_phone) {
        @Override
        public void convert(CommonLvViewHolder holder, int position, final String item) {
            final TextView phoneTv = (TextView) holder.getView(R.id.phone);
            ImageView msgIv = (ImageView) holder.getView(R.id.iv_msg);
            ImageView callIv = (ImageView) holder.getView(R.id.iv_phone);
            phoneTv.setText(item);
            msgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact is saved as an "org" frequent contact before the permission
                    // check, so the save runs whether or not permission is granted.
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(membersData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // item is the row's own number, captured as final, so each row texts
                            // its own number with an empty message body.
                            Intent intent = IntentUtils.getSendSmsIntent(item, "");
                            startActivity(intent);
                        }
                    });
                }
            });
            callIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(membersData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkCallPhonePermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // Dialing waits for confirmation in a dialog that cannot be dismissed
                            // by tapping outside it; only the positive button has a listener, and
                            // it starts the call intent for this row's number.
                            new PanterDialog(MemberDetailsActivity.this)
                                    .setMessage(item)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(item);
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
        }
    };

    /**
     * Same row layout as adapterPhone, but the SMS icon is hidden, so on these landline rows only
     * the call icon can be tapped.
     */
    private CommonLvAdapter<String> adapterWorkPhone = new CommonLvAdapter<String>(null, R.layout.item_detail_phone) {
        @Override
        public void convert(CommonLvViewHolder holder, int position, final String item) {
            final TextView phoneTv = (TextView) holder.getView(R.id.phone);
            ImageView msgIv = (ImageView) holder.getView(R.id.iv_msg);
            msgIv.setVisibility(View.GONE);
            ImageView callIv = (ImageView) holder.getView(R.id.iv_phone);
            phoneTv.setText(item);
            msgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(membersData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            Intent intent = IntentUtils.getSendSmsIntent(item, "");
                            startActivity(intent);
                        }
                    });
                }
            });
            callIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(membersData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkCallPhonePermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            new PanterDialog(MemberDetailsActivity.this)
                                    .setMessage(item)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(item);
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
        }
    };

    /**
     * One row per department, showing its name, duty and admin flag. isAdmin "1" shows 是, and any
     * other value, including null, shows 否.
     */
    private CommonLvAdapter<DetailData.DeptsBean> adapterDept = new CommonLvAdapter<DetailData.DeptsBean>(null, R.layout.item_detail_dept) {
        @Override
        public void convert(CommonLvViewHolder holder, int position, DetailData.DeptsBean deptsBean) {
            TextView deptTv = (TextView) holder.getView(R.id.dept);
            TextView dutyTv = (TextView) holder.getView(R.id.duty);
            TextView adminTv = (TextView) holder.getView(R.id.admin);
            deptTv.setText(deptsBean.getName());
            dutyTv.setText(deptsBean.getDuty());
            adminTv.setText(TextUtils.equals(deptsBean.getIsAdmin(), "1") ? "是" : "否");
        }
    };

    /**
     * Attached in register and detached in unRegister; the results of getDetail come back through
     * getDetailSuccess.
     */
    MemberDetailsPresenter memberDetailsPresenter = new MemberDetailsPresenter();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden because the contact's name is shown in
        // toolbarTitleTextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        nameTv = (TextView) findViewById(R.id.member_detail_name);
        companyTv = (TextView) findViewById(R.id.member_detail_company);
        photoAv = (AvatarImageView) findViewById(R.id.member_detail_photo);
        name2Tv = (TextView) findViewById(R.id.member_user_name);
        positionTv = (TextView) findViewById(R.id.member_user_position);
        telTv = (TextView) findViewById(R.id.member_user_tel);
        depatementTv = (TextView) findViewById(R.id.member_user_department);
        emailTv = (TextView) findViewById(R.id.member_user_email);
        sendBtn = (Button) findViewById(R.id.member_detail_sendMessage);
        addressLl = (LinearLayout) findViewById(R.id.member_user_address_ll);
        addressTv = (TextView) findViewById(R.id.member_user_address);
        noteLl = (LinearLayout) findViewById(R.id.member_user_note_ll);
        noteTv = (TextView) findViewById(R.id.member_user_note);
        tvBirthday = findViewById(R.id.member_user_birthday);
        tvRole = findViewById(R.id.member_user_roles);

        tvName = findViewById(R.id.name);
        tvSex = findViewById(R.id.sex);
        lvPhone = findViewById(R.id.lv_phone);
        tvMail = findViewById(R.id.mail);
        lvDept = findViewById(R.id.lv_dept);

        // The adapters are attached with no data, so the lists stay empty until getDetailSuccess
        // supplies rows.
        lvDept.setAdapter(adapterDept);
        lvPhone.setAdapter(adapterPhone);
        lvWorkPhone = findViewById(R.id.lv_workPhone);
        lvWorkPhone.setAdapter(adapterWorkPhone);

        userId = getIntent().getStringExtra("id");
        baseId = getIntent().getStringExtra("baseId");
        imId = getIntent().getStringExtra("imId");
        outerMemberData = getIntent().getParcelableExtra("outer");
        govContactData = getIntent().getParcelableExtra("gov");
        // Branch order sets precedence: a non-empty id wins over both extras, and outer wins over
        // gov. If none matches, no fields are filled and type stays unset.
        if (!StringUtils.isEmpty(userId)) {
            type = "org";
            sendBtn.setVisibility(View.VISIBLE);
            // The org views are filled only when the result comes back through getDetailSuccess,
            // not here.
            memberDetailsPresenter.getDetail(userId, baseId);
            // Org mode swaps the visible layout to ll2 and hides the single call button, because
            // org numbers are dialed from the per-row icons.
            findViewById(R.id.ll).setVisibility(View.GONE);
            findViewById(R.id.ll2).setVisibility(View.VISIBLE);
            findViewById(R.id.member_detail_callPhone).setVisibility(View.GONE);
        } else if (outerMemberData != null) {
            type = "outer";
            sendBtn.setVisibility(View.VISIBLE);
            if (outerMemberData.getPhone() != null) {
                // Copied into the phone field so the call button can dial it later.
                phone = outerMemberData.getPhone();
                telTv.setText(outerMemberData.getPhone());
            }
            if (outerMemberData.getName() != null) {
                nameTv.setText(outerMemberData.getName());
                toolbarTitleTextView.setText(outerMemberData.getName());
                name2Tv.setText(outerMemberData.getName());
            }
            if (outerMemberData.getEmail() != null)
                emailTv.setText(outerMemberData.getEmail());
            if (outerMemberData.getPosition() != null)
                positionTv.setText(outerMemberData.getPosition());
            // The address and note rows are made visible only in outer mode, even when their
            // values are null.
            addressLl.setVisibility(View.VISIBLE);
            if (outerMemberData.getAddress() != null)
                addressTv.setText(outerMemberData.getAddress());
            noteLl.setVisibility(View.VISIBLE);
            if (outerMemberData.getNote() != null)
                noteTv.setText(outerMemberData.getNote());
            // The avatar is loaded only for a non-empty URL. The same default image serves as the
            // placeholder while loading and as the fallback on error, and the request adds no
            // extra headers.
            if (outerMemberData.getAvatar() != null && !StringUtils.isEmpty(outerMemberData.getAvatar())) {
                GlideUrl cookUrl = new GlideUrl(outerMemberData.getAvatar(), new LazyHeaders.Builder()
                        .build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_user_default);
                options.placeholder(R.mipmap.ic_user_default);
                Glide.with(this).load(cookUrl)
                        .apply(options).into(photoAv);
            }
            if (outerMemberData.getDeptname() != null)
                depatementTv.setText(outerMemberData.getDeptname());
            if (outerMemberData.getCompany() != null)
                companyTv.setText(outerMemberData.getCompany());
        } else if (govContactData != null) {
            // Gov mode fills only phone, user name and company; the other views keep their layout
            // defaults.
            type = "gov";
            sendBtn.setVisibility(View.VISIBLE);
            if (govContactData.getPhone() != null) {
                phone = govContactData.getPhone();
                telTv.setText(govContactData.getPhone());
            }
            if (govContactData.getUserName() != null) {
                nameTv.setText(govContactData.getUserName());
                name2Tv.setText(govContactData.getUserName());
                toolbarTitleTextView.setText(govContactData.getUserName());
            }
            if (govContactData.getComName() != null)
                companyTv.setText(govContactData.getComName());
        }
        // The listeners read type, phone and the contact objects when tapped, not when registered,
        // so values that getDetailSuccess sets later are still seen.
        setListener();
    }

    /**
     * Wires the toolbar back arrow to finish, the single call button, and the send button; each
     * branches on type.
     */
    public void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.member_detail_callPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionMgr.checkCallPhonePermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // The phone check runs only after permission is granted, so an empty
                        // number shows the toast only once permission has been granted.
                        if (!StringUtils.isEmpty(phone)) {

                            // The frequent-contact record is built from whichever object matches
                            // the mode. In outer mode the stored type string is "out", not
                            // "outer".
                            if (type.equals("org")) {
                                FreqContactData freqContactData = new FreqContactData();
                                freqContactData.setType("org");
                                freqContactData.setMembersData(membersData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                            } else if (type.equals("outer")) {
                                FreqContactData freqContactData = new FreqContactData();
                                freqContactData.setType("out");
                                freqContactData.setOuterMemberData(outerMemberData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                            } else if (type.equals("gov")) {
                                FreqContactData freqContactData = new FreqContactData();
                                freqContactData.setType("gov");
                                freqContactData.setGovContactData(govContactData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                            }
                            // The confirmation dialog shows the phone number and dials the phone
                            // field only when the positive button is tapped.
                            new PanterDialog(MemberDetailsActivity.this)
                                    .setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE)
                                    .isCancelable(false)
                                    .show();

                        } else {
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        }
                    }
                });
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In org mode, the send button saves the contact and then texts the best available
                // number.
                if (type.equals("org")) {
                    //添加常用联系人
                    if (details != null) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("org");
                        freqContactData.setMembersData(membersData);
                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    }

                    // Lookup order is membersData's phone, then details.getPhone(), then the first
                    // of details.getPhones(). For example, if both phones are empty and
                    // getPhones() is ["A", "B"], the SMS goes to "A".
                    String phone = membersData.getPhone();
                    if (TextUtils.isEmpty(phone) && details != null) {
                        if (!TextUtils.isEmpty(details.getPhone())) {
                            phone = details.getPhone();
                        } else if (details.getPhones() != null && details.getPhones().size() > 0) {
                            phone = details.getPhones().get(0);
                        }
                    }

                    if (!TextUtils.isEmpty(phone)) {
                        // The local phone is reassigned above, so it is not effectively final. A
                        // final copy is needed for the anonymous listener to capture it; it also
                        // shadows the field phone.
                        final String p = phone;
                        PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                Intent intent = IntentUtils.getSendSmsIntent(p, "");
                                startActivity(intent);
                            }
                        });
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }
                } else if (type.equals("outer")) {
                    //添加常用联系人

                    FreqContactData freqContactData = new FreqContactData();
                    // In outer mode the contact is saved before any phone check, and the number is
                    // checked only inside the permission callback.
                    freqContactData.setType("out");
                    freqContactData.setOuterMemberData(outerMemberData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // outerMemberData is read when permission is granted, so an empty
                            // phone produces a toast instead of an SMS intent.
                            if (!TextUtils.isEmpty(outerMemberData.getPhone())) {
                                Intent intent = IntentUtils.getSendSmsIntent(outerMemberData.getPhone(), "");
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                } else if (type.equals("gov")) {
                    //添加常用联系人

                    FreqContactData freqContactData = new FreqContactData();
                    // Gov mode mirrors outer mode: it saves with type "gov" and then texts
                    // govContactData's phone after permission is granted.
                    freqContactData.setType("gov");
                    freqContactData.setGovContactData(govContactData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            if (!TextUtils.isEmpty(govContactData.getPhone())) {
                                Intent intent = IntentUtils.getSendSmsIntent(govContactData.getPhone(), "");
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void unRegister() {
        super.unRegister();
        memberDetailsPresenter.detachView();
    }


    @Override
    public void register() {
        super.register();
        memberDetailsPresenter.attachView(this);
    }

    @Override
    public int layoutID() {
        return R.layout.member_detail_act;
    }

    @Override
    public void getDetailSuccess(DetailData detailData) {
        details = detailData;
        // Keeps the imId from the intent when the response carries none.
        if (detailData.getImId() != null) {
            imId = detailData.getImId();
        }
        membersData.setUserId(detailData.getUserId());
        membersData.setBaseId(detailData.getBaseId());
        membersData.setImId(imId);
        if (detailData.getRealname() != null) {
            name2Tv.setText(detailData.getRealname());
            nameTv.setText(detailData.getRealname());
            toolbarTitleTextView.setText(detailData.getRealname());
            membersData.setRealname(detailData.getRealname());
            tvName.setText(detailData.getRealname());
        }
        if (!TextUtils.isEmpty(detailData.getSex())) {
            // Sex "0" shows 女, and any other non-empty value shows 男; an empty value leaves the
            // view unchanged.
            tvSex.setText(TextUtils.equals(detailData.getSex(), "0") ? "女" : "男");
        }

        // tvMail is always set, even to null, while emailTv and membersData are updated only for a
        // non-null email.
        tvMail.setText(detailData.getEmail());
        // The lists are replaced from the response: landlines, mobile numbers and departments.
        adapterWorkPhone.setDatas(detailData.getWorkLinePhones(), true);
        adapterPhone.setDatas(detailData.getPhones(), true);
        adapterDept.setDatas(detailData.getDepts(), true);
        if (detailData.getOrgname() != null) {
            membersData.setCompanyName(detailData.getOrgname());
            companyTv.setText(detailData.getOrgname());
        }
        if (detailData.getPhone() != null) {
            membersData.setPhone(detailData.getPhone());
            // Setting the phone field here enables the single call button, although org mode hides
            // that button.
            phone = detailData.getPhone();
            telTv.setText(detailData.getPhone());
        }
        if (detailData.getEmail() != null) {
            membersData.setEmail(detailData.getEmail());
            emailTv.setText(detailData.getEmail());
        }
        if (detailData.getDuty() != null) {
            positionTv.setText(detailData.getDuty());
        }
        if(detailData.getBirthday() != null){
            tvBirthday.setText(detailData.getBirthday());
        }
        // Role names are joined with commas, skipping null or empty names, and tvRole is left
        // unchanged when the list is null or empty. For example, names ["A", "", "B"] produce
        // "A,B".
        if(detailData.getGovUserRoleBeans() !=null && detailData.getGovUserRoleBeans().size() >0){
            String allRole = "";
            for(DetailData.GovUserRoleBeans roleBean : detailData.getGovUserRoleBeans()){
                if(roleBean.getName() != null && !StringUtils.isEmpty(roleBean.getName())){
                    if(!StringUtils.isEmpty(allRole)){
                        allRole+= ","+roleBean.getName();
                    }
                    else{
                        allRole +=roleBean.getName();
                    }
                }
            }
            tvRole.setText(allRole);
        }
    }

    @Override
    public void getRongImIdSuccess(RongImId rongImId) {
    }
}
