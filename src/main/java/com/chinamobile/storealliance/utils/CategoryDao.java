/*
 * Reads the local category table through DBAdapter and turns rows into GoodsCategory or FilterBean
 * objects or a short text summary. Every method opens its own DBAdapter and closes it before
 * returning, so no connection is shared between calls. The two child-list methods can put an added
 * "所有分类" entry at index 0 that stands for the parent itself.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.model.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息
 * 
 */
public class CategoryDao {
	Context context;

	public CategoryDao(Context context) {
		this.context = context;
	}

	/**
	 * Joins at most the first three child names, each followed by a space, inside brackets;
	 * children A, B, C, D give "( A B C )", and no children give "( )".
	 */
	public String getDescByParentId(String parentId) {
		StringBuilder desc = new StringBuilder(50);
		desc.append("( ");

		DBAdapter dbAdapter = new DBAdapter(context);
		dbAdapter.open();

		Cursor cursor = dbAdapter.findList("category", null,
				"parent_id=?", new String[] { parentId }, null, null, null);
		int index = 0;
		while (cursor.moveToNext()) {
			if (index >= 3) {
				break;
			}

			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

			desc.append(name).append(" ");
			index = index + 1;
		}

		cursor.close();
		dbAdapter.close();

		desc.append(")");
		return desc.toString();
	}

	/**
	 * 查询分类
	 * 
	 * @param id
	 * @return
	 */
	public GoodsCategory getCategoryById(String id) {
		// Returns only the first matching row, or null when no row has this id.
		DBAdapter dbAdapter = new DBAdapter(context);
		dbAdapter.open();
		List<GoodsCategory> categoryList = new ArrayList<GoodsCategory>();
		Cursor cursor = dbAdapter.findList("category", null,
				"id=?", new String[] { id }, null, null, null);
		GoodsCategory cat = null;
		if (cursor.moveToNext()) {
			cat = new GoodsCategory();
			cat.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			cat.setParentId(cursor.getString(cursor
					.getColumnIndexOrThrow("parent_id")));
			cat.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			cat.setDrawableName(cursor.getString(cursor
					.getColumnIndexOrThrow("drawable_name")));
			cat.setSelectedDrawableName(cursor.getString(cursor
					.getColumnIndexOrThrow("selected_drawable_name")));
			categoryList.add(cat);
		}
		cursor.close();
		dbAdapter.close();
		return cat;
	}

	/**
	 * 根据SubcategoryId查询同一类的所有分类
	 * @return
	 */
	public List<FilterBean> querySubCategoryBySubCategoryId(String subcategoryId) {
		// Selects the rows whose parent_id equals the given id, so the result lists that
		// category's children.
		DBAdapter dbAdapter = new DBAdapter(context);
		dbAdapter.open();
		SQLiteDatabase db = dbAdapter.getDb();

		String sql = "select id,parent_id,name,drawable_name,selected_drawable_name from category where parent_id = ?";
				
		Cursor cur = db.rawQuery(sql, new String[] { subcategoryId });

		List<FilterBean> categoryList = new ArrayList<FilterBean>();

		try {
			while (cur.moveToNext()) {
				FilterBean cat = new FilterBean();
				cat.setId(cur.getString(cur.getColumnIndexOrThrow("id")));
				cat.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
				categoryList.add(cat);
			}
		} catch (Exception e) {
			LogUtil.e("CategoryDao", "querySubCategoryBySubCategoryId", e);
		} finally {
			cur.close();
			dbAdapter.close();
		}
		// The added entry takes the given id and is put first, so the returned list is never
		// empty, even when no rows match.
		FilterBean cat = new FilterBean();
		cat.setId(subcategoryId);
		cat.setName("所有分类");
		categoryList.add(0, cat);

		return categoryList;
	}
	
	/**
	 * 根据parentId查询子级分类，当parentId是二级分类是，将二级分类放子分类列表最前面
	 * 
	 * @return
	 */
	public List<GoodsCategory> querySubCategoryByParentId(String parentId) {
		// Rows whose parent_id equals parentId become GoodsCategory items; parentId must not be
		// null, since it is compared below.
		DBAdapter dbAdapter = new DBAdapter(context);
		dbAdapter.open();
		List<GoodsCategory> categoryList = new ArrayList<GoodsCategory>();
		Cursor cursor = dbAdapter.findList("category", null,
				"parent_id=?", new String[] { parentId }, null, null, null);
		GoodsCategory cat = null;
		while (cursor.moveToNext()) {
			cat = new GoodsCategory();
			cat.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			cat.setParentId(cursor.getString(cursor
					.getColumnIndexOrThrow("parent_id")));
			cat.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			cat.setDrawableName(cursor.getString(cursor
					.getColumnIndexOrThrow("drawable_name")));
			cat.setSelectedDrawableName(cursor.getString(cursor
					.getColumnIndexOrThrow("selected_drawable_name")));
			categoryList.add(cat);
		}
		cursor.close();
		dbAdapter.close();
		// Only for a parentId other than "0" is an entry with the parent's own id and parent id
		// "999999" put first; for "0" the list holds the database rows alone.
		if (!parentId.equalsIgnoreCase("0")) {
			cat = new GoodsCategory();
			cat.setId(parentId);
			cat.setParentId("999999");
			cat.setName("所有分类");

			//设置全部分类的background
			switch (Integer.valueOf(parentId)) {
			case 101973:
				cat.setDrawableName("b2c_cat_sjsm");
				break;				
			case 101503:
				cat.setDrawableName("b2c_cat_myyp");
				break;
			case 102715:
				cat.setDrawableName("b2c_cat_sbsp");
				break;					
			case 103371:
				cat.setDrawableName("b2c_cat_hwyd");				
				break;
			case 101391:
				cat.setDrawableName("b2c_cat_spbj");
				break;					
			case 103418:
				cat.setDrawableName("b2c_cat_jjsh");				
				break;
			case 100386:
				cat.setDrawableName("b2c_cat_jydq");
				break;					
			case 101544:
				cat.setDrawableName("b2c_cat_fzxb");				
				break;	
			case 103103:
				cat.setDrawableName("b2c_cat_mrhf");				
				break;
			default:
				cat.setDrawableName("b2c_cat_mrhf");
				break;
			}
			categoryList.add(0, cat);
		}
		return categoryList;
	}
}
