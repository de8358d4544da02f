/*
 * Edits invoice details and returns them to the caller. Two spinners pick the invoice type and
 * content category, and the text field is prefilled from a saved preference. Submit refuses empty
 * text; otherwise it fills a B2C_Bill from the text and both spinners, returns it with result code
 * 1 and finishes. The list named province (单位/个人) feeds sp_bill_cata, and city (four goods
 * categories) feeds sp_bill_sort.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.chinamobile.storealliance.model.B2C_Bill;
import com.chinamobile.storealliance.utils.PreferenceUtil;

import java.util.ArrayList;

public class B2CBillEditActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private final static String LOG_TAG = "B2CBillEditActivity";
    private Spinner sp_bill_sort;
    private Spinner sp_bill_cata;
    private TextView bill_detail;
    
    /**
     * Created once. The selection callbacks and submit both write to it, so submit's values are
     * what gets returned.
     */
    private B2C_Bill bill;
    
    private ArrayList<String> province;
    private ArrayList<String> city; 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2c_bill_edit);
        bill = new B2C_Bill();
        sp_bill_sort = (Spinner) findViewById(R.id.sp_bill_sort);
        sp_bill_cata = (Spinner) findViewById(R.id.sp_bill_cata);
        sp_bill_sort.setOnItemSelectedListener(this);
        sp_bill_cata.setOnItemSelectedListener(this);
        bill_detail = (TextView) findViewById(R.id.bill_detail);
        // Prefilled from "bill_personal_info" under "store_alliance", or empty if nothing is
        // saved.
        bill_detail.setText(PreferenceUtil.getValue(this, "store_alliance", "bill_personal_info", ""));
        this.setHeadTitle("发票信息");
        setProvinceInfo();
        findViewById(R.id.bill_submit).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(bill_detail.getText())) {
                    showToast("发票信息为空");
                } else {
                    // Selections are read again at submit, so the bill matches the spinners even
                    // if no selection callback fired.
                    bill.bill_context = bill_detail.getText().toString();
                    bill.bill_cata = sp_bill_cata.getSelectedItem().toString();
                    bill.bill_sort = sp_bill_sort.getSelectedItem().toString();
                    Intent data = new Intent();
                    data.putExtra("bill", bill);
                    // Uses the literal result code 1, not RESULT_OK (-1), so a caller checking
                    // RESULT_OK would not see this result. The bill travels under "bill".
                    setResult(1, data);                 
                    finish();
                }
            }
        });
    }

    /**
     * Builds both option lists only when null, so repeat calls reuse them. It attaches province to
     * sp_bill_cata and city to sp_bill_sort, each starting at index 0.
     */
    private void setProvinceInfo() {

        if(province == null) {
            province = new ArrayList<String>();
            province.add("单位");
            province.add("个人");
        }
        
        if(city==null) {
            city = new ArrayList<String>();
            city.add("商品明细");
            city.add("办公用品");
            city.add("电脑耗材");
            city.add("生活用品");
        }
        
      //将可选内容与ArrayAdapter连接起来  
        ArrayAdapter<String> spAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, province);;

        //设置下拉列表的风格  
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

        //将可选内容与ArrayAdapter连接起来  
        ArrayAdapter<String> cityAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, city);;

        //设置下拉列表的风格  
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        sp_bill_cata.setAdapter(spAdapter);
        sp_bill_cata.setSelection(0);
        sp_bill_sort.setAdapter(cityAdapter);
        sp_bill_sort.setSelection(0);
        
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Copies the chosen text into bill. setSelection(position) picks the item that is already
        // selected.
        if(parent == sp_bill_cata) {
            bill.bill_cata = sp_bill_cata.getSelectedItem().toString();
            sp_bill_cata.setSelection(position);
        }
        if(parent == sp_bill_sort) {
            bill.bill_sort = sp_bill_sort.getSelectedItem().toString();
            sp_bill_sort.setSelection(position);
        }
        
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
        
    }

}
