/*
 * Builds the goods rows for the order-creation screen: at most three rows at first, with more
 * added on demand, as on the commit screen. Each row has an edit button that opens a
 * B2cNumSelectDialog; when a new quantity is confirmed, it is stored in the model and posted to
 * the handler as what 99. reFreshFee receives postage results per good id, stores each fee on the
 * matching models and, when asked, writes the fee and a short address into the row before posting
 * what 98. mIdMap maps good id to goods index, and row lookups in mLinearLayout rely on each
 * child's index matching its goods index, which holds because rows are added in goods order
 * starting from an empty container.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.NumSelectDialogModel;
import com.chinamobile.storealliance.model.PostageModel;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as both the click listener for every edit button and the confirm callback of every dialog
 * it opens.
 */
public class ShoppingCartOrderGoodsView implements View.OnClickListener, B2cNumSelectDialog.confirmClick {

    private LayoutInflater mInflater;

    private LinearLayout mLinearLayout;

    private Context mContext;

    private CartOrder mCartOrder;

    private FinalBitmap mFb;

    private List<View> mMoreViewList;

    /**
     * Maps good id to goods index (stored as a string) for every good, including goods whose row
     * is not shown; if two goods share an id, the later index wins.
     */
    private Map<String, String> mIdMap;
    /**
     * Receives what 98 after a fee label update, and what 99 carrying the dialog model after a
     * quantity change.
     */
    private Handler mHandler;
    private boolean isNeedLine;

    /**
     * Stores its inputs and configures the image cache; no views are built until getGoodsView.
     */
    public ShoppingCartOrderGoodsView(Context ctx, CartOrder list, Handler handler,
            boolean isNeedLine) {
        mContext = ctx;
        mCartOrder = list;
        mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
        mFb = FinalBitmap.create(mContext);
        String cacheDir = CacheInFileUtils.getCachePath(mContext, "shop_cart_order");
        this.isNeedLine = isNeedLine;
        mFb.configDiskCachePath(cacheDir);
    }

    public View getGoodsView() {
        if (mLinearLayout == null) {
            initViews();
        }
        return mLinearLayout;
    }

