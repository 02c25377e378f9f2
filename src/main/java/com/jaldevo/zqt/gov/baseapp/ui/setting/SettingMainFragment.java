/*
 * Builds the "我的" tab header in two steps: the cached name and unit are shown at once, then the
 * presenter's profile and department replies overwrite the name, portrait and department line.
 * Tapping the header or the info row reads the profile afresh and opens the personal info screen
 * for a result; an OK result triggers another profile read. The last profile read is kept for the
 * QR code screen, and a forced re-login clears the user and restarts at the login screen.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.contact.ContactUsActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.FavouriteTabActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.FocusTabActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.PerInfoActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.qrcode.show.QrCodeActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.system.SystemSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的" tab: a header with the user's portrait, nickname, unit and departments, and one entry for
 * each of the personal screens (info, QR code, favourites, focus, settings, contact us, help) and
 * for switching the unit.
 */
public class SettingMainFragment extends BaseFragment implements SettingMainContract.View {

    /**
     * PerInfoActivity answers RESULT_OK when the portrait, nickname or email changed.
     */
    private static final int REQUEST_CODE_PER_INFO = 101;

    /**
     * Created with the fragment but only connected to it between register and unRegister; replies
     * that arrive outside that window are dropped by the presenter.
     */
    private SettingMainPresenter settingMainPresenter = new SettingMainPresenter();

    private ImageView photoIv;
    private TextView nameTv;
    private TextView unitTv;
    private TextView deptTv;

    /**
     * The last profile read, passed on to the QR code screen. Null until the first reply.
     */
    private UserInfoData userInfoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_main_frag, container, false);
        photoIv = view.findViewById(R.id.setting_main_photo);
        nameTv = view.findViewById(R.id.setting_main_name);
        unitTv = view.findViewById(R.id.setting_main_unit);
        deptTv = view.findViewById(R.id.setting_main_dept);

        // Shows the locally saved name and unit straight away so the header is not blank while the
        // network reads run.
        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        if (userDetails != null) {
            nameTv.setText(userDetails.getRealname());
            unitTv.setText(userDetails.getLastLoginOrgName());
        }

        View.OnClickListener perInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as use_password; the reply comes back through checkUserProfile,
                // which opens the info screen.
                settingMainPresenter.checkProfile(getContext(), null);
            }
        };
        view.findViewById(R.id.setting_main_head).setOnClickListener(perInfo);
        view.findViewById(R.id.setting_main_info).setOnClickListener(perInfo);

        view.findViewById(R.id.setting_main_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QrCodeActivity.class);
                // If no profile has arrived yet, the QR code screen opens without nickname or
                // portrait extras.
                if (userInfoData != null) {
                    intent.putExtra("nickName", userInfoData.getNickName());
                    intent.putExtra("portrait", userInfoData.getPortrait());
                }
                startActivity(intent);
            }
        });
        setStartOnClick(view, R.id.setting_main_favorite, FavouriteTabActivity.class);
        setStartOnClick(view, R.id.setting_main_focus, FocusTabActivity.class);
        setStartOnClick(view, R.id.setting_main_system, SystemSettingActivity.class);
        setStartOnClick(view, R.id.setting_main_contact, ContactUsActivity.class);
        setStartOnClick(view, R.id.setting_main_helper, SettingHelperActivity.class);

        view.findViewById(R.id.setting_main_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1: the unit picker shows a back arrow, so the user can leave it unchanged.
                Intent intent = new Intent(getContext(), GovChooseActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Wires a row so a tap starts the given screen with no extras.
     */
    private void setStartOnClick(View root, int id, final Class<? extends Activity> screen) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), screen));
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        // Both reads are skipped when no user id is saved, leaving the header with the cached
        // values only.
        if (userDetails != null && userDetails.getUserId() != null) {
            settingMainPresenter.userProfile(userDetails.getUserId());
            // The unit's label id is sent as companyId and the user id as the presenter's second
            // argument.
            settingMainPresenter.getDeptList(userDetails.getLastLoginLabelId(), userDetails.getUserId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves the header as it is.
        if (requestCode == REQUEST_CODE_PER_INFO && resultCode == Activity.RESULT_OK) {
            // Reads the profile again so the header shows the portrait or nickname the user just
            // changed.
            settingMainPresenter.userProfile(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        }
    }

    @Override
    public void register() {
        super.register();
        settingMainPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // After detaching, pending replies are ignored instead of touching views that may be gone.
        settingMainPresenter.detachView();
    }

    /**
     * Opens the personal info screen with the profile just read.
     */
    @Override
    public void checkUserProfile(UserInfoData userInfoData, String use_password) {
        if (userInfoData == null) {
            return;
        }
        // Also caches the profile and refreshes the header, so the QR code screen gets the newest
        // values.
        getUserProfile(userInfoData);
        Intent intent = new Intent(getContext(), PerInfoActivity.class);
        intent.putExtra("nickName", userInfoData.getNickName());
        intent.putExtra("portrait", userInfoData.getPortrait());
        intent.putExtra("email", userInfoData.getEmail());
        // Started for a result so that onActivityResult can refresh the header when the info
        // screen reports a change.
        startActivityForResult(intent, REQUEST_CODE_PER_INFO);
    }

    @Override
    public void getDeptList(List<UserListDeptData> data) {
        List<String> names = new ArrayList<>();
        // A null reply is treated like an empty one and clears the department line.
        if (data != null) {
            for (UserListDeptData dept : data) {
                names.add(dept.getDeptName());
            }
        }
        // Names are joined with "、", so departments A and B show as "A、B" and one department shows
        // alone.
        deptTv.setText(String.join("、", names));
    }

    @Override
    public void getDeptError() {
        deptTv.setText("");
    }

    @Override
    public void onAutoLogin() {
        // The saved user is removed before leaving, so the next start goes to the login screen.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        // Clearing the task means Back from the login screen cannot return to this tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void getUserProfile(UserInfoData userInfoData) {
        if (userInfoData == null) {
            // A null profile leaves the header and the cached profile untouched.
            return;
        }
        this.userInfoData = userInfoData;
        nameTv.setText(userInfoData.getNickName());
        CommonUtils.setImageByUrl(getContext(), photoIv, userInfoData.getPortrait(), R.mipmap.ic_setting_photo);
    }
}
