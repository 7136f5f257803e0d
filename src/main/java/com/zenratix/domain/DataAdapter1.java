/*
 * Fills a shorter StoreReservelDto row with row number, equipment name, location and count, and
 * shows the apply count only when the workflow id captured at construction starts with WF.
 */
package com.zenratix.domain;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratix.R;

import java.util.List;

public class DataAdapter1 extends BaseQuickAdapter<StoreReservelDto, BaseViewHolder> {

    private boolean loadApply;

    public DataAdapter1(int layoutResId, List data, SmStoreAutoLsDO smStoreAutoLsDO) {
        super(layoutResId, data);

        String workflowId = smStoreAutoLsDO.getWorkflowId();
        loadApply = !TextUtils.isEmpty(workflowId) && workflowId.startsWith("WF");
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreReservelDto item) {
        int p = helper.getLayoutPosition();

        // Visibility is set on every bind, in both branches, since a recycled holder may arrive in
        // either state.
        View view = helper.getView(R.id.tv_applyNum);
        if (loadApply) {
            view.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_applyNum, String.valueOf(item.getRemainNumber()));
        } else {
            view.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_count, String.valueOf(p + 1));
        helper.setText(R.id.tv_eiName, item.getEquipmentInfoName());
        helper.setText(R.id.tv_cargoName, item.getCargoName());
        // String.valueOf renders a null count as the text null.
        helper.setText(R.id.tv_storeNum, String.valueOf(item.getNumber()));

    }

}
