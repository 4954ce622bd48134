/*
 * Shows the logged-in user's support contacts and acts on them. onCreateView inflates the layout
 * found by resource name, initView binds the views and makes this fragment the click listener, and
 * getServiceData then fetches the contacts in the background. Its reply fills the shared fields
 * qq, qqQunKey and wx and two text views, and onClick reads those fields. A tap before the reply
 * arrives finds them unset: the QQ button shows its toast and the group button does nothing.
 */
package com.sdk.aiqu.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ServiceFragment extends BaseFragment implements View.OnClickListener{

    private Button service_btn_qq;
    private Button service_btn_group;
    private Button service_btn_wx;
    private Button service_btn_complaint;
    TextView tvQQQun;
    String wx;
    TextView tv_wx;
    String qq;
    String qqQunKey;
    /**
     * Sends the username as JSON on a worker thread and applies the reply on the main thread. Only
     * code 1 is parsed; any other code shows the server's msg as a toast. Keys are read in order
     * and getString throws on a missing key, so a reply without "qq" leaves qq, the group text and
     * wx unset and only prints the stack trace.
     */
    private void getServiceData(){
        new AsyncTask<Void,Void, ResultCode>(){

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject object = new JSONObject();
                try {
                    object.put("user_login", WancmsSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getServiceInfo(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code==1){
                    try {
                        JSONObject jsonObject = new JSONObject(resultCode.data);
                        qqQunKey = jsonObject.getString("qunkeyan");
                        qq=jsonObject.getString("qq");
                        tvQQQun.setText(jsonObject.getString("qqqun"));
                        wx = jsonObject.getString("kfwx");
                        // An empty wx only changes the label to the placeholder; the field keeps
                        // the empty value, so the copy button would put empty text on the
                        // clipboard.
                        if (TextUtils.isEmpty(wx)){
                            tv_wx.setText("无");
                        }else{
                            tv_wx.setText(wx);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ctx,resultCode.msg,Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }
    /**
     * Each view id is resolved by name through MResource at run time. contentView must already be
     * inflated, and the layout must contain every name used here.
     */
    private void initView() {
        service_btn_qq = contentView.findViewById(MResource.getIdByName(ctx,"id","service_btn_qq"));
        service_btn_group = contentView.findViewById(MResource.getIdByName(ctx,"id","service_btn_group"));
        service_btn_qq.setOnClickListener(this);
        service_btn_group.setOnClickListener(this);
        service_btn_complaint = contentView.findViewById(MResource.getIdByName(ctx,"id","service_btn_complaint"));
        service_btn_complaint.setOnClickListener(this);
        service_btn_wx = contentView.findViewById(MResource.getIdByName(ctx,"id","service_btn_wx"));
        service_btn_wx.setOnClickListener(this);
        tvQQQun = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_player_group"));
        tv_wx = contentView.findViewById(MResource.getIdByName(ctx,"id","tv_wx"));
    }
    /**
     * ACTION_CALL dials at once without showing the dialer. If CALL_PHONE is not already granted,
     * the method returns without asking for it and without any message.
     */
    public void callPhone(String phonenum){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phonenum);
        intent.setData(data);
        int permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
    /**
     * 判断是否安装QQ客户端
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        boolean flag = false;
        StringBuilder sb = new StringBuilder();
        sb.append("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D");
        sb.append(key);
        Intent intent = new Intent();
        intent.setData(Uri.parse(sb.toString()));
        try {
            startActivity(intent);
            flag = true;
        } catch (Exception e) {
            Toast.makeText(ctx,"未安装手机qq",Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Separate if blocks rather than else-if; each compares the clicked view's id with one
        // bound button.
        if (v.getId()==service_btn_qq.getId()){
            // The same "not installed" toast also appears when qq is still empty, for example
            // before the reply arrives.
            if (isQQClientAvailable(ctx)&&!TextUtils.isEmpty(qq)){
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url)));
            }else{
                Toast.makeText(ctx,"未安装手机qq",Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId()==service_btn_group.getId()){
            // While the key is null or empty, the group button does nothing at all.
            if (!TextUtils.isEmpty(qqQunKey)){
                joinQQGroup(qqQunKey);
            }

        }
        if (v.getId()==service_btn_complaint.getId()){
            callPhone("0000-00000000");
        }
        if (v.getId()==service_btn_wx.getId()){
            // Copies whatever wx holds and always reports success.
            ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", wx);
            cmb.setPrimaryClip(clip);
            Toast.makeText(ctx,"复制成功，请到微信搜索联系人", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx must be set before inflating, because MResource and initView both use it.
        ctx =getActivity();
        contentView = inflater.inflate(
                MResource.getIdByName(ctx, "layout", "aiqu_fragment_service"),
                container, false);
        initView();
        getServiceData();
        return contentView;
    }
}