    private void initViews() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mIdMap = new HashMap<String, String>();
        mMoreViewList = new ArrayList<View>();
        initItems();
    }

    private void initItems() {
        View view = null;
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
        TextView event;
        View line;

        ShoppingCartModel model;

        // Same three-row cap as the commit view: 0 to 3 goods show all of them, more show the
        // first three.
        int len = 3;
        if (mCartOrder.getGoods().size() <= 3) {
            len = mCartOrder.getGoods().size();
        }
        for (int i = 0; i < len; i++) {
            view = mInflater.inflate(R.layout.shopping_create_order_item, null);
            img = (ImageView) view.findViewById(R.id.shopping_create_order_item_img);
            name = (TextView) view.findViewById(R.id.shopping_create_order_item_name);
            price = (TextView) view.findViewById(R.id.shopping_create_order_item_price);
            num = (TextView) view.findViewById(R.id.shopping_create_order_item_num);
            event = (TextView) view.findViewById(R.id.shopping_create_order_item_edit_btn);
            line = view.findViewById(R.id.shopping_create_order_divider);
            if (i == len - 1 && !isNeedLine) {
                line.setVisibility(View.GONE);
            }
            model = mCartOrder.getGoods().get(i);
            mFb.display(img, model.getCartModelImg());

            double singlePrice;
            // Members use the min price unless it parses to 0, otherwise the shop price; the
            // result is stored on the model because onClick later reads it back for the dialog.
            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {// vip会员
                if (Double.parseDouble(model.getMinPrice()) != Double.parseDouble("0")) {
                    singlePrice = Double.parseDouble(model.getMinPrice());
                } else {
                    singlePrice = Double.parseDouble(model.getShopPrice());
                }
            } else {
                singlePrice = Double.parseDouble(model.getShopPrice());
            }
            model.setSinglePrice(singlePrice);

            price.setText(String.valueOf(Util.getCashStyle(Util.getNumber(singlePrice))));
            name.setText(model.getCartModelName());
            // The "X" prefix here matches the format that reFreshNum writes back.
            num.setText("X" + model.getCartModelNum());
            // Stock clamped to 1..99: stock 0 or 150 becomes 99, stock 40 stays 40; the dialog
            // receives this as its upper bound.
            model.setMaxValue(model.getStocknum());
            if (model.getMaxValue() <= 0 || model.getMaxValue() > 99) {
                model.setMaxValue(99);
            }
            event.setOnClickListener(this);
            // The tag holds the goods index, and onClick unboxes it to find the model.
            event.setTag(i);
            mLinearLayout.addView(view);
        }
        // The id map covers all goods, not just the rows shown, so fees can be stored for hidden
        // goods too.
        int len2 = mCartOrder.getGoods().size();
        for (int j = 0; j < len2; j++) {
            model = mCartOrder.getGoods().get(j);
            mIdMap.put(model.getCartModelGoodId(), String.valueOf(j));
        }
    }

    public void setSeeMoreView() {
        View view = null;
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
        TextView event;
        View line;

        ShoppingCartModel model;
        // Adds rows for goods from index 3 on, tagged with their goods index; calling again before
        // hideMoreView adds those rows a second time.
        for (int i = 3; i < mCartOrder.getGoods().size(); i++) {
            view = mInflater.inflate(R.layout.shopping_create_order_item, null);
            img = (ImageView) view.findViewById(R.id.shopping_create_order_item_img);
            name = (TextView) view.findViewById(R.id.shopping_create_order_item_name);
            price = (TextView) view.findViewById(R.id.shopping_create_order_item_price);
            num = (TextView) view.findViewById(R.id.shopping_create_order_item_num);
            event = (TextView) view.findViewById(R.id.shopping_create_order_item_edit_btn);
            line = view.findViewById(R.id.shopping_create_order_divider);
            model = mCartOrder.getGoods().get(i);
            mFb.display(img, model.getCartModelImg());

            double singlePrice;
            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {// vip会员
                if (Double.parseDouble(model.getMinPrice()) != Double.parseDouble("0")) {
                    singlePrice = Double.parseDouble(model.getMinPrice());
                } else {
                    singlePrice = Double.parseDouble(model.getShopPrice());
                }
            } else {
                singlePrice = Double.parseDouble(model.getShopPrice());
            }
            model.setSinglePrice(singlePrice);
            price.setText(String.valueOf(Util.getCashStyle(Util.getNumber(singlePrice))));
            name.setText(model.getCartModelName());
            num.setText("X" + model.getCartModelNum());
            model.setMaxValue(model.getStocknum());
            if (model.getMaxValue() <= 0 || model.getMaxValue() > 99) {
                model.setMaxValue(99);
            }
            event.setOnClickListener(this);
            event.setTag(i);
            mLinearLayout.addView(view);
            mMoreViewList.add(view);
        }
    }

    /**
     * Removes only the rows that setSeeMoreView added, then clears the list.
     */
    public void hideMoreView() {
        for (int i = 0; i < mMoreViewList.size(); i++) {
            mLinearLayout.removeView(mMoreViewList.get(i));
        }
        mMoreViewList.clear();
    }

    @Override
    public void onClick(View v) {
        int position;

        switch (v.getId()) {
        case R.id.shopping_create_order_item_edit_btn:
            // The tag was set from an int index, so it unboxes back to that goods index.
            position = (Integer) v.getTag();
            NumSelectDialogModel model = new NumSelectDialogModel();

            ShoppingCartModel p = mCartOrder.getGoods().get(position);
            model.setName(p.getCartModelName());
            model.setNum(String.valueOf(p.getCartModelNum()));
            // Uses the unit price that was stored when the row was built, so the dialog matches
            // the row.
            model.setPrice(String.valueOf(Util.getCashStyle(Util.getNumber(p.getSinglePrice()))));
            model.setStore(String.valueOf(p.getStocknum()));
            model.setUrl(p.getCartModelImg());
            model.setPosition(String.valueOf(position));
            model.setGoodId(p.getCartModelGoodId());
            // Opens the quantity dialog for this good with its position and the clamped max value,
            // and gets the result through onConfirmClick.
            B2cNumSelectDialog b2cd = new B2cNumSelectDialog(mContext, position, this, model, 1,
                    p.getMaxValue());
            b2cd.setCanceledOnTouchOutside(false);
            b2cd.show();
            break;
        default:
            break;
        }
    }

    /**
     * Applies each postage entry to the goods with its id; an empty list changes nothing.
     */
    public void reFreshFee(List<PostageModel> feeList, String address_short, boolean isNeedRefresh) {
        String goodId;
        Double fee;
        PostageModel pm;
        for (int j = 0; j < feeList.size(); j++) {
            pm = feeList.get(j);
            goodId = pm.getGOOD_ID();
            fee = pm.getLOGISTICSFEE();
            setFeeById(goodId, fee, address_short, isNeedRefresh);
        }
    }

    /**
     * Expects a known good id (parseInt of a missing map value throws) whose row is currently in
     * the layout, because the goods index is used directly as the child index.
     */
    public void reFreshNum(String goodId, String count) {
        int j = Integer.parseInt(mIdMap.get(goodId));
        TextView num_lbl = (TextView) (mLinearLayout.getChildAt(j))
                .findViewById(R.id.shopping_create_order_item_num);
        num_lbl.setText("X" + count);
    }

    /**
     * Sets the fee on every good whose id matches; with isNeedRefresh false, only the models
     * change and no row is touched.
     */
    private void setFeeById(String goodId, Double fee, String address_short, boolean isNeedRefresh) {
        String total_lbl = "";
        for (int j = 0; j < mCartOrder.getGoods().size(); j++) {
            ShoppingCartModel p = mCartOrder.getGoods().get(j);
            if (goodId.equals(p.getCartModelGoodId())) {
                p.setTotalFee(fee);
                total_lbl = String.valueOf(p.getCartModelNum());
            }
        }
        if (isNeedRefresh) {
            setFeeLbl(goodId, fee, total_lbl, address_short);
        }
    }

    private void setFeeLbl(String goodId, Double fee, String total_lbl, String address_short) {
        // Looks up the row by goods index; a good whose row is not in the layout is skipped.
        int j = Integer.parseInt(mIdMap.get(goodId));

        View view = mLinearLayout.getChildAt(j);
        if (view == null) {
            return;
        }
        TextView fee_lbl = (TextView) view.findViewById(R.id.shopping_create_order_item_fee);
        TextView address_short_lbl = (TextView) view
                .findViewById(R.id.shopping_create_order_item_address_short);
        // A fee of 0 shows the free-postage text; any other fee is divided by 100, so 800 is shown
        // as 8, and coloured red from just after the colon to the end of the text.
        if (fee == 0) {
            fee_lbl.setText("包邮");
        } else {
            String feeStr = "运费 :" + Util.getCashStyle(Util.getNumber(fee / 100));
            SpannableStringBuilder builder = new SpannableStringBuilder(feeStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff3b3b"));
            builder.setSpan(redSpan, feeStr.indexOf(":") + 1, feeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fee_lbl.setText(builder);
        }
        address_short_lbl.setText("(寄送到" + address_short + ")");
        // Every label update notifies the handler with what 98, one message per good.
        mHandler.sendEmptyMessage(98);
    }

    @Override
    public void onConfirmClick(NumSelectDialogModel model) {
        int position = Integer.parseInt(model.getPosition());

        ShoppingCartModel p = mCartOrder.getGoods().get(position);

        if (!p.getCartModelNum().equals(model.getNum())) {
            p.setCartModelNum(model.getNum());
            // The message comes from the handler's pool and carries the whole dialog model as obj.
            Message message = mHandler.obtainMessage();
            message.obj = model;
            message.what = 99;
            mHandler.sendMessage(message);
        }
    }
}
