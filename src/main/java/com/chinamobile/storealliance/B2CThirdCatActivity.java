/*
 * Lists the subcategories of one goods category and opens a goods list for the one tapped.
 * onCreate takes the parent id from the "ID" extra, loads the children through CategoryDao into
 * catList3, and shows their names. A tap passes the chosen child's id on, again as "ID".
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.GoodsCategory;
import com.chinamobile.storealliance.utils.CategoryDao;

import java.util.ArrayList;
import java.util.List;

public class B2CThirdCatActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView list;
    /**
     * The same list object is handed to the adapter, so a list position indexes both the rows
     * shown and this list.
     */
    private List<GoodsCategory> catList3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b2c_third_cat);
        ((TextView)findViewById(R.id.head_title)).setText("商品分类");
        list = (ListView) findViewById(R.id.b2c_cat3_list);
        // The parent category id. The DAO's handling of a missing (null) value is not shown here.
        String id = getIntent().getStringExtra("ID");

        catList3 = new ArrayList<GoodsCategory>();

        CategoryDao dao = new CategoryDao(this);
        // An empty result leaves the list blank with nothing to tap.
        catList3.addAll(dao.querySubCategoryByParentId(id));

        StringAdapter catAdapter3 = new StringAdapter(catList3);
        list.setAdapter(catAdapter3);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into catList3 because the adapter's getItemId returns the
        // position and rows follow list order.
        GoodsCategory cat = catList3.get(position);
        showGoodsList(cat.getId());
    }

    private void showGoodsList(String id){
        Intent intent = new Intent(this,B2CListNewActivity.class);
        // The child's id goes under the same "ID" key this activity reads, here as the key
        // B2CListNewActivity is given.
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    class StringAdapter extends BaseAdapter {
        private List<GoodsCategory> catList;
        private int cls;

        public StringAdapter(List<GoodsCategory> catList) {
            this.catList = catList;
        }

        @Override
        public int getCount() {
            return catList.size();
        }

        @Override
        public Object getItem(int i) {
            return catList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            GoodsCategory cat = catList.get(position);
            // A new row is inflated on every call rather than reusing the recycled view.
            view = LayoutInflater.from(B2CThirdCatActivity.this).inflate(R.layout.layout_b2c_item_cat3, null);
            TextView textName = (TextView) view.findViewById(R.id.catName);
            textName.setText(cat.getName());
            return view;
        }
    }
}
