/*
 * Contact home screen: it shows entry rows for the organization tree, outer contacts, government
 * contacts and global search, plus a list of frequent contacts read from the local database.
 * Tapping a frequent contact opens a detail screen chosen by its type string ("out", "org" or
 * "gov"). The message and call buttons first request SMS or call permission, then act on one
 * number directly or offer a single-choice dialog when both a mobile number and a landline exist.
 * The list is loaded in onCreateView and reloaded on every later onResume. register and unRegister
 * attach and detach the presenter.
 */
package com.jaldevo.contact.gov.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.CompanyDetailsActivity;
import com.jaldevo.contact.gov.company.GovernContactActivity;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.contact.gov.orgstructure.OrgMainActivity;
import com.jaldevo.contact.gov.outercontact.OuterActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录首界面
 */

public class ContactMainFragment extends BaseFragment implements ContactMainContract.View {
    /**
     * Each of these rows starts its own activity, wired in initListener.
     */
    private RelativeLayout orgLl, outerLl, governLl;
    private TextView companyTv;
    /**
     * requentContactLl wraps the frequent-contact list and is made visible only when that list has
     * entries.
     */
    private LinearLayout commonll, requentContactLl;
    /**
     * Although it is named like an edit field, it is bound as a TextView and only acts as a tap
     * target that opens the search screen.
     */
    private TextView searchEditText;
    private RecyclerView listView;
    /**
     * This is the same list the adapter displays; the click listeners index into it by adapter
     * position, so it must be replaced in step with adapter.setItems.
     */
    private List<FreqContactData> members = new ArrayList<>();
    private FreqContactListAdapter adapter;
    /**
     * Stays true until the first onResume, which directly follows onCreateView; that flag lets the
     * first resume skip a second database read.
     */
    private boolean isfirst = true;

    /**
     * Created with the fragment; it is attached in register and detached in unRegister.
     */
    ContactMainPresenter contactMainPresenter = new ContactMainPresenter();

