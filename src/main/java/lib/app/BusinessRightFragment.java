/*
 * Shows a store's categories as a two-level expandable list in a sliding side panel, along with a
 * collapsible detail block for the store's title, place and introduction. onCreateView binds the
 * views and wires the group and child listeners. A click on a group without sub categories, or on
 * any sub category, either starts BusinessCateActivity with that shelf id or, when already hosted
 * there, reloads that activity's shelf. The inner adapter reads the fragment's group and child
 * lists directly and keeps selection maps that drive the highlight colors.
 */
package lib.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.BusinessActivity;
import com.chinamobile.storealliance.BusinessCateActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.BusinessCateBean;
import com.chinamobile.storealliance.model.BusinessSubCateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessRightFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private ExpandableListView mExpandableListView;
	private LinearLayout mDetailLayout;
	/**
	 * Parallel lists: entry i of mChildArray holds the sub categories of group i. Every group
	 * needs an entry, even an empty list, because the adapter and the click handlers index it by
	 * group position.
	 */
	private ArrayList<BusinessCateBean> mGroupArray = new ArrayList<BusinessCateBean>();
	private ArrayList<List<BusinessSubCateBean>> mChildArray = new ArrayList<List<BusinessSubCateBean>>();
	private ExpandableAdapter mAdapter = new ExpandableAdapter();
	private ImageView mDetailArrow;
	private TextView mTitle;
	private TextView mPlace;
	private TextView mIntroduce;
	/**
	 * Position of the current group, -1 before any selection; the adapter uses it to decide which
	 * group's children get selection colors.
	 */
	private int mSelectIndex = -1;
	/**
	 * Position of the last clicked child, -1 until one is clicked; it is passed on as the
	 * childSelectIndex extra.
	 */
	private int mChildSelectIndex = -1;
	private TextView mPlaceName;
	private TextView mIntroduceName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View fragView = inflater.inflate(R.layout.business_cat, container, false);
		mContext = getActivity();
		mDetailLayout = (LinearLayout)fragView.findViewById(R.id.detail_lay);
		mDetailArrow = (ImageView)fragView.findViewById(R.id.detail_arrow);
		mDetailArrow.setOnClickListener(this);
		mTitle = (TextView)fragView.findViewById(R.id.b_name);
		mPlace = (TextView)fragView.findViewById(R.id.place);
		mIntroduce = (TextView)fragView.findViewById(R.id.introduce);
		mPlaceName = (TextView)fragView.findViewById(R.id.place_name);
		mIntroduceName = (TextView)fragView.findViewById(R.id.introduce_name);
		mExpandableListView = (ExpandableListView)fragView.findViewById(R.id.exlistview);
		// Removes the default indicator, since getGroupView draws its own arrow.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Marks the expanded group as highlighted and current, then collapses the other
				// groups so that one stays open.
				mAdapter.setmSelect(groupPosition, true);
				mSelectIndex = groupPosition;
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition && mExpandableListView.isGroupExpanded(groupPosition)) {
						mExpandableListView.collapseGroup(i);
					}
				}
			}
		});

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				// The current selection keeps its highlight when collapsed; any other group loses
				// it.
				if (groupPosition != mSelectIndex) {
					mAdapter.setmSelect(groupPosition, false);
				}
			}
		});

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				BusinessCateBean cateBean = mGroupArray.get(groupPosition);
				// Child highlights are keyed by child position only, so they are cleared when the
				// selection moves to another group. Otherwise a highlighted child 2 of the old
				// group would light up child 2 of the new one.
				if (mSelectIndex != groupPosition) {
					mAdapter.getChildSelect().clear();
				}
				mSelectIndex = groupPosition;
				// A group without sub categories opens its shelf directly
				if (mChildArray.get(groupPosition).size() == 0) {
					mAdapter.setmSelect(groupPosition, true);
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						if (i != groupPosition && mExpandableListView.isGroupExpanded(groupPosition)) {
							mExpandableListView.collapseGroup(i);
						}
					}

					// Outside the category screen, that screen is opened on the chosen shelf. The
					// store and category beans are read from the host and passed along with the
					// selection indexes so the new screen can restore them.
					if (mContext instanceof BusinessActivity) {
						Intent intent = new Intent(mContext, BusinessCateActivity.class);
						intent.putExtra("shelfId", "" + cateBean.id);
						intent.putExtra("storeInfo", ((BusinessActivity)mContext).getStoreInfoBean());
						intent.putExtra("cateInfoBean", ((BusinessActivity)mContext).getBCateInfoBean());
						intent.putExtra("selectIndex", mSelectIndex);
						intent.putExtra("hasShelf", ((BusinessActivity)mContext).ismShelfDataCompleted());
						((SlidingActivityForBusinessRight)mContext).slidingMenu.showContent();
						startActivity(intent);
					} else if (mContext instanceof BusinessCateActivity) {
						// Already on the category screen, the shelf is reloaded only when it
						// differs. For example, clicking the group with id 7 while shelf "7" is
						// shown just returns to the content.
						if (!(((BusinessCateActivity)mContext).getShelfId()).equals(""+cateBean.id)) {
							((BusinessCateActivity)mContext).showInfoProgressDialog();
							((BusinessCateActivity)mContext).setShelfId("" + cateBean.id);
							((BusinessCateActivity)mContext).setSelectOrder(3);
							((BusinessCateActivity)mContext).reSetAdapter();
							((BusinessCateActivity)mContext).reSearch();
						}
						((SlidingActivityForBusinessRight)mContext).showContent();
					}
					// Returning false lets the list run its default expand or collapse handling
					// after this callback.
					return false;
				}

				return false;
			}
		});

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				BusinessSubCateBean subCateBean =  mChildArray.get(groupPosition).get(childPosition);
				mChildSelectIndex = childPosition;
				mAdapter.getChildSelect().clear();
				// Puts a single true entry for the clicked child so that only it renders
				// highlighted; notifyDataSetChanged then redraws the rows.
				for (int i = 0; i < mAdapter.getChildrenCount(groupPosition); i++) {
					if (i == childPosition) {
						mAdapter.getChildSelect().put(childPosition, true);
					}
				}
				mAdapter.notifyDataSetChanged();

				if (mContext instanceof BusinessActivity) {
					Intent intent = new Intent(mContext, BusinessCateActivity.class);
					intent.putExtra("shelfId", "" + subCateBean.id);
					intent.putExtra("storeInfo", ((BusinessActivity)mContext).getStoreInfoBean());
					intent.putExtra("cateInfoBean", ((BusinessActivity)mContext).getBCateInfoBean());
					intent.putExtra("selectIndex", mSelectIndex);
					intent.putExtra("childSelectIndex", mChildSelectIndex);
					intent.putExtra("hasShelf", ((BusinessActivity)mContext).ismShelfDataCompleted());
					((SlidingActivityForBusinessRight)mContext).slidingMenu.showContent();
					startActivity(intent);
				} else if (mContext instanceof BusinessCateActivity) {
					// Same rule as for groups: the search restarts only when the sub category's
					// shelf id differs from the current one.
					if (!(((BusinessCateActivity)mContext).getShelfId()).equals(""+subCateBean.id)) {
						((BusinessCateActivity)mContext).showInfoProgressDialog();
						((BusinessCateActivity)mContext).setShelfId("" + subCateBean.id);
						((BusinessCateActivity)mContext).setSelectOrder(3);
						((BusinessCateActivity)mContext).reSetAdapter();
						((BusinessCateActivity)mContext).reSearch();
					}
					((SlidingActivityForBusinessRight)mContext).showContent();
				}
				return false;
			}
		});
		return fragView;
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public void setSelectIndex(int mSelectIndex) {
		this.mSelectIndex = mSelectIndex;
	}

	public int getChildSelectIndex() {
		return mChildSelectIndex;
	}

	public void setChildSelectIndex(int mChildSelectIndex) {
		this.mChildSelectIndex = mChildSelectIndex;
	}

	public TextView getTitle() {
		return mTitle;
	}

	/**
	 * The views exist only after onCreateView, so these setters silently ignore calls made before
	 * it.
	 */
	public void setTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public TextView getPlace() {
		return mPlace;
	}

	public TextView getPlaceName() {
		return mPlaceName;
	}

	public void setPlace(String place) {
		if (mPlace != null) {
			mPlace.setText(place);
		}
	}

	public TextView getIntroduce() {
		return mIntroduce;
	}

	public TextView getIntroduceName() {
		return mIntroduceName;
	}

	public void setIntroduce(String introduce) {
		if (mIntroduce != null) {
			// The text is parsed as HTML, so markup in the introduction shows as styled text.
			mIntroduce.setText(Html.fromHtml(introduce));
		}
	}

	public ImageView getDetailArrow() {
		return mDetailArrow;
	}

	public ArrayList<BusinessCateBean> getGroupArray() {
		return mGroupArray;
	}

	/**
	 * The adapter reads this field on each call, so a replaced list is used from the next redraw;
	 * it must stay aligned with the child list.
	 */
	public void setGroupArray(ArrayList<BusinessCateBean> mGroupArray) {
		this.mGroupArray = mGroupArray;
	}

	public ArrayList<List<BusinessSubCateBean>> getChildArray() {
		return mChildArray;
	}

	public void setChildArray(ArrayList<List<BusinessSubCateBean>> mChildArray) {
		this.mChildArray = mChildArray;
	}

	public ExpandableAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ExpandableAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public ExpandableListView getExpandableListView() {
		return mExpandableListView;
	}

	public void setExpandableListView(ExpandableListView mExpandableListView) {
		this.mExpandableListView = mExpandableListView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_arrow:
			// Toggles the detail block and swaps the arrow to match: up while the block is shown,
			// down while it is hidden.
			if (mDetailLayout.getVisibility() == View.GONE) {
				mDetailLayout.setVisibility(View.VISIBLE);
				mDetailArrow.setImageDrawable(getResources().getDrawable(R.drawable.business_detail_arrow_up));
			} else {
				mDetailLayout.setVisibility(View.GONE);
				mDetailArrow.setImageDrawable(getResources().getDrawable(R.drawable.business_detail_arrow_down));
			}

			break;
		}
	}

	/**
	 * An inner class, so it reads the fragment's current lists, mSelectIndex and resources
	 * directly.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * Maps group position to a highlight flag; a missing key counts as not highlighted.
		 */
		private Map<Integer, Boolean> mSelect = new HashMap<Integer, Boolean>();
		/**
		 * Maps child position to a highlight flag; it is applied only to children of the selected
		 * group.
		 */
		private Map<Integer, Boolean> mChildSelect = new HashMap<Integer, Boolean>();

		public void setmSelect(int position, boolean flag) {
			mSelect.put(position, flag);
		}

		public Map<Integer, Boolean> getmSelect() {
			return mSelect;
		}

		public void setChildSelect(int position, boolean flag) {
			mChildSelect.put(position, flag);
		}

		public Map<Integer, Boolean> getChildSelect() {
			return mChildSelect;
		}

		@Override
		public int getGroupCount() {
			return mGroupArray != null ? mGroupArray.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Needs an mChildArray entry for groupPosition; a missing entry throws
			// IndexOutOfBoundsException.
			return mChildArray != null ? mChildArray.get(groupPosition).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupArray.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are the positions themselves.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			int pos = groupPosition;
			BusinessCateBean cateBean = mGroupArray.get(groupPosition);
			// A fresh row is inflated on every call, so no state from a recycled view carries
			// over.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.business_list_cat, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.cate_list_lay);
			TextView cateName = (TextView)view.findViewById(R.id.cate_name);
			ImageView cateArrow = (ImageView)view.findViewById(R.id.cate_arrow);
			if (cateBean != null) {
				cateName.setText(cateBean.title);
			}

			// For groups without sub categories the arrow is hidden but keeps its space; such
			// groups open their shelf directly on click.
			if (mChildArray.get(groupPosition).size() == 0) {
				cateArrow.setVisibility(View.INVISIBLE);
			} else {
				cateArrow.setVisibility(View.VISIBLE);
			}

			// For example, with mSelect {2=true}, row 2 shows blue with the selected arrow and
			// every other row shows black.
			if (mSelect.containsKey(pos) && mSelect.get(pos) == true) {
				cateName.setTextColor(getResources().getColor(R.color.blue_business_cate_select));
				cateArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.down_arrow_selected));
			} else {
				cateName.setTextColor(getResources().getColor(R.color.black));
				cateArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.down_arrow));
			}

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			BusinessSubCateBean subCateBean = mChildArray.get(groupPosition).get(childPosition);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.business_list_sub_cat, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.sub_cate_lay);
			TextView subCateName = (TextView)view.findViewById(R.id.sub_cate_name);
			if (subCateBean != null) {
				subCateName.setText(subCateBean.title);
			}

			// Colors are set only for children of the selected group; other children keep the
			// layout's default color.
			if (groupPosition == mSelectIndex) {
				if (mChildSelect.containsKey(childPosition) && mChildSelect.get(childPosition) == true) {
					subCateName.setTextColor(getResources().getColor(R.color.blue_business_cate_select));
				} else {
					subCateName.setTextColor(getResources().getColor(R.color.black));
				}
			}
			
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must report selectable for the list to deliver their clicks to
			// onChildClick.
			return true;
		}

	}

}
