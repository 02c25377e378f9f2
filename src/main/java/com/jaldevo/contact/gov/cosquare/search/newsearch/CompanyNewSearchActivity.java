/*
 * Runs a company keyword search with paged results, a sort tab, an area tab, an industry tab and a
 * more-filters dialog. Every request sends the search box text together with the fields sorter,
 * status, capital, year, industry and adcode. Picking a sort, an industry or a final area rewrites
 * one of those fields, closes its popup and calls autoRefresh; the refresh listener then asks for
 * page 1 and resets the list, and scrolling to the end moves page forward until it passes the
 * server's page count. The intent extra "type" decides in onCreate which adapter and which
 * endpoint (companyList or staffMainList) initListener wires, so type must be read before
 * initListener runs. The filter fields are static and onCreate resets them, while the area choices
 * come from a province and city JSON resource parsed by getCity.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.adapter.ContactSimpleTextAdapter;
import com.jaldevo.contact.gov.cosquare.data.CompanyData;
import com.jaldevo.contact.gov.cosquare.data.CompanyListData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.gov.cosquare.search.SearchCoAdapter;
import com.jaldevo.contact.gov.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.IndustryData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.MultiData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.contact.gov.cosquare.search.filter.view.MultiListView;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;
import com.jaldevo.lib.base.view.filter.typeview.DoubleListView;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.lib.base.view.filter.util.CommonUtil;
import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;
import com.jaldevo.lib.base.view.rightmenu.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The activity also serves as the search box's editor-action listener: initListener registers this
 * instance, so the keyboard's action key arrives in onEditorAction.
 */
