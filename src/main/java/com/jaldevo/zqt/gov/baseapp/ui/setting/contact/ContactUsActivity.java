/*
 * Shows a contact screen whose content comes from the layout named in layoutID. onCreate sets up
 * the shared toolbar with a back icon and its own title text, hides the common_single_line view,
 * and makes the back icon close the screen.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.zqt.gov.baseapp.R;

public class ContactUsActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above. Turning off its
        // title keeps it from showing next to the toolbar title TextView that is filled below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("联系我们");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setListener();
    }

    @Override
    public int layoutID() {
        return R.layout.setting_contact_us_atc;
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // finish closes only this activity, which returns the user to the screen below it
               // in the back stack.
               finish();

            }
        });
    }


}
