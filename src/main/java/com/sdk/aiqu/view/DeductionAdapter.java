/*
 * Flattens a list of DeductionCategroyBean groups into one ListView sequence of rows. Each group
 * contributes getItemCount() positions: its first position is a title row whose item is a String,
 * and the rest are DeductionInfo coupons. getCount, getItem and getItemViewType each walk the
 * groups with a running offset to map a flat position to a group and an index inside it. getView
 * inflates one of two layouts by that type, and coupon rows forward clicks through
 * DeductionClickListener to the listener given to setItemClickListener.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.aiqu.domain.DeductionCategroyBean;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeductionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument; a null list makes getCount return 0 and getItem return
     * null.
     */
    private List items = new ArrayList();
    /**
     * Package-private so DeductionClickListener can read it at click time; a listener set after
     * rows are bound still takes effect, and while it is null, clicks do nothing.
     */
    DeductionItemListener itemClickListener;


    public DeductionAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(DeductionItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // The row total is the sum of the group sizes, title rows included; for example, groups of
        // 3 and 2 give 5.
        int count = 0;
        if (this.items != null) {
            for (DeductionCategroyBean e : (List<DeductionCategroyBean>) this.items) {
                count += e.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same group walk as getCount, so a group's index 0 yields its title string and
        // its later indexes yield its coupons.
        if (this.items != null && position >= 0 && position <= getCount()) {
            int itemCount = 0;
            for (DeductionCategroyBean e : (List<DeductionCategroyBean>) this.items) {
                int eCount = e.getItemCount();
                // position - itemCount is the index inside the current group; with groups of 3 and
                // 2, position 4 skips the first group (4 - 0 is not below 3) and gets index 1 of
                // the second.
                if (position - itemCount < eCount) {
                    return e.getItem(position - itemCount);
                }
                itemCount += eCount;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 0: category title row, 1: coupon item row
    @Override
    public int getItemViewType(int position) {
        if (this.items != null && position >= 0 && position <= getCount()) {
            int itemCount = 0;
            for (DeductionCategroyBean e : (List<DeductionCategroyBean>) items) {
                int eCount = e.getItemCount();
                // A position is a title row only when it equals a group's starting offset; with
                // groups of 3 and 2, positions 0 and 3 are type 0 and the others are type 1.
                if (position - itemCount == 0) {
                    return 0;
                }
                itemCount += eCount;
            }
        } else {
            return 1;
        }
        return 1;

    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep ListView recycling apart by type, so a convertView passed to getView
        // was inflated for the same type as the position.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows are disabled, so they are not selectable or clickable as items.
        return this.getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_deduction_title"), null);
                }
                LinearLayout ll_can_use = convertView.findViewById(MResource.getIdByName(context, "id", "ll_can_use"));
                TextView tv_title_explain = convertView.findViewById(MResource.getIdByName(context, "id", "title_explain"));
                TextView tv_title_view = convertView.findViewById(MResource.getIdByName(context, "id", "title_view"));
                RelativeLayout rl_not_use = convertView.findViewById(MResource.getIdByName(context, "id", "rl_not_use"));
                // An empty title string switches the header to the not-usable layout; any other
                // title shows the usable header with a fixed notice line.
                String title = (String) getItem(position);
                if (!"".equals(title)) {
                    rl_not_use.setVisibility(View.GONE);
                    ll_can_use.setVisibility(View.VISIBLE);
                    tv_title_view.setText(title);
                    tv_title_explain.setText("(抵用券一旦进入支付程序之后，无论支付成功或失败，即作废！)");
                } else {
                    rl_not_use.setVisibility(View.VISIBLE);
                    ll_can_use.setVisibility(View.GONE);
                }
                return convertView;
            case 1:
                //item
                DeductionViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_deduction_layout"), null);
                    // The holder is created once per inflated coupon row and stored as its tag,
                    // then read back when the row is recycled.
                    holder = new DeductionViewHolder(this);
                    holder.gameName = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_gamename"));
                    holder.money = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
                    holder.conditions = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
                    holder.time = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
                    holder.useIcon = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_use"));
                    holder.server1 = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_server1"));
                    holder.server2 = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_server2"));
                    holder.content = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_content"));
                    convertView.setTag(holder);
                } else {
                    holder = (DeductionViewHolder) convertView.getTag();
                }
                DeductionInfo couponItem = (DeductionInfo) getItem(position);
                // The availability flag "1" gives the usable style and shows the selection icon
                // matching isSelect(); any other value greys the row and hides the icon with
                // INVISIBLE, which keeps its space.
                if (couponItem.getAv().equals("1")) {
                    holder.content.setBackgroundResource(MResource.getIdByName(context, "drawable", "aiqu_deduction_bg"));
                    holder.server1.setBackgroundResource(MResource.getIdByName(context, "drawable", "aiqu_red_bg2"));
                    holder.gameName.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "black"))));
                    holder.time.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "gray"))));
                    holder.server2.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "gray"))));
                    holder.useIcon.setVisibility(View.VISIBLE);
                    if (couponItem.isSelect()) {
                        holder.useIcon.setImageResource(MResource.getIdByName(context, "drawable", "aiqu_selected"));
                    } else {
                        holder.useIcon.setImageResource(MResource.getIdByName(context, "drawable", "aiqu_no_select"));
                    }
                } else {
                    holder.gameName.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "gray_text"))));
                    holder.time.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "gray_text"))));
                    holder.server2.setTextColor((context.getResources().getColor(MResource.getIdByName(context, "color", "gray_text"))));
                    holder.content.setBackgroundResource(MResource.getIdByName(context, "drawable", "aiqu_deduction_cannot_user"));
                    holder.server1.setBackgroundResource(MResource.getIdByName(context, "drawable", "aiqu_gray_bg3"));
                    holder.useIcon.setVisibility(View.INVISIBLE);
                }

                // An empty gid marks a general coupon labelled by edition code: "0" appends to
                // "BT", while "1", "2", "5" and "99" replace it with their own label, and any
                // other code keeps plain "BT". A non-empty gid labels the coupon with its game
                // name.
                if (TextUtils.isEmpty(couponItem.getGid())) {
                    String edition = "BT";
                    if ("0".equals(couponItem.getEdition())) {
                        edition = edition + "版";
                    } else if ("1".equals(couponItem.getEdition())) {
                        edition = "网游版";
                    } else if ("2".equals(couponItem.getEdition())) {
                        edition = "GM版";
                    } else if ("5".equals(couponItem.getEdition())) {
                        edition = "折扣版";
                    } else if ("99".equals(couponItem.getEdition())) {
                        edition = "全部游戏";
                    }
                    holder.gameName.setText(edition + "通用");
                    holder.server2.setText(edition + "通用");
                    holder.server1.setText("通用券");
                } else {
                    holder.gameName.setText(couponItem.getGamename() + "专用");
                    holder.server2.setText(couponItem.getGamename() + "专用");
                    holder.server1.setText("专用券");
                }
                String importance = "¥" + couponItem.getCoupon_money();
                //设置字体的大小
                SpannableString spanstr = new SpannableString(importance);
                // Shrinks only the first character, the currency sign, to 8dp because dip is true;
                // for example, money "10" becomes "¥10" with only the "¥" small.
                spanstr.setSpan(new AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.money.setText(spanstr);
                // The condition line shows the minimum payment, and the validity line shows
                // av_time as given.
                holder.conditions.setText("满" + couponItem.getPay_money() + "元可用");
                holder.time.setText("有效期：" + couponItem.getAv_time());

                // A new listener is set on every bind because a recycled row would otherwise keep
                // the coupon it showed before; title rows never get one.
                convertView.setOnClickListener(new DeductionClickListener(this, couponItem));
        }
        return convertView;
    }


}