public class CompanyNewSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Adapters for the area popup, rebuilt each time the area tab opens. Both column click
     * handlers overwrite the left adapter's leftIndex: a left tap sets it to the tapped row and a
     * right tap sets it to -1.
     */
    private SearchLeftAreaAdapter searchLeftAreaAdapter;
    private SearchRightAreaAdapter searchRightAreaAdapter;
    /**
     * Label-to-industry-index table shared by all instances. computeIndex fills it on first use
     * and never clears it.
     */
    static Map<String, Integer> map;
    /**
     * Drives both fetches. Each filter change calls autoRefresh, which ends in the onRefresh
     * listener set in initListener, and reaching the end of the list calls the onLoadMore
     * listener.
     */
    public SmartRefreshLayout refreshLayout;
    //返回的列表
    private RecyclerView companyInfoList;
    /**
     * Adapter for company result rows. initListener creates either this adapter or newMyAdapter2,
     * depending on type, so the other one stays null for the life of the activity.
     */
    private CommonRvAdapter<CompanyData> newMyAdapter;
    private CommonRvAdapter<LegalCompanyData> newMyAdapter2;
    /**
     * 企业状态
     */
    public static String status = "0";
    /**
     * 注册资本
     */
    public static String capital = "0";
    /**
     * 成立日期
     */
    public static String year = "0";
    /**
     * 国民经济行业大分类
     * 0.不限
     * 1.农、林、牧、渔业
     * 2.采矿业
     * 3.制造业
     * 4.电力、热力、燃气及水生产和供应业
     * 5.建筑业
     * 6.批发和零售业
     * 7.交通运输、仓储和邮政业
     * 8.住宿和餐饮业
     * 9.信息传输、软件和信息技术服务业
     * 10.金融业
     * 11.房地产业
     * 12.租赁和商务服务业
     * 13.科学研究和技术服务业
     * 14.水利、环境和公共设施管理业
     * 15.居民服务、修理和其他服务业
     * 16.教育
     * 17.卫生和社会工作
     * 18.文化、体育和娱乐业
     * 19.公共管理、社会保障和社会组织
     * 20.国际组织
     * 21.其他
     */
    public static String industry = "0";
    /**
     * 城市地址代号
     */
    public static String adcode = "0";
    /**
     * 企业公司搜索关键字
     */
    String companyKeyStr = "";
    /**
     * 页码
     */
    String page = "1";
    /**
     * 关键字
     */
    String key = "";
    /**
     * Cleared by every successful refresh. Load-more reads it: when false the next page is
     * requested, when true paging restarts at page 1.
     */
    boolean isFristLoad = true;
    int currentPage = 1;
    /**
     * Tab labels for the filters. The text of item1 to item3 doubles as the current selection:
     * each popup maps its tab's label back to a row when it opens, so these labels must keep the
     * exact strings the popups use.
     */
    private TextView item1, item2, item3, item4;
    /**
     * Open state of the first three tab popups, where true means closed. A tap while the flag is
     * true opens the popup and clears the flag. A pick, a backdrop tap, an outside-touch dismissal
     * or a second tap on the tab sets it back to true.
     */
    private boolean oneItem = true, twoItem = true, threeItem = true;
    /**
     * Hidden while a tab popup is open. It is shown again after a pick in any of the three popups.
     */
    private LinearLayout bottom_line2;
    /**
     * Provinces parsed from the raw city JSON in onCreate. Each entry's area list feeds the right
     * column of the area popup, and entry 1 is the default right column, so the order of entries
     * in the file matters here.
     */
    private List<ProvinceData> list;
    /**
     * One popup reference shared by the three tabs. Opening a tab replaces it, and every close
     * path calls dissmiss on whatever it holds at that moment.
     */
    CustomPopWindow mListPopWindow;
    /**
     * Anchor view under which every tab popup drops down.
     */
    private LinearLayout liner;
    public String currentFlag1 = "";
    /**
     * Its current text is the keyword sent with each refresh and load-more. The key field only
     * records the text at the moment the search key was pressed.
     */
    private ClearEditText searchCompanyActEt;
    private ImageView imgBack;
    private String index;

    /**
     * Read from the intent in onCreate, defaulting to 0. A value of 3 wires newMyAdapter2 with the
     * staffMainList endpoint; any other value wires newMyAdapter with companyList.
     */
    private int type;

    /**
     * Order matters here. Views are looked up first, the static filters are reset, and the
     * province list and type are read. Only then does initListener branch on type and register the
     * refresh listeners that the final autoRefresh call depends on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewId();
        // These filter fields are static, so without this reset values picked on an earlier
        // instance of the screen would go out with this screen's first request.
        status = "0";
        capital = "0";
        year = "0";
        industry = "0";
        adcode = "0";
        // Parsed once here and reused each time the area popup opens. getMyAdCode parses the same
        // file again on its own.
        list = getCity(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            searchCompanyActEt.setHint("搜索你想找的企业、人名等");
        } else if (type == 1) {
            searchCompanyActEt.setHint("搜索你想找的企业、人名等");
        } else {
            searchCompanyActEt.setHint("搜索你想找的企业、人名等");
        }

        initListener();

        // Pre-fills the box with the keyword from the launching intent. The refresh below sends a
        // request only if this leaves the box non-empty; otherwise the refresh listener shows a
        // toast and stops.
        companyKeyStr = getIntent().getStringExtra("companyStr");
        searchCompanyActEt.setText(companyKeyStr);
        // Runs the onRefresh listener registered in initListener, so this call must stay after
        // initListener.
        refreshLayout.autoRefresh();
    }

    /**
     * Wires everything that reacts to input: the back button, the result adapter for the chosen
     * type with its refresh, load-more and row-tap listeners, and the four filter tabs. It reads
     * type and the views, so it must run after initViewId and after type is set.
     */
    private void initListener() {
        searchCompanyActEt.setOnEditorActionListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only type 3 takes the else branch. The two branches follow the same refresh and
        // load-more pattern and differ only in row layout, data class and endpoint.
        if (type != 3) {
            //创建Adpater
            newMyAdapter = new CommonRvAdapter<CompanyData>(R.layout.search_company_info_act) {
                // Binds one company row. The name, legal person, address and registration date
                // pass through SearchCoAdapter.getSubUtil and then Html.fromHtml, so markup inside
                // those values is rendered rather than shown as text. Rows are recycled, so each
                // field that has an else branch clears itself when its value is null.
                @Override
                public void convert(CommonRvViewHolder holder, int position, CompanyData item) {
                    TextView tvCompanyName = holder.getView(R.id.frist_line_company_name);
                    TextView tvCompanStatus = holder.getView(R.id.type_tv);
                    TextView tvCompanName = holder.getView(R.id.name_tv);
                    TextView tvCompanyAddress = holder.getView(R.id.third_line_company_address);
                    TextView tvStartDate = holder.getView(R.id.build_year_tv);
                    if (item.getCompany_name_s() != null) {
                        tvCompanyName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getCompany_name_s())));
                    }
                    if (item.getLegal_person_s() != null) {
                        tvCompanName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getLegal_person_s())));
                    } else {
                        tvCompanName.setText("");
                    }
                    if (item.getCompany_adress_s() != null) {
                        tvCompanyAddress.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getCompany_adress_s())));
                    } else {
                        tvCompanyAddress.setText("");
                    }
                    if (item.getRegister_date_s() != null) {
                        tvStartDate.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getRegister_date_s())));
                    } else {
                        tvStartDate.setText("");
                    }
                    // The status decides the badge look. Each of the two statuses tested below
                    // gets its own text color and background drawable, and any other non-null
                    // status gets a third pair.
                    if (item.getCompany_status_s() != null) {
                        tvCompanStatus.setText(Html.fromHtml(item.getCompany_status_s()));
                        if (item.getCompany_status_s().equals("注销")) {
                            tvCompanStatus.setTextColor(Color.parseColor("#666666"));
                            tvCompanStatus.setBackgroundResource(R.drawable.company_cancel_shape);
                        } else if (item.getCompany_status_s().equals("吊销")) {
                            tvCompanStatus.setTextColor(Color.parseColor("#FB6244"));
                            tvCompanStatus.setBackgroundResource(R.drawable.company_revoke_shape);
                        } else {
                            tvCompanStatus.setTextColor(Color.parseColor("#0FC590"));
                            tvCompanStatus.setBackgroundResource(R.drawable.company_subsist_shape);
                        }
                    } else {
                        tvCompanStatus.setText("");
                        // Resource id 0 removes the background, so a recycled row that showed a
                        // badge loses it.
                        tvCompanStatus.setBackgroundResource(0);
                    }
                }
            };
            // The adapter is attached here, before any data arrives. The first fetch comes from
            // the autoRefresh call at the end of onCreate.
            companyInfoList.setAdapter(newMyAdapter);
            // Lets the layout fire load-more by itself once the list is scrolled to its end.
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // With empty text no request is sent. finishRefresh still runs below, so the
                    // header stops spinning.
                    if (!searchCompanyActEt.getText().toString().equals("") && searchCompanyActEt.getText().toString() != null) {
                        // A refresh always asks for page 1, dropping any page reached through
                        // load-more.
                        page = "1";
                        RetrofitUtils
                                .getRetrofit()
                                .create(ContactApiService.class)
                                .companyList(sorter, page, searchCompanyActEt.getText().toString(),
                                        status, capital, year, industry, adcode)
                                .enqueue(new RetrofitCallBack<RspModel<CompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<CompanyListData>> response) {
                                        page = "1";
                                        // From here on, load-more increments page instead of
                                        // restarting at 1.
                                        isFristLoad = false;
                                        // The data object carries both the rows and the page
                                        // count, so both come from the same response.
                                        CompanyListData companyListRtn = response.body().getData();
                                        List<CompanyData> item = companyListRtn.getItemList();
                                        // Refresh uses the two-argument setDatas with true, and
                                        // load-more uses the one-argument form, so the first page
                                        // and later pages take different adapter calls.
                                        newMyAdapter.setDatas(item, true);
                                        // Page count reported by the server. Load-more compares it
                                        // against the page it asked for.
                                        totalPages = companyListRtn.getPageCount();
                                        // finishRefresh runs on both success and failure. Without
                                        // it the header keeps its refreshing state.
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });
                    } else {
                        refreshLayout.finishRefresh();
                        Toast.makeText(CompanyNewSearchActivity.this, "搜索文本不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Same empty-keyword guard as refresh. finishLoadMore in the else branch keeps
                    // the footer from staying in its loading state.
                    if (!searchCompanyActEt.getText().toString().equals("") && searchCompanyActEt.getText().toString() != null) {
                        // Example: after a refresh, page is "1" and isFristLoad is false, so the
                        // first load-more asks for "2" and the next for "3". If no refresh has
                        // succeeded yet, load-more asks for "1" instead.
                        if (!isFristLoad) {
                            page = (Integer.parseInt(page) + 1) + "";
                        } else {
                            page = "1";
                        }
                        RetrofitUtils
                                .getRetrofit()
                                .create(ContactApiService.class)
                                .companyList(sorter, page, searchCompanyActEt.getText().toString(),
                                        status, capital, year, industry, adcode)
                                .enqueue(new RetrofitCallBack<RspModel<CompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<CompanyListData>> response) {
                                        CompanyListData companyListRtn = response.body().getData();

                                        // Updated on every load-more response, so the stop point
                                        // follows the latest count the server reports.
                                        totalPages = companyListRtn.getPageCount();
                                        // A page past the page count ends paging and sets
                                        // no-more-data on the footer.
                                        if (Integer.parseInt(page) > totalPages) {
                                            // Example: with a page count of 3, the requests for
                                            // pages 2 and 3 pass rows to the adapter. The request
                                            // for page 4 shows this toast, adds nothing and sets
                                            // the footer to no-more-data, and page stays at "4"
                                            // until a refresh resets it.
                                            Toast.makeText(getApplication(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            List<CompanyData> item = companyListRtn.getItemList();
                                            // Load-more rows go through the one-argument setDatas,
                                            // unlike the refresh path.
                                            newMyAdapter.setDatas(item);
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        // Rolls page back so the next load-more asks for the same
                                        // page again. Example: the request for page 3 fails, page
                                        // returns to "2", and the next scroll to the end requests
                                        // "3" again.
                                        if (!isFristLoad) {
                                            page = (Integer.parseInt(page) - 1) + "";
                                        }
                                        refreshLayout.finishLoadMore();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });
                    } else {
                        Toast.makeText(CompanyNewSearchActivity.this, "搜索文本不能为空", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMore();
                    }
                }
            });
            // A row tap opens the company's detail page in the in-app H5 container. The long-press
            // callback does nothing.
            newMyAdapter.setOnClickListener(new CommonRvAdapter.OnClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                    CompanyData item = newMyAdapter.getItem(position);
                    // Html.fromHtml(...).toString() strips the markup from the name, so getName
                    // hands the container plain text.
                    String name = Html.fromHtml(item.getCompany_name_s()).toString();

                    ContainerApp infoApp = new ContainerApp() {
                        @Override
                        public String getUrl() {
                            // Built from the row's id on each call: for an id "42" the URL is
                            // BASE_URL_DETAILS_APP followed by "company/42".
                            String url = CommonConstants.BASE_URL_DETAILS_APP + "company/" + item.getId();
                            return url;

                        }

                        @Override
                        public String getName() {
                            return name;
                        }

                        @Override
                        public String getId() {
                            return null;
                        }

                    };
                    // Hands the anonymous ContainerApp to ContainerUtil, which gets the URL and
                    // name through getUrl and getName.
                    ContainerUtil.openPrivateH5(CompanyNewSearchActivity.this, infoApp);

                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        } else {
            //创建Adpater
            newMyAdapter2 = new CommonRvAdapter<LegalCompanyData>(R.layout.new_legal_company_info_item) {
                @Override
                public void convert(CommonRvViewHolder holder, int position, LegalCompanyData item) {
                    TextView tvCompanyName = holder.getView(R.id.legal_company_name);
                    TextView tvCompanName = holder.getView(R.id.name_tv);
                    if (item.getCompanyName() != null) {
                        tvCompanyName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getCompanyName())));
                    }
                    if (item.getMan() != null) {
                        tvCompanName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(item.getMan())));
                    } else {
                        tvCompanName.setText("");
                    }

                }
            };
            // For type 3 only this adapter is attached to the list.
            companyInfoList.setAdapter(newMyAdapter2);
            refreshLayout.setEnableAutoLoadMore(true);
            // Mirrors the company refresh but calls staffMainList and fills newMyAdapter2. It uses
            // the same page, isFristLoad and totalPages fields, so the paging rules are the same.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (!searchCompanyActEt.getText().toString().equals("") && searchCompanyActEt.getText().toString() != null) {
                        page = "1";
                        RetrofitUtils
                                .getRetrofit()
                                .create(ContactApiService.class)
                                .staffMainList(sorter, page, searchCompanyActEt.getText().toString(),
                                        status, capital, year, industry, adcode)
                                .enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                                        page = "1";
                                        isFristLoad = false;
                                        // getData is read twice from the same body, once for the
                                        // rows and once for the page count.
                                        List<LegalCompanyData> itemList = response.body().getData().getItemList();
                                        newMyAdapter2.setDatas(itemList, true);
                                        totalPages = response.body().getData().getPageCount();
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        refreshLayout.finishRefresh();
                        Toast.makeText(CompanyNewSearchActivity.this, "搜索文本不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    if (!searchCompanyActEt.getText().toString().equals("") && searchCompanyActEt.getText().toString() != null) {
                        // Same page arithmetic as the company load-more: "1" becomes "2" after a
                        // refresh, and paging restarts at "1" while no refresh has succeeded.
                        if (!isFristLoad) {
                            page = (Integer.parseInt(page) + 1) + "";
                        } else {
                            page = "1";
                        }

                        RetrofitUtils
                                .getRetrofit()
                                .create(ContactApiService.class)
                                .staffMainList(sorter, page, searchCompanyActEt.getText().toString(),
                                        status, capital, year, industry, adcode)
                                .enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                                        LegalCompanyListData companyListRtn = response.body().getData();
                                        totalPages = companyListRtn.getPageCount();
                                        // Past the reported page count nothing is added and the
                                        // footer is set to no-more-data.
                                        if (Integer.parseInt(page) > totalPages) {
                                            Toast.makeText(getApplication(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            newMyAdapter2.setDatas(companyListRtn.getItemList());
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg );
                                        // Undoes the increment so that a retry asks for the same
                                        // page.
                                        if (!isFristLoad) {
                                            page = (Integer.parseInt(page) - 1) + "";
                                        }
                                        refreshLayout.finishLoadMore();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        Toast.makeText(CompanyNewSearchActivity.this, "搜索文本不能为空", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMore();
                    }
                }
            });
            // Opens the detail page only for a non-null row with a non-empty id. Other rows ignore
            // the tap.
            newMyAdapter2.setOnClickListener(new CommonRvAdapter.OnClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                    LegalCompanyData item = newMyAdapter2.getItem(position);
                    if(item != null){
                        if(item.getId()!=null && !StringUtils.isEmpty(item.getId())){
                            // Only the part before the first underscore goes into the URL. For
                            // example "abc_2" gives "abc", and an id with no underscore is used
                            // whole.
                            String replaceId = item.getId().split("_")[0];
                            String name = Html.fromHtml(item.getCompanyName()).toString();
                            ContainerApp infoApp = new ContainerApp() {
                                @Override
                                public String getUrl() {
                                    String url = CommonConstants.BASE_URL_DETAILS_APP + "company/" + replaceId;
                                    return url;

                                }

                                @Override
                                public String getName() {
                                    return name;
                                }

                                @Override
                                public String getId() {
                                    return null;
                                }

                            };
                            ContainerUtil.openPrivateH5(CompanyNewSearchActivity.this, infoApp);
                        }
                    }
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        }
        // Sort tab. Each tap toggles its popup. While the popup is open the label uses the active
        // color and the i_icon_up arrow; when closed it returns to the resting color and the
        // i_show icon.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oneItem) {
                    oneItem = false;
                    item1.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    // setCompoundDrawables draws each drawable at its own bounds, so the bounds
                    // must be set first. png_width by png_height gives a 34 by 34 pixel box.
                    drawable.setBounds(0, 0, png_width, png_height);
                    item1.setCompoundDrawables(null, null, drawable, null);
                    bottom_line2.setVisibility(View.GONE);
                    // Closes the soft keyboard before the popup appears.
                    hideKeyboard();
                    String s = item1.getText().toString();
                    View contentView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.popwindow_item, null);
                    // view_bg is the popup's backdrop. Tapping it resets the tab exactly as a pick
                    // does, but leaves sorter unchanged and sends no request.
                    contentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oneItem = true;
                            item1.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item1.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });

                    // Fills the list and sets its click handler before the popup is built. The
                    // handler dismisses through mListPopWindow, which the next statement assigns
                    // before any tap can arrive.
                    handleListView(contentView);
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(contentView)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    oneItem = true;
                                    item1.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item1.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAsDropDown(liner, 0, 0);
                } else {
                    oneItem = true;
                    item1.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item1.setCompoundDrawables(null, null, drawable, null);
                    mListPopWindow.dissmiss();
                }
            }
        });
        // Area tab: a two-column popup with provinces on the left and the areas of one province on
        // the right.
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (twoItem) {
                    twoItem = false;
                    item2.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item2.setCompoundDrawables(null, null, drawable, null);
                    bottom_line2.setVisibility(View.GONE);
                    hideKeyboard();
                    String s = item2.getText().toString();
                    View contentView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.search_all_area_wapper, null);
                    contentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            twoItem = true;
                            item2.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item2.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });

                    ListView left_area = (ListView) contentView.findViewById(R.id.left_area);
                    ListView right_area = (ListView) contentView.findViewById(R.id.right_area);
                    // Finds what the current label names. A province name highlights that
                    // province. A city name highlights its province and the city, and the right
                    // column shows that province's areas. The labeled break stops both loops at
                    // the first city match. If the label matches nothing, neither column gets an
                    // adapter.
                    provinceLoop:
                    for (ProvinceData data : list) {
                        if (data.getName().equals(s)) {
                            // The "全国" label highlights "北京市" on the left while the right column
                            // shows the areas of entry 1.
                            if (s.equals("全国")) {
                                searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, "北京市");
                                searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, list.get(1).getArea(), "");
                                // rightIndex must name the province whose areas the right column
                                // shows, because the right-column handler resolves taps through
                                // it.
                                rightIndex = 1;
                            } else {
                                // A province label highlights that province, but the right column
                                // still shows entry 1's areas. rightIndex is set to 1 to
                                // match.
                                searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, s);
                                searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, list.get(1).getArea(), "");
                                rightIndex = 1;
                            }
                            // Both adapters are attached only when a match is found. The break
                            // then ends the province loop.
                            left_area.setAdapter(searchLeftAreaAdapter);
                            right_area.setAdapter(searchRightAreaAdapter);
                            break;
                        } else {
                            // The label is not this province's name, so it is searched for among
                            // the province's areas.
                            for (CityData cityData : data.getArea()) {
                                if (cityData.getName().equals(s)) {
                                    searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, data.getName());
                                    searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, data.getArea(), s);
                                    left_area.setAdapter(searchLeftAreaAdapter);
                                    right_area.setAdapter(searchRightAreaAdapter);
                                    break provinceLoop;
                                }
                            }
                        }
                    }
                    // Left column tap: either applies "全国" at once or switches the right column to
                    // the tapped province.
                    left_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            bottom_line2.setVisibility(View.VISIBLE);
                            ProvinceData provinceData = list.get(i);
                            // Choosing "全国" applies at once. adcode "0" drops the area filter, the
                            // popup closes and a refresh runs, and the return skips the repainting
                            // below.
                            if (provinceData.getName().equals("全国")) {
                                item2.setText("全国");
                                adcode = "0";
                                twoItem = true;
                                item2.setTextColor(Color.parseColor("#666666"));
                                Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                drawable.setBounds(0, 0, png_width, png_height);
                                item2.setCompoundDrawables(null, null, drawable, null);
                                mListPopWindow.dissmiss();
                                refreshLayout.autoRefresh();
                                return;
                            } else {
                                LinearLayout Left_top_item = (LinearLayout) view.findViewById(R.id.left_top);
                                // Repaints every left row. Each row gets the gray background, then
                                // the tapped row i is painted white and stored as the adapter's
                                // leftIndex.
                                for (int j = 0; j < list.size(); j++) {
                                    // getViewByPosition returns the on-screen child when row j is
                                    // visible, and otherwise a view newly built by the adapter.
                                    View view1 = getViewByPosition(j, left_area);
                                    TextView textView = (TextView) view1.findViewById(R.id.left_btn_area);
                                    LinearLayout linearLayout = (LinearLayout) view1.findViewById(R.id.left_top);
                                    textView.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                    linearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                    if (j == i) {
                                        searchLeftAreaAdapter.leftIndex = i;
                                        textView.setBackgroundColor(Color.parseColor("#ffffff"));
                                        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    }
                                }
                                // From now on rightIndex and the right column refer to province i,
                                // so a right-column tap resolves against the tapped province.
                                rightIndex = i;
                                // Passes the current tab label as the third argument, as the code
                                // does when the popup opens.
                                searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, list.get(i).getArea(), item2.getText().toString());
                                right_area.setAdapter(searchRightAreaAdapter);
                                searchRightAreaAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                    // Right column tap. It resolves area i of province rightIndex, writes the
                    // label and adcode, then closes the popup and refreshes.
                    right_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            searchLeftAreaAdapter.leftIndex = -1;
                            bottom_line2.setVisibility(View.VISIBLE);
                            // When the label still reads "全国" and rightIndex points at the
                            // province named "北京市", rightIndex is set to 1 before the lookup.
                            if ("全国".equals(item2.getText().toString())) {
                                if (list.get(rightIndex).getName().equals("北京市")) {
                                    rightIndex = 1;
                                }
                            }
                            // i indexes the area list of province rightIndex, the same list the
                            // right adapter was built from.
                            CityData cityData = list.get(rightIndex).getArea().get(i);
                            if (cityData.getName().equals("不限")) {
                                // Example: tapping "不限" under a province sets the tab label to the
                                // province name, and getMyAdCode returns the id of that province's
                                // first area.
                                item2.setText(list.get(rightIndex).getName());
                                // "不限" looks up adcode by the province name; a city sends its own
                                // code.
                                adcode = getMyAdCode(list.get(rightIndex).getName());
                            } else {
                                item2.setText(list.get(rightIndex).getArea().get(i).getName());
                                // A concrete area sends its own id as adcode and puts its name on
                                // the tab.
                                adcode = cityData.getId();
                            }
                            twoItem = true;
                            item2.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item2.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                            // The refresh resets page to 1 and sends the new adcode.
                            refreshLayout.autoRefresh();
                        }
                    });

                    // Unlike the sort and industry popups, no size is set here, so the builder's
                    // own sizing applies.
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(contentView)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    twoItem = true;
                                    item2.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item2.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .create()
                            .showAsDropDown(liner, 0, 0);
                } else {
                    twoItem = true;
                    item2.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item2.setCompoundDrawables(null, null, drawable, null);
                    mListPopWindow.dissmiss();
                }
            }
        });
        // Industry tab. It follows the same open and close toggle as the sort tab, with the list
        // filled by handleListView3.
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (threeItem) {
                    threeItem = false;
                    item3.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item3.setCompoundDrawables(null, null, drawable, null);
                    bottom_line2.setVisibility(View.GONE);
                    hideKeyboard();
                    String s = item3.getText().toString();
                    View contentView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.popwindow_item3, null);
                    contentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            threeItem = true;
                            item3.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item3.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });
                    handleListView3(contentView);
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(contentView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    threeItem = true;
                                    item3.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item3.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .create()
                            .showAsDropDown(liner, 0, 0);
                } else {
                    threeItem = true;
                    item3.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item3.setCompoundDrawables(null, null, drawable, null);
                    mListPopWindow.dissmiss();
                }
            }
        });
        //第四个item 设置弹出dialog参数
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More-filters tab. It has no toggle flag and opens a new dialog fragment on each
                // tap.
                hideKeyboard();
                CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
                // The dialog gets the current status, capital and year values. Those fields are
                // public static, so code outside this class can assign new values, and the next
                // request sends whatever they hold.
                commonDialogFragment.innnerStatus = status;
                commonDialogFragment.innerCaptial = capital;
                commonDialogFragment.innerYear = year;
                commonDialogFragment.show(getSupportFragmentManager(), "");

            }
        });
    }

    /**
     * Sort code sent as the first argument of every request. handleListView sets it from "0" to
     * "4" to match the sort row picked.
     */
    String sorter = "0";

    private boolean isOtherClick = false;


    private void handleListView2(View contentView) {
        LinearLayout linearLayout = (LinearLayout) contentView;
        linearLayout.addView(new SearchAllAreaAdapter(this, list, item2.getText().toString(), mListPopWindow, item2).getView(0, linearLayout, linearLayout));
    }

    /**
     * Index into list of the province whose areas the right area column shows. The right-column
     * tap handler reads areas through it.
     */
    private int rightIndex;

    public void isTypeNotOneOrTwo() {

    }

    /**
     * Looks up all views by id. onCreate and initListener use them, so this runs first. The
     * RecyclerView gets a vertical LinearLayoutManager, since a RecyclerView without a layout
     * manager lays out no rows.
     */
    private void initViewId() {
        imgBack = findViewById(R.id.img_back);
        searchCompanyActEt = findViewById(R.id.search_company_act_et);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);
        item4 = findViewById(R.id.item4);
        liner = findViewById(R.id.liner_view);
        bottom_line2 = findViewById(R.id.bottom_line2);
        refreshLayout = findViewById(R.id.refresh_search_company_info);
        companyInfoList = findViewById(R.id.company_info_list);
        companyInfoList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int layoutID() {
        return R.layout.company_new_search_act;
    }

    /**
     * Fills the sort popup. It maps the tab label to its row, hands the five labels and that row
     * to MyAdapter, and on a pick writes sorter and the label, closes the popup and refreshes.
     */
    private void handleListView(View contentView) {
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        String s = item1.getText().toString();
        // A label that matches no case leaves the row at 0.
        int index = 0;
        switch (s) {
            case "默认排序":
                index = 0;
                break;
            case "最大注册资本":
                index = 1;
                break;
            case "最小注册资本":
                index = 2;
                break;
            case "最早成立":
                index = 3;
                break;
            case "最新成立":
                index = 4;
                break;
        }
        MyAdapter stringMyAdapter = new MyAdapter<String>(mockData(), this, index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottom_line2.setVisibility(View.VISIBLE);
                String s1 = "";
                // Row position and sorter code match: row 3 ("最早成立") sets sorter to "3". The
                // labels here must stay in the order that mockData returns.
                switch (i) {
                    case 0:
                        s1 = "默认排序";
                        sorter = "0";
                        break;
                    case 1:
                        s1 = "最大注册资本";
                        sorter = "1";
                        break;
                    case 2:
                        s1 = "最小注册资本";
                        sorter = "2";
                        break;
                    case 3:
                        s1 = "最早成立";
                        sorter = "3";
                        break;
                    case 4:
                        sorter = "4";
                        s1 = "最新成立";
                        break;
                    default:
                        break;
                }
                // Puts the tab back in its closed look, the same reset every close path performs.
                oneItem = true;
                item1.setText(s1);
                item1.setTextColor(Color.parseColor("#666666"));
                Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                drawable.setBounds(0, 0, png_width, png_height);
                item1.setCompoundDrawables(null, null, drawable, null);

                mListPopWindow.dissmiss();
                // autoRefresh runs the refresh listener, so the new sorter goes out with page 1.
                refreshLayout.autoRefresh();

            }
        });
        listView.setAdapter(stringMyAdapter);
        stringMyAdapter.notifyDataSetChanged();
    }

    /**
     * Sort labels in row order. Both switches in handleListView rely on this order.
     */
    public List<String> mockData() {
        List<String> mdatas3 = new ArrayList<>();
        mdatas3.add("默认排序");
        mdatas3.add("最大注册资本");
        mdatas3.add("最小注册资本");
        mdatas3.add("最早成立");
        mdatas3.add("最新成立");

        return mdatas3;
    }

    /**
     * Size in pixels of the tab arrow icons, used by every setBounds call on them.
     */
    public static int png_width = 34;
    public static int png_height = 34;

    /**
     * Fills the industry popup. It maps the tab label to a row with a switch, and on a pick sets
     * industry to the row's code, puts the row's name on the tab, closes the popup and refreshes.
     */
    private void handleListView3(View contentView) {

        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        String s = item3.getText().toString();
        // Starts at -1, so a label that matches no industry passes -1 to MyAdapter.
        int index = -1;
        switch (s) {
            case "不限":
                index = 0;
                break;
            case "农、林、牧、渔业":
                index = 1;
                break;
            case "采矿业":
                index = 2;
                break;
            case "制造业":
                index = 3;
                break;
            case "电力、热力、燃气及水生产和供应业":
                index = 4;
                break;
            case "建筑业":
                index = 5;
                break;
            case "批发和零售业":
                index = 6;
                break;
            case "交通运输、仓储和邮政业":
                index = 7;
                break;
            case "住宿和餐饮业":
                index = 8;
                break;
            case "信息传输、软件和信息技术服务业":
                index = 9;
                break;
            case "金融业":
                index = 10;
                break;
            case "房地产业":
                index = 11;
                break;
            case "租赁和商务服务业":
                index = 12;
                break;
            case "科学研究和技术服务业":
                index = 13;
                break;
            case "水利、环境和公共设施管理业":
                index = 14;
                break;
            case "居民服务、修理和其他服务业":
                index = 15;
                break;
            case "教育":
                index = 16;
                break;
            case "卫生和社会工作":
                index = 17;
                break;
            case "文化、体育和娱乐业":
                index = 18;
                break;
            case "公共管理、社会保障和社会组织":
                index = 19;
                break;
            case "国际组织":
                index = 20;
                break;
            case "其他":
                index = 21;
                break;
            default:
                break;
        }
        // Rows come from mockData3, whose order matches both switches in this method.
        MyAdapter stringMyAdapter = new MyAdapter<IndustryData>(mockData3(), this, index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottom_line2.setVisibility(View.VISIBLE);
                String s1 = "";
                // Row i sets industry to the decimal string of i for all 22 rows. For example, row
                // 9 gives "9", which matches the second constructor argument at the same position
                // in mockData3.
                switch (i) {
                    case 0:
                        s1 = "不限";
                        industry = "0";
                        break;
                    case 1:
                        s1 = "农、林、牧、渔业";
                        industry = "1";
                        break;
                    case 2:
                        s1 = "采矿业";
                        industry = "2";
                        break;
                    case 3:
                        s1 = "制造业";
                        industry = "3";
                        break;
                    case 4:
                        s1 = "电力、热力、燃气及水生产和供应业";
                        industry = "4";
                        break;
                    case 5:
                        s1 = "建筑业";
                        industry = "5";
                        break;
                    case 6:
                        s1 = "批发和零售业";
                        industry = "6";
                        break;
                    case 7:
                        s1 = "交通运输、仓储和邮政业";
                        industry = "7";
                        break;
                    case 8:
                        s1 = "住宿和餐饮业";
                        industry = "8";
                        break;
                    case 9:
                        s1 = "信息传输、软件和信息技术服务业";
                        industry = "9";
                        break;
                    case 10:
                        s1 = "金融业";
                        industry = "10";
                        break;
                    case 11:
                        s1 = "房地产业";
                        industry = "11";
                        break;
                    case 12:
                        s1 = "租赁和商务服务业";
                        industry = "12";
                        break;
                    case 13:
                        s1 = "科学研究和技术服务业";
                        industry = "13";
                        break;
                    case 14:
                        s1 = "水利、环境和公共设施管理业";
                        industry = "14";
                        break;
                    case 15:
                        s1 = "居民服务、修理和其他服务业";
                        industry = "15";
                        break;
                    case 16:
                        s1 = "教育";
                        industry = "16";
                        break;
                    case 17:
                        s1 = "卫生和社会工作";
                        industry = "17";
                        break;
                    case 18:
                        s1 = "文化、体育和娱乐业";
                        industry = "18";
                        break;
                    case 19:
                        s1 = "公共管理、社会保障和社会组织";
                        industry = "19";
                        break;
                    case 20:
                        s1 = "国际组织";
                        industry = "20";
                        break;
                    case 21:
                        s1 = "其他";
                        industry = "21";
                        break;
                    default:
                        industry = "0";
                        break;
                }
                threeItem = true;
                item3.setText(s1);
                item3.setTextColor(Color.parseColor("#666666"));
                Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                drawable.setBounds(0, 0, png_width, png_height);
                item3.setCompoundDrawables(null, null, drawable, null);

                mListPopWindow.dissmiss();
                // The new industry code goes out with page 1.
                refreshLayout.autoRefresh();

            }
        });
        listView.setAdapter(stringMyAdapter);
        stringMyAdapter.notifyDataSetChanged();
    }

    /**
     * Industry rows in display order. The second constructor argument equals the row position and
     * the code sent as industry.
     */
    public List<IndustryData> mockData3() {
        List<IndustryData> mdatas3 = new ArrayList<>();
        mdatas3.add(new IndustryData("不限", "0", false));
        mdatas3.add(new IndustryData("农、林、牧、渔业", "1", false));
        mdatas3.add(new IndustryData("采矿业", "2", false));
        mdatas3.add(new IndustryData("制造业", "3", false));
        mdatas3.add(new IndustryData("电力、热力、燃气及水生产和供应业", "4", false));
        mdatas3.add(new IndustryData("建筑业", "5", false));
        mdatas3.add(new IndustryData("批发和零售业", "6", false));
        mdatas3.add(new IndustryData("交通运输、仓储和邮政业", "7", false));
        mdatas3.add(new IndustryData("住宿和餐饮业", "8", false));
        mdatas3.add(new IndustryData("信息传输、软件和信息技术服务业", "9", false));
        mdatas3.add(new IndustryData("金融业", "10", false));
        mdatas3.add(new IndustryData("房地产业", "11", false));
        mdatas3.add(new IndustryData("租赁和商务服务业", "12", false));
        mdatas3.add(new IndustryData("科学研究和技术服务业", "13", false));
        mdatas3.add(new IndustryData("水利、环境和公共设施管理业", "14", false));
        mdatas3.add(new IndustryData("居民服务、修理和其他服务业", "15", false));
        mdatas3.add(new IndustryData("教育", "16", false));
        mdatas3.add(new IndustryData("卫生和社会工作", "17", false));
        mdatas3.add(new IndustryData("文化、体育和娱乐业", "18", false));
        mdatas3.add(new IndustryData("公共管理、社会保障和社会组织", "19", false));
        mdatas3.add(new IndustryData("国际组织", "20", false));
        mdatas3.add(new IndustryData("其他", "21", false));

        return mdatas3;
    }

    /**
     * Builds a standalone single-choice industry list. position is stored as the adapter's index.
     * A pick only copies the name onto the tab and closes the shared popup; it leaves industry
     * unchanged and sends no request.
     */
    public View get3View(int position) {

        ContactSimpleTextAdapter<IndustryData> industryAdapter = new ContactSimpleTextAdapter<IndustryData>(null, this) {
            @Override
            public String provideText(IndustryData item) {
                return item.getName();
            }

        };
        industryAdapter.index = position;
        SingleListView singleListView1 = new SingleListView<IndustryData>(this)
                .adapter(industryAdapter)
                .onItemClick(new OnFilterItemClickListener<IndustryData>() {
                    @Override
                    public void onItemClick(IndustryData item) {
                        item3.setText(item.getName());
                        mListPopWindow.dissmiss();
                    }
                });
        List<IndustryData> industryData = new ArrayList<>();

        industryData.add(new IndustryData("不限", "0", false));
        industryData.add(new IndustryData("农、林、牧、渔业", "1", false));
        industryData.add(new IndustryData("采矿业", "2", false));
        industryData.add(new IndustryData("制造业", "3", false));
        industryData.add(new IndustryData("电力、热力、燃气及水生产和供应业", "4", false));
        industryData.add(new IndustryData("建筑业", "5", false));
        industryData.add(new IndustryData("批发和零售业", "6", false));
        industryData.add(new IndustryData("交通运输、仓储和邮政业", "7", false));
        industryData.add(new IndustryData("住宿和餐饮业", "8", false));
        industryData.add(new IndustryData("信息传输、软件和信息技术服务业", "9", false));
        industryData.add(new IndustryData("金融业", "10", false));
        industryData.add(new IndustryData("房地产业", "11", false));
        industryData.add(new IndustryData("租赁和商务服务业", "12", false));
        industryData.add(new IndustryData("科学研究和技术服务业", "13", false));
        industryData.add(new IndustryData("水利、环境和公共设施管理业", "14", false));
        industryData.add(new IndustryData("居民服务、修理和其他服务业", "15", false));
        industryData.add(new IndustryData("教育", "16", false));
        industryData.add(new IndustryData("卫生和社会工作", "17", false));
        industryData.add(new IndustryData("文化、体育和娱乐业", "18", false));
        industryData.add(new IndustryData("公共管理、社会保障和社会组织", "19", false));
        industryData.add(new IndustryData("国际组织", "20", false));
        industryData.add(new IndustryData("其他", "21", false));
        // Gives the list the same 22 industries as mockData3, with -1 as the second argument.
        singleListView1.setList(industryData, -1);
        return singleListView1;

    }

    /**
     * 企业状态、注册资本、成立日期的多项筛选视图
     */
    private View createBetterDoubleGrid() {
        String[] types1List = {"不限", "在业", "开业经营异常", "吊销", "注销", "清算中", "迁入", "撤销", "停业", "筹建", "经营期限届满", "拟注销", "其他"};
        String[] types2List = {"不限", "0万-10万", "100万-200万", "200万-500万", "500万-1000万", "1000万以上"};
        String[] types3List = {"不限", "成立1年内", "成立1-5年", "成立5-10年", "成立10-15年", "成立15年以上"};

        List<MultiData> stringList = new ArrayList<>();
        MultiData multiData = new MultiData();
        multiData.setTypeName("企业状态");
        List<MultiData.Children> childrenList = new ArrayList<>();

        for (int i = 0; i < types1List.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(types1List[i]);
            children.setId(String.valueOf(i));
            childrenList.add(children);
        }

        multiData.setChildren(childrenList);

        MultiData multiData1 = new MultiData();
        multiData1.setTypeName("注册资本");
        List<MultiData.Children> childrenList1 = new ArrayList<>();

        for (int i = 0; i < types2List.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(types2List[i]);
            children.setId(String.valueOf(i));
            childrenList1.add(children);
        }

        multiData1.setChildren(childrenList1);

        MultiData multiData2 = new MultiData();
        multiData2.setTypeName("成立日期");
        List<MultiData.Children> childrenList2 = new ArrayList<>();

        for (int i = 0; i < types3List.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(types3List[i]);
            children.setId(String.valueOf(i));
            childrenList2.add(children);
        }

        multiData2.setChildren(childrenList2);

        stringList.add(multiData);
        stringList.add(multiData1);
        stringList.add(multiData2);

        MultiListView multiListView = new MultiListView(CompanyNewSearchActivity.this).setmTopGridData(stringList)
                .setOnFilterDoneListener(null).build();

        return multiListView;
    }

    private View createDoubleListView() {
        DoubleListView<ProvinceData, CityData> cityDoubleListView = new DoubleListView<ProvinceData, CityData>(this)
                .leftAdapter(new SimpleTextAdapter<ProvinceData>(null, this) {
                    @Override
                    public String provideText(ProvinceData region) {
                        return region.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(CompanyNewSearchActivity.this, 44), UIUtil.dp(CompanyNewSearchActivity.this, 15), 0, UIUtil.dp(CompanyNewSearchActivity.this, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<CityData>(null, this) {

                    @Override
                    public String provideText(CityData city) {
                        return city.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(CompanyNewSearchActivity.this, 30), UIUtil.dp(CompanyNewSearchActivity.this, 15), 0, UIUtil.dp(CompanyNewSearchActivity.this, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public List<CityData> provideRightList(ProvinceData item, int position) {
                        List<CityData> areaList = item.getArea();
                        if (CommonUtil.isEmpty(areaList)) {
                            item2.setText("全国");
                            mListPopWindow.dissmiss();
                            return null;
                        } else {
                            return areaList;
                        }
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public void onRightItemClick(ProvinceData item, CityData subItem) {
                        String id = subItem.getId();
                        String text = "";
                        if (subItem.getName().equals("不限")) {
                            if (item.getName().equals("全国")) {
                                text = "北京市";
                            } else {
                                text = item.getName();
                            }
                        } else {
                            text = subItem.getName();
                        }
                        item2.setText(text);
                        mListPopWindow.dissmiss();
                    }
                });
        List<ProvinceData> provinceList = new ArrayList<>();
        provinceList = getCity(this);
        cityDoubleListView.setLeftList(provinceList, 1);
        cityDoubleListView.setRightList(provinceList.get(1).getArea(), -1);
        cityDoubleListView.getLeftListView().setBackgroundColor(this.getResources().getColor(R.color.b_c_fafafa));
        return cityDoubleListView;

    }

    /**
     * Loads the province and city tree from the raw resource city and parses it with Gson. Returns
     * null when readFileFromRaw cannot read the file.
     */
    public static List<ProvinceData> getCity(Context context) {
        String json = readFileFromRaw(context, R.raw.city);

        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type, which List.class
            // would lose to erasure, so Gson builds ProvinceData objects instead of maps.
            List<ProvinceData> cities = new Gson().fromJson(json, new TypeToken<List<ProvinceData>>() {
            }.getType());
            return cities;
        }
        return null;
    }

    /**
     * Reads a whole raw resource into a String by copying 1024-byte chunks into a
     * ByteArrayOutputStream until read returns -1.
     */
    public static String readFileFromRaw(Context context, @RawRes int rawResId) {
        // A null context or a negative id returns null without opening any resource.
        if (context == null || rawResId < 0) {
            return null;
        }
        try {
            InputStream is = context.getResources().openRawResource(rawResId);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                byteStream.write(buf, 0, len);
            }
            byteStream.close();
            is.close();
            // toString() with no argument decodes the bytes with the platform default charset.
            return byteStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an industry label to its row index. The 22 labels give 0 to 21, in the same order as
     * mockData3, and any other text gives -1.
     */
    public int computeIndex(String text) {
        // Built on the first call. map is static, so later calls and later instances reuse the
        // same table.
        if (map == null) {
            map = new HashMap<>();
            map.put("不限", 0);
            map.put("农、林、牧、渔业", 1);
            map.put("采矿业", 2);
            map.put("制造业", 3);
            map.put("电力、热力、燃气及水生产和供应业", 4);
            map.put("建筑业", 5);
            map.put("批发和零售业", 6);
            map.put("交通运输、仓储和邮政业", 7);
            map.put("住宿和餐饮业", 8);
            map.put("信息传输、软件和信息技术服务业", 9);
            map.put("金融业", 10);
            map.put("房地产业", 11);
            map.put("租赁和商务服务业", 12);
            map.put("科学研究和技术服务业", 13);
            map.put("水利、环境和公共设施管理业", 14);
            map.put("居民服务、修理和其他服务业", 15);
            map.put("教育", 16);
            map.put("卫生和社会工作", 17);
            map.put("文化、体育和娱乐业", 18);
            map.put("公共管理、社会保障和社会组织", 19);
            map.put("国际组织", 20);
            map.put("其他", 21);
        }

        // Checking for null first keeps an unknown label from unboxing a null Integer into the int
        // return value, which would throw.
        if (map.get(text) == null) {
            return -1;
        } else {
            return map.get(text);
        }
    }

    /**
     * Turns a province or area name into an adcode. A province match returns the id of its first
     * area, an area match returns that area's id, and no match returns "0", the same code the "全国"
     * choice sends.
     */
    private String getMyAdCode(String name) {
        List<ProvinceData> provinceList = new ArrayList<>();
        // Parses the raw JSON again on every call rather than reading the list field.
        provinceList = getCity(this);
        for (ProvinceData bean : provinceList) {
            if (bean.getName().equals(name)) {
                // Requires the matched province to have at least one area, since get(0) on an
                // empty list throws.
                return bean.getArea().get(0).getId();
            } else {
                for (CityData item : bean.getArea()) {
                    if (item.getName().equals(name)) {
                        return item.getId();
                    }
                }
            }

        }
        return "0";
    }

    /**
     * Handles the keyboard's action key for the search box. Only the search action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            key = searchCompanyActEt.getText().toString();
            // A non-empty keyword is saved to local search history under "company" and starts a
            // refresh. The refresh then reads the box text itself, not key.
            if (!StringUtils.isEmpty(key)) {
                //保存关键词到本地
                CurrentSearch.getSearch().saveKeyToDB("company", key);
                //刷新数据
                refreshLayout.autoRefresh();
            } else {
                // An empty keyword shows a prompt and sends no request.
                ToastUtil.showCenterToast("请输入关键字");
            }
            // The keyboard is hidden whether or not the keyword was accepted.
            if (getCurrentFocus() != null) {
                //强制隐藏键盘
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), CompanyNewSearchActivity.this);
            }
            // Returning true tells the framework the search action was handled. Any other action
            // returns false and keeps its default handling.
            return true;
        }
        return false;
    }

    /**
     * 自定义方法调用refresh 来实现刷新效果
     */
    public void Myrefresh() {
        // Starts a refresh only when the box has text. This matches the guard inside the refresh
        // listener, but with empty text the refresh header is never started.
        String s = searchCompanyActEt.getText().toString();
        if (s.length() != 0) {
            refreshLayout.autoRefresh();
        } else {
            Toast.makeText(CompanyNewSearchActivity.this, "搜索文本不能为空", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Returns the view for a list row: the attached child when the row is on screen, otherwise a
     * view built by the adapter that is not attached to the list.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // Example: with the first visible row at 5 and 4 children, rows 5 to 8 are on screen. Row
        // 6 maps to child 1, while row 2 goes to the adapter branch.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 企业搜索model
     */
    List<LegalCompanyData> legalDataList;
    /**
     * totalPages holds the page count from the latest response of either endpoint. Load-more stops
     * when the page it asked for is greater than this count.
     */
    int totalRecords, totalPages;

}
