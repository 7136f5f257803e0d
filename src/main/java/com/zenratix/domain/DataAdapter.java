/*
 * Binds StoreReservelDto rows into list items. The constructor decides once, from the workflow id
 * of the given SmStoreAutoLsDO, whether the apply column is shown. convert then fills each
 * recycled holder with a running row number, the equipment, batch, location and count fields, and
 * a light blue background for rows that already have an outbound quantity.
 */
package com.zenratix.domain;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratix.R;

import java.util.List;

public class DataAdapter extends BaseQuickAdapter<StoreReservelDto, BaseViewHolder> {

    /**
     * True only when the workflow id is non-empty and starts with WF; it is fixed at construction,
     * so every row of this adapter shows or hides the apply column alike.
     */
    private boolean loadApply;

    public DataAdapter(int layoutResId, List data, SmStoreAutoLsDO smStoreAutoLsDO) {
        super(layoutResId, data);

        String workflowId = smStoreAutoLsDO.getWorkflowId();
        loadApply = !TextUtils.isEmpty(workflowId) && workflowId.startsWith("WF");
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreReservelDto item) {
        int p = helper.getLayoutPosition();

        View view = helper.getView(R.id.tv_applyNum);
        if (loadApply) {
            view.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_applyNum, String.valueOf(item.getRemainNumber()));
        } else {
            view.setVisibility(View.GONE);
        }

        // Layout position is zero-based, so the first row shows 1.
        helper.setText(R.id.tv_count, String.valueOf(p + 1));
        helper.setText(R.id.tv_eiId, item.getEquipmentInfoId());
        helper.setText(R.id.tv_eiName, item.getEquipmentInfoName());
        helper.setText(R.id.tv_batchId, item.getBatchId());
        helper.setText(R.id.tv_cargoName, item.getCargoName());
        helper.setText(R.id.tv_storeNum, String.valueOf(item.getNumber()));
        helper.setText(R.id.tv_applyNum, String.valueOf(item.getRemainNumber()));
        Double outNum = item.getOutNum();
        // Null, zero and negative outNum all take the else branch; both branches set text and
        // background because a reused holder would otherwise keep the previous row's blue.
        if(outNum!=null&&outNum>0.00){
            helper.setText(R.id.tv_outNum,String.valueOf(outNum));
            helper.setBackgroundRes(R.id.llBackgroud,R.color.lightblue);
        }else{
            helper.setText(R.id.tv_outNum,"");
            helper.setBackgroundRes(R.id.llBackgroud,R.color.transparent);
        }

    }

}
