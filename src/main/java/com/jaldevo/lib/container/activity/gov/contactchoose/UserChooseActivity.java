/*
 * Lets the user pick people and departments from an organization tree, one level per screen.
 * Tapping a department row opens another instance of this screen for that department, and every
 * instance edits the same static selection lists. On create it reads the range, mode, limit and
 * any preselection from the intent, then asks ContactPresenter for the level's contents. The
 * presenter answers through the ContactContract.View callbacks, which mark rows already selected,
 * tag each row with the current department id, filter by insId, and fill the two lists. Confirm
 * returns the selection as JSON and each parent level passes it on; backing out of a fully checked
 * level returns code 3000, so the parent selects that department as a whole.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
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

/**
 * Implements ContactContract.View so the presenter can hand loaded departments, members and show
 * ids back to this screen; selection state lives in the static lists below, while the row checks
 * live on the adapter items.
 */
public class UserChooseActivity extends BaseActivity implements ContactContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Check-all box for the current level. Its row is hidden for any chooseType above 0, and
     * checkIsCheckAll keeps it in step with the row checks.
     */
    private CheckBox cbAll;
    /**
     * Header that lists the selected names; tapping it opens a popup where single entries can be
     * cleared.
     */
    private TextView tvChoosed;
    private TextView tvConfirm;
    /**
     * Both lists are NoScrollListView; departments go here and members in lvMember, and each is
     * hidden when its filtered data is empty.
     */
    private NoScrollListView lvDept;
    private NoScrollListView lvMember;
    /**
     * Divider shown together with the member list after a tree load and hidden when members are
     * absent or shown alone.
     */
    private View viewLine;
    /**
     * Not edited in place: a click opens UserChooseSearchActivity with the current department and
     * filter ids.
     */
    private TextView searchEditText;
    /**
     * Both selection lists are static so that every nested UserChooseActivity opened by drilling
     * into a department reads and edits the same selection. They are cleared only on confirm or
     * when backing out of the root screen (opened with no curdepartmentId or with "0").
     */
    public static ArrayList<MemberData> chooseMember = new ArrayList<>();//已选补员工
    public static ArrayList<DeptData> chooseDept = new ArrayList<>();//已选部门
    private CommonLvAdapter<DeptData> adapterDept;
    private CommonLvAdapter<MemberData> adapterMember;
    /**
     * Static so the row adapters and nested levels read the same values; each onCreate overwrites
     * range, type and limit from its own intent.
     */
    public static int chooseRange;//1本单位及以下2本部门及以下3仅本人
    public static int chooseType;//0多选1单选2全加
    /**
     * A numdatas below 1 becomes 100, and the limit is only enforced in member taps when
     * chooseType is 1.
     */
    public static int chooseMaxNum;//chooseType为单选时使用 单选中代表最多选几个 默认100个
    /**
     * Department whose contents this level shows, with "0" for the root. onCreate replaces it from
     * the intent, and initPost turns null or empty back into "0".
     */
    private String curdepartmentId = "0";
    /**
     * When false, initPost requests only the department's users instead of its sub-departments.
     */
    private boolean hasChild = true;

    /**
     * Attached and detached through register and unRegister; loads started here come back through
     * the View callbacks.
     */
    private ContactPresenter contactPresenter = new ContactPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The title comes from the department name passed by the parent level, with a default text
        // on the root screen.
        String name = getIntent().getStringExtra("name");
        toolbarTitleTextView.setText(TextUtils.isEmpty(name) ? "选人与部门" : name);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        cbAll = findViewById(R.id.cb_all);
        tvChoosed = findViewById(R.id.tv_choosed);
        tvConfirm = findViewById(R.id.tv_confirm);
        lvDept = findViewById(R.id.lv_dept);
        lvMember = findViewById(R.id.lv_member);
        viewLine = findViewById(R.id.view_line);
        searchEditText = findViewById(R.id.contactchoose_search_input_edittext);

        // Range 1 and type 0 are the defaults when the caller passes nothing.
        chooseRange = getIntent().getIntExtra("chooseRange", 1);//默认本单位及以下
        chooseType = getIntent().getIntExtra("chooseType", 0);//默认多选

        // Optional JSON that limits the level to listed department ids or user ids. If parsing
        // fails, showContact keeps its empty default; a null result is replaced in initPost.
        String dataToShow = getIntent().getStringExtra("dataToShow");
        if (!TextUtils.isEmpty(dataToShow)) {
            try {
                showContact = new Gson().fromJson(dataToShow, ShowContact.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Preselection from the caller. Each entry is flagged checked and appended to the shared
        // lists, so the load callbacks and onResume show it as chosen. Nested levels get no
        // chooseDatas and read whatever the lists already hold.
        String chooseDatas = getIntent().getStringExtra("chooseDatas");
        if (!TextUtils.isEmpty(chooseDatas)) {
            try {
                ChooseContact chooseContact = new Gson().fromJson(chooseDatas, ChooseContact.class);
                if (chooseContact != null) {
                    List<DeptData> deptDatas = chooseContact.departments;
                    if (deptDatas != null && deptDatas.size() > 0) {
                        for (int i = 0; i < deptDatas.size(); i++) {
                            deptDatas.get(i).isChecked = true;
                        }
                        chooseDept.addAll(deptDatas);
                    }
                    List<MemberData> memberDatas = chooseContact.users;
                    if (memberDatas != null && memberDatas.size() > 0) {
                        for (int i = 0; i < memberDatas.size(); i++) {
                            memberDatas.get(i).isChecked = true;
                        }
                        chooseMember.addAll(memberDatas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Check-all is offered only in mode 0, so checkIsCheckAll returns early in the other
        // modes.
        if (chooseType > 0) {
            ((View) cbAll.getParent()).setVisibility(View.GONE);
        }
        // In single mode the department checkboxes are hidden, so any preselected departments are
        // dropped.
        if (chooseType == 1) {
            chooseDept.clear();
        }
        // In mode 2, a caller preselection keeps its departments but loses its members.
        if (chooseType == 2 && !TextUtils.isEmpty(chooseDatas)) {
            chooseMember.clear();
        }

        chooseMaxNum = getIntent().getIntExtra("numdatas", 0);
        if (chooseMaxNum < 1) {
            chooseMaxNum = 100;
        }

        // Department rows. The checkbox selects the whole department, while a tap on the row
        // itself (handled in initListener) opens the department.
        adapterDept = new CommonLvAdapter<DeptData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(final CommonLvViewHolder helper, final int position, final DeptData item) {
                CheckBox cb = helper.getView(R.id.cb);
                if (chooseType == 1) {//单选
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                }
                TextView name = helper.getView(R.id.item_department_content__name);
                TextView num = helper.getView(R.id.item_department_content__num);
                ImageView arrow = helper.getView(R.id.iv_arrow);

                name.setText(item.getName());
                num.setText("(" + item.getDeptNum() + "人)");

                // Each row takes its check from the item flag, which the load callbacks, onResume
                // and onActivityResult set from the shared list.
                if (item.isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }

                // The checkbox has already toggled when this runs, so isChecked is the new state.
                // Checking removes every shared entry whose allTopDeptIds holds this department's
                // id, then adds the department. For example, members picked on the level for
                // department D carry D in allTopDeptIds and are dropped when D is checked from its
                // parent.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb.isChecked()) {
                            List<DeptData> removeDepts = new ArrayList<>();
                            List<MemberData> removeMembers = new ArrayList<>();
                            for (int i = 0; i < chooseDept.size(); i++) {
                                if (chooseDept.get(i).allTopDeptIds.contains(item.getId())) {
                                    removeDepts.add(chooseDept.get(i));
                                }
                            }
                            chooseDept.removeAll(removeDepts);
                            for (int i = 0; i < chooseMember.size(); i++) {
                                if (chooseMember.get(i).allTopDeptIds.contains(item.getId())) {
                                    removeMembers.add(chooseMember.get(i));
                                }
                            }
                            chooseMember.removeAll(removeMembers);
                            chooseDept.add(item);
                        } else {
                            // Unchecking removes every shared entry with this id, duplicates
                            // included.
                            List<DeptData> removeDepts = new ArrayList<>();
                            for (int i = 0; i < chooseDept.size(); i++) {
                                if (TextUtils.equals(chooseDept.get(i).getId(), item.getId())) {
                                    removeDepts.add(chooseDept.get(i));
                                }
                            }
                            chooseDept.removeAll(removeDepts);
                        }
                        // The item flag is updated as well, so a redraw of this row and
                        // checkIsCheckAll see the new state.
                        adapterDept.getItem(position).isChecked = cb.isChecked();
                        adapterDept.notifyDataSetChanged();
                        setChooseText();
                        checkIsCheckAll();
                    }
                });
            }
        };
        lvDept.setAdapter(adapterDept);

        // Member rows. The checkbox is not clickable, so selection goes only through the row click
        // listener set in initListener; the arrow and the count are hidden.
        adapterMember = new CommonLvAdapter<MemberData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(final CommonLvViewHolder helper, final int position, final MemberData item) {
                CheckBox cb = helper.getView(R.id.cb);
                TextView name = helper.getView(R.id.item_department_content__name);
                TextView num = helper.getView(R.id.item_department_content__num);
                ImageView arrow = helper.getView(R.id.iv_arrow);
                arrow.setVisibility(View.GONE);
                num.setVisibility(View.GONE);
                cb.setClickable(false);

                name.setText(item.getRealname());

                if (item.isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        };
        lvMember.setAdapter(adapterMember);

        // Read after the adapters exist because the load callbacks fill them.
        hasChild = getIntent().getBooleanExtra("hasChild", true);
        curdepartmentId = getIntent().getStringExtra("curdepartmentId");
        // When the app's package name starts with this prefix, the show ids are fetched first.
        // getShowIdsSuccess stores them as filter ids and only then calls initPost; otherwise
        // loading starts at once with no filter.
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")) {
            contactPresenter.getShowIds();
        } else {
            initPost();
        }
    }

    /**
     * The field initializer runs before onCreate, so this default is in place when dataToShow is
     * absent or fails to parse.
     */
    private ShowContact showContact = new ShowContact();
    /**
     * Lets onResume skip the check-all update on the first resume, before any data has loaded.
     */
    private boolean isFirst = true;

    /**
     * Chooses the first load for this level and attaches the listeners; the presenter answers
     * through the callbacks further down.
     */
    private void initPost() {
        if (TextUtils.isEmpty(curdepartmentId)) {
            curdepartmentId = "0";
        }
        // On the root screen, range 2 loads from the current user's own department.
        if (chooseRange == 2 && TextUtils.equals(curdepartmentId, "0")) {
            curdepartmentId = CurrentUser.getCurrentUser().getUserDetails().getDeptId();
        }
        // Listeners are attached here, so under the package-prefix branch they exist only after
        // getShowIdsSuccess has run initPost.
        initListener();
        if (showContact == null) {
            showContact = new ShowContact();
        }
        // Range 3 shows only the current user, loaded by id, whatever showContact holds.
        if (chooseRange == 3) {
            List<String> ids = new ArrayList<>();
            ids.add(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            contactPresenter.loadUsersByIds(ids);
        } else {
            // Null lists become empty so the size checks below can run.
            if (showContact.deptId == null) {
                showContact.deptId = new ArrayList<>();
            }
            if (showContact.userId == null) {
                showContact.userId = new ArrayList<>();
            }
            // Both lists empty or both filled loads the normal tree for curdepartmentId; only one
            // list filled loads just those ids. Example: deptId [a] with userId [] loads
            // department a only.
            if ((showContact.deptId.size() == 0 && showContact.userId.size() == 0) ||
                    (showContact.deptId.size() > 0 && showContact.userId.size() > 0)) {
                if (hasChild) {
                    contactPresenter.loadDept(curdepartmentId, chooseRange == 2);
                } else {
                    contactPresenter.loadUsers(curdepartmentId);
                }
            } else if (showContact.deptId.size() > 0) {
                contactPresenter.loadDeptByIds(showContact.deptId);
            } else if (showContact.userId.size() > 0) {
                contactPresenter.loadUsersByIds(showContact.userId);
            }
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
     * Leaves the level. On the root it clears the shared selection; on a nested level whose
     * check-all is ticked, it hands the department back to the parent as one entry.
     */
    private void dealBack() {
        // Read from the intent rather than curdepartmentId, because initPost may have replaced it
        // with the user's own department for range 2; the root screen must still count as root.
        String startId = getIntent().getStringExtra("curdepartmentId");
        if (TextUtils.isEmpty(startId) || TextUtils.equals(startId, "0")) {
            chooseMember.clear();
            chooseDept.clear();
        } else {
            // A nested level with nothing or only part checked just finishes, and the parent's
            // onResume picks up the edits from the shared lists.
            if (cbAll.isChecked()) {
                Intent intent = new Intent();
                intent.putExtra("isCheckAll", cbAll.isChecked());
                intent.putExtra("id", curdepartmentId);
                // Code 3000 tells the parent's onActivityResult to mark this department as chosen.
                setResult(3000, intent);
                // Every row on this level leaves the shared lists, matched by id. Example: on the
                // level for D with members m1 and m2 both checked, back returns 3000 with id D, m1
                // and m2 are removed, and the parent appends D.
                List<DeptData> removeDepts = new ArrayList<>();
                for (int i = 0; i < chooseDept.size(); i++) {
                    for (int j = 0; j < adapterDept.getCount(); j++) {
                        if (TextUtils.equals(chooseDept.get(i).getId(), adapterDept.getItem(j).getId())) {
                            removeDepts.add(chooseDept.get(i));
                            break;
                        }
                    }
                }
                chooseDept.removeAll(removeDepts);
                List<MemberData> removeUsers = new ArrayList<>();
                for (int i = 0; i < chooseMember.size(); i++) {
                    for (int j = 0; j < adapterMember.getCount(); j++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(j).getUserId())) {
                            removeUsers.add(chooseMember.get(i));
                            break;
                        }
                    }
                }
                chooseMember.removeAll(removeUsers);
            }
        }
        finish();
    }

    /**
     * Resyncs the row checks from the shared lists, which a nested level or the popup may have
     * edited while this level was paused. A result from a nested level is delivered before
     * onResume, so its changes are already in place here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setChooseText();
        // The first resume skips checkIsCheckAll: the adapters are still empty then, and with no
        // rows that check would tick cbAll.
        if (!isFirst) {
            checkIsCheckAll();
        } else {
            isFirst = false;
        }
        // Collects the selected ids first, then marks each loaded row checked or unchecked by
        // membership.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chooseMember.size(); i++) {
            ids.add(chooseMember.get(i).getUserId());
        }
        for (int j = 0; j < adapterMember.getDatas().size(); j++) {
            if (ids.contains(adapterMember.getDatas().get(j).getUserId())) {
                adapterMember.getDatas().get(j).isChecked = true;
            } else {
                adapterMember.getDatas().get(j).isChecked = false;
            }
        }
        adapterMember.notifyDataSetChanged();
        List<String> ids2 = new ArrayList<>();
        for (int i = 0; i < chooseDept.size(); i++) {
            ids2.add(chooseDept.get(i).getId());
        }
        for (int j = 0; j < adapterDept.getDatas().size(); j++) {
            if (ids2.contains(adapterDept.getDatas().get(j).getId())) {
                adapterDept.getDatas().get(j).isChecked = true;
            } else {
                adapterDept.getDatas().get(j).isChecked = false;
            }
        }
        adapterDept.notifyDataSetChanged();
    }

    /**
     * Builds the header text: department names first, then member names, joined by "、". Example:
     * departments [A] and members [B, C] give "A、B、C", and an empty selection gives an empty
     * string.
     */
    private void setChooseText() {
        String chooseStr = "";
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chooseDept.size(); i++) {
            names.add(chooseDept.get(i).getName());
        }
        for (int i = 0; i < chooseMember.size(); i++) {
            names.add(chooseMember.get(i).getRealname());
        }
        for (int i = 0; i < names.size(); i++) {
            chooseStr += names.get(i);
            if (i != names.size() - 1) {
                chooseStr += "、";
            }
        }
        tvChoosed.setText(chooseStr);
    }

    /**
     * Ticks cbAll only when every department row and every member row is checked. Both flags start
     * true, so an empty list counts as fully checked, and a level with no rows at all gets cbAll
     * ticked.
     */
    private void checkIsCheckAll() {
        if (chooseType > 0) {
            return;
        }
        boolean isCheckAllMember = true;
        for (int i = 0; i < adapterMember.getCount(); i++) {
            if (!adapterMember.getItem(i).isChecked) {
                isCheckAllMember = false;
                break;
            }
        }
        boolean isCheckAllDept = true;
        for (int i = 0; i < adapterDept.getCount(); i++) {
            if (!adapterDept.getItem(i).isChecked) {
                isCheckAllDept = false;
                break;
            }
        }
        if (isCheckAllMember && isCheckAllDept) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
    }

    private CustomPopWindow mListPopWindow;

    /**
     * Wires the header, check-all, row taps, confirm, search and toolbar; called once from
     * initPost.
     */
    public void initListener() {
        tvChoosed.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // The header text is empty exactly when both shared lists are empty, which stops
                // an empty popup from opening.
                if (TextUtils.isEmpty(tvChoosed.getText().toString())) {
                    ToastUtil.showCenterToast("还没有选择人员或部门");
                    return;
                }

                View popView = LayoutInflater.from(UserChooseActivity.this).inflate(R.layout.pop_contactchoose, null);
                ListView listView = popView.findViewById(R.id.lv);
                listView.setAdapter(adapterPop);

                // Departments are added before members, the same order as the header text.
                List<PopData> popDatas = new ArrayList<>();
                for (int i = 0; i < chooseDept.size(); i++) {
                    PopData popData = new PopData();
                    popData.isDept = true;
                    popData.id = chooseDept.get(i).getId();
                    popData.name = chooseDept.get(i).getName();
                    popData.num = chooseDept.get(i).getDeptNum();
                    popDatas.add(popData);
                }
                for (int i = 0; i < chooseMember.size(); i++) {
                    PopData popData = new PopData();
                    popData.isDept = false;
                    popData.userId = chooseMember.get(i).getUserId();
                    popData.name = chooseMember.get(i).getRealname();
                    popDatas.add(popData);
                }
                adapterPop.setDatas(popDatas, true);

                // Height is one 48dp row per entry, one extra 48dp row, and a 1dp divider between
                // rows. Example: 3 entries give 48·3 + 48 + 2 = 194dp, converted to pixels.
                int height = (int) ((int) (CommonUtils.dp2Px(48) * popDatas.size()) + CommonUtils.dp2Px(48)
                        + CommonUtils.dp2Px(1) * (popDatas.size() - 1));
                // The popup never exceeds half the real screen height; beyond that the list
                // scrolls.
                int max = CommonUtils.getScreenRealSize(UserChooseActivity.this).y / 2;
                if (height > max) {
                    height = max;
                }

                View parentView = (View) tvChoosed.getParent();
                int[] locations = new int[2];
                // The y offset is the top of the header row minus the height, so the popup sits
                // directly above the header.
                parentView.getLocationOnScreen(locations);
                mListPopWindow = new CustomPopWindow.PopupWindowBuilder(UserChooseActivity.this)
                        .setView(popView)//显示的布局，还可以通过设置一个View
                        .enableOutsideTouchableDissmiss(true)//是否PopupWindow 以外触摸dissmiss
                        .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, height) //设置显示的大小，不设置就默认包裹内容
                        .create()
                        .showAtLocation(parentView, Gravity.NO_GRAVITY, 0, locations[1] - height);
            }
        });

        // cbAll has already toggled when this runs. For each list on this level, every row takes
        // the new state, shared entries with the same id are removed so nothing is doubled, and
        // when checked all the rows are appended.
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chooseDepts is this level's adapter data, not the shared chooseDept list.
                List<DeptData> chooseDepts = adapterDept.getDatas();
                if (chooseDepts != null && chooseDepts.size() > 0) {
                    for (int i = 0; i < chooseDepts.size(); i++) {
                        chooseDepts.get(i).isChecked = cbAll.isChecked();
                    }
                    adapterDept.notifyDataSetChanged();
                    List<DeptData> removeDepts = new ArrayList<>();
                    for (int i = 0; i < chooseDept.size(); i++) {
                        for (int j = 0; j < chooseDepts.size(); j++) {
                            if (TextUtils.equals(chooseDept.get(i).getId(), chooseDepts.get(j).getId())) {
                                removeDepts.add(chooseDept.get(i));
                                break;
                            }
                        }
                    }
                    chooseDept.removeAll(removeDepts);
                    if (cbAll.isChecked()) {
                        chooseDept.addAll(chooseDepts);
                    } else {
                        chooseDept.removeAll(chooseDepts);
                    }
                }
                List<MemberData> chooseMembers = adapterMember.getDatas();
                if (chooseMembers != null && chooseMembers.size() > 0) {
                    for (int i = 0; i < chooseMembers.size(); i++) {
                        chooseMembers.get(i).isChecked = cbAll.isChecked();
                    }
                    adapterMember.notifyDataSetChanged();
                    List<MemberData> removeUsers = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        for (int j = 0; j < chooseMembers.size(); j++) {
                            if (TextUtils.equals(chooseMember.get(i).getUserId(), chooseMembers.get(j).getUserId())) {
                                removeUsers.add(chooseMember.get(i));
                                break;
                            }
                        }
                    }
                    chooseMember.removeAll(removeUsers);
                    if (cbAll.isChecked()) {
                        chooseMember.addAll(chooseMembers);
                    } else {
                        chooseMember.removeAll(chooseMembers);
                    }
                }
                setChooseText();
            }
        });

        // A tap toggles the member. Removing by userId before any add keeps at most one shared
        // entry per user from this path.
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking removes every shared entry with this userId.
                if (adapterMember.getDatas().get(position).isChecked) {
                    adapterMember.getDatas().get(position).isChecked = false;
                    List<MemberData> removeMembers = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(position).getUserId())) {
                            removeMembers.add(chooseMember.get(i));
                        }
                    }
                    chooseMember.removeAll(removeMembers);
                } else {
                    // Mode 1 has two cases: a limit of 1 replaces the selection, and a higher
                    // limit caps its size.
                    if (chooseType == 1) {//单选
                        // With a limit of 1, every other row is unchecked and the shared list is
                        // replaced by a new list holding only this member. The return skips the
                        // add path below.
                        if (chooseMaxNum == 1) {//只能单选
                            if (adapterMember != null && adapterMember.getDatas() != null && adapterMember.getDatas().size() > 0) {
                                for (int i = 0; i < adapterMember.getDatas().size(); i++) {
                                    if (i == position) {
                                        adapterMember.getDatas().get(position).isChecked = true;
                                    } else {
                                        adapterMember.getDatas().get(i).isChecked = false;
                                    }
                                }
                            }
                            chooseMember = new ArrayList<>();
                            chooseMember.add(adapterMember.getItem(position));
                            adapterMember.notifyDataSetChanged();
                            setChooseText();
                            checkIsCheckAll();
                            return;
                        } else {//能多选但是有个数上限
                            // Example: with chooseMaxNum 3 and 3 members chosen, 3 + 1 > 3, so the
                            // toast shows and nothing changes. With none chosen, the check is
                            // skipped.
                            if (chooseMember != null && chooseMember.size() > 0 && (chooseMember.size() + 1) > chooseMaxNum) {
                                ToastUtil.showCenterToast("最多只能选" + chooseMaxNum + "人");
                                return;
                            }
                        }
                    }
                    // Any earlier entry for the same user is removed before the add, so re-adding
                    // never duplicates.
                    adapterMember.getDatas().get(position).isChecked = true;
                    List<MemberData> removeMembers = new ArrayList<>();
                    for (int i = 0; i < chooseMember.size(); i++) {
                        if (TextUtils.equals(chooseMember.get(i).getUserId(), adapterMember.getItem(position).getUserId())) {
                            removeMembers.add(chooseMember.get(i));
                        }
                    }
                    chooseMember.removeAll(removeMembers);
                    chooseMember.add(adapterMember.getItem(position));
                }
                adapterMember.notifyDataSetChanged();
                setChooseText();
                checkIsCheckAll();
            }
        });
        // A row tap opens the department as a nested level instead of selecting it.
        lvDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A checked department cannot be opened; it must be unchecked first.
                if (adapterDept.getItem(position).isChecked) {
                    ToastUtil.showCenterToast("请先取消部门选择");
                    return;
                }
                // A department with a member count of 0 is not opened.
                if (adapterDept.getItem(position).getDeptNum() == 0) {
                    ToastUtil.showCenterToast("当前部门暂无人员");
                    return;
                }
                // The nested level gets range, mode and limit but no chooseDatas or dataToShow, so
                // it reads the selection from the static lists.
                Intent intent = new Intent(UserChooseActivity.this, UserChooseActivity.class);
                intent.putExtra("hasChild", adapterDept.getDatas().get(position).isHasChild());
                intent.putExtra("curdepartmentId", adapterDept.getDatas().get(position).getId());
                intent.putExtra("name", adapterDept.getDatas().get(position).getName());
                intent.putExtra("chooseRange", chooseRange);
                intent.putExtra("chooseType", chooseType);
                intent.putExtra("numdatas", chooseMaxNum);
                // Request 1000 is the only one onActivityResult handles; it covers both a confirm
                // result and the whole-department code 3000.
                startActivityForResult(intent, 1000);
            }
        });
        // Confirm returns the whole shared selection, including picks from other levels.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ChooseContact chooseContact = new ChooseContact();
                chooseContact.users.addAll(chooseMember);
                chooseContact.departments.addAll(chooseDept);
                // The JSON goes under "datas". The shared lists are cleared after copying, so the
                // next opening starts empty.
                intent.putExtra("datas", new Gson().toJson(chooseContact));
                setResult(RESULT_OK, intent);
                chooseMember.clear();
                chooseDept.clear();
                finish();
            }
        });
        // Passes the current filter ids and department to the search screen. When it returns,
        // onResume resyncs the rows from the shared lists.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("canChooseId", canChooseId);
                intent.putExtra("canParentId", canParentId);
                intent.putExtra("deptId", curdepartmentId);
                intent.setClass(UserChooseActivity.this, UserChooseSearchActivity.class);
                startActivityForResult(intent, 2000);
            }
        });
        // The toolbar arrow takes the same path as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirm on a nested level comes back here as RESULT_OK. Passing it on and finishing
        // unwinds every level until the original caller gets the data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (resultCode == 3000) {
            if (requestCode == 1000) {
                if (data == null) {
                    return;
                }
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
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * One row of the selection popup: id and num are set for departments, userId for members.
     */
    private static class PopData {
        public String id;
        public String name;
        public int num;
        public boolean isDept;
        public String userId;
    }

    //---------------------------数据联网---------------------------

    @Override
    public void unRegister() {
        // Pairs with register: the presenter is attached to this view there and detached here.
        super.unRegister();
        contactPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        contactPresenter.attachView(this);
    }

    /**
     * Fills both lists from one response. The steps run in order for each list: mark rows already
     * in the shared selection, tag each row with curdepartmentId in allTopDeptIds, then filter by
     * insId.
     */
    @Override
    public void loadDeptSuccess(RspModel<OrgModel> deptDataRspModel) {
        List<DeptData> datas = new ArrayList<>();
        List<MemberData> users = new ArrayList<>();
        List<DeptData> newDepts = deptDataRspModel.getData().getDept();
        // A missing or empty department list hides lvDept and leaves the old adapter data in
        // place.
        if (newDepts != null && deptDataRspModel.getData().getDept().size() > 0) {
            lvDept.setVisibility(View.VISIBLE);
            // Rows are matched to the shared selection by id only; the shared entries themselves
            // are not replaced.
            for (int i = 0; i < chooseDept.size(); i++) {
                String id = chooseDept.get(i).getId();
                for (int j = 0; j < deptDataRspModel.getData().getDept().size(); j++) {
                    if (TextUtils.equals(id, deptDataRspModel.getData().getDept().get(j).getId())) {
                        deptDataRspModel.getData().getDept().get(j).isChecked = true;
                        break;
                    }
                }
            }
            for (int m = 0; m < deptDataRspModel.getData().getDept().size(); m++) {
                // This tag lets the department checkbox find and drop entries that were picked on
                // this level.
                deptDataRspModel.getData().getDept().get(m).allTopDeptIds.add(curdepartmentId);
                // With both filter ids empty, every row is kept. Otherwise only rows whose insId
                // equals canChooseId or canParentId stay, and rows with a null or empty insId are
                // dropped. Example: canChooseId "x" keeps insId "x" rows only.
                if ((StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId))) {
                    datas.add(deptDataRspModel.getData().getDept().get(m));
                } else {
                    if ((deptDataRspModel.getData().getDept().get(m).getInsId() != null
                            && !StringUtils.isEmpty(deptDataRspModel.getData().getDept().get(m).getInsId()))) {
                        String insId = deptDataRspModel.getData().getDept().get(m).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && insId.equals(canChooseId)) {
                            datas.add(deptDataRspModel.getData().getDept().get(m));
                        } else if (!StringUtils.isEmpty(canParentId) && insId.equals(canParentId)) {
                            datas.add(deptDataRspModel.getData().getDept().get(m));
                        }
                    }
                }
            }
            // If the filter removes every row, the list is hidden and the adapter keeps its old
            // data.
            if (datas != null && datas.size() > 0) {
                adapterDept.setDatas(datas, true);
            } else {
                lvDept.setVisibility(View.GONE);
            }
        } else {
            lvDept.setVisibility(View.GONE);
        }
        // Members follow the same steps as departments, matched by userId, and the divider shows
        // and hides with the member list.
        if (deptDataRspModel.getData().getUser() != null && deptDataRspModel.getData().getUser().size() > 0) {
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < deptDataRspModel.getData().getUser().size(); j++) {
                    if (TextUtils.equals(userId, deptDataRspModel.getData().getUser().get(j).getUserId())) {
                        deptDataRspModel.getData().getUser().get(j).isChecked = true;
                        break;
                    }
                }
            }
            for (int m = 0; m < deptDataRspModel.getData().getUser().size(); m++) {
                deptDataRspModel.getData().getUser().get(m).allTopDeptIds.add(curdepartmentId);
                if ((StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId))) {
                    users.add(deptDataRspModel.getData().getUser().get(m));
                } else {
                    if ((deptDataRspModel.getData().getUser().get(m).getInsId() != null
                            && !StringUtils.isEmpty(deptDataRspModel.getData().getUser().get(m).getInsId()))) {
                        String insId = deptDataRspModel.getData().getUser().get(m).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && insId.equals(canChooseId)) {
                            users.add(deptDataRspModel.getData().getUser().get(m));
                        } else if (!StringUtils.isEmpty(canParentId) && insId.equals(canParentId)) {
                            users.add(deptDataRspModel.getData().getUser().get(m));
                        }
                    }
                }
            }
            if (users != null && users.size() > 0) {
                adapterMember.setDatas(users, true);
            } else {
                lvMember.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        } else {
            lvMember.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // Runs after both lists are set, so the check-all state reflects the new rows.
        checkIsCheckAll();

    }

    /**
     * Departments only: after the same mark, tag and filter steps, the member list and divider are
     * always hidden.
     */
    @Override
    public void loadDeptSuccess2(List<DeptData> deptDatas) {
        List<DeptData> datas = new ArrayList<>();
        List<MemberData> users = new ArrayList<>();
        if (deptDatas != null && deptDatas.size() > 0) {
            lvDept.setVisibility(View.VISIBLE);
            for (int i = 0; i < chooseDept.size(); i++) {
                String id = chooseDept.get(i).getId();
                for (int j = 0; j < deptDatas.size(); j++) {
                    if (TextUtils.equals(id, deptDatas.get(j).getId())) {
                        deptDatas.get(j).isChecked = true;
                        break;
                    }
                }
            }
            for (int m = 0; m < deptDatas.size(); m++) {
                deptDatas.get(m).allTopDeptIds.add(curdepartmentId);
                if ((StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId))) {
                    datas.add(deptDatas.get(m));
                } else {
                    if ((deptDatas.get(m).getInsId() != null && !StringUtils.isEmpty(deptDatas.get(m).getInsId()))) {
                        String insId = deptDatas.get(m).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && insId.equals(canChooseId)) {
                            datas.add(deptDatas.get(m));
                        } else if (!StringUtils.isEmpty(canParentId) && insId.equals(canParentId)) {
                            datas.add(deptDatas.get(m));
                        }
                    }
                }
            }
            if (datas != null && datas.size() > 0) {
                adapterDept.setDatas(datas, true);
            } else {
                lvDept.setVisibility(View.GONE);
            }
        } else {
            lvDept.setVisibility(View.GONE);
        }
        lvMember.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        checkIsCheckAll();
    }

    @Override
    public void searchResult(List<MemberData> donors) {

    }

    /**
     * Shows only the member list. A null or empty response changes nothing but the check-all
     * update; if the filter removes every user, the list stays visible with an empty adapter.
     */
    @Override
    public void getUserSuccess(List<MemberData> users) {
        if (users != null && users.size() > 0) {
            lvDept.setVisibility(View.GONE);
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < users.size(); j++) {
                    if (TextUtils.equals(userId, users.get(j).getUserId())) {
                        users.get(j).isChecked = true;
                        break;
                    }
                }
            }
            List<MemberData> datas = new ArrayList<>();
            for (int m = 0; m < users.size(); m++) {
                users.get(m).allTopDeptIds.add(curdepartmentId);
                if ((StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId))) {
                    datas.add(users.get(m));
                } else {
                    if ((users.get(m).getInsId() != null
                            && !StringUtils.isEmpty(users.get(m).getInsId()))) {
                        String insId = users.get(m).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && insId.equals(canChooseId)) {
                            datas.add(users.get(m));
                        } else if (!StringUtils.isEmpty(canParentId) && insId.equals(canParentId)) {
                            datas.add(users.get(m));
                        }
                    }
                }
            }
            if (datas != null && datas.size() > 0) {
                adapterMember.setDatas(datas, true);
            } else {
                adapterMember.setDatas(new ArrayList<MemberData>(), true);
            }
        }
        checkIsCheckAll();
    }

    /**
     * Same mark, tag and filter steps as getUserSuccess, for members loaded by id (range 3 or a
     * userId-only showContact).
     */
    @Override
    public void getUserByIdsSuccess(List<MemberData> users) {
        if (users != null && users.size() > 0) {
            lvDept.setVisibility(View.GONE);
            lvMember.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
            for (int i = 0; i < chooseMember.size(); i++) {
                String userId = chooseMember.get(i).getUserId();
                for (int j = 0; j < users.size(); j++) {
                    if (TextUtils.equals(userId, users.get(j).getUserId())) {
                        users.get(j).isChecked = true;
                        break;
                    }
                }
            }
            List<MemberData> datas = new ArrayList<>();
            for (int m = 0; m < users.size(); m++) {
                users.get(m).allTopDeptIds.add(curdepartmentId);
                if ((StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId))) {
                    datas.add(users.get(m));
                } else {
                    if ((users.get(m).getInsId() != null
                            && !StringUtils.isEmpty(users.get(m).getInsId()))) {
                        String insId = users.get(m).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && insId.equals(canChooseId)) {
                            datas.add(users.get(m));
                        } else if (!StringUtils.isEmpty(canParentId) && insId.equals(canParentId)) {
                            datas.add(users.get(m));
                        }
                    }
                }
            }
            if (datas != null && datas.size() > 0) {
                adapterMember.setDatas(datas, true);
            } else {
                adapterMember.setDatas(new ArrayList<MemberData>(), true);
            }
        }
        checkIsCheckAll();
    }

    /**
     * Filter ids for the load callbacks. Both empty means no filtering; they are set only by
     * getShowIdsSuccess.
     */
    private String canChooseId = "";
    private String canParentId = "";

    /**
     * Stores the filter ids, keeping the empty defaults for null fields, and then starts the
     * normal load. A null value never reaches initPost.
     */
    @Override
    public void getShowIdsSuccess(InsData value) {
        if (value != null) {
            if (value.getId() != null) canChooseId = value.getId();
            if (value.getParentId() != null) canParentId = value.getParentId();
            initPost();
        }
    }

    /**
     * Popup rows: the checkbox and count are hidden, and the arrow is turned into a clear icon
     * that removes the entry from the selection.
     */
    private CommonLvAdapter<PopData> adapterPop = new CommonLvAdapter<PopData>(null, R.layout.item_contact_choose) {
        @Override
        public void convert(final CommonLvViewHolder helper, final int position, final PopData item) {
            CheckBox cb = helper.getView(R.id.cb);
            TextView name = helper.getView(R.id.item_department_content__name);
            TextView num = helper.getView(R.id.item_department_content__num);
            ImageView arrow = helper.getView(R.id.iv_arrow);

            cb.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
            if (item.isDept) {
                num.setText("(" + item.num + ")");
            } else {
                num.setText("");
            }
            name.setText(item.name);
            arrow.setImageResource(R.mipmap.ic_clear);

            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isDept) {
                        // Only the first shared entry with this id is removed.
                        int chooseIndex = -1;
                        for (int i = 0; i < chooseDept.size(); i++) {
                            if (TextUtils.equals(item.id, chooseDept.get(i).getId())) {
                                chooseIndex = i;
                                break;
                            }
                        }
                        if (chooseIndex >= 0 && chooseIndex < chooseDept.size()) {
                            chooseDept.remove(chooseIndex);
                        }
                        // The matching row is unchecked only if it is shown on this level; other
                        // levels resync in onResume.
                        for (int i = 0; i < adapterDept.getCount(); i++) {
                            if (TextUtils.equals(item.id, adapterDept.getItem(i).getId())) {
                                adapterDept.getItem(i).isChecked = false;
                                adapterDept.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        int chooseIndex = -1;
                        for (int i = 0; i < chooseMember.size(); i++) {
                            if (TextUtils.equals(item.userId, chooseMember.get(i).getUserId())) {
                                chooseIndex = i;
                                break;
                            }
                        }
                        if (chooseIndex >= 0 && chooseIndex < chooseMember.size()) {
                            chooseMember.remove(chooseIndex);
                        }
                        for (int i = 0; i < adapterMember.getCount(); i++) {
                            if (TextUtils.equals(item.userId, adapterMember.getItem(i).getUserId())) {
                                adapterMember.getItem(i).isChecked = false;
                                adapterMember.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // The header and check-all are refreshed, and the row leaves the popup by
                    // object identity. The popup keeps the height set when it opened.
                    setChooseText();
                    checkIsCheckAll();
                    adapterPop.getDatas().remove(item);
                    adapterPop.notifyDataSetChanged();
                }
            });
        }
    };
}
