/*
 * Holds one user-to-item relation event (flag add, upd or del) as a Behavior with a target item
 * and a weight. The send thread posts it to the relation endpoint given by getRCVUrl and
 * serialises getInfos into ex_data, which is how the item and weight reach the server.
 */
package com.belratix.mandroid.relation.pojo;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.pojo.Behavior;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 记录用户与item之间的关系
 * </p>
 * 
 */
public class UIRelationBehavior extends Behavior
{
	protected String toitem;
	protected int weight;

	/**
	 * @param userid
	 *            关系发起用户的用户ID
	 * @param flag
	 *            行为标记: add / upd / del
	 * @param toitem
	 *            对应的item
	 * @param weight
	 *            关系强度
	 */
	public UIRelationBehavior(Context context, String eventTag, String flag, Map<String, String> infos, String userid, String toitem, int weight)
	{
		super(context, eventTag, flag, infos, userid);
		this.toitem = toitem;
		this.weight = weight;
	}

	/**
	 * 对应的item
	 */
	public String getToitem()
	{
		return toitem;
	}

	/**
	 * 关系强度
	 */
	public int getWeight()
	{
		return weight;
	}

	@Override
	public String getRCVUrl()
	{
		return Track.getROOT_URL() + "track/relation.php?";
	}

	@Override
	public Map<String, String> getInfos()
	{
		// When infos is null, as removal calls pass it, the map is created here; re-putting the
		// same two keys keeps repeated calls from growing it.
		if (infos == null)
		{
			infos = new ConcurrentHashMap<String, String>();
		}
		infos.put("__TOITEM__", toitem);
		infos.put("__WEIGHT__", String.valueOf(weight));
		return infos;
	}

}
