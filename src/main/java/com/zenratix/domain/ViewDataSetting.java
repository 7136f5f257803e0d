/*
 * Keeps the widgets and data for a requisition screen with two lists: a main list shown by a
 * DataAdapter and a second list shown by a DataAdapter1, plus a status text, two header cells and
 * a panel for the second list. Every field is injected through setters and must be set before
 * updata, updata1, clear or setData run. The lists are edited in place, and the adapters are then
 * told to redraw.
 */
package com.zenratix.domain;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ViewDataSetting {
    private List<StoreReservelDto> viewDatas,viewDatas1;
    private ViewStub viewStub;
    private DataAdapter adapter;
    private DataAdapter1 adapter1;
    private TextView tvContent,headVs1,headVs2;
    private LinearLayout llUnScan;
    private SmStoreAutoLsDO data;

    /**
     * Replaces the second list's contents and shows its panel only when the new list has rows;
     * passing that same list object back empties it, since clear runs before addAll.
     */
    public void updata1(List<StoreReservelDto> temps){
        viewDatas1.clear();
        viewDatas1.addAll(temps);
        adapter1.notifyDataSetChanged();
        if(temps.isEmpty()){
            llUnScan.setVisibility(View.GONE);
        }else{
            llUnScan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes reach the screen only if viewDatas is the same list the DataAdapter was built over,
     * since only the list is edited and the adapter is just notified.
     */
    public void updata(List<StoreReservelDto> temps){
        viewDatas.clear();
        viewDatas.addAll(temps);
        adapter.notifyDataSetChanged();
    }

    public void clear(){
        viewDatas1.clear();
        viewDatas.clear();
        tvContent.setText("");
        // After this, data is null, so setText must not run again until setData supplies a new
        // object.
        data = null;
        adapter1.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    public void setText(){
        // Builds, for example, [WF01]D1Op领料中,开始时间 followed by the start time's toString; null
        // names appear as the text null.
        tvContent.setText(String.format("[%s]%s%s领料中,开始时间%s",data.getWorkflowId(),data.getDepName(),data.getOperatorName(),data.getStratTime().toString()));
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setViewStub(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public DataAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DataAdapter adapter) {
        this.adapter = adapter;
    }

    public List<StoreReservelDto> getViewDatas() {
        return viewDatas;
    }

    public void setViewDatas(List<StoreReservelDto> viewDatas) {
        this.viewDatas = viewDatas;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setTvContent(TextView tvContent) {
        this.tvContent = tvContent;
    }

    public SmStoreAutoLsDO getData() {
        return data;
    }

    public void setData(SmStoreAutoLsDO data) {
        // The field is assigned before setText because setText reads it.
        this.data = data;

        setText();

        String workflowId = data.getWorkflowId();
        // Same WF prefix test as the adapters' loadApply, so the header cells appear exactly when
        // the rows show their apply column, provided both read the same object.
        if (!TextUtils.isEmpty(workflowId) && workflowId.startsWith("WF")) {
            headVs1.setVisibility(View.VISIBLE);
            headVs2.setVisibility(View.VISIBLE);
        } else {
            headVs1.setVisibility(View.GONE);
            headVs2.setVisibility(View.GONE);
        }

    }

    public DataAdapter1 getAdapter1() {
        return adapter1;
    }

    public void setAdapter1(DataAdapter1 adapter1) {
        this.adapter1 = adapter1;
    }

    public List<StoreReservelDto> getViewDatas1() {
        return viewDatas1;
    }

    public void setViewDatas1(List<StoreReservelDto> viewDatas1) {
        this.viewDatas1 = viewDatas1;
    }

    public LinearLayout getLlUnScan() {
        return llUnScan;
    }

    public void setLlUnScan(LinearLayout llUnScan) {
        this.llUnScan = llUnScan;
    }

    public TextView getHeadVs1() {
        return headVs1;
    }

    public void setHeadVs1(TextView headVs1) {
        this.headVs1 = headVs1;
    }

    public TextView getHeadVs2() {
        return headVs2;
    }

    public void setHeadVs2(TextView headVs2) {
        this.headVs2 = headVs2;
    }
}
