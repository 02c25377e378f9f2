/*
 * Shows a paged list of companies in an expandable list, plus a second expandable list that holds
 * keyword search results. Pull-to-refresh and load-more send the current keyword and page to the
 * presenter's govAll, and the page comes back in getGovAll. The keyword decides which group list,
 * child lists, page counters and list view get filled; an empty keyword means the normal list.
 * Expanding a company asks the presenter for its contacts, which return in getLinkMainAll with an
 * extra "add linkman" row before the group opens. Row actions either call the presenter or open
 * other activities, and an add or edit that returns result 1 reloads the affected group.
 */
package com.jaldevo.contact.gov.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.IntentUtils;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.addlink.AddLinkActivity;
import com.jaldevo.contact.gov.company.data.CompanyList;
import com.jaldevo.contact.gov.company.data.CompanyTree;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Result callbacks such as getGovAll, getLinkMainAll, deleteSuccess and onActivityResult check
 * isSearching() when they run, so they touch whichever mode the keyword selects at that moment.
 */
public class GovernContactActivity extends BaseActivity implements GovernContactContract.View {
    private Toolbar toolbar;

    /**
     * 标题toolbarTitleTextView
     */
    private TextView toolbarTitleTextView;
    private ExpandableListView mListView;
    private ClearEditText etSearch;
    private SmartRefreshLayout srl;

    /**
     * mAdapter feeds mListView from fathergroups/childLists; mAdapterSearch does the same for
     * mListViewSearch from the search lists.
     */
    private CoLinkExpandAdapter mAdapter;
    private CoLinkExpandAdapter mAdapterSearch;

    /**
     * One empty view serves both modes; its text is set to an error message or a no-data message
     * depending on which callback showed it.
     */
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private TextView tvCancel;
    private ExpandableListView mListViewSearch;

    /**
     * Companies shown in normal mode, indexed by group position; childLists holds one contact list
     * per company at the same index. It stays empty until that company is expanded.
     */
    private List<CompanyTree> fathergroups = new ArrayList<>();
    private List<List<GovContactData>> childLists = new ArrayList<>();

    /**
     * Search-mode counterparts of the two lists above, kept index-aligned in the same way.
     */
    private List<CompanyTree> fathergroupsSearch = new ArrayList<>();
    private List<List<GovContactData>> childListsSearch = new ArrayList<>();
    /**
     * Group index that opened AddLinkActivity, so onActivityResult knows which group to reload;
     * refreshPositionSearch plays the same role in search mode.
     */
    private int refreshPosition = 0;
    private int refreshPositionSearch = 0;
    /**
     * Attached in register and detached in unRegister; every data request in this activity goes
     * through it.
     */
    GovernContactPresenter governContactPresenter = new GovernContactPresenter();
    /**
     * pageNum is the next page to request and totalPage the page count from the last response.
     * Example: a refresh asks for page 1 and gets pageCount 3, so pageNum becomes 2; load-more
     * then asks for 2 and 3, after which pageNum is 4 > 3 and load-more only stops the spinner.
     */
    private int totalPage;
    private int pageNum = 1;
    private int totalPageSearch;
    private int pageNumSearch = 1;
    /**
     * Empty means normal mode. It is set only when a search is submitted and cleared only by
     * clearReset, so typing without submitting does not change the mode.
     */
    private String keyword = "";
    /**
     * Shared request code for both the add and edit launches of AddLinkActivity.
     */
    private static final int REQUEST_ADD = 273;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        // The title goes in the toolbar's own TextView, so the action bar's default title is
        // hidden to avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("企业联系人");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        srl = findViewById(R.id.srl);
        srl.setEnableLoadMore(true);
        srl.setEnableAutoLoadMore(true);
        etSearch = findViewById(R.id.contact_organization_input_edittext);
        tvCancel = findViewById(R.id.tv_cancel);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        mListView = findViewById(R.id.govern_contact_list);
        mListViewSearch = findViewById(R.id.govern_contact_list_search);
        // Listeners and adapters must be in place before autoRefresh, because the refresh callback
        // runs loadData and its result goes into the adapters.
        initListener();
        initAdapter();

