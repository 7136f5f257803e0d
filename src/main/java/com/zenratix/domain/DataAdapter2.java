/*
 * Renders each StoreReservelDto as a card: an equipment image loaded with Picasso for stores whose
 * name starts with 设材, a table built at bind time from the packed applyOtherDepName string, the
 * name with its id, model and parameters, and apply and outbound counts without decimals. The base
 * image url and the Context used to create table views come from the constructor and serve every
 * bind.
 */
package com.zenratix.domain;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratix.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class DataAdapter2 extends BaseQuickAdapter<StoreReservelDto, BaseViewHolder> {

    /**
     * Base address; each image request appends the row's equipment info id, so base/ and E01 load
     * base/E01.
     */
    private String url;
    private Context context;

    public DataAdapter2(int layoutResId, List data, String url, Context context) {
        super(layoutResId, data);
        this.url = url;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreReservelDto item) {
        String storeName = item.getStoreName();
        View llView = helper.getView(R.id.llImg);
        // 如果是设材
        if(!TextUtils.isEmpty(storeName)&&storeName.startsWith("设材")){
            ImageView imageView = helper.getView(R.id.iv_equ);
            llView.setVisibility(View.VISIBLE);
            try {
                String imgUrl = url + item.getEquipmentInfoId();
                Picasso.get().load(imgUrl).into(imageView);
            }catch (Exception e){

            }
        }else{
            llView.setVisibility(View.GONE);
        }
        // 动态添加TableLayout中的行和列
        TableLayout tableLayout = helper.getView(R.id.tableLayout);
        // Rows are recycled, so cells added for an earlier item are cleared first; without this,
        // the table would grow on every rebind.
        tableLayout.removeAllViews();
        String applyOtherDepName = item.getApplyOtherDepName();
        if(!TextUtils.isEmpty(applyOtherDepName)){
            // Records are separated by commas and fields by @: B1@A-01@5@10,B2@A-02@0@3 gives the
            // header plus two rows of four cells; null or empty input leaves the table empty, with
            // no header.
            String[] records = applyOtherDepName.split(",");
            // 第一行 标题批次号、货位、其他单位物资、库存
            final TableRow tableRow = new TableRow(context);
            TextView textView1 = new TextView(context);
            textView1.setTextColor(Color.WHITE);
            textView1.setText("批次号");
            // Zero width with weight 1 makes each cell take an equal share of the row's width.
            textView1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            textView1.setGravity(Gravity.CENTER);
            tableRow.addView(textView1);

            TextView textView2 = new TextView(context);
            textView2.setTextColor(Color.WHITE);
            textView2.setText("货位");
            textView2.setGravity(Gravity.CENTER);
            textView2.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            tableRow.addView(textView2);

            TextView textView3 = new TextView(context);
            textView3.setTextColor(Color.WHITE);
            textView3.setGravity(Gravity.CENTER);
            textView3.setText("其他单位物资");
            textView3.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            tableRow.addView(textView3);

            TextView textView4 = new TextView(context);
            textView4.setTextColor(Color.WHITE);
            textView4.setText("库存");
            textView4.setGravity(Gravity.CENTER);
            textView4.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
            tableRow.addView(textView4);

            tableLayout.addView(tableRow);

            for(int i = 0;i < records.length;i++){
                // A record's field count sets its cell count, so rows need not match the four
                // header columns; split drops trailing empty fields, so B1@A-01@@ yields only two
                // cells.
                String[] fields = records[i].split("@");
                final TableRow recordRow = new TableRow(context);
                for(int j = 0;j < fields.length;j++){
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.WHITE);
                    textView.setText(fields[j]);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
                    recordRow.addView(textView);
                }
                tableLayout.addView(recordRow);
            }
        }

        helper.setText(R.id.tv_eiName, item.getEquipmentInfoName()+"("+item.getEquipmentInfoId()+")");
        // The model and parameter getters turn null into an empty string, so missing values leave
        // blanks rather than the text null.
        helper.setText(R.id.tv_description, item.getEquipmentInfoModel()+"  "+item.getEquParameter());
        // Pattern # prints no fraction digits and rounds half-even: 12.0 shows 12, 2.5 shows 2,
        // 3.5 shows 4.
        DecimalFormat df = new DecimalFormat("#");
        if(item.getRemainNumber()!=null){
            helper.getView(R.id.tv_applyNum).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_applyNum, "申请："+df.format(item.getRemainNumber()));
        }else{
            helper.getView(R.id.tv_applyNum).setVisibility(View.GONE);
        }

        Double outNum = item.getOutNum();
        // Null, zero and negative outbound counts all show the fixed zero text.
        if(outNum!=null&&outNum>0.00){
            helper.setText(R.id.tv_outNum,"出库："+df.format(outNum));
        }else{
            helper.setText(R.id.tv_outNum,"出库： 0");
        }
    }

}
