/*
 * Shows the shopping home's category menu: top-level goods categories with parent id "0" are read
 * from CategoryDao into the first ListView, and tapping one opens the goods list of its first
 * subcategory. All views are looked up through the host activity in onActivityCreated, so that
 * method must run before any click or list method here. Three StringAdapter instances wrap
 * catList1, catList2 and catList3 directly, so methods that clear or refill those lists change
 * what the adapters show. catListComment is a copy of catList1, aligned by position, that carries
 * each category's description for the top-level rows. A popup built by showHelp leads to the help
 * and customer-service screens, and onClick opens a goods list for any clicked view tagged with a
 * category id.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.storealliance.model.GoodsCategory;
import com.chinamobile.storealliance.utils.CategoryDao;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class B2CFragment extends Fragment implements View.OnClickListener {

	private final static String TITLE_BUY = "购物";
	private final static String TITLE_CAT = "商品分类";
	private static final String TAG = "B2CMain";
	ViewGroup listContainer;
	ViewGroup listSubContainer;
	private TextView TxtCat;
	private TextView textTitle;
	private ImageView imageArrow;
	private ImageView imageMain;
	/**
	 * The cls value given to each adapter (1, 2 or 3) picks the row layout in getView, but only
	 * for rows whose parent id is not "0".
	 */
	private StringAdapter catAdapter1;
	private StringAdapter catAdapter2;
	private StringAdapter catAdapter3;
	private TextView homeLbl;
	private TextView favLbl;
	private TextView orderLbl;
	private PopupWindow startFilter;// 更多帮助
	/**
	 * These lists are the live backing lists of the adapters; after onActivityCreated they are
	 * cleared and refilled in place rather than replaced, so the adapters keep seeing them.
	 */
	private List<GoodsCategory> catList1;
	private List<GoodsCategory> catList2;
	private List<GoodsCategory> catList3;
	/**
	 * Holds one entry per catList1 entry, in the same order, because getView reads it by the same
	 * position; it must be rebuilt whenever catList1 changes.
	 */
	private List<GoodsCategory> catListComment;
	ListView listView1;
	ListView listView2;
	ListView listView3;
	Button buttonShow;
	CategoryDao categoryDao;
	/**
	 * Set true by showListLayout and false by hideListLayout; the imageMenu click uses it so that
	 * a menu already shown is not opened again.
	 */
	private boolean isListShow = false;
	private int clickType = -1;
	/**
	 * When true, top-level rows show the text label instead of the icon, on the pressed background
	 * colour.
	 */
	private boolean isClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_b2c_index, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids are resolved in the activity's view tree, not in the fragment's own view. Both
		// containers start hidden until showListLayout makes the first level visible.
		listContainer = (ViewGroup) getActivity().findViewById(R.id.listContainer);
		listSubContainer = (ViewGroup) getActivity().findViewById(R.id.listSubContainer);
		listContainer.setVisibility(View.GONE);
		listSubContainer.setVisibility(View.GONE);
		textTitle = (TextView) getActivity().findViewById(R.id.title);
		buttonShow = (Button) getActivity().findViewById(R.id.btnShow);

		listView1 = (ListView) getActivity().findViewById(R.id.listView1);
		listView2 = (ListView) getActivity().findViewById(R.id.listView2);
		listView3 = (ListView) getActivity().findViewById(R.id.listView3);

		categoryDao = new CategoryDao(getActivity());

		// 获取一级分类数据
		catList1 = categoryDao.querySubCategoryByParentId("0");

		catList2 = new ArrayList<GoodsCategory>();
		catList3 = new ArrayList<GoodsCategory>();
		catListComment = new ArrayList<GoodsCategory>();
		// Needs catList1 loaded and categoryDao built, so it has to run after both and before the
		// adapters draw any top-level row.
		fillListViewComment();

		catAdapter1 = new StringAdapter(catList1, 1);
		catAdapter2 = new StringAdapter(catList2, 2);
		catAdapter3 = new StringAdapter(catList3, 3);

		listView1.setAdapter(catAdapter1);
		listView1.setOnItemClickListener(item1Listener);
		listView2.setAdapter(catAdapter2);
		listView2.setOnItemClickListener(item2Listener);
		listView3.setAdapter(catAdapter3);
		listView3.setOnItemClickListener(item3Listener);

		// showHelp creates startFilter, so the b2c_main_more click depends on this call having run
		// first.
		showListLayout();

		showHelp();

	}

	@Override
	public void onResume() {
		super.onResume();
	}



	/**
	 * Builds a display copy for each top-level category: the name is kept, the parent id becomes
	 * "889", and the id field holds the description text. For example, a category with id "12"
	 * becomes an entry whose id is categoryDao.getDescByParentId("12").
	 */
	private void fillListViewComment() {
		catListComment.clear();
		for (GoodsCategory pCat : catList1) {
			GoodsCategory cat = new GoodsCategory();
			cat.setName(pCat.getName());
			cat.setParentId("889");
			cat.setId(categoryDao.getDescByParentId(pCat.getId()));
			catListComment.add(cat);
		}
	}

	/**
	 * Renders one GoodsCategory row. The layout is chosen by the category's parent id first and by
	 * cls only otherwise, so a top-level row gets the comment layout whichever adapter draws it.
	 */
	class StringAdapter extends BaseAdapter {
		private List<GoodsCategory> catList;
		private int cls;

		public StringAdapter(List<GoodsCategory> catList, int cls) {
			this.catList = catList;
			this.cls = cls;
		}

		public int getCount() {
			return catList.size();// 返回数组的长度
		}

		public Object getItem(int position) {
			return catList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			GoodsCategory cat = catList.get(position);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// A top-level row at, say, position 2 takes its label, name and detail text from
			// catListComment.get(2); its detail line is the description that fillListViewComment
			// stored in the id field.
			if (cat.getParentId().equals("0")) {
				v = inflater.inflate(R.layout.layout_b2c_item_comment, null);
				// imageArrow, imageMain and TxtCat are fragment fields reassigned on every call,
				// so after a layout pass they point at the row built last.
				imageArrow = (ImageView) v
						.findViewById(R.id.imageArrow);
				imageMain = (ImageView) v
						.findViewById(R.id.imageCat);
				TxtCat = (TextView) v.findViewById(R.id.TxtCat);
				TextView textName = (TextView) v
						.findViewById(R.id.catName);
				TextView textDetail = (TextView) v
						.findViewById(R.id.catDetail);
				if (cat.isChecked()) {
					// getIdentifier returns 0 when no drawable has that name, so in that case the
					// image from the layout is kept.
					int drawableId = getActivity().getResources().getIdentifier(
							cat.getSelectedDrawableName(), "drawable",
							getActivity().getPackageName());
					if (drawableId > 0) {
						imageMain.setImageResource(drawableId);
					}
					TxtCat.setTextSize(17);
					v.findViewById(R.id.rl_menu_one).setBackgroundColor(
							0xe8e8e8);
				} else {
					int drawableId = getActivity().getResources().getIdentifier(
							cat.getDrawableName(), "drawable",
							getActivity().getPackageName());
					if (drawableId > 0) {
						imageMain.setImageResource(drawableId);
					}
				}
				// This runs after the checked or unchecked styling, so its background colour
				// replaces the one set for a checked row.
				if (isClick) {
					imageMain.setVisibility(View.GONE);
					TxtCat.setVisibility(View.VISIBLE);
					v.findViewById(R.id.rl_menu_one).setBackgroundColor(
							getResources().getColor(R.color.b2c_cat_press));
				}
				imageArrow.setVisibility(cat.isChecked() ? View.VISIBLE
						: View.INVISIBLE);

				// This lookup depends on catListComment being the same length and order as the
				// list this adapter shows.
				GoodsCategory catComment = catListComment.get(position);
				TxtCat.setText(catComment.getName());
				textName.setText(catComment.getName());
				textDetail.setText(catComment.getId());
			} else if (cls == 2) {
				v = inflater.inflate(R.layout.layout_b2c_item_cat2, null);
				imageArrow = (ImageView) v
						.findViewById(R.id.imageArrow);
				TextView textName = (TextView) v
						.findViewById(R.id.catName);
				ImageView imagePic = (ImageView) v
						.findViewById(R.id.imagePic);
				int drawableId = getActivity().getResources().getIdentifier(
						cat.getDrawableName(), "drawable",
						getActivity().getPackageName());
				if (drawableId > 0) {
					imagePic.setImageResource(drawableId);
				}
				textName.setText(cat.getName());
				imageArrow.setVisibility(cat.isChecked() ? View.VISIBLE
						: View.INVISIBLE);
			} else if (cls == 3) {
				v = inflater.inflate(R.layout.layout_b2c_item_cat3, null);
				imageArrow = (ImageView) v
						.findViewById(R.id.imageArrow);
				TextView textName = (TextView) v
						.findViewById(R.id.catName);
				textName.setText(cat.getName());
				// Third-level rows never show the arrow.
				imageArrow.setVisibility(View.INVISIBLE);
			} else if (cls == 4) {
				v = inflater.inflate(R.layout.layout_b2c_item_comment, null);
			}
			return v;
		}
	}

	private void updateTitle(String name) {
		textTitle.setText(name);
	}

	/**
	 * Opens the goods list for one category id under the extra ID, the same key getCategoryTwo
	 * uses.
	 */
	private void showGoodsList(String id) {
		Intent intent = new Intent(getActivity(), B2CListNewActivity.class);
		intent.putExtra("ID", id);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the two popup items are registered with this listener in the code shown here; the
		// other ids take effect only if those views are wired to it elsewhere.
		switch (v.getId()) {
		case R.id.btnShow:
			showListLayout();
			break;
		case R.id.layoutSearch:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("SEARCH_TYPE", "B2C");
			startActivity(intent);
			// The host activity is closed after the search screen starts, so going back from the
			// search screen does not return here.
			getActivity().finish();
			break;
		case R.id.b2c_main_more:
			if (startFilter.isShowing()) {
				startFilter.dismiss();
			} else {
				// The popup drops down from the more button itself.
				startFilter.showAsDropDown(getActivity().findViewById(R.id.b2c_main_more));
			}
			// Rebuilds the popup after the toggle, so startFilter then refers to a new PopupWindow
			// and not to the one just shown or dismissed.
			showHelp();
			break;
		case R.id.imageMenu:
			if (!isListShow) {
				showListLayout();
			} 
			break;
		case R.id.b2c_more_help://帮助
			Intent intenthelp = new Intent(getActivity(), B2CQuesActivity.class);
			intenthelp.putExtra("Flag", "B2CMyCollect");
			// With CLEAR_TOP, if the help screen is already in the task, the activities above it
			// are closed instead of a new copy being stacked.
			intenthelp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenthelp);
			break;
		case R.id.b2c_more_kefu://客服
			Intent intentkefu = new Intent(getActivity(), B2CServiceActivity.class);
			intentkefu.putExtra("Flag", "B2CMyCollect");
			intentkefu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentkefu);
			break;
		default:
			break;
		}
		// Runs after the switch for every clicked view, so any view whose tag holds a category id
		// also opens a goods list. The tag must be a String, because it is cast directly; for
		// example, a tag of "105" starts B2CListNewActivity with ID "105".
		if (v.getTag() != null) {
			String id = (String) v.getTag();
			LogUtil.d(TAG, "query cat by id" + id);
			showGoodsList(id);
		}
	}

	/**
	 * 更多帮助对话框
	 */
	private void showHelp() {
		View filter = getActivity().getLayoutInflater().inflate(
				R.layout.b2c_more_dia, null);
		// The last argument makes the popup focusable, so it takes key and touch input while it is
		// shown.
		startFilter = new PopupWindow(filter, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		filter.findViewById(R.id.b2c_more_help)
				.setOnClickListener(this);
		filter.findViewById(R.id.b2c_more_kefu)
				.setOnClickListener(this);

		// A PopupWindow closes on an outside touch only when it has a background, hence the empty
		// BitmapDrawable together with setOutsideTouchable.
		startFilter.setBackgroundDrawable(new BitmapDrawable());
		startFilter.setOutsideTouchable(true);
	}

	AdapterView.OnItemClickListener item1Listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped row's position, which matches the index in catList1 because
			// catAdapter1 shows that list directly.
			getCategoryTwo(arg2);
		}

	};

	/**
	 * Does not show a second level. It opens the goods list for the first subcategory, and does
	 * nothing if the category has none.
	 */
	private void getCategoryTwo(int arg2) {
		GoodsCategory cat = catList1.get(arg2);
		catList2.clear();
		// catList2 is the list catAdapter2 shows, so refilling it here also changes the
		// second-level list's data, although no adapter is notified.
		catList2.addAll(new CategoryDao(getActivity())
				.querySubCategoryByParentId(cat.getId()));
		if (catList2.isEmpty()) {
			return;
		}
		// When several subcategories exist, only the first one returned by the query is opened.
		GoodsCategory temp = catList2.get(0);
		Intent intent = new Intent(getActivity(), B2CListNewActivity.class);
		intent.putExtra("ID", temp.getId());
		startActivity(intent);
	}

	AdapterView.OnItemClickListener item2Listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			GoodsCategory cat = catList2.get(arg2);
			showGoodsList(cat.getId());
		}
	};

	AdapterView.OnItemClickListener item3Listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			GoodsCategory cat = catList3.get(arg2);
			showGoodsList(cat.getId());
		}
	};

	private void showSecondCategory(int arg2) {
		// 显示列表以及动画
		showListLayout();
		// Makes the second-level container visible again, right after showListLayout has hidden
		// it.
		listSubContainer.setVisibility(View.VISIBLE);
		Animation enter_righttoleft = AnimationUtils.loadAnimation(
				getActivity(), R.anim.b2c_menu_enter);
		getActivity().findViewById(R.id.imageArrowNormal).setVisibility(
				View.VISIBLE);
		listView1.setDivider(getResources().getDrawable(
				R.drawable.b2c_cat_line2));
		listView1.setBackgroundColor(0xfff0f0f0);

		// setFillAfter keeps the list at the animation's end position instead of snapping back
		// when the animation finishes.
		enter_righttoleft.setFillAfter(true);
		listView2.startAnimation(enter_righttoleft);

		GoodsCategory cat = catList1.get(arg2);
		// All top-level rows are unchecked before the tapped one is checked, so at most one row is
		// marked at a time.
		clearCheck(catList1);
		cat.setChecked(true);
		catList2.clear();
		catList3.clear();

		catList2.addAll(new CategoryDao(getActivity())
				.querySubCategoryByParentId(cat.getId()));
		// Both adapters are notified: catAdapter1 because the check marks changed, catAdapter2
		// because catList2 was refilled.
		catAdapter1.notifyDataSetChanged();
		catAdapter2.notifyDataSetChanged();
		listView2.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.INVISIBLE);
		// imageArrow is the arrow of the row getView built last, not necessarily the tapped row's
		// arrow.
		imageArrow.setVisibility(cat.isChecked() ? View.VISIBLE
				: View.INVISIBLE);
		getActivity().findViewById(R.id.linear_listview3)
				.setVisibility(View.GONE);
	}

	private void showThirdCategory(int arg2) {
		// arg2 indexes catList2, so this only works while catList2 holds the subcategories
		// currently shown.
		GoodsCategory cat = catList2.get(arg2);
		Intent intent = new Intent(getActivity(), B2CThirdCatActivity.class);
		intent.putExtra("ID", cat.getId());
		startActivity(intent);
	}

	private void clearCheck(List<GoodsCategory> cats) {
		for (GoodsCategory category : cats) {
			category.setChecked(false);
		}
	}

	/**
	 * Resets the menu to the first level only: every check mark is cleared and the second- and
	 * third-level lists are hidden.
	 */
	private void showListLayout() {
		isListShow = true;

		for (GoodsCategory cat : catList1) {
			cat.setChecked(false);
		}
		catAdapter1.notifyDataSetChanged();
		buttonShow.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		listSubContainer.setVisibility(View.GONE);
		listView2.setVisibility(View.INVISIBLE);
		listView3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the whole menu and shows btnShow again so it can be reopened.
	 */
	private void hideListLayout() {
		isListShow = false;
		buttonShow.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
		listSubContainer.setVisibility(View.GONE);

	}

}
