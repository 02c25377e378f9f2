/*
 * Drives a company search screen where the user types a keyword or taps a saved history entry. The
 * activity asks CompanySearchPresenter for one page of results, and those results come back
 * through the CompanySearchContract.View callbacks to fill one of two lists. The intent extra
 * "type" picks the list: 0 and 1 load company results into the first list, and any other value
 * loads legal-person results into the second. The drop-down filters, the keyword, pageNo and the
 * isPullRefresh flag are shared by both lists. A request starts only while isPullRefresh is false,
 * and the completion callbacks clear that flag again.
 */
package com.jaldevo.contact.gov.cosquare.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.data.CompanyData;
import com.jaldevo.contact.gov.cosquare.data.CompanyListData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyData;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.gov.cosquare.search.filter.DropMenuAdapter;
import com.jaldevo.contact.gov.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.filter.DropDownMenu;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CompanySearchActivity extends BaseActivity implements TextView.OnEditorActionListener, CompanySearchContract.View, OnFilterDoneListener {
    private SearchCoAdapter coAdapter;
    private RefreshRecyclerView coRecyclerView;
    /**
     * Starts empty and is handed to coAdapter in onCreate; later pages reach the adapter through
     * resetList and addList.
     */
    List<CompanyData> companyDataList;
    private ImageView deleteHisBtn;
    private DropDownMenu dropDownMenu;
    private ImageView imageView;
    /**
     * Current search keyword, set by a search action or a history tap; while it is empty, filter
     * changes start no request.
     */
    private String key;
    private SkuFlowLayout keyHisFl;
    private SearchLegalAdapter legalAdapter;
    List<LegalCompanyData> legalDataList;
    private RefreshRecyclerView legalRecyclerView;
    private LinearLayout mFilterContentView;
    /**
     * Page last requested or confirmed: reset to PAGE_STARTING on refresh, incremented for the
     * next page, then overwritten with the server's current page in loadSuccess or loadLegal.
     */
    private int pageNo;
    private LinearLayout resultLl;
    private TextView searchDisappear;
    private ClearEditText searchEt;
    private LinearLayout searchHisLl;
    private int type;
    /**
     * Filter values sent with every request; each starts as "0" and is replaced only in
     * onFilterDone.
     */
    private String sorter = "0";
    private String status = "0";
    private String capital = "0";
    private String year = "0";
    private String industry = "0";
    private String adcode = "0";
    private static final int PAGE_STARTING = 1;
    /**
     * Guard against overlapping requests: set when a refresh or next-page request starts, and
     * cleared only in completeLoading or legalCompleteLoading. A pull or scroll while it is true
     * is ignored.
     */
    private boolean isPullRefresh = false;

    /**
     * Attached to this view in register and detached in unRegister.
     */
    CompanySearchPresenter companySearchPresenter = new CompanySearchPresenter();

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.imageView = (ImageView) findViewById(R.id.i_back_btn);
        this.searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        this.searchEt.setOnEditorActionListener(this);
        this.searchDisappear = (TextView) findViewById(R.id.search_disappear);
        this.coRecyclerView = findViewById(R.id.search_company_act_list);
        this.coRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        companyDataList = new ArrayList<>();
        this.coAdapter = new SearchCoAdapter(this, companyDataList);
        this.coRecyclerView.setAdapter(this.coAdapter);
        coAdapter.notifyDataSetChanged();
        this.coRecyclerView.setRefreshEnable(true);
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(this.coRecyclerView, getResources());

        this.legalRecyclerView = findViewById(R.id.search_company_act_list_by_name);
        this.legalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        legalDataList = new ArrayList<>();
        this.legalAdapter = new SearchLegalAdapter(this, legalDataList);
        this.legalRecyclerView.setAdapter(this.legalAdapter);
        legalAdapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(this.legalRecyclerView, getResources());

        this.dropDownMenu = (DropDownMenu) findViewById(R.id.dropdown);
        this.mFilterContentView = (LinearLayout) findViewById(R.id.mFilterContentView);

        this.searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        this.resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);
        this.deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        this.keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
        // Needs dropDownMenu, which is looked up just above.
        initSelectMenu();
        // Selects which presenter call onDoRefresh and onDoNextPage make; a missing extra counts
        // as 0.
        this.type = getIntent().getIntExtra("type", 0);
        int i = this.type;
        if (i == 0) {
            this.searchEt.setHint("搜索你想找的企业名、人名等");
        } else if (i == 1) {
            this.searchEt.setHint("搜索你想找的企业名、人名等");
        } else {
            this.searchEt.setHint("搜索你想找的企业名、人名等");
        }
        // Listeners are wired last because they reference both adapters and all the views found
        // above.
        onListener();
    }

    
    /**
     * Parses the raw city resource as a JSON array of ProvinceData with Gson, and returns null
     * when the file cannot be read.
     */
    public static List<ProvinceData> getCity(Context context) {
        String readFileFromRaw = readFileFromRaw(context, R.raw.city);
        if (readFileFromRaw != null) {
            return (List) new Gson().fromJson(readFileFromRaw, new TypeToken<List<ProvinceData>>() {
            }.getType());
        }
        return null;
    }


    /**
     * Reads a raw resource fully into a String, copying 1024 bytes at a time until read returns
     * -1, then decodes with the platform default charset of ByteArrayOutputStream.toString(). A
     * null context or a negative id gives null without reading, and any exception is printed and
     * also gives null.
     */
    public static String readFileFromRaw(Context context, int i) {
        if (context == null || i < 0) {
            return null;
        }
        try {
            InputStream openRawResource = context.getResources().openRawResource(i);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            while (true) {
                int read = openRawResource.read(bArr);
                if (read != -1) {
                    byteArrayOutputStream.write(bArr, 0, read);
                } else {
                    byteArrayOutputStream.close();
                    openRawResource.close();
                    return byteArrayOutputStream.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initSelectMenu() {
        // Tab positions 0, 1 and 2 are the indices that onFilterDone later receives; this activity
        // is passed in as the listener.
        String[] strArr = {"全国", "第一行业", "更多筛选"};
        this.dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, strArr, this));
    }


    /**
     * Both lists share onDoRefresh and onDoNextPage, so the type field, not the list that fired,
     * decides which request is sent.
     */
    private void onListener() {
        // All three callbacks are empty, so typing alone starts no search.
        this.searchEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Cancel leaves search mode: the back button returns, the text is cleared and the keyboard
        // is hidden.
        this.searchDisappear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CompanySearchActivity.this.imageView.setVisibility(View.VISIBLE);
                CompanySearchActivity.this.searchDisappear.setVisibility(View.GONE);
                CompanySearchActivity.this.searchEt.setText("");
                CompanySearchActivity.this.hideInput();
            }
        });
        // Tapping the field swaps the results for the history panel. The panel is refilled from
        // stored "company" keywords only when at least one exists.
        this.searchEt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CompanySearchActivity.this.imageView.setVisibility(View.GONE);
                CompanySearchActivity.this.searchDisappear.setVisibility(View.VISIBLE);
                CompanySearchActivity.this.resultLl.setVisibility(View.GONE);
                CompanySearchActivity.this.searchHisLl.setVisibility(View.VISIBLE);
                List<String> hisSearch = CurrentSearch.getSearch().getHisSearch("company");
                if (hisSearch != null && hisSearch.size() > 0) {
                    CompanySearchActivity companySearchActivity = CompanySearchActivity.this;
                    companySearchActivity.setFlowLayoutData(hisSearch, companySearchActivity.keyHisFl);
                }
            }
        });
        // Clearing history asks for confirmation in a dialog that cannot be cancelled; only the
        // positive button removes the stored keywords and the chips.
        this.deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new PanterDialog(CompanySearchActivity.this).setMessage("确认删除全部历史记录？").setNegative("取消").setPositive("确定", new OnDialogClickListener() {
                    public void onDialogButtonClicked(PanterDialog panterDialog) {
                        CurrentSearch.getSearch().removeSearch("company");
                        CompanySearchActivity.this.keyHisFl.removeAllViews();
                    }
                }).withAnimation(Animation.SLIDE).isCancelable(false).show();
            }
        });
        this.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The keyboard is hidden before finish so it does not stay up over the previous
                // screen.
                CompanySearchActivity.this.hintKbTwo();
                CompanySearchActivity.this.finish();
            }
        });
        this.coRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                CompanySearchActivity.this.onDoRefresh();
            }
        });
        this.coRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            public void onNextPage() {
                CompanySearchActivity.this.onDoNextPage();
            }
        });
        this.legalRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                CompanySearchActivity.this.onDoRefresh();
            }
        });
        this.legalRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            public void onNextPage() {
                CompanySearchActivity.this.onDoNextPage();
            }
        });
        this.coAdapter.setOnItemDetailClickListener(new SearchCoAdapter.onItemDetailListener() {

            public void onDetailClick(int i, final CompanyData companyData) {
                // Html.fromHtml removes markup from the name, so "<b>Acme</b> Ltd" becomes "Acme
                // Ltd" for the page title.
                final String name = Html.fromHtml(companyData.getCompany_name_s()).toString();
                ContainerUtil.openPrivateH5(CompanySearchActivity.this, new ContainerApp() {
                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "company/" + companyData.getId();
                    }

                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public String getId() {
                        return null;
                    }
                });
            }
        });
        this.legalAdapter.setOnItemDetailClickListener(new SearchLegalAdapter.onItemDetailListener() {

            public void onDetailClick(int i, final LegalCompanyData legalCompanyData) {
                // Records without an id are skipped, so no page opens for them.
                if (legalCompanyData != null && legalCompanyData.getId() != null && !StringUtils.isEmpty(legalCompanyData.getId())) {
                    // Only the part before the first underscore is used: "abc_7" gives "abc", and
                    // an id with no "_" is used whole.
                    final String id = legalCompanyData.getId().split("_")[0];
                    ContainerUtil.openPrivateH5(CompanySearchActivity.this, new ContainerApp() {
                        @Override
                        public String getUrl() {
                            return CommonConstants.BASE_URL_DETAILS_APP + "company/" + id;
                        }

                        @Override
                        public String getName() {
                            return legalCompanyData.getCompanyName();
                        }

                        @Override
                        public String getId() {
                            return null;
                        }
                    });
                }
            }
        });
    }


    /**
     * Rebuilds the chip layout from scratch, with one inflated CheckBox per keyword in list order.
     * Tapping a chip makes it the current key, shows it in the field, switches to the results and
     * starts a search from the first page. Unlike a typed search, it does not save the keyword
     * again.
     */
    private void setFlowLayoutData(final List<String> list, SkuFlowLayout skuFlowLayout) {
        skuFlowLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            checkBox.setText(list.get(i));
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CompanySearchActivity.this.key = list.get(position);
                    CompanySearchActivity.this.searchEt.setText(CompanySearchActivity.this.key);
                    CompanySearchActivity.this.resultLl.setVisibility(View.VISIBLE);
                    CompanySearchActivity.this.searchHisLl.setVisibility(View.GONE);
                    CompanySearchActivity.this.onDoRefresh();
                }
            });
            skuFlowLayout.addView(checkBox);
        }
    }


    /**
     * Starts a first-page request with the current key and filters unless one is already in
     * flight. onFilterDone and onEditorAction check for an empty key before calling it.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            // Set before the call so a second pull while waiting is dropped.
            isPullRefresh = true;
            // Types 0 and 1 send the same company request; any other type sends the legal-person
            // request.
            if (type == 0) {
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            } else if (type == 1) {
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            } else {
                companySearchPresenter.loadLegalList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            }
        }
    }


    /**
     * Requests the page after pageNo with the same key and filters: if loadSuccess left pageNo at
     * 2, the call asks for "3". It is ignored while a request is in flight.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            // Advanced before the request; loadSuccess or loadLegal later replaces it with the
            // page the server reports.
            pageNo++;
            isPullRefresh = true;
            if (type == 0) {
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            } else if (type == 1) {
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            } else {
                companySearchPresenter.loadLegalList(sorter, String.valueOf(pageNo), key, status, capital, year, industry, adcode);
            }
        }
    }


    public int layoutID() {
        return R.layout.search_company_act;
    }


    public void unRegister() {
        super.unRegister();
        // Detaches this view from the presenter after the base class has done its own
        // unregistering.
        companySearchPresenter.detachView();
    }


    public void register() {
        super.register();
        // Attaches this activity as the presenter's view after base registration, so results can
        // reach the View callbacks.
        companySearchPresenter.attachView(this);
    }


    /**
     * Shows the adapter's empty state with 1, where an empty result uses 0, and turns paging off.
     * The list contents and pageNo are left as they were.
     */
    public void loadError() {
        coAdapter.setEmpty(1);
        coRecyclerView.setLoadMoreEnable(false);
    }


    /**
     * A null page is ignored, and zero or fewer records show the empty state and stop paging
     * without touching the list. Otherwise pageNo takes the server's current page; page 1 replaces
     * the list and later pages are appended. Load-more stays on only while pages remain: page 2 of
     * 3 enables it, and page 3 of 3 disables it.
     */
    public void loadSuccess(CompanyListData companyListData) {
        if (companyListData != null) {
            coRecyclerView.setVisibility(View.VISIBLE);
            if (companyListData.getRecordCount() <= 0) {
                coAdapter.setEmpty(0);
                coRecyclerView.setLoadMoreEnable(false);
                return;
            }
            pageNo = companyListData.getCurPage();
            if (pageNo == PAGE_STARTING) {
                coAdapter.resetList(companyListData.getItemList());
            } else {
                coAdapter.addList(companyListData.getItemList());
            }
            if (pageNo < companyListData.getPageCount()) {
                coRecyclerView.setLoadMoreEnable(true);
            } else {
                coRecyclerView.setLoadMoreEnable(false);
            }
            coAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Ends the refresh indicator and clears the in-flight guard; until this or
     * legalCompleteLoading runs, onDoRefresh and onDoNextPage do nothing.
     */
    public void completeLoading() {
        coRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    /**
     * Same as loadError, for the legal-person list.
     */
    public void loadLegalError() {
        legalAdapter.setEmpty(1);
        legalRecyclerView.setLoadMoreEnable(false);
    }

    /**
     * Follows loadSuccess for the legal-person list, with the same null, empty and paging rules,
     * and also writes the shared pageNo.
     */
    public void loadLegal(LegalCompanyListData companyListData) {
        if (companyListData != null) {
            legalRecyclerView.setVisibility(View.VISIBLE);
            if (companyListData.getRecordCount() <= 0) {
                legalAdapter.setEmpty(0);
                legalRecyclerView.setLoadMoreEnable(false);
                return;
            }
            pageNo = companyListData.getCurPage();
            if (pageNo == PAGE_STARTING) {
                legalAdapter.resetList(companyListData.getItemList());
            } else {
                legalAdapter.addList(companyListData.getItemList());
            }
            if (pageNo < companyListData.getPageCount()) {
                legalRecyclerView.setLoadMoreEnable(true);
            } else {
                legalRecyclerView.setLoadMoreEnable(false);
            }
            legalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the same guard as completeLoading, so either callback unblocks both lists.
     */
    public void legalCompleteLoading() {
        legalRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    /**
     * Hides the keyboard for the focused view, but only when the input method is active and a
     * focused view with a window token exists.
     */
    private void hintKbTwo() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Receives the tab index and every filter value, but keeps only the values for that tab: tab 0
     * the adcode, tab 1 the industry, and tab 2 the sorter, capital, year and status. Tabs 0 and 1
     * also show str as their header text, while tab 2 keeps its title. A new first-page search
     * starts only when a keyword exists, and the menu closes in every case.
     */
    public void onFilterDone(int i, String str, String adcode, String industry, String status, String capital, String year, String sorter) {

        if (i != 2) {
            dropDownMenu.setPositionIndicatorText(i, str);
            if (i == 0) {
                this.adcode = adcode;
                if (!StringUtils.isEmpty(this.key)) {
                    onDoRefresh();
                }
            } else if (i == 1) {
                this.industry = industry;
                if (!StringUtils.isEmpty(this.key)) {
                    onDoRefresh();
                }
            }
        } else if (i == 2) {
            this.sorter = sorter;
            this.capital = capital;
            this.year = year;
            this.status = status;
            if (!StringUtils.isEmpty(this.key)) {
                onDoRefresh();
            }
        }
        dropDownMenu.close();
    }


    /**
     * 4 is KeyEvent.KEYCODE_BACK. Repeats and other keys are passed to the default handling.
     * Back first closes an open menu and only then finishes the activity.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != 4 || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(i, keyEvent);
        }
        if (this.dropDownMenu.isShowing()) {
            this.dropDownMenu.close();
            return true;
        }
        finish();
        return true;
    }


    /**
     * Handles only action id 3 from the search field; anything else returns false so default
     * handling runs. A non-empty keyword switches to results, is saved to the "company" history
     * and starts a first-page search, and an empty one shows a toast. In both cases the keyboard
     * is hidden if a view has focus, and true consumes the action.
     */
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView.getId() != R.id.search_company_act_et || i != 3) {
            return false;
        }
        this.key = this.searchEt.getText().toString();
        if (!StringUtils.isEmpty(key)) {
            this.resultLl.setVisibility(View.VISIBLE);
            this.searchHisLl.setVisibility(View.GONE);
            //保存历史记录
            CurrentSearch.getSearch().saveKeyToDB("company", key);
            onDoRefresh();
        } else {
            ToastUtil.showCenterToast("请输入关键字");
        }
        if (getCurrentFocus() != null) {
            KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
        }
        return true;
    }


    /**
     * Focuses the given field first so the SHOW_IMPLICIT request has a target view.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Hides the keyboard through the decor view's window token, and does nothing before the window
     * has a decor view.
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

}
