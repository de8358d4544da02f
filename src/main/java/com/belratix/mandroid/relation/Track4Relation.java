package com.belratix.mandroid.relation;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.relation.pojo.UIRelationBehavior;
import com.belratix.mandroid.relation.pojo.UURelationBehavior;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;

/**
 * <p>
 * 记录用户&资源或用户&用户间关系的监控和跟踪类, 所有的关系均用是使用has在表示两个主体之间的关系
 * 即fromid has toid. 例如:user has group; user has user; user has item; group has item
 * </p>
 * 
 */
public class Track4Relation
{
	/**
	 * Static entry points only; every public method swallows any Throwable and logs it, so
	 * tracking never throws into the caller.
	 */
	private Track4Relation()
	{
	}

	/**
	 * <p>
	 * 添加用户与用户之间的关联关系, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户间的关联动作 如
	 *            关注、屏蔽、黑名单、加入......其中一些动作的目的是为了生成用户对用户的关系以做计算，称为do_relation
	 *            有一些动作并不是为了生成关系，而只是为了表明关系人之间发生了这样一件事,称为do_nonrelation
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toUserid
	 *            关系对象/目标的用户ID,与fromUserid相对
	 * @param weight
	 *            关系强度
	 * @param infos
	 *            扩展信息
	 */
	public static void onAddUURelation(Context context, String relationdo, String fromUserid, String toUserid, int weight, Map<String, String> infos)
	{
		try
		{
			// Runs inside the try, so an uninitialized tracker is logged and ignored rather than
			// propagated.
			Track.assertInitialized();
			// When collection is switched off nothing is built or queued, and the call is a silent
			// no-op.
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			// The flag "add" is both stored on the behavior and passed to endEvent, so the two
			// must stay in step.
			UURelationBehavior beh = new UURelationBehavior(context, relationdo, "add", infos, fromUserid, toUserid, weight);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			// The behavior is handed over before endEvent is called; swapping these would end the
			// event before its record exists.
			behHandle.addBehavior(beh);
			behHandle.endEvent(context, relationdo, "add");
		} catch (Throwable t)
		{
			TLog.log(" 添加用户与用户的关系： " + t);
		}
	}

	/**
	 * <p>
	 * 更新用户与用户之间的关联关系, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户间的关联动作 如
	 *            关注、屏蔽、黑名单、加入......其中一些动作的目的是为了生成用户对用户的关系以做计算，称为do_relation
	 *            有一些动作并不是为了生成关系，而只是为了表明关系人之间发生了这样一件事,称为do_nonrelation
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toUserid
	 *            关系对象/目标的用户ID,与fromUserid相对
	 * @param weight
	 *            关系强度
	 * @param infos
	 *            ex 扩展信息
	 */
	public static void onUpdUURelation(Context context, String relationdo, String fromUserid, String toUserid, int weight, Map<String, String> infos)
	{
		try
		{
			Track.assertInitialized();
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			// Same sequence as add, with flag "upd"; weight and infos replace what the receiver
			// holds for this pair.
			UURelationBehavior beh = new UURelationBehavior(context, relationdo, "upd", infos, fromUserid, toUserid, weight);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			behHandle.addBehavior(beh);
			behHandle.endEvent(context, relationdo, "upd");
		} catch (Throwable t)
		{
			TLog.log(" 更新用户与用户的关系：" + t);
		}
	}

	/**
	 * <p>
	 * 删除用户与用户之间的关联关系, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户间的关联动作 如
	 *            关注、屏蔽、黑名单、加入......其中一些动作的目的是为了生成用户对用户的关系以做计算，称为do_relation
	 *            有一些动作并不是为了生成关系，而只是为了表明关系人之间发生了这样一件事,称为do_nonrelation
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toUserid
	 *            关系对象/目标的用户ID,与fromUserid相对
	 */
	public static void onRemoveUURelation(Context context, String relationdo, String fromUserid, String toUserid)
	{
		try
		{
			Track.assertInitialized();
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			// Removal carries no infos and a weight of 0; getInfos later creates an empty map and
			// still sends __WEIGHT__ as "0".
			UURelationBehavior beh = new UURelationBehavior(context, relationdo, "del", null, fromUserid, toUserid, 0);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			behHandle.addBehavior(beh);
			// endEvent receives the same relationdo and "del" flag that were stored on the
			// behavior.
			behHandle.endEvent(context, relationdo, "del");
		} catch (Throwable t)
		{
			TLog.log(" 删除用户与用户的关系：" + t);
		}
	}

	/**
	 * <p>
	 * 添加用户与item之间的关联关系（如经常看的item）, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户间的关联动作 如
	 *            关注、屏蔽、黑名单、加入......其中一些动作的目的是为了生成用户对用户的关系以做计算，称为do_relation
	 *            有一些动作并不是为了生成关系，而只是为了表明关系人之间发生了这样一件事,称为do_nonrelation
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toItem
	 *            关系对象Item
	 * @param weight
	 *            关系强度
	 * @param infos
	 *            ex 扩展信息
	 */
	public static void onAddUIRelation(Context context, String relationdo, String fromUserid, String toItem, int weight, Map<String, String> infos)
	{
		try
		{
			Track.assertInitialized();
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			// The user-to-item path differs from the user-to-user path only in the behavior type,
			// which sends __TOITEM__ instead of __TOUSERID__.
			UIRelationBehavior beh = new UIRelationBehavior(context, relationdo, "add", infos, fromUserid, toItem, weight);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			behHandle.addBehavior(beh);
			behHandle.endEvent(context, relationdo, "add");
		} catch (Throwable t)
		{
			TLog.log(" 添加用户与item的关系：" + t);
		}
	}

	/**
	 * <p>
	 * 更新用户与item之间的关联关系（如经常看的item）, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户与item之间的关联动作 如
	 *            点击、购买、设为最爱：收藏、rating打缩分、打评论：comment ......
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toItem
	 *            关系对象Item
	 * @param weight
	 *            关系强度
	 * @param infos
	 *            ex 扩展信息
	 */
	public static void onUpdUIRelation(Context context, String relationdo, String fromUserid, String toItem, int weight, Map<String, String> infos)
	{
		try
		{
			Track.assertInitialized();
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			UIRelationBehavior beh = new UIRelationBehavior(context, relationdo, "upd", infos, fromUserid, toItem, weight);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			behHandle.addBehavior(beh);
			behHandle.endEvent(context, relationdo, "upd");
		} catch (Throwable t)
		{
			TLog.log(" 更新用户与item的关系：" + t);
		}
	}

	/**
	 * <p>
	 * 删除用户与item之间的关联关系, 上层要手工调用<br>
	 * </p>
	 * 
	 * @param context 必须参数
	 * @param relationdo
	 *            用户与item之间的关联动作
	 * @param fromUserid
	 *            关系发起的用户ID
	 * @param toItem
	 *            关系对象Item
	 */
	public static void onRemoveUIRelation(Context context, String relationdo, String fromUserid, String toItem)
	{
		try
		{
			Track.assertInitialized();
			if (!Track.shouldCollectBehavior())
			{
				return;
			}
			// As with user removal, infos is null and weight is 0, so the sent weight is always
			// "0".
			UIRelationBehavior beh = new UIRelationBehavior(context, relationdo, "del", null, fromUserid, toItem, 0);
			BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
			behHandle.addBehavior(beh);
			behHandle.endEvent(context, relationdo, "del");
		} catch (Throwable t)
		{
			TLog.log(" 删除用户与item的关系：" + t);
		}
	}

}
