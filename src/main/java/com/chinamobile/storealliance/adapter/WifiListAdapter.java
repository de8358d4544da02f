/*
 * Backs a list of Wi-Fi networks held in WifiShopBean entries. Each row shows the network name, a
 * signal icon whose level comes from the entry's level, and a text and image for its connect
 * status. getView inflates wifi_item for each new row and keeps its views in a ViewHolder tag so
 * they can be reused. On every bind it reads the current SSID from its WifiListActivity. When a
 * row is connecting or connected, getView sets the status of every entry with a different SSID in
 * the shared list back to 0. The isConnect flag carries over between binds, so a later connected
 * row can stop the animation that a connecting row started.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.WifiListActivity;
import com.chinamobile.storealliance.model.WifiShopBean;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<WifiShopBean> list;
    /**
     * Set when a connecting row is drawn and cleared when a connected row is drawn. While it is
     * set, the connected branch stops the animation drawable before showing the connected icon.
     */
    private boolean isConnect = false;
    private String Ssid;
    /**
     * Holds the animation drawable of the most recent connecting or connected bind. It is replaced
     * on each such bind.
     */
    private AnimationDrawable animationDrawable;
    private int LEVEL = 32;

    private int[] wifiNo = new int[]{R.drawable.wifi_no1,
            R.drawable.wifi_no2, R.drawable.wifi_no3};

    private int[] wifiYes = new int[]{R.drawable.wifi1,
            R.drawable.wifi2, R.drawable.wifi3};

    public WifiListAdapter(Context context, List<WifiShopBean> wifiShopList) {
        this.context = context;
        list = wifiShopList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index list directly, so both
        // of them need it to be non-null.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // context must be a WifiListActivity because of this cast. The SSID is read again on every
        // bind and decides which entries are reset below.
        Ssid = ((WifiListActivity) context).getSsid();
        ViewHolder viewHolder;

        WifiShopBean sResult = list.get(i);
        int status = sResult.getConnectStatus();

        // The absolute signal level is used as the drawable level, so for example -45 becomes
        // level 45.
        int wifiLevel = Math.abs(list.get(i).getLevel());
        LogUtil.e("wifi", "ssid = " + sResult.getSSID() + ", level = " + wifiLevel);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.wifi_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.image = (ImageView) view.findViewById(R.id.wifi);
            viewHolder.statusImg = (ImageView) view.findViewById(R.id.status_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (sResult != null) {
            viewHolder.name.setText(sResult.getName());
        }
        // Each bind first resets the icon to the disconnected level drawable and hides the status
        // image. The branches below then change only what their own status needs.
        viewHolder.image.setImageResource(R.drawable.wifi_disconnected_level);
        viewHolder.image.setImageLevel(wifiLevel);
        viewHolder.statusImg.setVisibility(View.INVISIBLE);

        // 0 未连接, 1 连接中, 2 已连接, 3 连接失败
        if (status == 0) {
            viewHolder.status.setText("未连接   ");
        } else if (status == 1) {
            // Every entry whose SSID differs from the activity's SSID is set back to 0. Only the
            // list data changes here, and the other rows show the change the next time they are
            // bound.
            for (int j = 0; j < list.size(); j++) {
                if (!list.get(j).getSSID().equals(Ssid)) {
                    list.get(j).setConnectStatus(0);
                }
            }

            viewHolder.status.setText("连接中   ");
            isConnect = true;
            // 动画
            viewHolder.image.setImageResource(R.drawable.wifi_animation);
            animationDrawable = (AnimationDrawable) viewHolder.image.getDrawable();
            animationDrawable.start();
        } else if (status == 2) {
            // If a connecting row was drawn earlier, the animation drawable is loaded and stopped,
            // and then the connected level drawable replaces it.
            if (isConnect) {
                viewHolder.image.setImageResource(R.drawable.wifi_animation);
                animationDrawable = (AnimationDrawable) viewHolder.image
                        .getDrawable();
                animationDrawable.stop();
            }
            isConnect = false;
            for (int j = 0; j < list.size(); j++) {
                if (!list.get(j).getSSID().equals(Ssid)) {
                    list.get(j).setConnectStatus(0);
                }
            }

            viewHolder.image.setImageResource(R.drawable.wifi_connected_level);
            viewHolder.image.setImageLevel(wifiLevel);
            viewHolder.status.setText("已连接   ");
            viewHolder.statusImg.setImageResource(R.drawable.wifi_ok);
            viewHolder.statusImg.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            // Status 3 shows the retry image. A status outside 0 to 3 leaves the status text that
            // the reused row already had.
            viewHolder.status.setText("连接失败");
            viewHolder.statusImg.setImageResource(R.drawable.wifi_retry);
            viewHolder.statusImg.setVisibility(View.VISIBLE);
        }

        return view;
    }

    final class ViewHolder {
        TextView name;
        TextView status;
        ImageView image;
        ImageView statusImg;
    }


}
