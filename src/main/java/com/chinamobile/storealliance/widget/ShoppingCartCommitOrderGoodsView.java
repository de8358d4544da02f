/*
 * Builds a vertical list of read-only goods rows for one cart order, for the order-commit screen.
 * getGoodsView creates the container on first call and fills it with at most the first three
 * goods. setSeeMoreView appends rows for the remaining goods and remembers them, so hideMoreView
 * can take exactly those rows out again. Each row shows the image (loaded through FinalBitmap with
 * a disk cache), a unit price chosen by member status, the quantity, and a postage label whose
 * visibility depends on isSelectZiti and the model's total fee. Building a row also writes the
 * chosen unit price and a capped maximum quantity back into the goods model. getGoodsView must run
 * before setSeeMoreView or hideMoreView, because both use the container and the extra-row list
 * that it creates.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShoppingCartCommitOrderGoodsView {
    private LayoutInflater mInflater;

    private LinearLayout mLinearLayout;

    private Context mContext;

    /**
     * Despite its name this holds a CartOrder; its goods list drives every row, and the goods
     * models in it are changed in place (unit price, max value) as rows are built.
     */
    private CartOrder mList;

    private FinalBitmap mFb;

    /**
     * Rows added by setSeeMoreView only, kept so hideMoreView can remove just those; created in
     * initViews, so it is null until getGoodsView has run.
     */
    private List<View> mMoreViewList;
    /**
     * isNeedLine decides whether the last of the first three rows keeps its divider; isSelectZiti
     * hides the postage label and value on every row.
     */
    private boolean isNeedLine, isSelectZiti;

    /**
     * Only prepares the inflater and an image loader whose disk cache sits under the
     * "shop_cart_order" cache path; no views exist until getGoodsView is called.
     */
    public ShoppingCartCommitOrderGoodsView(Context ctx, CartOrder mList, boolean isNeedLine,
            boolean isSelectZiti) {
        mContext = ctx;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        mFb = FinalBitmap.create(mContext);
        String cacheDir = CacheInFileUtils.getCachePath(mContext, "shop_cart_order");
        mFb.configDiskCachePath(cacheDir);
        this.isNeedLine = isNeedLine;
        this.isSelectZiti = isSelectZiti;
    }

    /**
     * The container is built once; later calls return the same instance without adding rows again.
     */
    public View getGoodsView() {
        if (mLinearLayout == null) {
            initViews();
        }
        return mLinearLayout;
    }

    private void initViews() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mMoreViewList = new ArrayList<View>();
        initItems();
    }

    private void initItems() {
        View view = null;
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
        TextView fee;
        TextView fee_lbl;
        View line;

        ShoppingCartModel model;

        // Shows at most three goods at first: 5 goods give len 3, 2 goods give len 2, and an empty
        // goods list adds no rows.
        int len = 3;
        if (mList.getGoods().size() <= 3) {
            len = mList.getGoods().size();
        }
        for (int i = 0; i < len; i++) {
            view = mInflater.inflate(R.layout.shopping_cart_commit_goods_item, null);
            img = (ImageView) view.findViewById(R.id.shopping_commit_order_item_img);
            name = (TextView) view.findViewById(R.id.shopping_commit_order_item_name);
            price = (TextView) view.findViewById(R.id.shopping_commit_order_item_price);
            num = (TextView) view.findViewById(R.id.shopping_commit_order_item_num);
            fee = (TextView) view.findViewById(R.id.shopping_commit_order_item_fee);
            fee_lbl = (TextView) view.findViewById(R.id.shopping_commit_order_item_fee_lbl);
            line = view.findViewById(R.id.shopping_commit_order_divider);
            // Only the last initial row can lose its divider, and only when isNeedLine is false.
            if (i == len - 1 && !isNeedLine) {
                line.setVisibility(View.GONE);
            }
            model = mList.getGoods().get(i);
            mFb.display(img, model.getCartModelImg());

            double singlePrice;
            // Members get the min price unless it parses to 0, in which case the shop price is
            // used; for example minPrice "0" with shopPrice "12.5" gives 12.5. Either string must
            // parse as a double, or parseDouble throws.
            if (AccountInfo.isVip || AccountInfo.isChargeMember()) {// vip会员
                if (Double.parseDouble(model.getMinPrice()) != Double.parseDouble("0")) {
                    singlePrice = Double.parseDouble(model.getMinPrice());
                } else {
                    singlePrice = Double.parseDouble(model.getShopPrice());
                }
            } else {
                singlePrice = Double.parseDouble(model.getShopPrice());
            }
            // Stored on the model so later code reads the same unit price that this row shows.
            model.setSinglePrice(singlePrice);

            price.setText(String.valueOf(Util.getCashStyle(Util.getNumber(singlePrice))));
            name.setText(model.getCartModelName());
            num.setText(String.valueOf(model.getCartModelNum()));
            // Maximum selectable quantity is the stock, clamped: stock 20 stays 20, while stock 0,
            // -3 or 150 all become 99.
            model.setMaxValue(model.getStocknum());
            if (model.getMaxValue() <= 0 || model.getMaxValue() > 99) {
                model.setMaxValue(99);
            }
            if (isSelectZiti) {
                fee_lbl.setVisibility(View.GONE);
                fee.setVisibility(View.GONE);
            } else {
                // The fee is compared after unboxing, so a null total fee would throw here. A fee
                // of 0 shows the free-postage text, a negative fee hides both label and value, and
                // a positive fee is divided by 100 before formatting, so 1250 is shown as 12.5.
                Double min = model.getTotalFee();
                if (min == 0) {
                    fee.setText("包邮");
                } else {
                    if (min < 0) {
                        fee_lbl.setVisibility(View.GONE);
                        fee.setVisibility(View.GONE);
                    } else {
                        fee.setText(Util.getCashStyle(Util.getNumber(min / 100)));
                    }
                }
            }
            mLinearLayout.addView(view);
        }
    }

    /**
     * Adds rows for goods at index 3 and up, and adds nothing when there are three goods or fewer.
     * Each call inflates those rows again, so two calls without hideMoreView in between add every
     * extra good twice. These rows always keep their divider.
     */
    public void setSeeMoreView() {
        View view = null;
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
        TextView fee;
        TextView fee_lbl;
        View line;

        ShoppingCartModel model;
        for (int i = 3; i < mList.getGoods().size(); i++) {
            view = mInflater.inflate(R.layout.shopping_cart_commit_goods_item, null);
            img = (ImageView) view.findViewById(R.id.shopping_commit_order_item_img);
            name = (TextView) view.findViewById(R.id.shopping_commit_order_item_name);
            price = (TextView) view.findViewById(R.id.shopping_commit_order_item_price);
            num = (TextView) view.findViewById(R.id.shopping_commit_order_item_num);
            fee = (TextView) view.findViewById(R.id.shopping_commit_order_item_fee);
            fee_lbl = (TextView) view.findViewById(R.id.shopping_commit_order_item_fee_lbl);
            line = view.findViewById(R.id.shopping_commit_order_divider);
            model = mList.getGoods().get(i);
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
            num.setText(String.valueOf(model.getCartModelNum()));
            model.setMaxValue(model.getStocknum());
            if (model.getMaxValue() <= 0 || model.getMaxValue() > 99) {
                model.setMaxValue(99);
            }
            // As with the initial rows, no fee is shown when ziti is selected.
            Double min = model.getTotalFee();
            if (isSelectZiti) {
                fee_lbl.setVisibility(View.GONE);
                fee.setVisibility(View.GONE);
            } else if (min == 0) {
                fee.setText("包邮");
            } else {
                if (min < 0) {
                    fee_lbl.setVisibility(View.GONE);
                    fee.setVisibility(View.GONE);
                } else {
                    fee.setText(Util.getCashStyle(Util.getNumber(min / 100)));
                }
            }
            mLinearLayout.addView(view);
            // Recorded so hideMoreView can later remove this row.
            mMoreViewList.add(view);
        }
    }

    /**
     * Removes only the rows that setSeeMoreView added, leaving the first three in place, then
     * clears the list so the next expand starts from empty.
     */
    public void hideMoreView() {
        for (int i = 0; i < mMoreViewList.size(); i++) {
            mLinearLayout.removeView(mMoreViewList.get(i));
        }
        mMoreViewList.clear();
    }

}
