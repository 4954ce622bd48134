/*
 * Shows a payment screen for one in-game purchase and drives the charge flow. onCreate reads
 * price, discount, role, server and product fields from the launching Intent, computes the amount
 * due, and starts a chain. DeductionLoadTask fetches coupons and then calls getChannel. Its
 * ChargeChannelLoadTask fills the static charge_channels list and attaches ChannelAdapter. The
 * listener and task classes in this package read and write this activity's package-private fields
 * directly, so those fields are the screen's shared state. Outcomes reach the static
 * paymentListener from the pay tasks, from PayResultHandler, or from onActivityResult when a
 * payment web screen returns.
 */
package com.sdk.aiqu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChargeActivity extends BaseActivity {

    /**
     * Must be assigned before any payment result arrives, since each success and error report
     * calls it directly.
     */
    public static OnPaymentListener paymentListener;
    ListView lv_pay;
    Button btn_pay;
    TextView tvprice;
    TextView propname;
    TextView mTvRealMomey;
    TextView mTvDiscount;

    String roleid;

    String serverid;
    /**
     * Created on the first showPopupWindow call and reused after that.
     */
    private ChargeMenuSelectAdapter adapter;
    ChannelAdapter payAdapter;
    /**
     * Static so that ChannelAdapter, ChannelItemClickListener and the pay code can read it. It is
     * null until the first ChargeChannelLoadTask finishes and is replaced on each load; its items
     * are ChannelMessage.
     */
    public static List charge_channels;
    /**
     * Popup menu labels, filled by ToolbarClickListener and read by position in
     * PopupItemClickListener.
     */
    List menus = new ArrayList();
    /**
     * Amount due for most channels: cost_price less any chosen coupon, times discount, rounded to
     * two places through df.
     */
    double charge_money;
    /**
     * Undiscounted price from the Intent extra "money", which defaults to 1 when the extra is
     * absent.
     */
    double cost_price;
    /**
     * Amount for channel id 4: cost_price less any coupon, with no discount applied.
     */
    double djqChargeMoney;

    String productname;

    String productdesc;

    String fcallbackurl;

    String attach;

    private ImageView iv_ingame;
    private ImageView mIvback;
    /**
     * Index into charge_channels of the chosen pay method. It starts at the first row and is
     * changed by ChannelItemClickListener.
     */
    int selectedPosition = 0;
    /**
     * Captured once in onCreate and used to pick soft-input modes.
     */
    boolean isPortrait;
    /**
     * Replaced on each showPopupWindow call so that PopupItemClickListener can dismiss the current
     * popup.
     */
    PopupWindow popupWindow;
    private TextView charge_text_fanli;
    private TextView tvDeduction;
    RelativeLayout charge_rl_deduction;
    /**
     * Multiplier applied to cost_price, where 1 means full price and shows no 折 label.
     */
    double discount = 1;
    /**
     * Locale.US keeps a dot as the decimal separator, so df.format output can be parsed back by
     * Double.valueOf. That round trip is how amounts are rounded here; for example, 4.8 formats to
     * "4.80" and parses back to 4.8.
     */
    DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private ImageView mNavPayIv;
    /**
     * Id of the chosen coupon, set in onActivityResult. It is an empty string after a coupon is
     * cleared and null before any choice.
     */
    String cid;
    /**
     * PayResultHandler matches the literal 1000, so this value and that case must stay equal.
     */
    int SDK_PAY_FLAG = 1000;
    /**
     * DeductionInfo items stored by DeductionLoadTask. onActivityResult keeps at most one of them
     * flagged as selected.
     */
    List mDeductionInfoList = new ArrayList();
    /**
     * Shared listener for the toolbar buttons, also handed to the record and help views pushed
     * onto the view stack.
     */
    View.OnClickListener onclick = new ToolbarClickListener(this);
    /**
     * Created with the activity, so it handles AlipayPayRunnable's message on the thread that
     * built the activity.
     */
    Handler mHandler = new PayResultHandler(this);


    final void getChannel() {
        // DeductionLoadTask.onPostExecute calls this after storing coupons, so the channel list
        // loads second.
        new ChargeChannelLoadTask(this).execute();
    }

    final void payTask(final String orderInfo) {
        // Called by PayAlipayServerTask with the order string the server returned.
        final Runnable payRunnable = new AlipayPayRunnable(this, orderInfo);
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sizes a ListView to the summed height of all its rows plus dividers, so it shows every row
     * without scrolling. For example, three rows of 48px with a 1px divider give 48*3 + 1*2 = 146.
     * Rows are measured with unspecified width and height, and any exception leaves the layout
     * params as they were.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    /**
     * Builds an order number from the current time in milliseconds followed by four digits.
     * nextInt(9999) gives 0..9998, and % 9000 + 1000 maps that into 1000..9999; for example, 9500
     * becomes 1500. Each call reads the clock and draws again, so each call yields its own value.
     */
    final String getOutTradeNo() {
        Random random = new Random();
        int tmp = random.nextInt(9999);
        int randomNum = tmp % 9000 + 1000;
        return System.currentTimeMillis() + "" + randomNum;
    }

    /**
     * Runs after onCreate has set the money and product fields, because it writes productname and
     * the discount label at once.
     */
    private void initView() {
        tvprice = findViewById(MResource.getIdByName(this, "id", "price"));
        // setFlags replaces the paint's flags, so the original price is drawn with only the
        // strike-through flag.
        tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mNavPayIv = findViewById(MResource.getIdByName(this, "id", "iv_pay"));
        mNavPayIv.setVisibility(View.VISIBLE);
        propname = findViewById(MResource.getIdByName(this, "id", "PropName"));
        mTvRealMomey = findViewById(MResource.getIdByName(this, "id", "tv_real_momey"));
        mTvDiscount = findViewById(MResource.getIdByName(this, "id", "tv_discount"));
        btn_pay = findViewById(MResource.getIdByName(this, "id", "btn_pay"));
        tvDeduction = findViewById(MResource.getIdByName(this, "id", "tv_deduction"));
        tvDeduction.setOnClickListener(new DeductionClickListener(this));

        charge_rl_deduction = findViewById(MResource.getIdByName(this, "id", "charge_rl_deduction"));
        propname.setText(productname);
        if (discount * 10 == 10.0) {
            mTvDiscount.setText("");
        } else {
            mTvDiscount.setText("(" + discount * 10 + "折)");
        }

        mIvback = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        iv_ingame = findViewById(MResource.getIdByName(this, "id", "iv_ingame"));
        mIvback.setOnClickListener(onclick);
        iv_ingame.setOnClickListener(onclick);

        lv_pay = findViewById(MResource.getIdByName(this, "id", "lv_pay"));
        lv_pay.setOnItemClickListener(new ChannelItemClickListener(this));

        charge_text_fanli = findViewById(MResource.getIdByName(this, "id", "charge_text_fanli"));
        charge_text_fanli.setOnClickListener(new RebateClickListener(this));

        btn_pay.setOnClickListener(new PayButtonClickListener(this));

    }

    /**
     * Shows the menu popup below ref, 100dp wide. The adapter is reused across calls, but a new
     * PopupWindow is built on every call.
     */
    final void showPopupWindow(View ref) {
        if (adapter == null) {
            adapter = new ChargeMenuSelectAdapter(this);
        }

        @SuppressLint("InflateParams") View content = getLayoutInflater()
                .inflate(MResource.getIdByName(this, "layout", "ttw_menu_list"), null);

        ListView lv_menu = content.findViewById(MResource.getIdByName(this, "id", "lv_menu"));
        popupWindow = new PopupWindow(content, DimensionUtil.dip2px(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shifts the popup left so that its right edge sits 10dp past ref's left edge. At a
        // density where 100dp is 200px, xOffset is -200 + 20 = -180.
        int xOffset = -popupWindow.getWidth() + DimensionUtil.dip2px(this, 10);
        popupWindow.showAsDropDown(ref, xOffset, 0);

        lv_menu.setCacheColorHint(Color.TRANSPARENT);
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(new PopupItemClickListener(this));
    }

    public void getDedutionData() {
        new DeductionLoadTask(this).execute();
    }

    /**
     * Handles returns from the pay web screens and the coupon picker. Each web pair reports error
     * code -11 with a note saying the callback is not exact and the backend decides, then closes
     * the screen. The pairs are 400/500 from PayAlipayH5Task, 200/300 from PayJzWxTask or
     * PayJzZfbTask, and 600/600 from PayWxH5Task.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && resultCode == 500) {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -11;
            errorMsg.msg = "这不是准确回调，请以后台为准";
            errorMsg.money = charge_money;
            paymentListener.paymentError(errorMsg);
            finish();
        }
        if (requestCode == 200 && resultCode == 300) {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -11;
            errorMsg.msg = "这不是准确回调，请以后台为准";
            errorMsg.money = charge_money;
            paymentListener.paymentError(errorMsg);
            finish();
        }

        if (requestCode == 600 && resultCode == 600) {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -11;
            errorMsg.msg = "这不是准确回调，请以后台为准";
            errorMsg.money = charge_money;
            paymentListener.paymentError(errorMsg);
            finish();
        }
        // Request 1000 comes from DeductionClickListener, and a missing or negative position
        // changes nothing.
        if (requestCode == 1000 && resultCode == DeductionActivity.DEDUCTION_RESULT) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0) {
                // Selecting a coupon flags only that coupon and recomputes both amounts, with the
                // coupon taken off before the discount. For example, cost_price 6, a coupon of 2
                // and discount 0.8 give charge_money (6 - 2) * 0.8 = 3.2 and djqChargeMoney 4.0.
                // Channel id 1 then shows 32.0平台币.
                if (data.getBooleanExtra("isSelect", false)) {
                    ((DeductionInfo) mDeductionInfoList.get(position)).setSelect(true);
                    for (int i = 0; i < mDeductionInfoList.size(); i++) {
                        if (position != i) {
                            ((DeductionInfo) mDeductionInfoList.get(i)).setSelect(false);
                        }
                    }
                    cid = ((DeductionInfo) mDeductionInfoList.get(position)).getId();

                    tvDeduction.setText("-" + ((DeductionInfo) mDeductionInfoList.get(position)).getCoupon_money() + "元");
                    charge_money = (cost_price - Double.valueOf(((DeductionInfo) mDeductionInfoList.get(position)).getCoupon_money())) * discount;
                    charge_money = Double.valueOf(df.format(charge_money));

                    djqChargeMoney = cost_price - Double.valueOf(((DeductionInfo) mDeductionInfoList.get(position)).getCoupon_money());
                    djqChargeMoney = Double.valueOf(df.format(djqChargeMoney));

                    // The label follows the currently selected channel, using the same per-id
                    // rules as ChannelItemClickListener.
                    if (((ChannelMessage) charge_channels.get(selectedPosition)).channelId == 1) {
                        mTvRealMomey.setText(Double.valueOf(df.format(charge_money * 10)) + "平台币");
                    } else if (((ChannelMessage) charge_channels.get(selectedPosition)).channelId == 4) {
                        mTvRealMomey.setText(djqChargeMoney + "元");
                    } else {
                        mTvRealMomey.setText(charge_money + "元");
                    }
                } else {
                    ((DeductionInfo) mDeductionInfoList.get(position)).setSelect(false);
                    // Clearing a coupon unflags every coupon, empties cid, and restores the
                    // amounts that onCreate computed.
                    for (int i = 0; i < mDeductionInfoList.size(); i++) {
                        if (position != i) {
                            ((DeductionInfo) mDeductionInfoList.get(i)).setSelect(false);
                        }
                    }
                    cid = "";
                    tvDeduction.setText("选择抵用券");

                    charge_money = cost_price * discount;
                    charge_money = Double.valueOf(df.format(charge_money));

                    djqChargeMoney = Double.valueOf(df.format(cost_price));
                    if (((ChannelMessage) charge_channels.get(selectedPosition)).channelId == 1) {
                        mTvRealMomey.setText(charge_money * 10 + "平台币");
                    } else if (((ChannelMessage) charge_channels.get(selectedPosition)).channelId == 4) {
                        mTvRealMomey.setText(djqChargeMoney + "元");
                    } else {
                        mTvRealMomey.setText(charge_money + "元");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESIZE is the starting soft-input mode, and ChannelItemClickListener may change it per
        // row.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(MResource.getIdByName(this, "layout", "ttw_charge"));

        Intent intent = getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // Missing extras default to a price of 1 and no discount.
        cost_price = intent.getDoubleExtra("money", 1);

        discount = intent.getDoubleExtra("discount", 1);

        // Starts at the full price, since channel id 4 ignores the discount.
        djqChargeMoney = cost_price;

        charge_money = cost_price * discount;
        // For example, cost 6 and discount 0.85 give 5.1, which formats to "5.10" and parses back
        // to 5.1.
        charge_money = Double.valueOf(df.format(charge_money));

        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");

        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Sends the same refresh_ttb extra that PayTtbTask and PayDjqTask send to
        // WancmsSDKAppService after a charge.
        Intent intent2 = new Intent(ChargeActivity.this, WancmsSDKAppService.class);
        intent2.putExtra("refresh_ttb", "1");
        startService(intent2);
        // initView must run before getDedutionData, because that task writes to
        // charge_rl_deduction and, through getChannel, to tvprice, mTvRealMomey and lv_pay.
        initView();
        getDedutionData();
    }
}
