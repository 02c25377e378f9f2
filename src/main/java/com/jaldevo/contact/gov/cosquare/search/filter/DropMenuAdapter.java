/*
 * Supplies the three drop-down filter panels of a search screen to a MenuAdapter host: a
 * two-column province and area list, a single list of industries, and a grid of four choice
 * groups. The host asks for the menu count and titles from the titles array, a bottom margin per
 * position, and each panel through getView, which builds a fresh view for positions 0 to 2. The
 * region and industry panels report a choice through the shared OnFilterDoneListener, passing
 * their own position as the first argument so the receiver can tell them apart. The grid panel is
 * handed the listener itself. Region data is parsed with Gson from the raw city resource by the
 * public static getCity and readFileFromRaw helpers, which need no adapter instance.
 */
package com.jaldevo.contact.gov.cosquare.search.filter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.IndustryData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.MultiData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.contact.gov.cosquare.search.filter.view.MultiListView;
import com.jaldevo.lib.base.view.filter.adapter.MenuAdapter;
import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;
import com.jaldevo.lib.base.view.filter.typeview.DoubleListView;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.lib.base.view.filter.util.CommonUtil;
import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 3个下拉筛选view的适配器
 */
public class DropMenuAdapter implements MenuAdapter {
    /**
     * Used for dp conversion, for resource access and to construct every panel view.
     */
    private final Context mContext;
    /**
     * Holds one title per menu. Its length is the menu count, yet getView builds a panel only for
     * positions 0, 1 and 2.
     */
    private String[] titles;
    /**
     * May be null. The region and industry callbacks check it before reporting, while the grid
     * panel receives it unchanged.
     */
    private OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside the titles array.
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Every position other than 2, including out-of-range ones, gets the fixed 140-dp value
        // from UIUtil.dp.
        if (position == 2) {
            //第三个菜单高度是自动的
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }


    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For a position outside 0 to 2, the existing child at that index is returned as is, or
        // null if there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                // Positions 0 and 1 match the first argument that their panels pass to
                // onFilterDone.
                view = createDoubleListView();
                break;
            case 1:
                view = createIndustrySingleListView();
                break;
            case 2:
                view = createBetterDoubleGrid();
                break;
        }
        return view;
    }

    private View createIndustrySingleListView() {
        // The adapter starts with null data; setList fills it once the industry list is built.
        SingleListView<IndustryData> singleListView = new SingleListView<IndustryData>(mContext)
                .adapter(new SimpleTextAdapter<IndustryData>(null, mContext) {
                    @Override
                    public String provideText(IndustryData industry) {
                        return industry.getName();
                    }
                })
                .onItemClick(new OnFilterItemClickListener<IndustryData>() {
                    @Override
                    public void onItemClick(IndustryData data) {
                        if (onFilterDoneListener != null) {
                            // Reports menu 1 with the industry name as label, "0" in the id slot
                            // and the industry code in the fourth slot. For 制造业 this gives (1,
                            // "制造业", "0", "3"), followed by four empty strings.
                            onFilterDoneListener.onFilterDone(1, data.getName(), "0", data.getCode(), "", "", "", "");
                        }
                    }
                });

        // Codes are literals that run from "0" for 不限 to "21" in list order, so each code equals
        // the entry's index.
        List<IndustryData> industry = new ArrayList<>();
        industry.add(new IndustryData("不限", "0", false));
        industry.add(new IndustryData("农、林、牧、渔业", "1", false));
        industry.add(new IndustryData("采矿业", "2", false));
        industry.add(new IndustryData("制造业", "3", false));
        industry.add(new IndustryData("电力、热力、燃气及水生产和供应业", "4", false));
        industry.add(new IndustryData("建筑业", "5", false));
        industry.add(new IndustryData("批发和零售业", "6", false));
        industry.add(new IndustryData("交通运输、仓储和邮政业", "7", false));
        industry.add(new IndustryData("住宿和餐饮业", "8", false));
        industry.add(new IndustryData("信息传输、软件和信息技术服务业", "9", false));
        industry.add(new IndustryData("金融业", "10", false));
        industry.add(new IndustryData("房地产业", "11", false));
        industry.add(new IndustryData("租赁和商务服务业", "12", false));
        industry.add(new IndustryData("科学研究和技术服务业", "13", false));
        industry.add(new IndustryData("水利、环境和公共设施管理业", "14", false));
        industry.add(new IndustryData("居民服务、修理和其他服务业", "15", false));
        industry.add(new IndustryData("教育", "16", false));
        industry.add(new IndustryData("卫生和社会工作", "17", false));
        industry.add(new IndustryData("文化、体育和娱乐业", "18", false));
        industry.add(new IndustryData("公共管理、社会保障和社会组织", "19", false));
        industry.add(new IndustryData("国际组织", "20", false));
        industry.add(new IndustryData("其他", "21", false));

        singleListView.setList(industry, -1);
        return singleListView;
    }

    private View createDoubleListView() {

        // The left column lists provinces and the right column lists the areas of the tapped
        // province. Both adapters start with null data.
        DoubleListView<ProvinceData, CityData> doubleListView = new DoubleListView<ProvinceData, CityData>(mContext)
                .leftAdapter(new SimpleTextAdapter<ProvinceData>(null, mContext) {
                    @Override
                    public String provideText(ProvinceData provinceData) {
                        return provinceData.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Left items are indented 44 dp with 15 dp above and below. Right items
                        // use 30 dp and a white background, which sets them apart from the tinted
                        // left column.
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<CityData>(null, mContext) {
                    @Override
                    public String provideText(CityData cityData) {
                        return cityData.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public List<CityData> provideRightList(ProvinceData item, int position) {
                        // The tapped province's area list becomes the right column. When
                        // CommonUtil.isEmpty reports it empty, the province itself is reported at
                        // once as the region choice, with id "0".
                        List<CityData> cityDatas = item.getArea();
                        if (CommonUtil.isEmpty(cityDatas)) {
                            //如果没有区县下级
                            if (onFilterDoneListener != null) {
                                onFilterDoneListener.onFilterDone(0, item.getName(), "0", "", "", "", "", "");
                            }
                        }
                        return cityDatas;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public void onRightItemClick(ProvinceData item, CityData subItem) {
                        // The id always comes from the area item, even when the label falls back
                        // to the province name.
                        String id = subItem.getId();
                        String name;
                        // Picking the 不限 entry labels the choice with the province name instead.
                        // For example, 不限 under a province yields that province's name together
                        // with the 不限 item's own id.
                        if (subItem.getName().equals("不限")) {
                            name = item.getName();
                        } else {
                            name = subItem.getName();
                        }
                        if (onFilterDoneListener != null) {
                            onFilterDoneListener.onFilterDone(0, name, id, "", "", "", "", "");
                        }
                    }
                });

        List<ProvinceData> province = new ArrayList<>();
        // The list is parsed from the raw city JSON and must hold at least two provinces, because
        // index 1 is read next.
        province = getCity(mContext);
        // Province index 1 starts checked and its areas fill the right column, so both columns
        // agree before any tap.
        doubleListView.setLeftList(province, 1);
        doubleListView.setRightList(province.get(1).getArea(), -1);

        // Tints only the left column, against the white right-hand items.
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }

    public static List<ProvinceData> getCity(Context context) {
        // Returns null when the resource cannot be read. Otherwise Gson builds the list through a
        // TypeToken, so the generic element type ProvinceData is kept.
        String json = readFileFromRaw(context, R.raw.city);
        if (json != null) {
            Gson gson = new Gson();
            List<ProvinceData> provinceDatas = gson.fromJson(json, new TypeToken<List<ProvinceData>>() {
            }.getType());
            return provinceDatas;
        }
        return null;
    }

    public static String readFileFromRaw(Context context, int resId) {
        // A null context or a negative id returns null without touching resources.
        if (context == null || resId < 0) return null;
        InputStream in = null;
        try {
            String content = null;
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the stream in 1024-byte chunks until read returns -1, so a resource of any
            // size is read whole.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            in.close();
            // Bytes are decoded with the platform default charset.
            content = bos.toString();
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private View createBetterDoubleGrid() {

        // Builds four groups in display order: company status, registered capital, founding date
        // and sort order.
        List<MultiData> list = new ArrayList<>();
        // Each entry gets its index as a string for its id. So the first entry of every group (不限
        // or 默认排序) has id "0", and 吊销 in the status group has id "3".
        String[] strings = {"不限", "在业", "开业经营异常", "吊销", "注销", "清算中", "迁入", "撤销", "停业", "筹建", "经营期限届满", "拟注销", "其他"};
        String[] strings1 = {"不限", "0万-10万", "100万-200万", "200万-500万", "500万-1000万", "1000万以上"};
        String[] strings2 = {"不限", "成立1年内", "成立1-5年", "成立5-10年", "成立10-15年", "成立15年以上"};
        String[] strings3 = {"默认排序", "最大注册资本", "最小注册资本", "最早成立企业", "最新成立企业"};
        MultiData multiData = new MultiData();
        multiData.setTypeName("企业状态");
        List<MultiData.Children> children = new ArrayList<>();
        // The four loops differ only in their source array and target list; each group's ids
        // restart at "0".
        for (int i = 0; i < strings.length; i++) {
            MultiData.Children multiData1 = new MultiData.Children();
            multiData1.setValue(strings[i]);
            multiData1.setId(String.valueOf(i));
            children.add(multiData1);
        }
        multiData.setChildren(children);
        MultiData multiData2 = new MultiData();
        multiData2.setTypeName("注册资本");
        List<MultiData.Children> children1 = new ArrayList<>();
        for (int i = 0; i < strings1.length; i++) {
            MultiData.Children multiData1 = new MultiData.Children();
            multiData1.setValue(strings1[i]);
            multiData1.setId(String.valueOf(i));
            children1.add(multiData1);
        }
        multiData2.setChildren(children1);

        MultiData multiData3 = new MultiData();
        multiData3.setTypeName("成立日期");
        List<MultiData.Children> children2 = new ArrayList<>();
        for (int i = 0; i < strings2.length; i++) {
            MultiData.Children multiData1 = new MultiData.Children();
            multiData1.setValue(strings2[i]);
            multiData1.setId(String.valueOf(i));
            children2.add(multiData1);
        }
        multiData3.setChildren(children2);

        MultiData multiData4 = new MultiData();
        multiData4.setTypeName("排序");
        List<MultiData.Children> children3 = new ArrayList<>();
        for (int i = 0; i < strings3.length; i++) {
            MultiData.Children multiData1 = new MultiData.Children();
            multiData1.setValue(strings3[i]);
            multiData1.setId(String.valueOf(i));
            children3.add(multiData1);
        }
        multiData4.setChildren(children3);
        list.add(multiData);
        list.add(multiData2);
        list.add(multiData3);
        list.add(multiData4);
        // The grid receives the shared listener and reports choices itself, and build() is called
        // only after the data and the listener are set.
        return new MultiListView(mContext)
                .setmTopGridData(list)
                .setOnFilterDoneListener(onFilterDoneListener)
                .build();
    }

}
