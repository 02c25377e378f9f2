/*
 * Lets the user type a new phone number and checks it when the toolbar's finish button is tapped.
 * An empty field, or text that CommonUtils.matchPhone rejects, opens a prompt dialog with a
 * matching message. The navigation icon closes the screen. The views are looked up in onCreate
 * before setListener wires the clicks, so the listeners can use the fields.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.phonenum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.zqt.gov.baseapp.R;

public class PhoneNumActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private ClearEditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        setSupportActionBar(toolbar);
        // Turns off the action bar's own title so the heading comes only from
        // toolbarTitleTextView, which is set on the next line.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("更换手机号");
        phoneEt = findViewById(R.id.activity_setting_phone_et);
        // Runs after every view field is assigned, because the listeners dereference toolbar,
        // finishBtn and phoneEt.
        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the navigation icon; nothing typed is
                // kept.
                finish();
            }
        });
        //完成
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // blankj StringUtils.isEmpty is true only for null or zero length, so input of
                // spaces only skips this branch and is judged by matchPhone below.
                if (StringUtils.isEmpty(phone)) {
                    // Built with isCancelable(false) and a positive listener whose body is empty,
                    // so the buttons do no extra work beyond the dialog's own handling.
                    new PanterDialog(PhoneNumActivity.this)
                            .setHeaderBackground(R.color.white)
                            .setTitle("提示", 14)
                            .setTitleColor(R.color.colorBlackText)
                            .setTitleColor(R.color.colorBlackText)
                            .setMessage("没有输入手机号，请重新填写")
                            .setNegative("取消")
                            .setPositive("确定", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {

                                }
                            })
                            .withAnimation(Animation.SLIDE)
                            .isCancelable(false)
                            .show();
                } else if (!CommonUtils.matchPhone(phone)) {
                    new PanterDialog(PhoneNumActivity.this)
                            .setHeaderBackground(R.color.white)
                            .setTitle("提示", 14)
                            .setTitleColor(R.color.colorBlackText)
                            .setTitleColor(R.color.colorBlackText)
                            .setMessage("手机号码不正确，请重新填写")
                            .setNegative("取消")
                            .setPositive("确定", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {

                                }
                            })
                            .withAnimation(Animation.SLIDE)
                            .isCancelable(false)
                            .show();
                }

            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_phone_num_act;
    }

}
