/*
 * Lets the user pick people and departments from an organisation tree, one department level per
 * screen, and then either forwards a message to the chosen people or sets or changes an
 * administrator. Each screen reads its options from Intent extras in onCreate, asks
 * ContactPresenter for the level's departments and members, and receives them through the
 * ContactContract.View callbacks, which tick rows already in the shared selection. Tapping a
 * department row opens another instance of this activity for that department with request code
 * 1000. That child either returns RESULT_OK to pass a finished result up the chain, or returns
 * 3000 to tell the parent that its whole level was ticked. Row check boxes, the select-all box,
 * the chosen-names bar and its popup all edit chooseMember and chooseDept, then call setChooseText
 * and checkIsCheckAll to refresh the view.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollListView;
import com.jaldevo.lib.base.view.rightmenu.CustomPopWindow;
import com.jaldevo.lib.container.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserChooseActivity extends BaseActivity implements ContactContract.View {

    /**
     * When the businessType extra equals this value, the confirm button sends the first chosen
     * member to setAdmin or changeAdmin instead of forwarding a message to every chosen member.
     */
    public static final String BUSINESS_TYPE_SET_ADMIN = "BUSINESS_TYPE_SET_ADMIN";
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Made visible by the load callbacks only when both the member list and the department list
     * end up empty.
     */
    private LinearLayout empatyLl;

    /**
     * Department rows of the current level. A tap opens the department as a child screen, and the
     * row's check box picks the whole department.
     */
    private NoScrollListView lvDept;
    /**
     * Member rows of the current level. A tap toggles the member in chooseMember through the item
     * click listener set in initListener.
     */
    private NoScrollListView lvMember;
    private CommonLvAdapter<DeptData> adapterDept;
    private CommonLvAdapter<MemberData> adapterMember;
    private CommonLvAdapter<MemberData> adapterMember2;
    private CheckBox cbAll;
    /**
     * A click opens UserChooseSearchActivity with this screen's baseId, using request code 2000.
     */
    private TextView searchEditText;
    /**
     * Both selection lists are static, so every nested copy of this screen opened by drilling into
     * a department reads and edits the same lists. That is how picks made in a child screen show
     * up in the parent. They must be cleared when the flow ends (dealBack on the top screen,
     * goBack, adminSuccess), or the next launch starts with the old picks still in them.
     */
    public static ArrayList<MemberData> chooseMember = new ArrayList<>();
    public static ArrayList<DeptData> chooseDept = new ArrayList<>();
    /**
     * Static like the selection lists. Every onCreate sets it again from the extra, and each child
     * receives the same value, so it stays constant down the chain. Any value above 0 hides
     * select-all and makes checkIsCheckAll return at once.
     */
    public static int chooseType;
    /**
     * Read from the numdatas extra, and any value below 1 becomes 100. The cap is enforced only in
     * members-only mode (chooseType 1). A cap of exactly 1 turns member taps into
     * replace-the-choice mode.
     */
    public static int chooseMaxNum;
    /**
     * Compared with BUSINESS_TYPE_SET_ADMIN when confirming, and copied into every child screen's
     * Intent.
     */
    public static String businessType = "";
    /**
     * Only the value "SET" is ever tested. Any other value, null included, takes the change-admin
     * path and its success message.
     */
    private String isSetOrChange;//SET 设置 CHANGE 更换
    /**
     * Defaults to 1. A value of 2 starts from the current user's department instead of the root
     * and passes true to loadDept. A value of 3 loads only the current user. With 1 and the
     * package-name prefix check, members come from getDeptUser rather than from loadDeptSuccess.
     */
    private int chooseRange;
    private TextView tvChoosed;

    /**
     * "0" is the top of the department tree. dealBack clears the selection when this screen was
     * opened with no curdepartmentId or with "0".
     */
    private String curdepartmentId = "0";
    /**
     * Set from the parent's row. True loads departments and members with loadDept, false loads
     * only members with loadUsers.
     */
    private boolean hasChild = true;
    private ContactPresenter contactPresenter = new ContactPresenter();
    /**
     * Skips checkIsCheckAll on the first onResume, before any data has loaded. Later resumes run
     * it because a child screen may have edited the shared lists.
     */
    private boolean isFirst = true;
    private View viewLine;
    private TextView tvConfirm;
    /**
     * Both come from the launching Intent and are passed to loadDept, getDeptUser, every child
     * screen, and (baseId only) the search screen.
     */
    String baseId;
    String userId;
    /**
     * Optional id filter parsed from the dataToShow extra. When exactly one of its id lists is
     * non-empty, only those departments or users are fetched instead of the tree level.
     */
    private ShowContact showContact = new ShowContact();
    /**
     * Message text handed to forwordMsg when confirming outside admin mode, and copied into every
     * child screen's Intent.
     */
    private String forwardMsg = "";
    private CustomPopWindow mListPopWindow;

    /**
     * Flat row for the chosen-items popup. Departments fill id and num, members fill userId, and
     * isDept decides which field the clear button matches on.
     */
    private static class PopData {
        boolean isDept;
        String name;
        String id;
        int num;
        String userId;
    }

    /**
     * Rows of the chosen-items popup. The check box and count are hidden, and the arrow image is
     * turned into a clear button that drops the item from the shared selection while the popup
     * stays open.
     */
    private CommonLvAdapter<PopData> adapterPop = new CommonLvAdapter<PopData>(null, R.layout.item_contact_choose) {
        @Override
        public void convert(CommonLvViewHolder holder, int i, final PopData data) {
            final CheckBox cb = holder.getView(R.id.cb);
            TextView tvName = holder.getView(R.id.item_department_content__name);
            TextView tvNum = holder.getView(R.id.item_department_content__num);
            ImageView ivArrow = holder.getView(R.id.iv_arrow);
            cb.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            if (data.isDept) {
                tvNum.setText("(" + data.num + ")");
            } else {
                tvNum.setText("");
            }

            tvName.setText(data.name);
            ivArrow.setImageResource(R.mipmap.ic_clear);
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only the first chooseDept entry with this id. It then unticks the
                    // matching department row if this level shows it; rows on other levels are
                    // re-synced by their own onResume.
                    if (data.isDept) {
                        int pos = -1;
                        for (int i = 0; i < chooseDept.size(); i++) {
                            if (TextUtils.equals(data.id, chooseDept.get(i).getId())) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0 && pos < chooseDept.size()) {
                            chooseDept.remove(pos);
                        }

                        for (int i = 0; i < adapterDept.getCount(); i++) {
                            if (TextUtils.equals(data.id, adapterDept.getItem(i).getId())) {
                                adapterDept.getItem(i).isChecked = false;
                                adapterDept.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        // Same as the department branch, but matching on userId against
                        // chooseMember and the member rows.
                        int pos = -1;
                        for (int i = 0; i < chooseMember.size(); i++) {
                            if (TextUtils.equals(data.userId, chooseMember.get(i).getUserId())) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0 && pos < chooseMember.size()) {
                            chooseMember.remove(pos);
                        }
                        for (int i = 0; i < adapterMember.getCount(); i++) {
                            if (TextUtils.equals(data.userId, adapterMember.getItem(i).getUserId())) {
                                adapterMember.getItem(i).isChecked = false;
                                adapterMember.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    // Refresh the names bar and the select-all state first, then drop the row from
                    // the popup's own list so the popup shrinks in place.
                    setChooseText();
                    checkIsCheckAll();
                    adapterPop.getDatas().remove(data);
                    adapterPop.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            baseId = getIntent().getStringExtra("baseId");
            userId = getIntent().getStringExtra("userId");

        }
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();

        // The title is shown by the toolbar's own TextView instead of the action bar title.
        supportActionBar.setDisplayShowTitleEnabled(false);

        String name = getIntent().getStringExtra("name");
        // An empty or missing name extra falls back to a fixed default title; child screens pass
        // the department name here.
        toolbarTitleTextView.setText(TextUtils.isEmpty(name) ? "选人与部门" : name);

        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        empatyLl = findViewById(R.id.empty_Ll);

        cbAll = findViewById(R.id.cb_all);
        tvChoosed = findViewById(R.id.tv_choosed);
        tvConfirm = findViewById(R.id.tv_confirm);
        lvDept = findViewById(R.id.lv_dept);
        lvMember = findViewById(R.id.lv_member);
        viewLine = findViewById(R.id.view_line);
        searchEditText = findViewById(R.id.contactchoose_search_input_edittext);

        forwardMsg = getIntent().getStringExtra("forwardMsg");
        // The default range 1 means the tree starts at the root, unless the package-prefix case
        // also applies.
        chooseRange = getIntent().getIntExtra("chooseRange", 1);
        chooseType = getIntent().getIntExtra("chooseType", 0);//0不做限制 1 只能选人 2 只能选部门
        // If the JSON is malformed, the error is logged and showContact keeps its default
        // instance. A JSON null yields null, which is replaced with a new instance further down.
        String dataToShow = getIntent().getStringExtra("dataToShow");
        if (!TextUtils.isEmpty(dataToShow)) {
            try {
                showContact = new Gson().fromJson(dataToShow, ShowContact.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Preselection arrives as ChooseContact JSON with departments and users. Each entry is
        // ticked and appended to the shared lists as is, with no duplicate check. A parse failure
        // is logged and leaves the lists as they were.
        String chooseDatas = getIntent().getStringExtra("chooseDatas");
        if (!TextUtils.isEmpty(chooseDatas)) {
            try {
                ChooseContact contact = new Gson().fromJson(chooseDatas, ChooseContact.class);
                if (contact != null) {
                    List<DeptData> deptDatas = contact.departments;
                    if (deptDatas != null && deptDatas.size() > 0) {
                        for (int i = 0; i < deptDatas.size(); i++) {
                            deptDatas.get(i).isChecked = true;
                        }
                        chooseDept.addAll(deptDatas);
                    }
                    List<MemberData> userDatas = contact.users;
                    if (userDatas != null && userDatas.size() > 0) {
                        for (int i = 0; i < userDatas.size(); i++) {
                            userDatas.get(i).isChecked = true;
                        }
                        chooseMember.addAll(userDatas);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Select-all only makes sense when both kinds can be picked, so its row is hidden in
        // either single-kind mode.
        if (chooseType > 0) {
            ((View) cbAll.getParent()).setVisibility(View.GONE);
        }
        // Drops picks of the kind the mode does not allow, including any just loaded from
        // chooseDatas.
        if (chooseType == 1) {
            chooseDept.clear();
        }
        if (chooseType == 2) {
            chooseMember.clear();
        }
        businessType = getIntent().getStringExtra("businessType");
        isSetOrChange = getIntent().getStringExtra("isSetOrChange");
        chooseMaxNum = getIntent().getIntExtra("numdatas", 0);
        if (chooseMaxNum < 1) {
            chooseMaxNum = 100;
        }

        // Department rows. In members-only mode the box is hidden, so a department can only be
        // opened, never picked as a whole.
        adapterDept = new CommonLvAdapter<DeptData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(CommonLvViewHolder holder, final int position, DeptData data) {
                final CheckBox cb = holder.getView(R.id.cb);
                if (chooseType == 1) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                }
                TextView tvName = holder.getView(R.id.item_department_content__name);
                TextView tvNum = holder.getView(R.id.item_department_content__num);
                ImageView ivArrow = holder.getView(R.id.iv_arrow);

                tvName.setText(data.getName());
                tvNum.setText("(" + data.getDeptNum() + "人)");
                if (data.isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }

                // The check box has already toggled itself when this runs, so isChecked holds the
                // new state.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean ischeck = cb.isChecked();
                        // Ticking a department removes every chosen department or member whose
                        // allTopDeptIds contains this department's id, so a whole department is
                        // not stored next to its own parts. Example: members A and B were picked
                        // inside department 5; ticking 5 removes A and B and adds 5 as one entry.
                        if (ischeck) {//删掉已选中人

                            List<DeptData> deptDatas = new ArrayList<>();

                            for (int j = 0; j < chooseDept.size(); j++) {
                                DeptData dept = chooseDept.get(j);

                                if (dept.allTopDeptIds.contains(data.getId())) {

                                    deptDatas.add(dept);
                                }
                            }
                            chooseDept.removeAll(deptDatas);

                            List<MemberData> memberDatas = new ArrayList<>();
                            for (int j = 0; j < chooseMember.size(); j++) {
                                MemberData member = chooseMember.get(j);

                                if (member.allTopDeptIds.contains(data.getId())) {
                                    memberDatas.add(member);
                                }
                            }
                            chooseMember.removeAll(memberDatas);

                            chooseDept.add(data);
                        } else {
                            // Unticking removes every entry that has this id, not just the first.
                            List<DeptData> deptDatas = new ArrayList<>();
                            for (int j = 0; j < chooseDept.size(); j++) {
                                if (TextUtils.equals(chooseDept.get(j).getId(), data.getId())) {
                                    deptDatas.add(chooseDept.get(j));
                                }
                            }
                            chooseDept.removeAll(deptDatas);
                        }

                        // The new state is stored on the row object so that onResume,
                        // checkIsCheckAll and list recycling all see it.
                        adapterDept.getItem(position).isChecked = cb.isChecked();

                        adapterDept.notifyDataSetChanged();
                        setChooseText();
                        checkIsCheckAll();
                    }
                });
            }
        };
        lvDept.setAdapter(adapterDept);

        // Member rows. The box is not clickable, so the whole row reacts through lvMember's item
        // click listener, which flips isChecked and updates chooseMember.
        adapterMember = new CommonLvAdapter<MemberData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, final MemberData data) {
                final CheckBox cb = holder.getView(R.id.cb);
                TextView tvName = holder.getView(R.id.item_department_content__name);
                TextView tvNum = holder.getView(R.id.item_department_content__num);
                ImageView ivArrow = holder.getView(R.id.iv_arrow);

                ivArrow.setVisibility(View.GONE);
                tvNum.setVisibility(View.GONE);
                cb.setClickable(false);

                tvName.setText(data.getRealname());

                if (data.isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        };

        lvMember.setAdapter(adapterMember);

        // Read after the adapters exist because it decides which presenter load runs below.
        hasChild = getIntent().getBooleanExtra("hasChild", true);
        curdepartmentId = getIntent().getStringExtra("curdepartmentId");
        if (TextUtils.isEmpty(curdepartmentId)) {
            curdepartmentId = "0";
        }
        // Range 2 swaps the root for the current user's department. dealBack still treats this
        // screen as the top because it reads the raw extra.
        if (chooseRange == 2 && TextUtils.equals(curdepartmentId, "0")) {
            curdepartmentId = CurrentUser.getCurrentUser().getUserDetails().getDeptId();
        }

        initListener();

        if (showContact == null) {
            showContact = new ShowContact();
        }
        // Range 3 ignores the tree and the id filter and fetches only the current user.
        if (chooseRange == 3) {
            List<String> ids = new ArrayList<>();
            ids.add(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            contactPresenter.loadUsersByIds(ids);
        } else {
            if (showContact.deptId == null) {
                showContact.deptId = new ArrayList<>();
            }
            if (showContact.userId == null) {
                showContact.userId = new ArrayList<>();
            }
            // When both filter lists are empty, or both are non-empty, the filter is ignored and
            // the normal tree level is loaded. When exactly one is filled, only that list is
            // fetched by id.
            if ((showContact.deptId.size() == 0 && showContact.userId.size() == 0)
                    || (showContact.deptId.size() > 0 && showContact.userId.size() > 0)) {
                if (hasChild) {
                    contactPresenter.loadDept(userId, baseId, curdepartmentId, chooseRange == 2);
                } else {
                    contactPresenter.loadUsers(curdepartmentId);
                }
            } else {
                if (showContact.deptId.size() > 0) {
                    contactPresenter.loadDeptByIds(showContact.deptId);
                } else if (showContact.userId.size() > 0) {
                    contactPresenter.loadUsersByIds(showContact.userId);
                }
            }
        }

        // For range 1 under a package name with this fixed prefix, this level's members come from
        // getDeptUser, and loadDeptSuccess leaves the member list untouched.
        if (chooseRange == 1 &&
                (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd"))) {
            contactPresenter.getDeptUser(curdepartmentId, baseId);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose;
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    /**
     * Leaving the top screen (opened with no curdepartmentId or with "0") cancels the whole
     * selection by clearing the shared lists. In any other screen the lists are kept, and the
     * parent re-syncs its check marks in onResume.
     */
    private void dealBack() {
        // Reads the raw extra rather than the curdepartmentId field, so a range-2 top screen,
        // whose field was replaced with the user's department, still counts as the top.
        String startId = getIntent().getStringExtra("curdepartmentId");
        if (TextUtils.isEmpty(startId) || TextUtils.equals(startId, "0")) {
            chooseMember.clear();
            chooseDept.clear();
        } else {
            // When every row on this level is ticked, the child returns 3000 with its department
            // id and removes this level's rows from the shared lists. The parent then adds the
            // department itself as one entry in their place.
            if (cbAll.isChecked()) {
                Intent in_result = new Intent();
                in_result.putExtra("isCheckAll", cbAll.isChecked());
                in_result.putExtra("id", curdepartmentId);
                setResult(3000, in_result);

                //清理掉已经加入的两个列表中同时存在于本列表的人
                List<DeptData> deptDatas = new ArrayList<>();

                for (int i = 0; i < chooseDept.size(); i++) {

                    for (int j = 0; j < adapterDept.getCount(); j++) {
                        if (TextUtils.equals(chooseDept.get(i).getId(), adapterDept.getItem(j).getId())) {
                            deptDatas.add(chooseDept.get(i));

                            break;
                        }
                    }

                }
                chooseDept.removeAll(deptDatas);

                List<MemberData> memberDatas = new ArrayList<>();
                for (int i = 0; i < chooseMember.size(); i++) {
                    for (int j = 0; j < adapterMember.getCount(); j++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(j).getUserId())) {
                            memberDatas.add(chooseMember.get(i));
                            break;
                        }
                    }

                }
                chooseMember.removeAll(memberDatas);
            }

        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setChooseText();

        // The first resume comes straight after onCreate, with lists that are still empty, so the
        // select-all check is skipped.
        if (!isFirst) {
            checkIsCheckAll();
        } else {
            isFirst = false;
        }
        List<String> memberIdList = new ArrayList<>();
        for (int i = 0; i < chooseMember.size(); i++) {
            memberIdList.add(chooseMember.get(i).getUserId());
        }
        for (int i = 0; i < adapterMember.getDatas().size(); i++) {
            if (memberIdList.contains(adapterMember.getDatas().get(i).getUserId())) {
                adapterMember.getDatas().get(i).isChecked = true;
            } else {
                adapterMember.getDatas().get(i).isChecked = false;
            }
        }
        adapterMember.notifyDataSetChanged();

        List<String> deptIdList = new ArrayList<>();
        for (int i = 0; i < chooseDept.size(); i++) {
            deptIdList.add(chooseDept.get(i).getId());
        }
        for (int i = 0; i < adapterDept.getDatas().size(); i++) {
            if (deptIdList.contains(adapterDept.getDatas().get(i).getId())) {
                adapterDept.getDatas().get(i).isChecked = true;
            } else {
                adapterDept.getDatas().get(i).isChecked = false;
            }
        }
        adapterDept.notifyDataSetChanged();
    }

    /**
     * Builds the bar text from department names and then member names, joined with the 、 mark.
     * Example: departments [Sales] and members [A, B] give Sales、A、B. With nothing chosen the text
     * is empty, and the bar's click handler treats that as no selection.
     */
    private void setChooseText() {
        String data = "";
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < chooseDept.size(); i++) {
            nameList.add(chooseDept.get(i).getName());
        }
        for (int i = 0; i < chooseMember.size(); i++) {
            nameList.add(chooseMember.get(i).getRealname());
        }
        for (int i = 0; i < nameList.size(); i++) {
            data += nameList.get(i);
            if (i != nameList.size() - 1) {
                data += "、";
            }
        }
        tvChoosed.setText(data);
    }

    /**
     * Ticks select-all only if every member row and every department row on this level is ticked.
     * With both lists empty it also ticks, since both flags start true.
     */
    private void checkIsCheckAll() {
        if (chooseType > 0) return;
        boolean isAllMember = true;
        for (int i = 0; i < adapterMember.getCount(); i++) {
            if (!adapterMember.getItem(i).isChecked) {
                isAllMember = false;
                break;
            }
        }
        boolean isAllDept = true;
        for (int i = 0; i < adapterDept.getCount(); i++) {
            if (!adapterDept.getItem(i).isChecked) {
                isAllDept = false;
                break;
            }
        }

        if (isAllMember && isAllDept) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
    }

    /**
     * Called once from onCreate before any presenter load, so every listener is in place before
     * the callbacks fill the lists.
     */
    public void initListener() {
        tvChoosed.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // An empty bar means both shared lists are empty, so a toast is shown instead of
                // the popup.
                if (TextUtils.isEmpty(tvChoosed.getText().toString())) {
                    ToastUtil.showCenterToast("还没有选择人员或部门");
                } else {

                    final View contentView = LayoutInflater.from(UserChooseActivity.this).inflate(R.layout.pop_contactchoose, null);
                    ListView list = contentView.findViewById(R.id.lv);


                    list.setAdapter(adapterPop);

                    // Departments come first and members after, matching the order used by
                    // setChooseText.
                    List<PopData> datas = new ArrayList<>();

                    for (int i = 0; i < chooseDept.size(); i++) {
                        PopData data = new PopData();
                        data.isDept = true;
                        data.id = chooseDept.get(i).getId();
                        data.name = chooseDept.get(i).getName();
                        data.num = chooseDept.get(i).getDeptNum();
                        datas.add(data);
                    }
                    for (int i = 0; i < chooseMember.size(); i++) {
                        PopData data = new PopData();
                        data.isDept = false;
                        data.userId = chooseMember.get(i).getUserId();
                        data.name = chooseMember.get(i).getRealname();
                        datas.add(data);
                    }

                    adapterPop.setDatas(datas, true);
                    // The height allows one 48dp row per item, one extra 48dp and 1dp between
                    // rows, capped at half the real screen height. Example: 3 items give 3×48 + 48
                    // + 2×1 = 194dp, converted to pixels.
                    int h = (int) ((int) (CommonUtils.dp2Px(48) * datas.size()) + CommonUtils.dp2Px(48)
                            + CommonUtils.dp2Px(1) * (datas.size() - 1));
                    int mh = CommonUtils.getScreenRealSize(UserChooseActivity.this).y / 2;

                    if (h > mh) {
                        h = mh;
                    }
                    // Placed at the parent's screen y minus the height, so the popup's bottom edge
                    // meets the top of the bar's parent and it opens upward.
                    View parentView = (View) tvChoosed.getParent();
                    int[] location = new int[2];
                    parentView.getLocationOnScreen(location);
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(UserChooseActivity.this)
                            .setView(contentView)
                            .enableOutsideTouchableDissmiss(true)
                            .enableBackgroundDark(true)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, h)
                            .create()
                            .showAtLocation(parentView, Gravity.NO_GRAVITY, 0, location[1] - h);
                }
            }
        });

        // Applies the box's new state to every row on this level. Entries with the same ids are
        // first removed from the shared lists, so ticking adds each row once and unticking leaves
        // none behind.
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DeptData> deptData = adapterDept.getDatas();
                if (deptData != null && deptData.size() > 0) {
                    for (int i = 0; i < deptData.size(); i++) {
                        deptData.get(i).isChecked = cbAll.isChecked();
                    }
                    adapterDept.notifyDataSetChanged();

                    List<DeptData> deptDatas = new ArrayList<>();

                    for (int i = 0; i < chooseDept.size(); i++) {

                        for (int j = 0; j < deptData.size(); j++) {
                            if (TextUtils.equals(chooseDept.get(i).getId(), deptData.get(j).getId())) {
                                deptDatas.add(chooseDept.get(i));

                                break;
                            }
                        }
                    }
                    chooseDept.removeAll(deptDatas);

                    if (cbAll.isChecked()) {
                        chooseDept.addAll(deptData);
                    } else {
                        chooseDept.removeAll(deptData);
                    }
                }

                List<MemberData> userData = adapterMember.getDatas();
                if (userData != null && userData.size() > 0) {
                    for (int i = 0; i < userData.size(); i++) {
                        userData.get(i).isChecked = cbAll.isChecked();
                    }
                    adapterMember.notifyDataSetChanged();

                    List<MemberData> memberDatas = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        for (int j = 0; j < userData.size(); j++) {
                            if (TextUtils.equals(chooseMember.get(i).getUserId(), userData.get(j).getUserId())) {
                                memberDatas.add(chooseMember.get(i));

                                break;
                            }
                        }
                    }
                    chooseMember.removeAll(memberDatas);

                    if (cbAll.isChecked()) {
                        chooseMember.addAll(userData);
                    } else {
                        chooseMember.removeAll(userData);
                    }
                }

                setChooseText();
            }
        });
        // Tapping a ticked member removes every entry with that userId. Tapping an unticked one
        // applies the members-only limits and then adds it.
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean isChecked = adapterMember.getDatas().get(position).isChecked;
                if (isChecked) {
                    adapterMember.getDatas().get(position).isChecked = false;

                    List<MemberData> memberDatas = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(position).getUserId())) {
                            memberDatas.add(chooseMember.get(i));
                        }
                    }
                    chooseMember.removeAll(memberDatas);
                } else {
                    if (chooseType == 1) {//只能选人
                        // With a cap of 1 the tap replaces the choice: every other row is
                        // unticked, and chooseMember becomes a new one-item list.
                        if (chooseMaxNum == 1) {
                            if (adapterMember != null && adapterMember.getDatas() != null && adapterMember.getDatas().size() > 0) {
                                for (int i = 0; i < adapterMember.getDatas().size(); i++) {
                                    if (i == position) {
                                        adapterMember.getDatas().get(position).isChecked = true;
                                    } else {
                                        adapterMember.getDatas().get(i).isChecked = false;
                                    }
                                }
                            }
                            UserChooseActivity.chooseMember = new ArrayList<>();
                            UserChooseActivity.chooseMember.add(adapterMember.getItem(position));

                            adapterMember.notifyDataSetChanged();
                            setChooseText();
                            checkIsCheckAll();

                            return;
                        } else {
                            // Refuses the tap once the list already holds chooseMaxNum entries.
                            // Example: with a cap of 3 and 3 chosen, 3 + 1 > 3, so a toast shows
                            // the cap and nothing changes.
                            if (chooseMember != null && chooseMember.size() > 0 && chooseMember.size() + 1 > chooseMaxNum) {
                                ToastUtil.showCenterToast("最多只能选" + chooseMaxNum + "人");
                                return;
                            }
                        }
                    }

                    adapterMember.getDatas().get(position).isChecked = true;

                    // Any entry with the same userId is removed before adding, so this tap never
                    // leaves two entries for that member.
                    List<MemberData> memberDatas = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(position).getUserId())) {
                            memberDatas.add(chooseMember.get(i));
                        }
                    }
                    chooseMember.removeAll(memberDatas);

                    chooseMember.add(adapterMember.getItem(position));
                }

                adapterMember.notifyDataSetChanged();
                setChooseText();
                checkIsCheckAll();
            }
        });
        // A ticked department cannot be opened because the whole-department pick already covers
        // it, and a department with a count of 0 is not opened either. Otherwise a new instance of
        // this screen starts for that department with request code 1000, carrying every option
        // forward.
        lvDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapterDept.getItem(position).isChecked) {
                    ToastUtil.showCenterToast("请先取消部门选择");
                } else {
                    if (adapterDept.getItem(position).getDeptNum() == 0) {
                        ToastUtil.showCenterToast("当前部门暂无人员");
                    } else {
                        if (chooseRange == 1 &&
                                (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd"))) {

                            boolean hasChild = adapterDept.getItem(position).isHasChild();

                            if (hasChild) {
                                Intent intent = new Intent(UserChooseActivity.this, UserChooseActivity.class);
                                intent.putExtra("hasChild", adapterDept.getDatas().get(position).isHasChild());
                                intent.putExtra("curdepartmentId", adapterDept.getDatas().get(position).getId());
                                intent.putExtra("name", adapterDept.getDatas().get(position).getName());
                                intent.putExtra("chooseRange", chooseRange);
                                intent.putExtra("chooseType", chooseType);
                                intent.putExtra("forwardMsg", forwardMsg);
                                intent.putExtra("numdatas", chooseMaxNum);
                                intent.putExtra("businessType", businessType);
                                intent.putExtra("isSetOrChange", isSetOrChange);
                                intent.putExtra("baseId", baseId);
                                intent.putExtra("userId", userId);
                                startActivityForResult(intent, 1000);
                            } else {
                                Intent intent = new Intent(UserChooseActivity.this, UserChooseActivity.class);
                                intent.putExtra("hasChild", false);
                                intent.putExtra("curdepartmentId", adapterDept.getDatas().get(position).getId());
                                intent.putExtra("name", adapterDept.getDatas().get(position).getName());
                                intent.putExtra("chooseRange", chooseRange);
                                intent.putExtra("chooseType", chooseType);
                                intent.putExtra("forwardMsg", forwardMsg);
                                intent.putExtra("numdatas", chooseMaxNum);
                                intent.putExtra("businessType", businessType);
                                intent.putExtra("isSetOrChange", isSetOrChange);
                                intent.putExtra("baseId", baseId);
                                intent.putExtra("userId", userId);
                                startActivityForResult(intent, 1000);
                            }
                        } else {
                            Intent intent = new Intent(UserChooseActivity.this, UserChooseActivity.class);
                            intent.putExtra("hasChild", adapterDept.getDatas().get(position).isHasChild());
                            intent.putExtra("curdepartmentId", adapterDept.getDatas().get(position).getId());
                            intent.putExtra("name", adapterDept.getDatas().get(position).getName());
                            intent.putExtra("chooseRange", chooseRange);
                            intent.putExtra("chooseType", chooseType);
                            intent.putExtra("forwardMsg", forwardMsg);
                            intent.putExtra("numdatas", chooseMaxNum);
                            intent.putExtra("businessType", businessType);
                            intent.putExtra("isSetOrChange", isSetOrChange);
                            intent.putExtra("baseId", baseId);
                            intent.putExtra("userId", userId);
                            startActivityForResult(intent, 1000);
                        }

                    }
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection the button does nothing and the screen stays open.
                if (chooseDept.size() == 0 && chooseMember.size() == 0) {
                    return;
                }
                // Admin mode sends only the first chosen member's baseId and userId. The screen
                // stays open until setAdminSuccess or changeAdminSuccess calls adminSuccess.
                if (TextUtils.equals(businessType, BUSINESS_TYPE_SET_ADMIN)) {
                    AdminBody adminBody = new AdminBody();
                    adminBody.baseId = chooseMember.get(0).getBaseId();
                    adminBody.userId = chooseMember.get(0).getUserId();
                    if (TextUtils.equals(isSetOrChange, "SET")) {
                        contactPresenter.setAdmin(adminBody);
                    } else {
                        contactPresenter.changeAdmin(adminBody);
                    }
                } else {
                    // Otherwise one MsgBody per chosen member is built with usertype 2 and
                    // forwarded. Chosen departments are not part of the message but are still
                    // returned by goBack.
                    MsgBody[] msgBodys = new MsgBody[chooseMember.size()];
                    for (int i = 0; i < chooseMember.size(); i++) {
                        MsgBody body = new MsgBody();
                        body.orgid = chooseMember.get(i).getBaseId();
                        body.userid = chooseMember.get(i).getUserId();
                        body.usertype = 2;
                        msgBodys[i] = body;
                    }
                    contactPresenter.forwordMsg(forwardMsg, msgBodys);
                    // Closes at once without waiting for the reply; forwordMsgResult does nothing
                    // with it.
                    goBack();
                }

            }
        });

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserChooseActivity.this, UserChooseSearchActivity.class).putExtra("baseId", baseId), 2000);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // The toolbar arrow shares dealBack with the hardware back key.
            @Override
            public void onClick(View view) {
                dealBack();
            }
        });
    }

    /**
     * Serialises the picks as ChooseContact JSON under datas before clearing the shared lists, so
     * the result is built before the lists empty. Each parent that gets this RESULT_OK passes the
     * same Intent up and finishes, so the result reaches the first caller.
     */
    private void goBack() {
        Intent intentBack = new Intent();
        ChooseContact contact = new ChooseContact();
        contact.users.addAll(chooseMember);
        contact.departments.addAll(chooseDept);
        intentBack.putExtra("datas", new Gson().toJson(contact));

        setResult(RESULT_OK, intentBack);

        chooseMember.clear();
        chooseDept.clear();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from a child means the flow is finished, so this screen returns the child's
        // Intent as its own result and closes. Each level repeats this step.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                setResult(RESULT_OK, data);

                finish();
            }
        } else if (resultCode == 3000) {
            if (requestCode == 1000) {
                if (data == null) return;
                boolean isCheckAll = data.getBooleanExtra("isCheckAll", false);
                String id = data.getStringExtra("id");
                if (isCheckAll) {
                    for (int i = 0; i < adapterDept.getCount(); i++) {
                        if (TextUtils.equals(id, adapterDept.getItem(i).getId())) {

                            adapterDept.getItem(i).isChecked = true;

                            adapterDept.notifyDataSetChanged();

                            chooseDept.add(adapterDept.getItem(i));
                            setChooseText();
                            checkIsCheckAll();

                            break;
                        }
                    }
                }

            }
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        contactPresenter.commonDetachView();
    }

    @Override
    public void register() {
        // Attaches the presenter to this screen so its load and action callbacks below are
        // delivered here.
        super.register();
        contactPresenter.commonAttachView(this);
    }

    @Override
    public void loadDeptSuccess(RspModel<OrgModel> orgModel) {
        if (orgModel.getData().getDept() != null && orgModel.getData().getDept().size() > 0) {
            lvDept.setVisibility(View.VISIBLE);
            for (int i = 0; i < chooseDept.size(); i++) {
                String deptId = chooseDept.get(i).getId();
                for (int j = 0; j < orgModel.getData().getDept().size(); j++) {
                    if (TextUtils.equals(deptId, orgModel.getData().getDept().get(j).getId())) {
                        orgModel.getData().getDept().get(j).isChecked = true;
                        break;
                    }
                }
            }

            for (int i = 0; i < orgModel.getData().getDept().size(); i++) {
                orgModel.getData().getDept().get(i).allTopDeptIds.add(curdepartmentId);
            }
            adapterDept.setDatas(orgModel.getData().getDept(), true);
        } else {
            lvDept.setVisibility(View.GONE);
        }

        // In the prefixed range-1 case the response's users are skipped, because getDeptUser fills
        // the member list instead.
        if (!(chooseRange == 1 &&
                (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")))) {

            if (orgModel.getData().getUser() != null &&
                    orgModel.getData().getUser().size() > 0) {
                lvMember.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                for (int i = 0; i < chooseMember.size(); i++) {
                    String userId = chooseMember.get(i).getUserId();
                    for (int j = 0; j < orgModel.getData().getUser().size(); j++) {
                        if (TextUtils.equals(userId, orgModel.getData().getUser().get(j).getUserId())) {
                            orgModel.getData().getUser().get(j).isChecked = true;
                            break;
                        }
                    }
                }
                for (int i = 0; i < orgModel.getData().getUser().size(); i++) {
                    orgModel.getData().getUser().get(i).allTopDeptIds.add(curdepartmentId);
                }
                adapterMember.setDatas(orgModel.getData().getUser(), true);
            } else {
                lvMember.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        }
        checkIsCheckAll();

        if (adapterMember.getDatas().size() == 0 &&
                adapterDept.getDatas().size() == 0) {
            empatyLl.setVisibility(View.VISIBLE);
        } else {
            empatyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDeptUserSuccess(List<MemberData> list) {
        if (list != null && list.size() > 0) {
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < list.size(); j++) {
                    if (TextUtils.equals(userId, list.get(j).getUserId())) {
                        list.get(j).isChecked = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).allTopDeptIds.add(curdepartmentId);
            }
            adapterMember.setDatas(list, true);

        } else {
            lvMember.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        checkIsCheckAll();

        if (adapterMember.getDatas().size() == 0 &&
                adapterDept.getDatas().size() == 0) {
            empatyLl.setVisibility(View.VISIBLE);
        } else {
            empatyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchResult(List<MemberData> listBeans) {

    }

    @Override
    public void getUserSuccess(List<MemberData> userDatas) {
        if (userDatas != null && userDatas.size() > 0) {
            lvDept.setVisibility(View.GONE);
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < userDatas.size(); j++) {
                    if (TextUtils.equals(userId, userDatas.get(j).getUserId())) {
                        userDatas.get(j).isChecked = true;
                        break;
                    }
                }
            }

            for (int i = 0; i < userDatas.size(); i++) {
                userDatas.get(i).allTopDeptIds.add(curdepartmentId);
            }
            adapterMember.setDatas(userDatas, true);
        }
        checkIsCheckAll();

        if (adapterMember.getDatas().size() == 0 &&
                adapterDept.getDatas().size() == 0) {
            empatyLl.setVisibility(View.VISIBLE);
        } else {
            empatyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> userDatas) {
        if (userDatas != null && userDatas.size() > 0) {
            lvDept.setVisibility(View.GONE);
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < userDatas.size(); j++) {
                    if (TextUtils.equals(userId, userDatas.get(j).getUserId())) {
                        userDatas.get(j).isChecked = true;
                        break;
                    }
                }
            }

            for (int i = 0; i < userDatas.size(); i++) {
                userDatas.get(i).allTopDeptIds.add(curdepartmentId);
            }
            adapterMember.setDatas(userDatas, true);
        }
        checkIsCheckAll();
    }

    @Override
    public void changeAdminSuccess(String result) {
        adminSuccess();
    }

    @Override
    public void setAdminSuccess(String result) {
        adminSuccess();
    }

    /**
     * Puts the first chosen MemberData object itself under datas rather than JSON, then clears the
     * shared lists so the next launch starts empty.
     */
    private void adminSuccess() {
        boolean isSetOrChange = TextUtils.equals(UserChooseActivity.this.isSetOrChange, "SET");
        ToastUtil.showCenterToast(isSetOrChange?"设置成功":"更换成功", R.mipmap.ic_container_toast_success);
        Intent in = new Intent();
        in.putExtra("datas", chooseMember.get(0));
        setResult(RESULT_OK, in);

        chooseMember.clear();
        chooseDept.clear();
        finish();
    }

    @Override
    public void forwordMsgResult(String result) {

    }
}
