/*
 * Binds the static ChargeActivity.charge_channels list to the pay-method ListView, with one row
 * per ChannelMessage. Each row shows the channel's channelDes, an icon chosen by channelId, and a
 * selection icon. Channel ids 1 and 4 also show a balance read from WancmsSDKAppService.ttb and
 * .djq. Rows are inflated once and then reused through a ViewHolder stored as the view's tag. The
 * list is read at bind time, so ChargeChannelLoadTask assigns charge_channels before it creates
 * this adapter. ChannelItemClickListener later swaps the selection icons directly on the row views
 * rather than through this adapter.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

//支付方式适配器
class ChannelAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflation, system services and resource lookups.
     */
    final ChargeActivity activity;

    ChannelAdapter(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Returns 0 until ChargeChannelLoadTask has stored a list, so the ListView asks for no
        // rows while the list is still null.
        return ChargeActivity.charge_channels != null ? ChargeActivity.charge_channels.size() : 0;
    }

    @Override
    public Object getItem(final int position) {

        // No null check here; the ListView only asks for positions below getCount.
        return ChargeActivity.charge_channels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position itself, and ChannelItemClickListener reads it back as its id
        // argument to pick a soft-input mode.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView offers no recycled view, and its four child
        // views are looked up once into a ViewHolder.
        if (null == convertView) {

            final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(MResource.getIdByName(activity,
                    "layout", "ttw_charge_list"), null);
            final ViewHolder holder = new ViewHolder();
            holder.tv_paymethod = convertView
                    .findViewById(MResource.getIdByName(activity, "id",
                            "tv_paymethod"));
            holder.tv_balance = convertView.findViewById(
                    MResource.getIdByName(activity, "id", "tv_balance"));
            holder.iv_payicon = convertView
                    .findViewById(MResource.getIdByName(activity, "id",
                            "iv_payicon"));
            holder.selectIv = convertView
                    .findViewById(MResource.getIdByName(activity, "id", "select"));

            // The holder travels with the view, so a recycled convertView skips all the
            // findViewById lookups.
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row may still show another channel's balance, and only ids 1 and 4 set one,
        // so the text is cleared first. An id that matches no case below leaves the rest of the
        // recycled row as it was.
        holder.tv_balance.setText("");

        // Every case sets the text from channelDes and an icon by channelId. Ids 3, 5 and 8 share
        // one icon, and ids 2, 6 and 7 share another.
        switch (((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelId) {

            case 1:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                // Appends WancmsSDKAppService.ttb as it stands after the 余额 prefix, inside
                // parentheses.
                holder.tv_balance.setText("(余额" + WancmsSDKAppService.ttb + ")");
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_pay_ptb_normal"));


                // The selected icon wancms_crossout2 goes to any row whose channelId equals that
                // of the first channel in the list, and every other row gets wancms_crossout1.
                // selectedPosition starts at 0, so this marks the first row as chosen when the
                // list first binds. Later selection changes are drawn by ChannelItemClickListener.
                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 1) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;


            case 2:

                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_pay_alipaynormal_btn"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 2) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;
            case 3:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_wechat_icon_normal"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 3) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;
            case 4:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                // Id 4 shows WancmsSDKAppService.djq in the same way that id 1 shows ttb.
                holder.tv_balance.setText("(余额" + WancmsSDKAppService.djq + ")");
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_djqnormol_btn"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 4) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }

                break;
            case 5:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_wechat_icon_normal"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 5) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;
            case 6:

                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_pay_alipaynormal_btn"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 6) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;

            case 7:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable",  "wancms_pay_alipaynormal_btn"));


                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 7) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }
                break;

            case 8:
                holder.tv_paymethod.setText(((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelDes);
                holder.iv_payicon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_wechat_icon_normal"));

                if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 8) {

                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout2"));
                } else {
                    holder.selectIv.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout1"));
                }

                break;
        }


        return convertView;
    }
}
