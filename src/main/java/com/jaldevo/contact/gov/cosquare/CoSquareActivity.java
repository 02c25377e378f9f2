/*
 * Company search landing screen with a search-type radio group, a search box that opens the search
 * history screen when tapped, a line of fixed hot-word company names, and a list preloaded with
 * three fixed companies. The checked radio button sets type, which is read only when the search
 * box is tapped and is sent as the "type" extra. Tapping a hot word or a list row opens that
 * company's detail page in the private H5 container. The URL is built from BASE_URL_DETAILS_APP,
 * "company/" and the company id. The presenter is attached in register and detached in unRegister,
 * and the screen makes no presenter calls of its own.
 */
package com.jaldevo.contact.gov.cosquare;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.data.CompanyData;
import com.jaldevo.contact.gov.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CoSquareActivity extends BaseActivity implements CoSquareContract.View, OnRecyclerViewItemClickListener {

    private RadioGroup rg;
    private TextView myBtn, searchEt, hotTv;
    private RadioButton rb1, rb2, rb3;
    private CoListAdapter adapter;

    private LoadMoreRecyclerView recyclerView;
    List<CompanyData> datas;
    /**
     * Only 0, 1 and 3 are assigned, by the radio listener in onListener; the starting value 0
     * matches the all option.
     */
    private int type = 0;  // search type: 0 all, 1 name, 3 partner
    /**
     * Created together with the activity, so its constructor fetches the Retrofit instance before
     * register attaches this view.
     */
    CoSquarePresenter coSquarePresenter = new CoSquarePresenter();
    private ImageView imageView;
    private static final int PAGE_STARTING = 1;
    /**
     * pageNo is set to PAGE_STARTING by initRecyclerView.
     */
    private int pageNo, totalRecords;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        View view = findViewById(R.id.fake_statusbar);
        // Sizes the placeholder status-bar view to the real status bar height, so content starts
        // below the translucent status bar.
        view.getLayoutParams().height = CommonUtils.getStatusBarHeight();
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rball);
        rb2 = (RadioButton) findViewById(R.id.rbname);
        rb3 = (RadioButton) findViewById(R.id.rbpartner);
        imageView = (ImageView) findViewById(R.id.head_back);
        myBtn = (TextView) findViewById(R.id.toolbar_right_btn_save);
        searchEt = (TextView) findViewById(R.id.cosquare_search);
        hotTv = (TextView) findViewById(R.id.item_co_hot);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.cosquare_act_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        // The adapter shares datas, so resetList in initRecyclerView fills this same list.
        adapter = new CoListAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        // Must run after the adapter exists, because it loads the fixed rows through
        // adapter.resetList.
        initRecyclerView();

        // The span offsets below are character indexes into this exact text; editing the text
        // means recomputing them.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("热搜词：示例甲方演示企业集团股东单位 示例乙方演示企业集团单位 示例丙方演示企业单位");

        NoUnderLineClickableSpan noUnderLineClickableSpan = new NoUnderLineClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each hot word opens a detail page whose id is fixed in the URL; getId returns
                // null for these ad hoc container apps.
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "示例甲方演示企业集团股东单位";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "company/" + "53bc8f43-98f9-4c0f-a4ed-e88f323cc1aa";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this, app);
            }
        };

        NoUnderLineClickableSpan noUnderLineClickableSpan1 = new NoUnderLineClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "示例乙方演示企业集团单位";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "company/" + "4c2d029e-d31d-11e7-97ff-180373c3a58c";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this, app);
            }
        };

        NoUnderLineClickableSpan noUnderLineClickableSpan2 = new NoUnderLineClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "示例丙方演示企业单位";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "company/" + "3ba22b1e-d31f-11e7-ad81-180373c3a58c";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this, app);
            }
        };
        // The offsets follow the text: the 4-character label takes 0 to 4, the 14-character first
        // name 4 to 18, a space sits at 18, the 12-character second name takes 19 to 31, a space
        // sits at 31, and the last name runs from 32 to the end (42).
        spannableStringBuilder.setSpan(noUnderLineClickableSpan, 4,
                18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(noUnderLineClickableSpan1, 19,
                31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(noUnderLineClickableSpan2, 32,
                "热搜词：示例甲方演示企业集团股东单位 示例乙方演示企业集团单位 示例丙方演示企业单位".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the label with color999999; the next span colours the rest, and the clickable
        // spans also set that colour in updateDrawState.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color999999)),
                0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color999999)),
                4, "热搜词：示例甲方演示企业集团股东单位 示例乙方演示企业集团单位 示例丙方演示企业单位".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        hotTv.setMovementMethod(LinkMovementMethod.getInstance());
        hotTv.setText(spannableStringBuilder);
        // Listeners are wired last, after every view they touch has been looked up.
        onListener();
    }

    private void onListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each branch bolds the checked button and resets the other two to normal, so
                // exactly one label is bold.
                if (checkedId == R.id.rball) {
                    type = 0;
                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else if (checkedId == R.id.rbname) {
                    type = 1;
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else if (checkedId == R.id.rbpartner) {
                    type = 3;
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing, so it does not linger over the
                // previous screen.
                hintKbTwo();
                finish();
            }
        });

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The history screen receives the currently selected search type under the key
                // "type".
                intent.putExtra("type", type);
                intent.setClass(CoSquareActivity.this, CompanySearchHistroyActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void initRecyclerView() {
        // Resets paging to the first page along with the fixed list.
        pageNo = PAGE_STARTING;
        List<CompanyData> dataList = new ArrayList<>();

        CompanyData data = new CompanyData();
        data.setCompany_adress_s("示例市甲街道乙路1号");
        data.setCompany_name_s("示例甲方演示企业集团股东单位");
        data.setCompany_status_s("存续");
        data.setId("53bc8f43-98f9-4c0f-a4ed-e88f323cc1aa");
        data.setLegal_person_s("甲某");
        data.setRegister_date_s("2008-05-12");
        data.setRegistered_capital_s("6521.739万人民币");

        CompanyData data1 = new CompanyData();
        data1.setCompany_adress_s("示例市丙镇丁大道2号");
        data1.setCompany_name_s("示例丁方企业单位");
        data1.setCompany_status_s("存续");
        data1.setId("33c45c1a-ddf3-40db-bf1a-db78eff75888");
        data1.setLegal_person_s("乙某");
        data1.setRegister_date_s("1992-10-22");
        data1.setRegistered_capital_s("100000万人民币");

        // Only name, status and id are set here; on this screen the adapter reads name and status
        // and a click reads name and id, so the other null fields are never touched.
        CompanyData data2 = new CompanyData();
        data2.setCompany_name_s("示例戊方演示企业单位");
        data2.setCompany_status_s("存续");
        data2.setId("b41443b0-8662-4428-8d24-cfc901c219af");

        dataList.add(data);
        dataList.add(data1);
        dataList.add(data2);
        adapter.resetList(dataList);
        // resetList does not notify, so this refresh is needed for the rows to appear.
        adapter.notifyDataSetChanged();

    }

    @Override
    public int layoutID() {
        return R.layout.cosquare_act;
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise nothing happens.
        if (imm.isActive() && getCurrentFocus() != null) {

            if (getCurrentFocus().getWindowToken() != null) {

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void register() {
        super.register();
        // Links the presenter to this view; unRegister detaches it again.
        coSquarePresenter.attachView(this);

    }

    @Override
    public void unRegister() {
        super.unRegister();
        coSquarePresenter.detachView();
    }

    @Override
    public void onItemClick(View view, final Object item) {

        final CompanyData companyData = (CompanyData) item;
        // Html.fromHtml turns any markup in the stored name into plain text for the container
        // title.
        String name = Html.fromHtml(companyData.getCompany_name_s()).toString();
        ContainerUtil.openPrivateH5(CoSquareActivity.this, new ContainerApp() {
            @Override
            public String getId() {
                return null;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getUrl() {
                // Builds the detail URL from the clicked row's id when the container asks for it.
                return CommonConstants.BASE_URL_DETAILS_APP + "company/" + companyData.getId();
            }
        });

    }

    /**
     * Inner and non-static so updateDrawState can read this activity's resources; its own onClick
     * is empty, and each hot word overrides it.
     */
    public class NoUnderLineClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Paints link text with color999999 and removes the underline ClickableSpan would
            // otherwise draw.
            ds.setColor(getResources().getColor(R.color.color999999));
            ds.setUnderlineText(false);
        }
    }


}
