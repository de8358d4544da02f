/*
 * Drives the movie channel screen: a film grid with two tabs (type 1 and type 2), handlers for a
 * theatre list chosen through an area bar, and a news list. Each list loads through its own
 * HttpTask, and its request id routes the reply in onSuccess and onException. The two film tabs
 * keep separate lists, page numbers and "more" flags, and type chooses which set getMoviewData,
 * paresMovieData and onScroll use, so type must be set before a request starts. Scrolling to the
 * end of the grid asks for the next page only while that tab's movieGetMore flag is set. A
 * city-picker result may save new city settings and then restarts the current tab from page 1.
 */
package com.chinamobile.storealliance.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ChangeCityActivity;
import com.chinamobile.storealliance.FilmDetailActivity;
import com.chinamobile.storealliance.MovieTheaterActivity;
import com.chinamobile.storealliance.NewsDetailActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.UserCodeTabActivity;
import com.chinamobile.storealliance.adapter.MovieAdapter;
import com.chinamobile.storealliance.adapter.MovieChannelNewsAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TheatreAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.MovieChannelNews;
import com.chinamobile.storealliance.model.MovieData;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影频道
 *
 */
public class MChannelMovieFragment extends Fragment implements View.OnClickListener, RetryCallback, AdapterView.OnItemClickListener,
		HttpTaskListener, AbsListView.OnScrollListener {
	/**
	 * These ids travel with each HttpTask and come back to onSuccess and onException, which branch
	 * on them.
	 */
	private static final int GETMOVIETASK = 101;				//获取影视数据--正在上映||即将上映
	private static final int GETTHEATRETASK = 102;				//获取影院数据
	private static final int GETNEWSTASK = 103;						//获取资讯数据
	private Button btnMovieIng;									// 正在上映
	private Button btnMovieUpcoming;							// 即将上映
	private ImageView ivMovieBigImg;			// 背景的剧照
	private GridView gridViewMovie;				// 电影列表
	private static final String LOG_TAG = "MChannelMovieFragment";
	private LinearLayout area;			// 地理位置
	private int clickType = -1;					//记录了点击操作--影院、活动资讯、影票
	private ImageView mLoadingView;
	private AnimationDrawable rocketAnimation;
	private LinearLayout loadingErrorItem;				//影视第一次失败条目
	private LinearLayout loadingMoreErrorItem;			//影视加载更多失败条目
	private LinearLayout loadingItem;					//正在加载
	private LinearLayout loadingEmpty;
	private MovieAdapter movieAdapter;
	/**
	 * Each flag is set together with the visibility of its matching item, so the flags mirror what
	 * is on screen.
	 */
	private boolean movieGetFail = false;				// 影视第一个请求失败
	private boolean movieGetMoreFail = false;			//影视加载更多失败
	private boolean movieGetNull = false;				//影视无结果
	/**
	 * Both lists are kept so that switching tabs shows pages already loaded without a new request.
	 * movieAdapter.list points at one of them.
	 */
	private List<MovieData> listMovie1;		// 电影数据--正在上映
	private List<MovieData> listMovie2;		// 电影数据--即将上映
	/**
	 * Set to 1 in initUi before the first request, and switched only by the two tab buttons.
	 */
	private int type;							// 电影列表类型--1.正在上映\2.即将上影
	private HttpTask taskMovie;					//获取影视数据
	/**
	 * onScroll loads more only while these are true. paresMovieData sets them only after a full
	 * page of FILMPAGESIZE items.
	 */
	private boolean movieGetMore1 = false;		//是否有更多影视数据--正在上映
	private boolean movieGetMore2 = false;		//是否有更多影视数据--即将上映

	private boolean hasInitTheatre = false; //判断影院数据是否已经加载过了
	private boolean hasInitNews = false; //判断活动资讯数据是否已经加载过了

	private ListView listViewtheatre;		//影院列表
	private TheatreAdapter theatreAdapter;	//影院适配器
	private HttpTask taskTheatre;			//获取影院数据

	private ListView listViewNews;			//活动资讯
	private MovieChannelNewsAdapter movieChannelNewsAdapter;	//活动资讯适配器
	private HttpTask taskNews;   //获取活动资讯数据
	// 定位信息
	private BDLocation bdLocation;

	private String city;

	private String areaCode;

	/**
	 * Pages start at 1 for each tab. A tab switch that cancels a pending request steps the other
	 * tab's number back by one.
	 */
	private int filmPageNo1 = 1;		             //页号--正在上映
	private int filmPageNo2 = 1;		             //页号--即将上映
	/**
	 * A film page with fewer than 15 items ends paging for that tab.
	 */
	private static final int FILMPAGESIZE = 15;            //页大小
	/**
	 * Also used as the page size for news requests.
	 */
	private static final int THEATREPAGESIZE = 10;          //页大小

	private int theatrePageNo=1;

	//页号
	private int newsPageNo = 1;
	private boolean noMore1 = false;				//没有更多加载--正在上映
	private boolean noMore2 = false;				//没有更多加载--即将上映
	/**
	 * Sent as the theatre regionCode. It comes from resultDate, or from the tag of the tapped area
	 * item in grayColor.
	 */
	private String tag; //用做区域id
	/**
	 * Sent as isOrderByPoi. It is true only when the location item is tapped and the located city
	 * matches the current one.
	 */
	private Boolean orderBy = false;     //是否按照距离排序
	/**
	 * Sent as regionLevel. It is 1 (AREAID) for the whole city or the location item and 2 for a
	 * district.
	 */
	private Integer regionLeve = 1;  //是否全市

	/**
	 * Child index of the location item in the area bar. Index 0 is the whole city and higher
	 * indexes are districts.
	 */
	private static final int AREAID = 1;

	private BaseActivity activity;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_movie_channel_movie, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();
		// The lists must exist before initUi, because initUi starts the first film request, and
		// its parsing adds to them.
		listMovie1 = new ArrayList<MovieData>();
		listMovie2 = new ArrayList<MovieData>();
		initUi();
		initData();
		resultDate();
	}

	private void initUi() {
		// 获取定位信息
		bdLocation = BaiduLocationService.bdLocation;

		area = (LinearLayout) root.findViewById(R.id.area);

		ivMovieBigImg = (ImageView) root.findViewById(R.id.ivMovieBigImg);
		btnMovieIng = (Button) root.findViewById(R.id.btnMovieIng);
		btnMovieUpcoming = (Button) root.findViewById(R.id.btnMovieUpcoming);

		btnMovieIng.setOnClickListener(this);
		btnMovieUpcoming.setOnClickListener(this);
		loadingErrorItem = (LinearLayout) root.findViewById(R.id.loading_error_item);
		loadingEmpty = (LinearLayout) root.findViewById(R.id.loading_empty);

		loadingItem = (LinearLayout) root.findViewById(R.id.loading_item);
		mLoadingView = (ImageView) root.findViewById(R.id.loading);
		// The loading drawable is set as the background so it can be cast to AnimationDrawable.
		// onScroll starts it and the reply handlers stop it.
		mLoadingView.setBackgroundResource(R.drawable.loading);
		rocketAnimation = (AnimationDrawable) mLoadingView.getBackground();

		loadingMoreErrorItem = (LinearLayout) root.findViewById(R.id.loading_more_error_item);

		TextView tv = (TextView) root.findViewById(R.id.tv_text);
		tv.setText(R.string.empty_search);

		root.findViewById(R.id.btn_retry).setOnClickListener(this);
		root.findViewById(R.id.btn_retry_more_movie).setOnClickListener(this);

		// The grid and adapter must exist before getMoviewData, because the reply updates
		// movieAdapter.
		setGridViewMovieData();
		type = 1;
		getMoviewData();
	}

	/**
	 * Looks up the parent region of the stored city name and keeps its code in tag. A failure,
	 * including a null model, is only logged.
	 */
	private void resultDate() {
		CityDbAdapter dbAdapter;
		try {
			dbAdapter = new CityDbAdapter(activity);
			CityModel model = dbAdapter.getParentRegionCode(activity.setting.getString("city", "南京"));
			tag = model.getRegionCode();
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Reads city and area code from settings and writes "电影-" plus the city, without a trailing
	 * "市", into the title view.
	 */
	private void initData() {
		city = activity.setting.getString("city", "南京");
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		areaCode= activity.setting.getString("areacode", "025");

		((TextView) activity.findViewById(R.id.tv_city_title)).setText("电影-" + city);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case AREAID:
				selecteArea(v);
				break;
			case R.id.btnMovieIng:
				// 在TextView中改变文字的颜色
				btnMovieIng.setTextColor(getResources().getColor(R.color.white));
				// 在TextView中改变控件的背景
				btnMovieIng.setBackgroundResource(R.drawable.movie_topbar_click);
				// 在TextView中改变文字的颜色
				btnMovieUpcoming.setTextColor(getResources().getColor(R.color.movie_topbar_text));
				// 在TextView中改变控件的背景
				btnMovieUpcoming.setBackgroundColor(getResources().getColor(R.color.transparent));
				// If the upcoming tab's request is still running, it is cancelled and its page
				// number is stepped back. For example, with page 3 in flight, filmPageNo2 returns
				// to 2, so the next scroll to the end asks for page 3 again.
				if (type == 2 && taskMovie != null && !taskMovie.isCancelled() && taskMovie.getStatus() != AsyncTask.Status.FINISHED) {
					taskMovie.cancel(true);// 即将上映的请求未返回：取消，页号退回以便重新获取该页
					activity.hideInfoProgressDialog();
					if (filmPageNo2 > 1) {
						filmPageNo2--;
					}
				}
				type = 1;// 判断是正在上映的点击后显示正在上映的电影数据
				// 判断是否已经有数据了
				if (listMovie1 != null && listMovie1.size() != 0) {
					movieGetFail = false;
					loadingErrorItem.setVisibility(View.GONE);
					movieGetNull = false;
					loadingEmpty.setVisibility(View.GONE);
					loadingItem.setVisibility(View.GONE);
					rocketAnimation.stop();
					// 隐藏加载更多失败条目
					movieGetMoreFail = false;
					loadingMoreErrorItem.setVisibility(View.GONE);
					movieAdapter.list = listMovie1;
					movieAdapter.noMore = true;
					movieAdapter.notifyDataSetChanged();
					gridViewMovie.setOnScrollListener(this);
					gridViewMovie.smoothScrollToPosition(0);
				} else {
					reSearch();
				}
				break;
			case R.id.btnMovieUpcoming:
				// 在TextView中改变文字的颜色
				btnMovieIng.setTextColor(getResources().getColor(R.color.movie_topbar_text));
				// 在TextView中改变控件的背景
				btnMovieIng.setBackgroundColor(getResources().getColor(R.color.transparent));
				// 在TextView中改变文字的颜色
				btnMovieUpcoming.setTextColor(getResources().getColor(R.color.white));
				// 在TextView中改变控件的背景
				btnMovieUpcoming.setBackgroundResource(R.drawable.movie_topbar_click);

				// Same cancel-and-step-back rule as above, applied to a pending request from the
				// showing tab.
				if (type == 1 && taskMovie != null && !taskMovie.isCancelled() && taskMovie.getStatus() != AsyncTask.Status.FINISHED) {
					taskMovie.cancel(true);// 正在上映的请求未返回：取消，页号退回以便重新获取该页
					activity.hideInfoProgressDialog();
					if (filmPageNo1 > 1) {
						filmPageNo1--;
					}
				}
				type = 2;// 判断是即将上映的点击后显示即将上映的电影数据
				// 判断是否已经有数据了
				if (listMovie2 != null && listMovie2.size() != 0) {
					movieGetFail = false;
					loadingErrorItem.setVisibility(View.GONE);
					movieGetNull = false;
					loadingEmpty.setVisibility(View.GONE);
					loadingItem.setVisibility(View.GONE);
					rocketAnimation.stop();
					// 隐藏加载更多失败条目
					movieGetMoreFail = false;
					loadingMoreErrorItem.setVisibility(View.GONE);
					movieAdapter.list = listMovie2;

					movieAdapter.noMore = true;
					movieAdapter.notifyDataSetChanged();
					gridViewMovie.setOnScrollListener(this);
					gridViewMovie.smoothScrollToPosition(0);
				} else {
					reSearch();
				}
				break;
			case R.id.btn_retry:
			case R.id.btn_retry_more_movie:
				// Both retry buttons re-request the current tab's current page through onRetry.
				onRetry();
				break;
			case R.id.team_buy_ticket:
				clickType = 5;
				// A logged-in user gets UserCodeTabActivity with CLEAR_TOP, so a running instance
				// is brought forward and the activities above it are closed. Otherwise login is
				// started instead.
				if (activity.isLogon()) {
					Intent intent = new Intent(activity, UserCodeTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					activity.doLogin();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Asks whether to switch to the located city. Cancelling or dismissing calls
	 * setIsChange(false). Confirming sets regionLeve to AREAID and opens ChangeCityActivity with
	 * the located city as the "city" extra and request code 200. bdLocation must be non-null,
	 * which selecteArea checks before calling.
	 */
	private void outDialog() {
		new AlertDialog.Builder(activity)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
							                    final int which) {
								dialog.dismiss();
								activity.setIsChange(false);
							}
						})
				.setPositiveButton(R.string.change,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
							                    final int which) {
								regionLeve = AREAID;
								Intent intent = new Intent(
										activity,
										ChangeCityActivity.class);
								intent.putExtra("city", bdLocation.getCity());
								startActivityForResult(intent, 200);
								dialog.dismiss();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						dialog.dismiss();
						// 设置成已经取消
						activity.setIsChange(false);
					}
				}).setMessage(
				String.format(
						getResources().getString(R.string.dlg_change_city),
						bdLocation.getCity())).setTitle(
				R.string.dlg_change_city_title).show();
	}

	/**
	 * 把点过的全部变灰，再变颜色
	 *
	 * @param count
	 * @param view
	 */
	private void grayColor(final int count, final View view) {
		// Grays every TextView in the area bar, resets theatre paging and rows, takes the tapped
		// view's tag as the region code and asks for theatre page 1, then colors the tapped item
		// blue. view must be a TextView with a non-null tag.
		for (int j = 0; j < count; j++) {

			View viewTag = area.getChildAt(j);
			if (viewTag instanceof TextView) {
				((TextView) viewTag).setTextColor(getResources().getColor(
						R.color.gray));
			}
		}

		// 改变之后list应该清空
		theatrePageNo = 1;
		theatreAdapter.list.clear();
		theatreAdapter.notifyDataSetChanged();
		listViewtheatre.setOnScrollListener(null);
		tag = view.getTag().toString();// 获取点击tag来给点击的区域赋值
		getTheatreDate();
		((TextView) view).setTextColor(getResources().getColor(
				R.color.main_blue));
	}

	/**
	 * 选择区域
	 *
	 * @param v
	 */
	private void selecteArea(final View v) {
		// Finds the index of the clicked view among the area bar's children and acts on it: index
		// 0 is the whole city, AREAID is the current location, and any higher index is a district.
		int count = area.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = area.getChildAt(i);
			if (v == view) {
				// The location item needs a usable fix: coordinates other than the
				// Double.MIN_VALUE placeholder and a non-empty city name. Otherwise a toast is
				// shown and nothing loads.
				if (i == AREAID) {
					// 当前定位没有取到则提示
					if (bdLocation == null
							|| bdLocation.getLatitude() == Double.MIN_VALUE
							|| bdLocation.getLongitude() == Double.MIN_VALUE
							|| TextUtils.isEmpty(bdLocation.getCity())) {
						Toast.makeText(activity, "无法定位当前坐标,请稍后再试!",
								Toast.LENGTH_SHORT).show();
					} else {
						// 判断当定定位的城市和当前顶城市相同的话
						if ((city + "市").equals(bdLocation.getCity())) {
							orderBy = true;
							regionLeve = AREAID;
							grayColor(count, v);
						} else {
							try {
								// 切弹出一个Alert这里弹出一个alert
								outDialog();
							} catch (Exception e) {
								LogUtil.e(LOG_TAG, "change city exception: ", e);
							}
						}
					}
					// 区县
				} else if (i > AREAID) {
					orderBy = false;
					regionLeve = 2;
					grayColor(count, v);
					// 全城
				} else if (i == 0) {// 全城
					orderBy = false;
					regionLeve = AREAID;
					grayColor(count, v);
				}
			}
		}

	}

	@Override
	public final void onSuccess(final int id, final JSONObject jsonObject) {
		if (activity.isFinishing()) {
			return;
		}
		activity.hideInfoProgressDialog();
		// Film replies first clear the error, empty, loading and load-more-error states, and the
		// "more" flag of the current tab.
		if (id == GETMOVIETASK) {					//电影影视列表
			movieGetFail = false;
			loadingErrorItem.setVisibility(View.GONE);
			movieGetNull = false;
			loadingEmpty.setVisibility(View.GONE);
			switch (type) {
				case 1:
					movieGetMore1 = false;
					break;
				case 2:
					movieGetMore2 = false;
					break;
				default:
					break;
			}

			loadingItem.setVisibility(View.GONE);
			// 旋转停止
			rocketAnimation.stop();
			// 隐藏加载更多失败条目
			movieGetMoreFail = false;
			loadingMoreErrorItem.setVisibility(View.GONE);

			try {
				// 判断有没有返回的数据
				String flag = jsonObject.optString("flag");
				// Any flag other than "00-00" is treated like an empty page. The empty view
				// appears only if nothing has been loaded yet, and paging ends.
				if (!"00-00".equals(flag)) {
					// 先判断没有任何结果
					if (movieAdapter.list.size() == 0) {
						// 没有任何数据的
						movieGetNull = true;
						loadingEmpty.setVisibility(View.VISIBLE);
					}
					movieAdapter.noMore = true;
					movieAdapter.notifyDataSetChanged();
				} else {
					JSONArray array = jsonObject.optJSONArray("datas");

					int len = array.length();
					if (len == 0) {
						// 先判断没有任何结果
						LogUtil.d(LOG_TAG, "len=" + len);
						if (movieAdapter.list.size() == 0) {
							// 没有任何数据的
							movieGetNull = true;
							loadingEmpty.setVisibility(View.VISIBLE);
						}
						movieAdapter.noMore = true;
						movieAdapter.notifyDataSetChanged();
					} else {
						// Parses the rows, then re-arms scrolling. onScroll removes the listener
						// again at once if the tab's "more" flag is false.
						paresMovieData(array);
						gridViewMovie.setOnScrollListener(this);
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.toString());
			}
		} else if (id == GETNEWSTASK) { //活动资讯
			try {

				JSONArray array = jsonObject.optJSONArray("datas");
				// A missing or empty array ends news paging. empty is set only when no rows exist
				// yet.
				if (array == null || array.length() == 0) {
					movieChannelNewsAdapter.noMore = true;
					if (movieChannelNewsAdapter.list.size() == 0) {
						movieChannelNewsAdapter.empty = true;
					}
					movieChannelNewsAdapter.notifyDataSetChanged();
					return;
				}

				int len = array.length();
				// For example, exactly 10 items keep news paging on and re-arm the news list's
				// scroll listener, while fewer items end it.
				if (len == THEATREPAGESIZE) {
					movieChannelNewsAdapter.noMore = false;
					listViewNews.setOnScrollListener(this);
				} else if (len < THEATREPAGESIZE) {
					movieChannelNewsAdapter.noMore = true;
				}

				paresInformationData(array);
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.toString());
			}
		} else if (id == GETTHEATRETASK) {
			try {
				String flag = jsonObject.optString("flag");			//影视院没有返回数据
				// Theatre replies follow the same flag and empty rules. A full page of 10 keeps
				// noMore false and re-arms theatre scrolling.
				if (!"00-00".equals(flag)) {
					// 先判断没有任何结果
					if (theatreAdapter.list.size() == 0) {
						// 没有任何数据的
						theatreAdapter.empty = true;
					}
					theatreAdapter.noMore = true;
					theatreAdapter.notifyDataSetChanged();
				} else {
					JSONArray array = jsonObject.optJSONArray("datas");
					int len = array.length();
					if (len == 0) {
						// 先判断没有任何结果
						if (theatreAdapter.list.size() == 0) {
							// 没有任何数据的
							theatreAdapter.empty = true;
						}
						theatreAdapter.noMore = true;
						theatreAdapter.notifyDataSetChanged();

					} else {
						if (array.length() < THEATREPAGESIZE) {
							theatreAdapter.noMore = true;
						} else {
							theatreAdapter.noMore = false;
						}
						parestheatreDate(array);

						listViewtheatre.setOnScrollListener(this);
					}

				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.toString());
			}
		}
	}

	@Override
	public final void onException(final int id) {
		if (activity.isFinishing()) {
			return;
		}
		activity.hideInfoProgressDialog();
		// For a failed film request, the first-load error item is shown if no rows exist;
		// otherwise the load-more error item is shown. The tab's "more" flag is cleared so
		// scrolling doesn't fire again until a reply succeeds.
		if (id == GETMOVIETASK) {
			movieAdapter.noMore = true;
			movieAdapter.networkError = true;
			movieAdapter.notifyDataSetChanged();

			if (movieAdapter.list.size() == 0) {
				// 如果第一次失败显示加载失败条目
				movieGetFail = true;
				loadingErrorItem.setVisibility(View.VISIBLE);
				//显示加载更多数据异常隐藏
				movieGetMoreFail = false;
				loadingMoreErrorItem.setVisibility(View.GONE);
			} else {
				movieGetMoreFail = true;
				loadingMoreErrorItem.setVisibility(View.VISIBLE);
				//第一次没加载出现异常隐藏
				movieGetFail = false;
				loadingErrorItem.setVisibility(View.GONE);
			}

			switch (type) {
				case 1:
					movieGetMore1 = false;
					break;
				case 2:
					movieGetMore2 = false;
					break;
				default:
					break;
			}

			loadingItem.setVisibility(View.GONE);
			// 旋转停止
			rocketAnimation.stop();
			// 影视无结果隐藏
			movieGetNull = false;
			loadingEmpty.setVisibility(View.GONE);
		} else if (id == GETNEWSTASK) {
			movieChannelNewsAdapter.networkError = true;
			movieChannelNewsAdapter.notifyDataSetChanged();
		} else if (id == GETTHEATRETASK) {
			theatreAdapter.networkError = true;

			theatreAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新设置搜索数据
	 */
	protected final void reSearch() {
		// Resets only the current tab's page number and list. The list may be the same object the
		// adapter is showing, so the grid empties too. Scrolling is dropped until page 1 comes
		// back.
		switch (type) {
			case 1:
				filmPageNo1 = 1;
				listMovie1.clear();
				break;
			case 2:
				filmPageNo2 = 1;
				listMovie2.clear();
				break;
			default:
				break;
		}

		movieAdapter.empty = false;
		movieAdapter.networkError = false;
		movieAdapter.noMore = false;

		movieAdapter.notifyDataSetInvalidated();
		gridViewMovie.setOnScrollListener(null);
		getMoviewData();
	}

	/* (non-Javadoc)
	 * @see com.chinamobile.storealliance.adapter.RetryCallback#onRetry()
	 */
	@Override
	public final void onRetry() {
		// Asks again for the current tab's page without resetting it. After a failed first load
		// that is still page 1.
		movieAdapter.networkError = false;
		movieAdapter.notifyDataSetInvalidated();
		getMoviewData();
	}

	// gridview 初始化
	private void setGridViewMovieData() {
		// The adapter takes the fragment as its RetryCallback, and item taps come back to
		// onItemClick.
		gridViewMovie = (GridView) root.findViewById(R.id.movie_gridView);

		movieAdapter = new MovieAdapter(activity, gridViewMovie, R.layout.movie_gridview_item, this);
		movieAdapter.setEmptyString(R.string.empty_search);
		gridViewMovie.setAdapter(movieAdapter);
		gridViewMovie.setOnItemClickListener(this);
	}

	/**
	 * 获取影视列表页
	 */
	private void getMoviewData() {
		// The body carries the current tab's page number and its type, so the server returns the
		// list for that tab. The progress dialog is shown after execute, and only for page 1.
		if (taskMovie != null) {
			taskMovie.cancel(true);
		}
		taskMovie = new HttpTask(GETMOVIETASK, this);
		JSONObject jsonObject = new JSONObject();
		String kw;
		try {
			jsonObject.put("VERSION", Util.getVersionName(activity));// 版本号
			switch (type) {
				case 1:
					jsonObject.put("pageNo", filmPageNo1);
					break;
				case 2:
					jsonObject.put("pageNo", filmPageNo2);
					break;
				default:
					break;
			}

			jsonObject.put("pageSize", FILMPAGESIZE);
			jsonObject.put("type", type);
			kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			jsonObject.put("CHECK_KW", kw == null ? "" : kw);
			jsonObject.put("CHECK_SID", sid == null ? "" : sid);
			taskMovie.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/movie/filmInfoList",
					jsonObject.toString(), kw, sid });
			switch (type) {
				case 1:
					if (filmPageNo1 == 1) {
						activity.showInfoProgressDialog();
					}
					break;
				case 2:
					if (filmPageNo2 == 1) {
						activity.showInfoProgressDialog();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * 解析影视列表数据
	 *
	 * @param array
	 */
	private void paresMovieData(final JSONArray array) {
		// Appends each film to the current tab's list, marks it with that type, and points the
		// adapter at that list. A page shorter than FILMPAGESIZE clears the tab's "more" flag and
		// a full page sets it; for example, 15 items allow another page and 9 end paging. If an
		// element is not an object, parsing stops there, but rows already added stay.
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MovieData movie = new MovieData();
				movie.filmId = jsonObject.optLong("filmId");
				movie.filmName = jsonObject.optString("filmName");
				movie.filmLogo = jsonObject.optString("filmLogo");
				movie.showTime = jsonObject.optString("showTime");
				movie.actor = jsonObject.optString("actor");
				movie.filmType = jsonObject.optString("filmType");
				movie.score = jsonObject.optString("score");
				movie.duration = jsonObject.optString("duration");
				movie.direct = jsonObject.optString("direct");
				movie.region = jsonObject.optString("region");
				movie.type = type;

				switch (type) {
					case 1:
						listMovie1.add(movie);
						break;
					case 2:
						listMovie2.add(movie);
						break;
					default:
						break;
				}
			}

			switch (type) {
				case 1:
					movieAdapter.list = listMovie1;
					break;
				case 2:
					movieAdapter.list = listMovie2;
					break;
				default:
					break;
			}
			LogUtil.d(LOG_TAG, array.length() + "");
			if (array.length() < FILMPAGESIZE) {
				movieAdapter.noMore = true;
				switch (type) {
					case 1:
						movieGetMore1 = false;
						break;
					case 2:
						movieGetMore2 = false;
						break;
					default:
						break;
				}
			} else {
				movieAdapter.noMore = true;
				switch (type) {
					case 1:
						movieGetMore1 = true;
						break;
					case 2:
						movieGetMore2 = true;
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		movieAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取活动资讯数据
	 */
	@SuppressWarnings("unused")
	private void getNewsData() {
		// Builds the same news request as the news fragment, using newsPageNo, a page size of 10
		// and a region code from the "areaid_" plus areaCode string array.
		if (taskNews != null) {
			taskNews.cancel(true);
		}
		if (newsPageNo == 1) {
			activity.showInfoProgressDialog();
		}
		taskNews = new HttpTask(GETNEWSTASK, this);
		JSONObject jsonObject = new JSONObject();
		try {

			// 封装post请求数据
			jsonObject.put("VERSION", Util.getVersionName(activity));
			jsonObject.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			jsonObject.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			jsonObject.put("CHECK_KW", kw == null ? "" : kw);
			jsonObject.put("CHECK_SID", sid == null ? "" : sid);
			jsonObject.put("pageNo", newsPageNo);
			jsonObject.put("pageSize", THEATREPAGESIZE);
			jsonObject.put("regionCode", Util.getStringArray(activity, "areaid_" + areaCode)[0]);
			taskNews.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/movie/articleInfoList",
					jsonObject.toString(), kw, sid });
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/*
	 *获取影院列表
     */
	private void getTheatreDate() {
		// Marks theatres as loaded and cancels any earlier theatre request. The body carries the
		// region level, tag as the region code and the sort flag. Coordinates are added only for a
		// usable location; otherwise poiType is "no". The verify string and SID go only as execute
		// arguments, not in the body.
		hasInitTheatre = true;
		if (taskTheatre != null) {
			taskTheatre.cancel(true);
		}
		if (theatrePageNo == 1) {
			activity.showInfoProgressDialog();
		}

		taskTheatre = new HttpTask(GETTHEATRETASK, this);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("VERSION", Util.getVersionName(activity));// 版本号
			jsonObject.put("pageNo", theatrePageNo);
			jsonObject.put("pageSize", THEATREPAGESIZE);
			jsonObject.put("regionLevel", regionLeve);
			jsonObject.put("regionCode", tag);
			jsonObject.put("isOrderByPoi", orderBy);
			if (null != bdLocation && bdLocation.getLongitude() != Double.MIN_VALUE
					&& bdLocation.getLatitude() != Double.MIN_VALUE) {
				jsonObject.put("poiType", "baidu");
				jsonObject.put("lat", bdLocation.getLatitude());
				jsonObject.put("lng", bdLocation.getLongitude());
			} else {
				jsonObject.put("poiType", "no");
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");

			taskTheatre.execute(new String[] { "http://203.0.113.1:8080/client_new/v1/movie/cinemaInfoList",
					jsonObject.toString(), kw, sid });
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * 解析影院数据
	 *
	 * @param array
	 */
	private void parestheatreDate(final JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject job = array.getJSONObject(i);
				TheatreData theatreData = new TheatreData();
				theatreData.logo = job.optString("logo");
				theatreData.cinemaName = job.optString("cinemaName");
				// An empty distance is shown as "0.0". Any other value is divided by 1000; for
				// example, "2500" becomes "2.5".
				if (TextUtils.isEmpty(job.optString("distance", ""))) {
					theatreData.distance = "0.0";
				} else {
					theatreData.distance = String.valueOf(Double.valueOf(job.optString("distance")) / 1000);
				}
				theatreData.hasTicket = job.optBoolean("hasTicket");
				theatreData.addr = job.optString("addr");
				theatreData.district = job.optString("district");
				theatreData.city = job.optString("city");
				theatreData.shortName = job.optString("shortName");
				theatreData.cinemaName = job.optString("cinemaName");
				theatreData.cinemaId = job.optLong("cinemaId");
				theatreData.phoneNo = job.optString("telephone");
				theatreAdapter.list.add(theatreData);
			}

			theatreAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*
     *资讯数据
     * */
	private void paresInformationData(final JSONArray array) {
		// Appends each element to the news adapter as a MovieChannelNews, with missing fields set
		// to 0 or "", then notifies the adapter even if parsing stopped early.
		try {
			int len = array.length();

			// 循环遍历数组
			for (int j = 0; j < len; j++) {
				JSONObject job = array.getJSONObject(j);
				MovieChannelNews movieChannelNews = new MovieChannelNews();
				movieChannelNews.id = job.optLong("id");
				movieChannelNews.title = job.optString("title");
				movieChannelNews.logoPath = job.optString("logoPath");
				movieChannelNews.contentPath = job.optString("contentPath");
				movieChannelNews.brief = job.optString("brief");
				movieChannelNews.startTime = job.optString("startTime");

				movieChannelNewsAdapter.list.add(movieChannelNews);
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

		movieChannelNewsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// pcode keeps this default when no city was picked, and only matters if the area code
		// below differs from the saved one.
		String pcode = "320100";
		// Result codes 200 and 202 carry the picked city name, city code and region code, and they
		// clear the loaded flags for theatres and news.
		if (resultCode == 200 || resultCode == 202) {
			hasInitTheatre = false;
			hasInitNews = false;
			Bundle extras = data.getExtras();
			city = extras.getString("cityname");
			areaCode = extras.getString("citycode");
			pcode = extras.getString("regioncode");
			extras.getString("parentcode");


			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			((TextView) activity.findViewById(R.id.tv_city_title)).setText("电影-" + city);
		}
		// The city settings are saved only when the area code really changed. areaCode must be
		// non-null here, which holds because initData supplies a default.
		if (!areaCode.equals(activity.setting.getString("areacode", "025"))) {
			PreferenceUtil.saveValue(activity, "store_alliance", "areacodeMall", pcode);
			PreferenceUtil.saveValue(activity, "store_alliance", "areacode", areaCode);
			PreferenceUtil.saveValue(activity, "store_alliance", "city", city);
		}
		// Runs for every result code: the region code is looked up again and the current tab
		// restarts from page 1.
		resultDate();
		reSearch();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
	                              final int position, final long id) {
		try {
			if (parent.equals(gridViewMovie)) {
				// Films come straight from the adapter's list by position. An out-of-range
				// position throws, and the catch only logs it.
				MovieData movie = movieAdapter.list.get(position);
				if (movie != null) {
					Intent intent = new Intent(activity, FilmDetailActivity.class);
					intent.putExtra("movie", movie);
					intent.putExtra("cityCode", areaCode);
					intent.putExtra("cityName", city);
					startActivity(intent);
				}
			} else if (parent.equals(listViewtheatre)) { //影院列表
				TheatreData mTheatreData = theatreAdapter.list.get(position);
				if (mTheatreData != null) {
					Intent intent = new Intent(activity, MovieTheaterActivity.class);
					intent.putExtra("theatreData", mTheatreData);
					startActivity(intent);
				}
			} else if (parent.equals(listViewNews)) { //活动资讯
				MovieChannelNews movieChannelInfo = (MovieChannelNews) parent.getItemAtPosition(position);
				if (movieChannelInfo != null) {
					String url = movieChannelInfo.contentPath;
					Intent intniew = new Intent();
					intniew.putExtra("URL", url);
					intniew.putExtra("KEY", "资讯页面");
					intniew.setClass(activity, NewsDetailActivity.class);
					startActivity(intniew);
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {

	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem,
	                           final int visibleItemCount, final int totalItemCount) {

		// 判断是否结尾 && 设置是否可以滚动 && 是否已经失败了
		switch (type) {
			case 1:
				if (!movieGetMore1) {
					gridViewMovie.setOnScrollListener(null);
					return;
				}

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 加载更多
					LogUtil.d(LOG_TAG, "getmore");
					loadingItem.setVisibility(View.VISIBLE);

					// 转动
					rocketAnimation.start();
					gridViewMovie.setOnScrollListener(null);
					filmPageNo1++;
					getMoviewData();
				}
				break;
			case 2:
				if (!movieGetMore2) {
					gridViewMovie.setOnScrollListener(null);
					return;
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 加载更多
					LogUtil.d(LOG_TAG, "getmore");
					loadingItem.setVisibility(View.VISIBLE);
					// 转动
					rocketAnimation.start();
					gridViewMovie.setOnScrollListener(null);
					filmPageNo2++;
					System.out.println("filmPageNo2:"+filmPageNo2);
					getMoviewData();
				}
				break;
			default:
				break;
		}
	}
}
