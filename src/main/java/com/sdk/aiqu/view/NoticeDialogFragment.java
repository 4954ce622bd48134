/*
 * Shows a notice dialog whose text comes from the "content" argument, sized to 80% of the screen
 * width with a transparent background. onCreateView captures the activity as context, inflates the
 * layout, reads the arguments, sizes and locks the dialog, then wires the views and a back-key
 * block. Outside touches, cancel and back do not close it. The close icon and the enter button
 * both get a DialogCancelListener for this fragment.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

public class NoticeDialogFragment extends DialogFragment {

    CancelCallback callback;
    private View rootView;
    private RelativeLayout noticeLayout;
    private String content;
    Context context;

    private void initViews() {
        noticeLayout = rootView.findViewById(MResource.getIdByName(context, "id", "dialog_rl_notice"));
        noticeLayout.setVisibility(View.VISIBLE);
        TextView tv = rootView.findViewById(MResource.getIdByName(context, "id", "dialog_tv_text2"));
        tv.setText(content);
        ImageView iv_close = rootView.findViewById(MResource.getIdByName(context, "id", "dialog_xx"));
        iv_close.setOnClickListener(new DialogCancelListener(this));
        Button btn_enter = rootView.findViewById(MResource.getIdByName(context, "id", "dialog_btn_enter"));
        btn_enter.setOnClickListener(new DialogCancelListener(this));

    }

    private void bindKeyListener() {
        if (this.getDialog() != null) {
            this.getDialog().setOnKeyListener(new BackKeyListener(this));
        }
    }

    public void setCallback(CancelCallback callback){
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // context must be set before any MResource lookup below, including the lookups inside
        // initViews.
        context = getActivity();
        rootView =inflater.inflate(MResource.getIdByName(context, "layout", "aiqu_notice_dialog"),null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        Bundle bundle = this.getArguments();//得到activity传来的值
        if(bundle != null){
            // Without arguments, content stays null when initViews sets the text.
            content = bundle.getString("content");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the screen width, truncated to int; for example, 1080 px gives 864.
        // Height keeps the window's current value.
        getDialog().getWindow().setLayout((int) (dm.widthPixels*0.8), getDialog().getWindow().getAttributes().height);
        //设置透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_TITLE, MResource.getIdByName(context, "style", "MyDialog"));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);//setCancelable控制的是dialog除了点击按钮消散外的点击事件
        initViews();
        // BackKeyListener consumes the back key in addition to setCancelable(false); it runs after
        // initViews, once the dialog exists.
        bindKeyListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Applies the same 80%-width layout again each time the fragment starts.
        getDialog().getWindow().setLayout((int) (dm.widthPixels*0.8), getDialog().getWindow().getAttributes().height);
    }
}
