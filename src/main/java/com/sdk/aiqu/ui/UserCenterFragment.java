/*
 * Shows an account summary and the current game's details inside the pager of the hosting
 * FloatWebActivity. onCreateView sets ctx, inflates the layout by name, binds the views and their
 * listeners in initView, and initData starts two independent background requests. The user-info
 * reply fills the name, platform-coin and voucher labels. The game-detail reply fills the rebate
 * text and the VIP section. Only the game-detail task is kept, so onDestroy can cancel it. The
 * buttons open another app by package name, a download page or the profile editor, or switch the
 * host pager.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.floatwindow.FloatWebActivity;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment {

    TextView tvUserName;
    TextView tvPtb;
    TextView tvDjq;
    TextView tvRebate;
    ImageView ivVip;
    RelativeLayout rlVip;
    TextView tvVipTip;
    private Button btn_gamebox;
    private ImageView btnUserCenter;
    private ImageView btnMessage;
    private Button btnRebateApply;
    private LinearLayout llBottom;
    /**
     * execute() returns the same task, so this field holds the running request and onDestroy can
     * cancel it. The user-info task is not stored anywhere.
     */
    private AsyncTask<Void, Void, ResultCode> gameDetailTask;

    /**
     * Sends the game id, the device imei and type "0". Only code 1 is parsed; a missing key stops
     * the update part way and only prints the stack trace.
     */
    private void getGameDetail(){
        gameDetailTask = new AsyncTask<Void,Void, ResultCode>(){

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject object  = new JSONObject();
                try {
                    object.put("gid", WancmsSDKAppService.gameid);
                    object.put("imei",WancmsSDKAppService.dm.imei);
                    object.put("type","0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getGameDeail(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code==1){
                    try {
                        final JSONObject object = new JSONObject(resultCode.data);
                        tvRebate.setText(object.getString("fanli"));
                        // Android's JSONObject.getString turns a JSON null into the text "null",
                        // so a null vippic from the server hides both the VIP block and its tip.
                        if (object.getString("vippic").equals("null")){
                            rlVip.setVisibility(View.GONE);
                            tvVipTip.setVisibility(View.GONE);
                        }else{
                            rlVip.setVisibility(View.VISIBLE);
                            tvVipTip.setVisibility(View.VISIBLE);
                            ivVip.setVisibility(View.VISIBLE);
                            // The picture is loaded with ctx, which is the activity; onDestroy
                            // cancels this task, so the activity still exists here.
                            Glide.with(ctx).load(Uri.parse(object.getString("vippic"))).into(ivVip);
                            // The listener reads vippic again from the captured reply object and
                            // opens the full image in a dialog.
                            ivVip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        DialogUtil.popupImgDialog(ctx,object.getString("vippic"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Any code other than 1 shows the server's msg as a toast.
                    Toast.makeText(ctx,resultCode.msg,Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }


    /**
     * Builds the request from the static session: agent id, username, sign, game id and login
     * timestamp. Unlike getGameDetail, a code other than 1 is ignored without a toast. This task
     * is never cancelled.
     */
    private void getUserInfo(){
        new AsyncTask<Void,Void,ResultCode>(){
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cpsname",WancmsSDKAppService.agentid );
                    object.put("username", WancmsSDKAppService.userinfo.username);
                    object.put("sign",WancmsSDKAppService.userinfo.sign);
                    object.put("gameid",WancmsSDKAppService.gameid);
                    object.put("logintime",WancmsSDKAppService.userinfo.timeStramp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getUserInfo(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                try {
                    if (resultCode.code == 1) {
                        JSONObject object = new JSONObject(resultCode.data);
                        // An empty or null nickname falls back to the account name, and the two
                        // cases get different labels so the user can tell which one is shown.
                        if (!object.isNull("user_nicename") && !TextUtils.isEmpty(object.getString("user_nicename"))){
                            tvUserName.setText("昵称："+object.getString("user_nicename"));
                        }else{
                            tvUserName.setText("账号："+object.getString("username"));
                        }

                        // Values are shown as the server sent them, behind fixed labels. A missing
                        // "ttb" throws, so the voucher label is then left unchanged as well.
                        tvPtb.setText("平台币："+object.getString("ttb"));
                        tvDjq.setText("代金券："+object.getString("djq"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
    /**
     * The two requests run independently, and either may finish first.
     */
    private void initData() {
        getUserInfo();
        getGameDetail();
    }

    private void initView() {
        llBottom = contentView.findViewById(MResource.getIdByName(ctx,"id","ll_bottom"));
        tvUserName = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_username"));
        tvPtb = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_ptb"));
        tvDjq = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_djq"));
        btn_gamebox = contentView.findViewById(MResource.getIdByName(ctx,"id","btn_gamebox"));
        // Opens the box app if its package is installed. Otherwise it opens the download page with
        // the agent id as the channel, so an agentid of "a1" opens "...app?channel=a1".
        btn_gamebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isAppInstalled(ctx,"com.box.aiqu")){
                    AppUtil.openOtherApp(ctx,"com.box.aiqu");
                }else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.download.example/app?channel="+ WancmsSDKAppService.agentid));
                    startActivity(intent);
                }
            }
        });
        btnUserCenter = contentView.findViewById(MResource.getIdByName(ctx,"id","btn_user_center"));
        btnUserCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ChangeInfoActivity.class);
                startActivity(intent);
            }
        });
        btnMessage = contentView.findViewById(MResource.getIdByName(ctx,"id","btn_message"));
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatWebActivity)ctx).viewPager.setCurrentItem(3);
            }
        });
        btnRebateApply = contentView.findViewById(MResource.getIdByName(ctx,"id","btn_rebate"));
        // Unlike the game box button, this one has no download fallback and only shows a toast
        // when the app is missing.
        btnRebateApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isAppInstalled(ctx,"com.box.aiqu")){
                    AppUtil.openOtherApp(ctx,"com.box.aiqu");
                }else{
                    Toast.makeText(ctx,"请安装示例游戏盒",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvRebate = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_rebate"));

        ivVip = contentView.findViewById(MResource.getIdByName(ctx,"id","iv_vip"));
        rlVip = contentView.findViewById(MResource.getIdByName(ctx,"id","rl_vip"));
        tvVipTip = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_vip_tip"));
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx is set first because the layout lookup and initView both need it.
        ctx =getActivity();
        contentView = inflater.inflate(
                MResource.getIdByName(ctx, "layout", "aiqu_fragment_user_center"),
                container, false);
        initView();
        initData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("UserCenterFragment","onDestroy");
        if (gameDetailTask != null) {
            // cancel(false) lets a request already in progress run to the end, but AsyncTask then
            // calls onCancelled instead of onPostExecute, so the reply never reaches the views.
            gameDetailTask.cancel(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
