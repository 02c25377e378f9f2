/*
 * Lets the user edit a nickname. The field is prefilled from the "nickName" intent extra, and Done
 * rejects empty text or else hands it to NickNamePresenter, with results coming back through
 * NickNameContract.View. A successful update returns the typed text as the "data" result extra; a
 * session prompt clears the task and opens login. The nested MaxTextLengthFilter can cap field
 * length by trimming typed or pasted text to what still fits.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;

public class NickNameActivity extends BaseActivity implements NickNameContract.View {

    private TextView cancel;

    private TextView finishBtn;

    /**
     * toolbar
     */
    private Toolbar toolbar;

    /**
     * toolbar标题
     */
    private TextView toolbarTitleTextView;

    private ClearEditText nickNameEt;

    NickNamePresenter nickNamePresenter = new NickNamePresenter();

    /**
     * Holds the extra passed in; it only seeds the field and is never compared with the edited
     * text.
     */
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        cancel = findViewById(R.id.toolbar_right_btn_cancel);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        cancel.setTextColor(getResources().getColor(R.color.color_488df9));
        cancel.setVisibility(View.VISIBLE);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        View divider = findViewById(R.id.common_single_line);
        divider.setVisibility(View.GONE);

        // 把toolbar 设置到Activity 中
        setSupportActionBar(toolbar);
        // 自定义标题  要把原有的title消失
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("昵称");

        finishBtn.setText("完成");

        nickName = getIntent().getStringExtra("nickName");

        nickNameEt = (ClearEditText) findViewById(R.id.activity_setting_nickname_et);

        // Null and empty extras both leave the field unset.
        if (!StringUtils.isEmpty(nickName)){
            nickNameEt.setText(nickName);
        }

        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; whitespace-only text such as "  " counts as non-empty
                // and is sent as is.
                if (StringUtils.isEmpty(nickNameEt.getText().toString())){
                    ToastUtil.showCenterToast("请输入昵称");
                }else {
                    nickNamePresenter.profile(nickNameEt.getText().toString());
                }
            }
        });
    }

    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent i=new Intent();
        // Clearing the task after removing the stored user keeps Back from returning to this
        // screen once login opens.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setClass(NickNameActivity.this, UserLoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void updateProfile(UserInfoData userInfoData) {
        Intent intent=new Intent();
        // Returns the typed nickname rather than the data the server sent back.
        intent.putExtra("data",nickNameEt.getText().toString());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void register() {
        nickNamePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        nickNamePresenter.detachView();
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_nickname_act;
    }

    // 自定义EditText的过滤器
    public class MaxTextLengthFilter implements InputFilter {

        /**
         * Cap on the field's total length in characters; the filter shows a toast whenever an edit
         * would go past it.
         */
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // source:即将插入的文字 （为空证明是删除）
            // dest:重写前的文字
            // dstart:dest中被替换区域的开始位置
            // dend:dest中被替换区域的结束位置

            // dest.length() ：删除前的长度
            // end - start=后续即将输入的文字长度
            // (dest.length()-(dend - dstart))删除选中后剩余长度
            int destCount = dest.length() - (dend - dstart);
            int sourceCount = end - start;
            // The toast fires whenever the insert does not fully fit, including when the field is
            // already full and the insert is then dropped.
            if (mMaxLength - destCount < sourceCount) {
                ToastUtil.showCenterToast("最多只能输入" + mMaxLength + "个字");
            }
            if (destCount >= mMaxLength) {
                // Returning an empty string rejects the insertion outright, while returning null
                // below keeps the source unchanged, as the InputFilter contract defines.
                return "";
            }
            // Example with a cap of 10: with 8 characters kept, pasting "abcd" leaves room for 2,
            // so this test fails and subSequence(start, start + 2) inserts only "ab".
            if (mMaxLength - destCount >= sourceCount) {
                return null;
            }
            // 超出可输入的字符数量时，截取最多可输入的字符串
            return source.subSequence(start, mMaxLength - destCount + start);
        }
    }
}