        // keyword is still empty here, so the first refresh loads page 1 of the full company list.
        srl.autoRefresh();


    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field, whether cleared by typing or by the cancel button, returns to
                // normal mode without sending a new request.
                if (TextUtils.isEmpty(s.toString())) {
                    clearReset();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged above, which does the actual reset.
                etSearch.setText("");
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for any other action leaves it
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        ToastUtil.showCenterToast("请输入关键词");
                    } else {
                        // The normal list is hidden first, and keyword is set before autoRefresh
                        // so onRefresh treats this as a search and resets pageNumSearch.
                        mListView.setVisibility(View.GONE);
                        keyword = etSearch.getText().toString();
                        srl.autoRefresh();
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                int page;
                // Each mode keeps its own page counter, chosen by whether a keyword is active.
                if (isSearching()) {
                    page = pageNumSearch;
                } else {
                    page = pageNum;
                }

                // Before any page of the current mode has arrived, its total is 0, so page 1 > 0
                // and load-more just finishes without a request.
                if (page > (isSearching() ? totalPageSearch : totalPage)) {
                    srl.finishLoadMore();
                } else {
                    loadData(page);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets only the counter of the current mode; the other mode's paging
                // stays as it was.
                if (isSearching()) {
                    pageNumSearch = 1;
                } else {
                    pageNum = 1;
                }
                srl.setEnableLoadMore(true);
                srl.setEnableAutoLoadMore(true);
                loadData(isSearching() ? pageNumSearch : pageNum);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //扩展ListView点击事件
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A collapsed group is not expanded here. Its contacts are requested first and
                // getLinkMainAll expands it when they arrive; returning true stops the list from
                // toggling the group itself.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    // groupPosition travels with the request so the response can fill the matching
                    // child slot.
                    governContactPresenter.getLinkManAll(GovernContactActivity.this, fathergroups.get(groupPosition).getBaseid(), groupPosition);
                }
                return true;
            }
        });
        //扩展ListView点击事件
        mListViewSearch.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Same collapse-or-fetch logic as the normal list, reading the company id from the
                // search groups.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    governContactPresenter.getLinkManAll(GovernContactActivity.this, fathergroupsSearch.get(groupPosition).getBaseid(), groupPosition);
                }
                return true;
            }
        });

    }

    /**
     * Switches back to normal mode: clearing keyword makes isSearching() false, and the normal
     * list is shown only if it already holds companies, otherwise the empty view is shown. Search
     * results stay in their lists until the next search refresh replaces them.
     */
    private void clearReset() {
        keyword = "";
        hideKeyboard();
        mListViewSearch.setVisibility(View.GONE);
        if (fathergroups != null && fathergroups.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empatyLl.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        // The adapter starts with the initial list objects; later refreshes pass the new ones
        // through setData.
        mAdapter = new CoLinkExpandAdapter(this, fathergroups, childLists);
        mListView.setAdapter(mAdapter);
        // FOCUS_AFTER_DESCENDANTS gives focus to child views that want it before the row itself,
        // so buttons inside a row can take focus.
        mListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        mAdapter.setOnDelListener(new CoLinkExpandAdapter.onSwipeListener() {

            @Override
            public void onDel(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Deleting needs the current user's baseId; the positions go along with the
                // request, and deleteSuccess uses them to remove the row.
                if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
                    governContactPresenter.deleteLink(CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
                            childLists.get(groupPosition).get(childPosition).getId(), groupPosition, childPosition);
                } else {
                    ToastUtil.showCenterToast("参数异常");
                }
            }

            // Opens AddLinkActivity with type 1 and the existing contact as "data", and records
            // the group so it can be reloaded when a result of 1 comes back.
            @Override
            public void onTop(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
                    refreshPosition = groupPosition;
                    Intent intent = new Intent();
                    intent.putExtra("comName", fathergroups.get(groupPosition).getName());
                    intent.putExtra("baseId", fathergroups.get(groupPosition).getBaseid());
                    intent.putExtra("creditId", fathergroups.get(groupPosition).getCreditId());
                    intent.putExtra("data", (Parcelable) childLists.get(groupPosition).get(childPosition));
                    intent.putExtra("type", 1);
                    intent.setClass(GovernContactActivity.this, AddLinkActivity.class);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ToastUtil.showCenterToast("参数异常");
                }
            }
        });

        mAdapter.setOnItemDetailClickListener(new CoLinkExpandAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // The "add linkman" row is the placeholder that getLinkMainAll appends, so a tap
                // on it opens AddLinkActivity with type 0 and no contact. Any other contact opens
                // its details instead.
                if (childLists.get(groupPosition).get(childPosition) != null && childLists.get(groupPosition).get(childPosition).getUserName() != null) {
                    if (childLists.get(groupPosition).get(childPosition).getUserName().equals("add linkman")) {
                        refreshPosition = groupPosition;
                        Intent intent = new Intent();
                        intent.putExtra("comName", fathergroups.get(groupPosition).getName());
                        intent.putExtra("baseId", fathergroups.get(groupPosition).getBaseid());
                        intent.putExtra("creditId", fathergroups.get(groupPosition).getCreditId());
                        intent.putExtra("type", 0);
                        intent.setClass(GovernContactActivity.this, AddLinkActivity.class);
                        startActivityForResult(intent, REQUEST_ADD);
                    } else {
                        Intent intent = new Intent();
                        if (fathergroups.get(groupPosition).getName() != null) {
                            // The company name is copied onto the contact before it is parceled,
                            // so the details screen gets it without the group object.
                            childLists.get(groupPosition).get(childPosition).setComName(fathergroups.get(groupPosition).getName());
                        }
                        intent.putExtra("gov", (Parcelable) childLists.get(groupPosition).get(childPosition));
                        intent.setClass(GovernContactActivity.this, CompanyDetailsActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        mAdapter.setOnItemCallClickListener(new CoLinkExpandAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // After the call permission is granted, the mobile number and then the landline
                // are collected, skipping null or empty ones. Two numbers give a single-choice
                // dialog, one gives a confirm dialog, and none gives a toast. Example: mobile set
                // and landline empty gives one number, so a confirm dialog shows that number.
                PermissionMgr.checkCallPhonePermission(GovernContactActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        List<String> phone = new ArrayList<>();
                        if (scheduleForDay.getPhone() != null && !TextUtils.isEmpty(scheduleForDay.getPhone())) {
                            phone.add(scheduleForDay.getPhone());
                        }
                        if (scheduleForDay.getLandlinePhone() != null && !TextUtils.isEmpty(scheduleForDay.getLandlinePhone())) {
                            phone.add(scheduleForDay.getLandlinePhone());
                        }
                        if (phone.size() > 0) {
                            if (phone.size() > 1) {
                                new PanterDialog(GovernContactActivity.this).setDialogType(DialogType.SINGLECHOICE)
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("呼叫")
                                        .items(phone.toArray(new String[phone.size()]), new OnSingleCallbackConfirmListener() {
                                            @Override
                                            public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String phoneNumber) {
                                                Intent callIntent = IntentUtils.getCallIntent(phoneNumber);
                                                startActivity(callIntent);
                                            }
                                        }).show();
                            } else {
                                // The confirm dialog's positive button dials phone.get(0), the
                                // only entry in this branch.
                                new PanterDialog(GovernContactActivity.this).setMessage(phone.get(0))
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("呼叫", new OnDialogClickListener() {
                                                    @Override
                                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                                        Intent callIntent = IntentUtils.getCallIntent(phone.get(0));
                                                        startActivity(callIntent);
                                                    }
                                                }
                                        ).show();
                            }
                        } else {
                            ToastUtil.showCenterToast("联系信息不存在");
                        }
                    }
                });
            }
        });
        mAdapter.setOnItemMsgClickListener(new CoLinkExpandAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Collects numbers the same way as the call action, but with exactly one number it
                // opens the SMS composer straight away, with no confirm dialog.
                PermissionMgr.checkSMSPermission(GovernContactActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        List<String> list = new ArrayList<>();
                        if (scheduleForDay.getPhone() != null && !TextUtils.isEmpty(scheduleForDay.getPhone())) {
                            list.add(scheduleForDay.getPhone());
                        }
                        if (scheduleForDay.getLandlinePhone() != null && !TextUtils.isEmpty(scheduleForDay.getLandlinePhone())) {
                            list.add(scheduleForDay.getLandlinePhone());
                        }
                        if (list.size() > 0) {
                            if (list.size() > 1) {
                                new PanterDialog(GovernContactActivity.this).setDialogType(DialogType.SINGLECHOICE)
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("短信")
                                        .items(list.toArray(new String[list.size()]), new OnSingleCallbackConfirmListener() {
                                            @Override
                                            public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String phoneNumber) {
                                                // The composer opens with an empty message body.
                                                Intent sendSmsIntent = IntentUtils.getSendSmsIntent(phoneNumber, "");
                                                startActivity(sendSmsIntent);
                                            }
                                        }).show();
                            } else {
                                Intent sendSmsIntent = IntentUtils.getSendSmsIntent(list.get(0), "");
                                startActivity(sendSmsIntent);
                            }
                        } else {
                            ToastUtil.showCenterToast("联系信息不存在");
                        }
                    }
                });

            }
        });

        // The search adapter repeats every handler of the normal one, but reads the search lists
        // and records refreshPositionSearch.
        mAdapterSearch = new CoLinkExpandAdapter(this, fathergroupsSearch, childListsSearch);
        mListViewSearch.setAdapter(mAdapterSearch);
        mListViewSearch.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        mAdapterSearch.setOnDelListener(new CoLinkExpandAdapter.onSwipeListener() {
            @Override
            public void onDel(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Delete in search mode sends the contact id from childListsSearch; deleteSuccess
                // later removes it from mAdapterSearch because the keyword is still set.
                if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
                    governContactPresenter.deleteLink(CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
                            childListsSearch.get(groupPosition).get(childPosition).getId(), groupPosition, childPosition);
                } else {
                    ToastUtil.showCenterToast("参数异常");
                }
            }

            @Override
            public void onTop(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
                    // Recorded so onActivityResult can reload this search group if the edit
                    // returns result 1.
                    refreshPositionSearch = groupPosition;
                    Intent intent = new Intent();
                    intent.putExtra("comName", fathergroupsSearch.get(groupPosition).getName());
                    intent.putExtra("baseId", fathergroupsSearch.get(groupPosition).getBaseid());
                    intent.putExtra("creditId", fathergroupsSearch.get(groupPosition).getCreditId());
                    intent.putExtra("data", (Parcelable) childListsSearch.get(groupPosition).get(childPosition));
                    intent.putExtra("type", 1);
                    intent.setClass(GovernContactActivity.this, AddLinkActivity.class);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ToastUtil.showCenterToast("参数异常");
                }
            }
        });

        mAdapterSearch.setOnItemDetailClickListener(new CoLinkExpandAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Same placeholder check as the normal list: "add linkman" starts an add, and any
                // other contact opens its details.
                if (childListsSearch.get(groupPosition).get(childPosition) != null && childListsSearch.get(groupPosition).get(childPosition).getUserName() != null) {
                    if (childListsSearch.get(groupPosition).get(childPosition).getUserName().equals("add linkman")) {
                        refreshPositionSearch = groupPosition;
                        Intent intent = new Intent();
                        intent.putExtra("comName", fathergroupsSearch.get(groupPosition).getName());
                        intent.putExtra("baseId", fathergroupsSearch.get(groupPosition).getBaseid());
                        intent.putExtra("creditId", fathergroupsSearch.get(groupPosition).getCreditId());
                        intent.putExtra("type", 0);
                        intent.setClass(GovernContactActivity.this, AddLinkActivity.class);
                        startActivityForResult(intent, REQUEST_ADD);
                    } else {
                        Intent intent = new Intent();
                        if (fathergroupsSearch.get(groupPosition).getName() != null) {
                            childListsSearch.get(groupPosition).get(childPosition).setComName(fathergroupsSearch.get(groupPosition).getName());
                        }
                        intent.putExtra("gov", (Parcelable) childListsSearch.get(groupPosition).get(childPosition));
                        intent.setClass(GovernContactActivity.this, CompanyDetailsActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        mAdapterSearch.setOnItemCallClickListener(new CoLinkExpandAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Same number collection and dialog choice as the normal list's call handler.
                PermissionMgr.checkCallPhonePermission(GovernContactActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        List<String> phone = new ArrayList<>();
                        if (scheduleForDay.getPhone() != null && !TextUtils.isEmpty(scheduleForDay.getPhone())) {
                            phone.add(scheduleForDay.getPhone());
                        }
                        if (scheduleForDay.getLandlinePhone() != null && !TextUtils.isEmpty(scheduleForDay.getLandlinePhone())) {
                            phone.add(scheduleForDay.getLandlinePhone());
                        }
                        if (phone.size() > 0) {
                            if (phone.size() > 1) {
                                new PanterDialog(GovernContactActivity.this).setDialogType(DialogType.SINGLECHOICE)
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("呼叫")
                                        .items(phone.toArray(new String[phone.size()]), new OnSingleCallbackConfirmListener() {
                                            @Override
                                            public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String phoneNumber) {
                                                Intent callIntent = IntentUtils.getCallIntent(phoneNumber);
                                                startActivity(callIntent);
                                            }
                                        }).show();
                            } else {
                                new PanterDialog(GovernContactActivity.this).setMessage(phone.get(0))
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("呼叫", new OnDialogClickListener() {
                                                    @Override
                                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                                        Intent callIntent = IntentUtils.getCallIntent(phone.get(0));
                                                        startActivity(callIntent);
                                                    }
                                                }
                                        ).show();
                            }
                        } else {
                            ToastUtil.showCenterToast("联系信息不存在");
                        }
                    }
                });
            }
        });
        mAdapterSearch.setOnItemMsgClickListener(new CoLinkExpandAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int groupPosition, int childPosition, GovContactData scheduleForDay) {
                // Same as the normal list's SMS handler: a chooser for two numbers, a direct
                // composer for one, and a toast for none.
                PermissionMgr.checkSMSPermission(GovernContactActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        List<String> list = new ArrayList<>();
                        if (scheduleForDay.getPhone() != null && !TextUtils.isEmpty(scheduleForDay.getPhone())) {
                            list.add(scheduleForDay.getPhone());
                        }
                        if (scheduleForDay.getLandlinePhone() != null && !TextUtils.isEmpty(scheduleForDay.getLandlinePhone())) {
                            list.add(scheduleForDay.getLandlinePhone());
                        }
                        if (list.size() > 0) {
                            if (list.size() > 1) {
                                new PanterDialog(GovernContactActivity.this).setDialogType(DialogType.SINGLECHOICE)
                                        .isCancelable(true)
                                        .setNegative("取消")
                                        .setPositive("短信")
                                        .items(list.toArray(new String[list.size()]), new OnSingleCallbackConfirmListener() {
                                            @Override
                                            public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String phoneNumber) {
                                                Intent sendSmsIntent = IntentUtils.getSendSmsIntent(phoneNumber, "");
                                                startActivity(sendSmsIntent);
                                            }
                                        }).show();
                            } else {
                                Intent sendSmsIntent = IntentUtils.getSendSmsIntent(list.get(0), "");
                                startActivity(sendSmsIntent);
                            }
                        } else {
                            ToastUtil.showCenterToast("联系信息不存在");
                        }
                    }
                });

            }
        });
    }

    private void loadData(int page) {
        // An empty keyword asks for the full list; the result arrives in getGovAll or
        // getGovAllError.
        governContactPresenter.govAll(GovernContactActivity.this, keyword, page);
    }

    /**
     * 是否搜索
     *
     * @return 关键词不为空时返回true
     */
    private boolean isSearching() {
        // The only test for the current mode; every mode-dependent branch in this activity goes
        // through it.
        return !TextUtils.isEmpty(keyword);
    }

    @Override
    public int layoutID() {
        return R.layout.govern_contact_list_act;
    }

    @Override
    public void register() {
        super.register();
        // Attaching here lets presenter results reach this view; detachView in unRegister stops
        // that.
        governContactPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        governContactPresenter.detachView();
    }

    @Override
    public void getGovAllError() {
        // A failed request hides both lists and shows an error text. The page counters are not
        // changed, so the next refresh or load-more asks for the same page again.
        empatyLl.setVisibility(View.VISIBLE);
        mListViewSearch.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
        // Both spinners are stopped because the failed request may have come from either a refresh
        // or a load-more.
        srl.finishLoadMore();
        srl.finishRefresh();
    }

    @Override
    public void getGovAll(CompanyList list) {
        // A non-empty page advances the mode's page counter and stores its page count. The
        // layout's state tells a refresh, which replaces the groups and clears the children, from
        // a load-more, which appends the groups.
        boolean isRefresh = false;
        if (list != null && list.getItemList() != null && list.getItemList().size() > 0) {
            if (isSearching()) {
                totalPageSearch = list.getPageCount();
                pageNumSearch++;
            } else {
                totalPage = list.getPageCount();
                pageNum++;
            }
            empatyLl.setVisibility(View.GONE);
            if (isSearching()) {
                mListViewSearch.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mListViewSearch.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // During a refresh the new item list itself becomes the group list, so later load-more
            // pages are added to that same list object.
            if (srl.getState() == RefreshState.Refreshing) {
                isRefresh = true;
                if (isSearching()) {
                    fathergroupsSearch = list.getItemList();
                    childListsSearch.clear();
                } else {
                    fathergroups = list.getItemList();
                    childLists.clear();
                }

            } else {
                if (isSearching()) {
                    fathergroupsSearch.addAll(list.getItemList());
                } else {
                    fathergroups.addAll(list.getItemList());
                }
            }

            // One empty child list is added per new company, so childLists stays index-aligned
            // with fathergroups. Example: a refresh with 10 companies gives 10 empty slots, and a
            // later page of 5 brings both lists to 15.
            for (CompanyTree tree : list.getItemList()) {
                if (isSearching()) {
                    childListsSearch.add(new ArrayList<GovContactData>());
                } else {
                    childLists.add(new ArrayList<GovContactData>());
                }
            }
            if (isSearching()) {
                // isRefresh tells the adapter whether the data replaced the old list or extended
                // it.
                mAdapterSearch.setData(fathergroupsSearch, childListsSearch, isRefresh);
            } else {
                mAdapter.setData(fathergroups, childLists, isRefresh);
            }
        } else if (srl.getState() == RefreshState.Refreshing) {
            // A null or empty response to a refresh hides both lists and shows the empty view;
            // during load more the pages already shown stay in place.
            empatyLl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mListViewSearch.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        }
        // Both spinners are stopped in every case, including an empty page during load-more, which
        // leaves the shown rows unchanged.
        srl.finishLoadMore();
        srl.finishRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit come back here; only a "result" extra of 1 causes a reload, and a
        // missing intent or any other value is ignored.
        if (requestCode == REQUEST_ADD) {
            if (data != null) {
                int state = data.getIntExtra("result", 0);
                if (state == 1) {
                    if (isSearching()) {
                        // Only an expanded group is reloaded: it is collapsed and its contacts are
                        // requested again, and getLinkMainAll expands it once they arrive. A
                        // collapsed group fetches fresh contacts the next time it is opened
                        // anyway.
                        if (mListViewSearch.isGroupExpanded(refreshPositionSearch)) {
                            mListViewSearch.collapseGroup(refreshPositionSearch);
                            governContactPresenter.getLinkManAll(this, fathergroupsSearch.get(refreshPositionSearch).getBaseid(), refreshPositionSearch);
                        }
                    } else {
                        if (mListView.isGroupExpanded(refreshPosition)) {
                            mListView.collapseGroup(refreshPosition);
                            governContactPresenter.getLinkManAll(this, fathergroups.get(refreshPosition).getBaseid(), refreshPosition);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void getLinkMainAll(List<GovContactData> data, int groupPosition) {
        // The placeholder row is identified only by this userName, which the detail handlers
        // compare against to start an add.
        GovContactData govContactData = new GovContactData();
        govContactData.setUserName("add linkman");
        if (isSearching()) {
            // The placeholder is appended after the real contacts, so an expanded group always
            // ends with an add row. A null or empty response leaves the placeholder as the only
            // child and shows a toast.
            if (data != null && data.size() > 0) {
                data.add(govContactData);
                // set() needs the slot that getGovAll created for this group index, so the
                // position must still exist in the current mode's child lists.
                childListsSearch.set(groupPosition, data);
            } else {
                List<GovContactData> contactDataList = new ArrayList<>();
                contactDataList.add(govContactData);
                childListsSearch.set(groupPosition, contactDataList);
                ToastUtil.showCenterToast("暂未设置联系人");
            }
            // The group is expanded only now, after its children are in place, which completes the
            // fetch-then-expand flow started in the group click handler.
            mListViewSearch.expandGroup(groupPosition, true);
        } else {
            if (data != null && data.size() > 0) {
                data.add(govContactData);
                childLists.set(groupPosition, data);
            } else {
                List<GovContactData> contactDataList = new ArrayList<>();
                contactDataList.add(govContactData);
                childLists.set(groupPosition, contactDataList);
                ToastUtil.showCenterToast("暂未设置联系人");
            }
            mListView.expandGroup(groupPosition, true);
        }
    }

    @Override
    public void deleteSuccess(int groupPosition, int childPosition) {
        // The row is removed through whichever adapter the current mode selects, using the
        // positions that were sent with the delete request.
        if (isSearching()) {
            mAdapterSearch.removeData(groupPosition, childPosition);
        } else {
            mAdapter.removeData(groupPosition, childPosition);
        }

    }
}
