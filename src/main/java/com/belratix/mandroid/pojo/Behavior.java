/*
 * Records one user action for tracking: an event tag and flag, the screen, timing, touch
 * coordinates and a map of extra details. Every constructor except the page-name one passes into
 * the Context form of initself. That method stamps startTime with the current clock, takes the
 * user id from Track, and computes behkey once as tag + "." + flag. setEndTime and getEndTime keep
 * startTime, endTime and eventDuration consistent, so whichever value is set first drives the
 * others.
 */
package com.belratix.mandroid.pojo;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Behavior
{
	/**
	 * 每个行为都有用户标识，此字段保存该值
	 */
	private String					userid						= "";
	/**
	 * 该行为记录的event种类。
	 */
	private String					eventTag					= null;
	/**
	 * 该行为对应的flag。
	 */
	private String					eventFlag					= null;
	/**
	 * 该行为的时间标识<br>
	 * 创建Behavior时初始化它。<br>设置
	 * {@link #endTime}
	 * 后，由{@link #endTime}减去{@link #startTime}算出{@link #eventDuration}
	 * 值。
	 */
	private long					startTime					= 0;
	/**
	 * endTime stays 0 until setEndTime is called. eventDuration stays 0 until it is set directly
	 * or derived by getEndTime.
	 */
	private long					endTime						= 0;
	private long					eventDuration				= 0;

	/**
	 * The two coordinate pairs are stored and returned exactly as set. Nothing in this class is
	 * derived from them.
	 */
	private int						x							= 0;
	private int						y							= 0;
	private int						x2							= 0;

	private int						y2							= 0;

	/**
	 * PhoneDirect has no empty default, unlike most string fields here, so it reads null until
	 * setPhoneDirect is called.
	 */
	private String					PhoneDirect;
	/**
	 * 标识点击手势的常量<br>
	 * 往左拉、往上拉等
	 */
	private String					gestureType;
	/**
	 * 保存了行为的详细信息
	 */
	protected Map<String, String>	infos						= new ConcurrentHashMap<String, String>();
	/**
	 * 由eventTag和eventFlag组成的 key 值。
	 */
	private String					behkey						= "";
	/**
	 * 此字段标识购买的商品。
	 * 
	 */
	private String					item						= "";

	/**
	 * 标识页面访问。<br>
	 * 决定此字段的设置是根据对象的构造函数参数个数.
	 */
	private String					pageName					= "";

	/**
	 * 保存Activity对应的标题，或者Activity设置的title属性值
	 */
	private String					title						= "";

	/**
	 * 扩展字段。<br>
	 * 用来保存介于{@link #eventFlag}和{@link #title}之间的值，
	 * 可由程序员在事件处理函数中动态计算后赋值给此字段。
	 */
	private String					cl							= "";

	/**
	 * 过期时间
	 */
	private String					expireTime					= "";

	public void setExpireTime(String expireTime)
	{
		this.expireTime = expireTime;
	}

	/**
	 * 手机的方向
	 */
	public String getPhoneDirect()
	{
		return PhoneDirect;
	}

	public void setPhoneDirect(String phonedirect)
	{
		PhoneDirect = phonedirect;
	}

	/**
	 * 手势的类型
	 */
	public String getGestureType()
	{
		return gestureType;
	}

	public void setGestureType(String gesturetype)
	{
		gestureType = gesturetype;
	}

	/**
	 * initself overwrites this default with its uri argument.
	 */
	private String	uri			= "";

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getX2()
	{
		return x2;
	}

	public void setX2(int x2)
	{
		this.x2 = x2;
	}

	public int getY2()
	{
		return y2;
	}

	public void setY2(int y2)
	{
		this.y2 = y2;
	}

	/**
	 * 与{@link #expireTime}有关系。<br>
	 * 这是在处理超时事件时的一个标识。
	 */
	private String	updateTime	= "";

	/**
	 * 设置用户的标识
	 * 
	 * @param userid
	 */
	public void setUserid(String userid)
	{
		// A null argument is stored as the empty string.
		this.userid = (userid == null ? "" : userid);
	}

	public String getUserid()
	{
		return userid;
	}

	public String getExpireTime()
	{
		// Turns null into "" and keeps that value, so later reads also see "".
		if (expireTime == null)
		{
			expireTime = "";
		}
		return expireTime;
	}

	/**
	 * 每次的动作，都有一个当前的界面。<br>
	 * 这里保存当前处于的界面。
	 * 
	 * @return
	 */
	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;

	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime()
	{
		if (updateTime == null)
		{
			updateTime = "";
		}
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	/**
	 * Only the Context constructors set ctx. The page-name constructor leaves it null, and
	 * getCtxName depends on that to fall back to pageName.
	 */
	private Context	ctx;

	public Behavior(Context context, String eventTag)
	{
		super();
		// Unused string fields are passed as "", and infos as null so that initself creates an
		// empty map.
		initself(context, eventTag, "", null, "", "", "", "", "", "", "");
	}

	public Behavior(Context context, String eventTag, String flag)
	{
		super();
		initself(context, eventTag, flag, null, "", "", "", "", "", "", "");
	}

	public Behavior(Context context, String eventTag, String flag, String userid)
	{
		super();
		initself(context, eventTag, flag, null, "", "", "", "", "", "", userid);
	}

	/**
	 * @param context
	 * @param eventTag
	 * @param flag
	 * @param item
	 * @param title
	 * @param cl
	 * @param uri
	 * @param updatetime
	 * @param expiretime
	 */
	public Behavior(Context context, String eventTag, String flag, String item, String title, String cl, String uri, String updatetime, String expiretime)
	{
		super();
		// this.userid still holds its "" field default here, and initself takes the user id from
		// Track instead.
		initself(context, eventTag, flag, null, item, title, cl, uri, updatetime, expiretime, userid);
	}

	public Behavior(Context context, String eventTag, String flag, Map<String, String> infos, String userid)
	{
		super();
		initself(context, eventTag, flag, infos, "", "", "", "", "", "", userid);
	}

	/**
	 * @param context
	 * @param eventTag
	 * @param flag
	 * @param infos
	 * @param item
	 * @param title
	 * @param cl
	 * @param uri
	 */
	public Behavior(Context context, String eventTag, String flag, Map<String, String> infos, String item, String title, String cl, String uri, String userid)
	{
		super();
		initself(context, eventTag, flag, infos, item, title, cl, uri, "", "", userid);
	}

	/**
	 * @param context
	 * @param eventTag
	 * @param flag
	 * @param infos
	 * @param item
	 * @param title
	 * @param cl
	 * @param uri
	 */
	public Behavior(Context context, String eventTag, String flag, Map<String, String> infos, String item, String title, String cl, String uri, String updatetime, String expiretime,
			String userid)
	{
		super();
		initself(context, eventTag, flag, infos, item, title, cl, uri, updatetime, expiretime, userid);
	}

	/**
	 * 用于构造此对象时，某些动作需要跳转执行。<br>
	 * 例如，从一个Activity切换到另一个Activity时。
	 * 
	 * @param pageName
	 * @param eventTag
	 */
	public Behavior(String pageName, String eventTag)
	{
		// No Context is given, so ctx stays null and getCtxName returns pageName.
		initself(pageName, eventTag);
	}

	private void initself(Context context, String eventTag, String flag, Map<String, String> infos, String item, String title, String cl, String uri, String updatetime, String expiretime,
			String userid)
	{
		// The userid parameter is not read. The stored id comes from Track.getUserid().
		this.ctx = context;
		this.startTime = System.currentTimeMillis();
		this.uri = uri;
		this.userid = Track.getUserid();
		this.eventTag = eventTag;
		this.eventFlag = flag;
		this.title = title;
		this.item = item;
		this.updateTime = updatetime;
		this.expireTime = expiretime;
		this.cl = cl;
		// A supplied map is kept by reference, so later changes the caller makes to it show up in
		// this behavior.
		if (infos == null)
		{
			this.infos = new ConcurrentHashMap<String, String>();
		}
		else
		{
			this.infos = infos;
		}
		// behkey is computed only here, from the tag and flag set above. Tag "click" with flag
		// "buy" gives "click.buy".
		behkey = computeKey(eventTag, eventFlag); // behkey减少计算
	}

	public void setInfos(Map<String, String> infos)
	{
		// Accepts null, and getInfos then returns null.
		this.infos = infos;
	}

	/**
	 * 可能为空
	 * 
	 * @return
	 */
	public Map<String, String> getInfos()
	{
		return infos;
	}

	public long getEventDuration()
	{
		return eventDuration;
	}

	public void setEventDuration(long duration)
	{
		this.eventDuration = duration;
	}

	public long getEndTime()
	{
		// As a side effect, if endTime is later than startTime and no duration is set yet, their
		// difference is stored. For example, start 1000 and end 1750 give 750.
		if ((endTime - startTime > 0) && (eventDuration == 0))
		{
			eventDuration = (int) (endTime - startTime);
		}
		return endTime;
	}

	/**
	 * 设置行为的结束时间。<br>
	 * 一个行为，内部已经有{@link #startTime}值。外部不需要设置。<br>
	 * 此字段由：<br>
	 * 1。内部处理该行为的事件函数在结束时，会设置<br>
	 * 2。使用者在特殊时刻，设置它
	 * 
	 * @param endTime
	 */
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
		// When a duration was set first, startTime is moved back so the pair stays consistent. End
		// 5000 with duration 300 gives start 4700. Otherwise startTime keeps its construction
		// value, and getEndTime later derives the duration.
		if (eventDuration > 0)
		{
			// outside set se eventduration
			this.startTime = this.endTime - this.eventDuration;
		}
	}

	/**
	 * 获得此行为的 key 值
	 * 
	 * @return
	 */
	public String getBehkey()
	{
		if (behkey == null)
		{
			behkey = "";
		}
		return behkey;
	}

	public String getEventFlag()
	{
		return eventFlag;
	}

	public String getEventTag()
	{
		return eventTag;
	}

	/**
	 * 返回事件发生的开始时间
	 * 
	 * @return
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * 获得eventtag 和eventflag 的组成的 key 值
	 * 
	 * @param eventtag
	 * @param eventflag
	 * @return
	 */
	public static String computeKey(final String eventtag, final String eventflag)
	{
		// This is plain concatenation, so a null tag or flag appears in the key as the text
		// "null".
		return eventtag + "." + eventflag;
	}

	public String getTitle()
	{
		if (title == null)
		{
			title = "";
		}
		return title;
	}

	/**
	 * @return the item
	 */
	public String getItem()
	{
		if (item == null)
		{
			item = "";
		}
		return item;
	}

	public String getCl()
	{
		if (cl == null)
		{
			cl = "";
		}
		return cl;
	}

	public String getRCVUrl()
	{
		// Appends a fixed path and query marker to the root URL that Track returns.
		return Track.getROOT_URL() + "track/mapp.php?";
	}

	/**
	 * The class name of ctx wins. Without a context the page name is used, and the result is ""
	 * when both are null.
	 */
	public String getCtxName()
	{
		String name = "";
		if (ctx != null)
		{
			name = ctx.getClass().getName();
		}
		else if (pageName != null)
		{
			name = pageName;
		}
		return name;
	}

	private void initself(String pageName, String eventTag)
	{
		this.pageName = pageName;
		this.startTime = System.currentTimeMillis();
		this.uri = "";
		this.userid = Track.getUserid();
		this.eventTag = eventTag;
		// The flag is "", so behkey becomes the tag followed by a dot, for example "open.".
		this.eventFlag = "";
		this.title = "";
		this.item = "";
		this.updateTime = "";
		this.expireTime = "";
		this.cl = "";
		// Here infos is the field, which already holds the empty map from its initializer, so the
		// existing map is kept.
		if (infos == null)
		{
			this.infos = new ConcurrentHashMap<String, String>();
		}
		else
		{
			this.infos = infos;
		}
		behkey = computeKey(eventTag, eventFlag); // behkey减少计算
	}

	/**
	 * 如果商品有多个来源Tag，需要在info中加入此字段，字段的值为每个来源tag的对应分数
	 */
	public static final String	KEY_FAVTAGS_IN_OTHERS	= "__FAVTAGS__";
	/**
	 * 给某人发送消息的行为，需要在info中，使用此字段来标识被发送给的人。
	 */
	public static final String	KEY_TOUSERID_IN_OTHERS	= "__TOUSERID__";
	/**
	 * 给某人发送消息的行为，需要在info中，使用此字段来标识被发送给的物品ID。
	 */
	public static final String	KEY_TOITEM_IN_OTHERS	= "__TOITEM__";
	/**
	 * 标识某个行为的分值。<br>
	 * 注意：此分值是业务数据层面给出的分数，是固定值。
	 */
	public static final String	KEY_WEIGHT_IN_OTHERS	= "__WEIGHT__";
}