    /**
     * 创建当前fragment的view
     *
     * @param inflater           布局填充器
     * @param container          fragment所依赖的view容器
     * @param savedInstanceState 存储的值
     * @return 返回创建的视图对象
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.contact_frag_main, container, false);
        orgLl = (RelativeLayout) view.findViewById(R.id.contact_main_org);
        outerLl = (RelativeLayout) view.findViewById(R.id.contact_main_outer);
        governLl = (RelativeLayout) view.findViewById(R.id.contact_main_government);
        listView = (RecyclerView) view.findViewById(R.id.contect_frag_common_contacter);
        // 设置固定大小
        listView.setHasFixedSize(true);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置布局管理器
        listView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list does not scroll on its own and its enclosing layout
        // handles the scrolling.
        listView.setNestedScrollingEnabled(false);
        // 创建Adapter
        adapter = new FreqContactListAdapter(getContext());
        // 设置Adapter
        listView.setAdapter(adapter);
        // The list is kept out of focus so it does not take focus from the rest of the layout.
        listView.setFocusable(false);
        companyTv = (TextView) view.findViewById(R.id.contact_main_org_company);
        commonll = (LinearLayout) view.findViewById(R.id.contact_frag_main_common);
        searchEditText = (TextView) view.findViewById(R.id.app_frag_main_search);
        requentContactLl = (LinearLayout) view.findViewById(R.id.contect_frag_freq_ll);
        // If the database returns null or an empty list, members stays empty and the section keeps
        // the visibility the layout defines; here it is never explicitly hidden, unlike in
        // onResume.
        if (CurrentContact.getCurrentFreqContact().getContactFromDB() != null) {
            members = CurrentContact.getCurrentFreqContact().getContactFromDB();
            if (members.size() > 0) {
                requentContactLl.setVisibility(View.VISIBLE);
                adapter.setItems(members);
                adapter.notifyDataSetChanged();
            }
        }
        // The government name is set only when present; otherwise the layout's own text remains.
        if (CurrentUser.getCurrentUser().getUserDetails().getGovName() != null) {
            companyTv.setText(CurrentUser.getCurrentUser().getUserDetails().getGovName());
        }
        // This must run after the adapter and every view above are assigned, because initListener
        // registers callbacks on them.
        initListener();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Installs every click handler on the entry rows and the adapter. It relies on the fields
     * assigned in onCreateView being non-null.
     */
    public void initListener() {
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry row opens its target activity through an explicit intent and passes
                // no extras.
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchGlobalActivity.class);
                startActivity(intent);
            }
        });
        orgLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), OrgMainActivity.class);
                startActivity(intent);
            }
        });
        outerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), OuterActivity.class);
                startActivity(intent);
            }
        });
        governLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), GovernContactActivity.class);
                startActivity(intent);
            }
        });

        // position comes from the adapter and indexes members. A type of "out" passes the outer
        // member object, "org" passes the user id, base id and im id as separate extras, and "gov"
        // sends the government contact to CompanyDetailsActivity; any other type opens nothing.
        adapter.setOnItemClickListener(new FreqContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (members.get(position).getType().equals("out")) {
                    OuterMemberData outerMemberData = members.get(position).getOuterMemberData();
                    Intent intent = new Intent();
                    intent.putExtra("outer", outerMemberData);
                    intent.setClass(getContext(), MemberDetailsActivity.class);
                    startActivity(intent);
                } else if (members.get(position).getType().equals("org")) {
                    Intent intent = new Intent();
                    intent.putExtra("id", members.get(position).getMembersData().getUserId());
                    intent.putExtra("baseId", members.get(position).getMembersData().getBaseId());
                    intent.putExtra("imId", members.get(position).getMembersData().getImId());
                    intent.setClass(getContext(), MemberDetailsActivity.class);
                    startActivity(intent);
                } else if (members.get(position).getType().equals("gov")) {
                    Intent intent = new Intent();
                    intent.putExtra("gov", members.get(position).getGovContactData());
                    intent.setClass(getContext(), CompanyDetailsActivity.class);
                    startActivity(intent);
                }


            }
        });

        // For "out", data is treated as the only number. For "gov", both data and landPhone are
        // considered. No other type sends a message.
        adapter.setOnItemMsgClickListener(new FreqContactListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, String type, final String data, final String landPhone, String value) {
                if (type.equals("out")) {
                    // The SMS intent is built only inside the grant callback, so nothing is sent
                    // unless the permission has been granted.
                    PermissionMgr.checkSMSPermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permissionName) {
                            // An empty number shows the no-phone toast instead of opening an empty
                            // SMS screen.
                            if (!StringUtils.isEmpty(data)) {
                                Intent intent = IntentUtils.getSendSmsIntent(data, "");
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                } else if (type.equals("gov")) {
                    PermissionMgr.checkSMSPermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permissionName) {
                            // Collects up to two numbers, mobile first and landline second,
                            // skipping empty ones. For example, an empty data with a set landPhone
                            // gives a one-entry list that goes straight to SMS.
                            final List<String> phone = new ArrayList<>();
                            if (!TextUtils.isEmpty(data)) {
                                phone.add(data);
                            }
                            if (!TextUtils.isEmpty(landPhone)) {
                                phone.add(landPhone);
                            }
                            if (phone.size() > 0) {
                                // With both numbers present, a cancelable single-choice dialog
                                // lists them, and its confirm button sends to the chosen one.
                                if (phone.size() > 1) {
                                    PanterDialog dialog = new PanterDialog(getContext())
                                            .setDialogType(DialogType.SINGLECHOICE)
                                            .isCancelable(true)
                                            .setNegative("取消")
                                            .setPositive("短信")
                                            .items(phone.toArray(new String[phone.size()]), new OnSingleCallbackConfirmListener() {
                                                @Override
                                                public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String itemString) {
                                                    // itemString is the number text the user picked, and
                                                    // it is used directly as the SMS recipient.
                                                    Intent intent = IntentUtils.getSendSmsIntent(itemString, "");
                                                    startActivity(intent);
                                                }
                                            });
                                    dialog.show();
                                } else {
                                    // With exactly one number, the SMS screen opens with no
                                    // dialog.
                                    Intent intent = IntentUtils.getSendSmsIntent(phone.get(0), "");
                                    startActivity(intent);
                                }

                            } else {
                                // Reached when both the mobile and the landline are empty.
                                ToastUtil.showCenterToast("联系信息不存在");
                            }
                        }
                    });
                } else {
                    TextUtils.isEmpty(value);
                }
            }
        });

        // Call buttons use the same two-number collection as messages. Unlike messages, "org" is
        // handled here, and even a single number is confirmed before dialing.
        adapter.setOnItemCallClickListener(new FreqContactListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, final String type, final String data, final String landPhone) {
                PermissionMgr.checkCallPhonePermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        // Any other type string does nothing once the permission is granted.
                        if (type.equals("gov") || type.equals("out") || type.equals("org")) {
                            final List<String> phone = new ArrayList<>();
                            if (!TextUtils.isEmpty(data)) {
                                phone.add(data);
                            }
                            if (!TextUtils.isEmpty(landPhone)) {
                                phone.add(landPhone);
                            }
                            if (phone.size() > 0) {
                                // With two numbers, the user picks one from a single-choice
                                // dialog, which dials it on confirm.
                                if (phone.size() > 1) {
                                    PanterDialog dialog = new PanterDialog(getContext())
                                            .setDialogType(DialogType.SINGLECHOICE)
                                            .isCancelable(true)
                                            .setNegative("取消")
                                            .setPositive("呼叫")
                                            .items(phone.toArray(new String[phone.size()]), new OnSingleCallbackConfirmListener() {
                                                @Override
                                                public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String itemString) {
                                                    Intent intent = IntentUtils.getCallIntent(itemString);
                                                    startActivity(intent);
                                                }
                                            });
                                    dialog.show();
                                } else {
                                    // A single number is still shown in a confirm dialog. That
                                    // dialog is not cancelable, so it closes only through its
                                    // cancel or call button.
                                    PanterDialog dialog = new PanterDialog(getContext())
                                            .setMessage(phone.get(0))
                                            .setNegative("取消")
                                            .setPositive("呼叫", new OnDialogClickListener() {
                                                @Override
                                                public void onDialogButtonClicked(PanterDialog dialog) {
                                                    // phone is final and captured by this listener, so
                                                    // index 0 is the same number shown in the message.
                                                    Intent intent = IntentUtils.getCallIntent(phone.get(0));
                                                    startActivity(intent);
                                                }
                                            })
                                            .withAnimation(Animation.SLIDE)
                                            .isCancelable(false);
                                    dialog.show();
                                }
                            } else {
                                // Reached when both the mobile and the landline are empty.
                                ToastUtil.showCenterToast("联系信息不存在");
                            }
                        }


                    }
                });
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has just loaded the list, so only later
        // resumes reload it, for example after returning from a detail or search screen.
        if (isfirst) {
            isfirst = false;
        } else {
            // A null result keeps the previous list. Otherwise the section is shown or hidden by
            // size, and the adapter is refreshed even when the list is empty, so removed contacts
            // disappear.
            if (CurrentContact.getCurrentFreqContact().getContactFromDB() != null) {
                // members is replaced before the adapter is updated, so click positions keep
                // matching the displayed rows.
                members = CurrentContact.getCurrentFreqContact().getContactFromDB();
                if (members.size() > 0) {
                    requentContactLl.setVisibility(View.VISIBLE);
                } else {
                    requentContactLl.setVisibility(View.GONE);
                }
                adapter.setItems(members);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Detaches the presenter's view after the base class unregisters.
        contactMainPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        // Attaches this fragment as the presenter's view after the base class registers.
        contactMainPresenter.attachView(this);
    }
}
