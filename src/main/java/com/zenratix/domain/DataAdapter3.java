/*
 * Binds StoreReservelDto rows with row number, equipment, batch, location, stock and apply counts.
 * The apply count is always shown, and rows that already have a positive outbound quantity are
 * painted light blue.
 */
package com.zenratix.domain;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratix.R;

import java.util.List;

public class DataAdapter3 extends BaseQuickAdapter<StoreReservelDto, BaseViewHolder> {

    public DataAdapter3(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreReservelDto item) {
        int p = helper.getLayoutPosition();

        helper.setText(R.id.tv_count, String.valueOf(p + 1));
        helper.setText(R.id.tv_eiId, item.getEquipmentInfoId());
        helper.setText(R.id.tv_eiName, item.getEquipmentInfoName());
        helper.setText(R.id.tv_batchId, item.getBatchId());
        helper.setText(R.id.tv_cargoName, item.getCargoName());
        helper.setText(R.id.tv_storeNum, String.valueOf(item.getNumber()));
        // String.valueOf prints a null remaining number as the text null.
        helper.setText(R.id.tv_applyNum, String.valueOf(item.getRemainNumber()));
        Double outNum = item.getOutNum();
        // Every bind sets both text and background, so a recycled holder never keeps another row's
        // highlight: 1.5 shows 1.5 on blue, while null or 0 shows blank on transparent.
        if (outNum != null && outNum > 0.00) {
            helper.setText(R.id.tv_outNum, String.valueOf(outNum));
            helper.setBackgroundRes(R.id.llBackgroud, R.color.lightblue);
        } else {
            helper.setText(R.id.tv_outNum, "");
            helper.setBackgroundRes(R.id.llBackgroud, R.color.transparent);
        }

    }

}
