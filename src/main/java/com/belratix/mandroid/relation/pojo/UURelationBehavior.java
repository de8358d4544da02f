/*
 * Holds one user-to-user relation event (flag add, upd or del) as a Behavior with a target user ID
 * and a weight. The send thread posts it to the relation endpoint given by getRCVUrl and
 * serialises getInfos into ex_data, which carries the target user and weight to the server.
 */
package com.belratix.mandroid.relation.pojo;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.pojo.Behavior;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 记录用户与用户行为的实体类
 * </p>
 * 
 */
public class UURelationBehavior extends Behavior
{
	protected String toUserid;
	protected int weight;

	/**
	 * @param userid
	 *            对关系发起用户的用户ID
	 * @param flag
	 *            行为标记: add / upd / del
	 * @param toUserid
	 *            关系目标的用户ID
	 * @param weight
	 *            关系强度
	 */
	public UURelationBehavior(Context context, String eventTag, String flag, Map<String, String> infos, String userid, String toUserid, int weight)
	{
		super(context, eventTag, flag, infos, userid);
		this.toUserid = toUserid;
		this.weight = weight;
	}

	/**
	 * 关系目标的用户ID
	 */
	public String getToUserid()
	{
		return toUserid;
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
		// A null map, which removal calls supply, is created on demand; weight is written as
		// decimal text, so the 0 used for removals is sent as "0".
		if (infos == null)
		{
			infos = new ConcurrentHashMap<String, String>();
		}
		infos.put("__TOUSERID__", toUserid);
		infos.put("__WEIGHT__", String.valueOf(weight));
		return infos;
	}

}
