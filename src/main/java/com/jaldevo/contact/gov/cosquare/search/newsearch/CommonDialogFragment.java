/*
 * Builds a right-side filter dialog with three grids of options, a reset button and a confirm
 * button. The grids' selections are not kept in the fragment. Each tap writes the tapped position,
 * as a string, into the static status, capital or year field of CompanyNewSearchActivity and
 * updates that grid's adapter state. Confirm calls autoRefresh on the host activity's
 * refreshLayout and closes the dialog, so the host must be a CompanyNewSearchActivity. The public
 * inner fields seed each grid's first highlighted option and must be set before the view is
 * created.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaldevo.common.gov.uicomponent.adapter.GridViewSimpleAdapter;
import com.jaldevo.common.gov.uicomponent.entity.StatusEntity;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class CommonDialogFragment extends DialogFragment {

    private String titleLeft = "取消";
    private String titleRight = "完成";
    private String title = "";
    private Listeners listeners;

    private View customView;

    private int height;

    private Map<Integer, Boolean> map = new HashMap<>();

    private String checked = "";

    //adapter
    private GridViewSimpleAdapter statusAdapter;
    private GridViewSimpleAdapter capitalAdapter;
    private GridViewSimpleAdapter yearAdapter;

    StatusEntity statusEntity;

    /**
     * Read only once, in initMyGridView, so changes made after the view is built do not reach the
     * grids.
     */
    public String innnerStatus = "";
    public String innerCaptial = "";
    public String innerYear = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets a back press dismiss the dialog; dismissing by touching outside is allowed
        // separately in onCreateDialog.
        setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_fragment, container);

        NoScrollGridView dialogCompanyStatus = (NoScrollGridView) view.findViewById(R.id.company_status_grid);

        NoScrollGridView dialogmoney = (NoScrollGridView) view.findViewById(R.id.register_money_grid);

        NoScrollGridView dialogYear = (NoScrollGridView) view.findViewById(R.id.build_year_grid);

        Button btnReset = (Button) view.findViewById(R.id.btn_reset);

        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        initMyGridView(dialogCompanyStatus, dialogmoney, dialogYear);

        // The reset handler uses the three adapters that initMyGridView has just created.
        initMyBtnListener(btnReset, btnConfirm);

        return view;
    }

    private void initMyBtnListener(Button btnReset, Button btnConfirm) {
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset writes "0" to the shared statics and gives each adapter a StatusEntity
                // whose own slot holds "0". This is the same shape that a tap on position 0 of
                // that grid produces.
                CompanyNewSearchActivity.status = "0";
                CompanyNewSearchActivity.capital = "0";
                CompanyNewSearchActivity.year = "0";
                statusAdapter.setStatusEntity(new StatusEntity("0", "", "", 1));
                statusAdapter.notifyDataSetChanged();
                capitalAdapter.setStatusEntity(new StatusEntity("", "0", "", 2));
                capitalAdapter.notifyDataSetChanged();
                yearAdapter.setStatusEntity(new StatusEntity("", "", "0", 3));
                yearAdapter.notifyDataSetChanged();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompanyNewSearchActivity) getActivity()).refreshLayout.autoRefresh();
                dismiss();
            }
        });
    }

    private void initMyGridView(final GridView grid1, GridView grid2, GridView grid3) {
        // Every adapter receives all three seed values. The second argument (0, 1, 2) and the
        // StatusEntity's last value (1, 2, 3) tell which group it serves, and they match the
        // values used in the click and reset handlers.
        statusAdapter = new GridViewSimpleAdapter(getActivity(), 0, new StatusEntity(innnerStatus, innerCaptial, innerYear, 1));
        capitalAdapter = new GridViewSimpleAdapter(getActivity(), 1, new StatusEntity(innnerStatus, innerCaptial, innerYear, 2));
        yearAdapter = new GridViewSimpleAdapter(getActivity(), 2, new StatusEntity(innnerStatus, innerCaptial, innerYear, 3));

        grid1.setAdapter(statusAdapter);
        grid2.setAdapter(capitalAdapter);
        grid3.setAdapter(yearAdapter);

        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.text);
                // Only the status slot is filled. A tap on the third cell has position 2, so both
                // the adapter and CompanyNewSearchActivity.status get "2".
                statusAdapter.setStatusEntity(new StatusEntity(position + "", "", "", 1));
                CompanyNewSearchActivity.status = position + "";

                statusAdapter.notifyDataSetChanged();
            }
        });

        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.text);
                // Same pattern as the status grid, writing to the capital slot and
                // CompanyNewSearchActivity.capital.
                capitalAdapter.setStatusEntity(new StatusEntity("", position + "", "", 2));
                CompanyNewSearchActivity.capital = position + "";

                capitalAdapter.notifyDataSetChanged();
            }
        });

        grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = view.findViewById(R.id.text);
                // Same pattern again, writing to the year slot and CompanyNewSearchActivity.year.
                yearAdapter.setStatusEntity(new StatusEntity("", "", position + "", 3));
                CompanyNewSearchActivity.year = position + "";

                yearAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog uses the LTRDialog style, has no title bar, and can be dismissed by touching
        // outside it.
        Dialog dialog = new Dialog(getActivity(), R.style.LTRDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_fragment);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        if (window != null) {
            // Sets the searchDialogAnim window animation and pins the window to the right edge at
            // full height, with its width taken from CommonUtils.dp2Px(300). FLAG_DIM_BEHIND
            // together with dimAmount 0.35 darkens the screen behind the dialog.
            window.getAttributes().windowAnimations = R.style.searchDialogAnim;
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.RIGHT;
            params.width = (int) CommonUtils.dp2Px(300);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.35f;//背景的阴影
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }


    public void setTitleLeft(String titleLeft) {
        this.titleLeft = titleLeft;
    }

    public void setTitleRight(String titleRight) {
        this.titleRight = titleRight;
    }

    public void setTitleCenter(String title) {
        this.title = title;
    }

    public void setDialogHeight(int height) {
        this.height = height;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public void setListeners(Listeners listeners) {
        this.listeners = listeners;
    }

    /**
     * Callback for left and right title clicks; each receives the checked string.
     */
    public interface Listeners {
        void onRightClick(String checked);

        void onLeftClick(String checked);
    }
}
