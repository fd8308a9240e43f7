/*
 * A full-screen dialog that loads the buyable SKUs for an item, lists them horizontally, creates
 * an order when one is tapped, hands payment to a wallet-pay action and reports the outcome to a
 * MarketBuyResultListener. A show overload stores the request fields, onCreate builds the views
 * and binds the bus, and onStart fetches the SKUs. A tap sends the order request, jumps to payment
 * and hides the dialog. The result returns either as a local "ymt_pay_result" broadcast, which
 * records payResult and calls dismiss, or as a bus event handled by onTcoinPayResult. dismiss
 * releases both channels and maps payResult to a listener call.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.plugin.common.api.MarketApi;
import com.cyrotec.app.plugin.common.entity.MarketBuyResultListEntity;
import com.cyrotec.app.plugin.common.entity.MarketBuySkuEntity;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.RecyclerViewHolderUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ReflectUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.text.NumberFormat;
import java.util.ArrayList;

public class MarketBuyPopUp extends AlertDialog {

    TextView titleView;
    private LinearLayoutManager layoutManager;
    private View topLayout;
    private View closeView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View loadingLayout;
    @Nullable
    MarketBuyResultListEntity buyResultList;
    @Nullable
    private String itemId;//商品id
    @Nullable
    private String sourceTag;//平台来源 id
    private int sourceType = -1;//信息来源
    /**
     * Sent with MarketBuyRequest. The two-string show overloads reset it to 0, and the
     * five-argument overload takes it from the caller.
     */
    private long promotionId;//优惠券id


    @Nullable
    String payNo;
    @Nullable
    MarketBuyResultListener resultListener;
    /**
     * Outcome code read by dismiss: 1 gives onSucc, 4 onCancel, 3 onFail and 2 onPaying. The
     * initial -1 and any other value give no listener call.
     */
    int payResult = -1;
    /**
     * Passed to onFail; it holds the broadcast's "msg" extra, which is null when that extra is
     * absent.
     */
    String payMessage = "";

    @Nullable
    private UnBinder eventUnbinder;

    /**
     * Registered in the constructor and kept until dismiss, including while the dialog is hidden
     * during payment. A broadcast with no "result" extra counts as 4, which dismiss reports as
     * onCancel. Example: result=1 sets payResult to 1, then dismiss calls onSucc.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ymt_pay_result".equals(intent.getAction())) {
                payResult = intent.getIntExtra("result", 4);
                payMessage = intent.getStringExtra("msg");
                dismiss();
            }
        }
    };

    View protocolView;
    TextView protocolText;
    CheckBox protocolCheckBox;

    public MarketBuyPopUp(Context context) {
        super(context);
        // Created here because initViews, run later from onCreate, attaches it to the
        // RecyclerView.
        layoutManager = new LinearLayoutManager(getContext());
        setCancelable(true);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(payResultReceiver, new IntentFilter("ymt_pay_result"));
    }

    @Override
    public void dismiss() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payResultReceiver);
        // eventUnbinder is null if onCreate never ran, and the isUnbind check keeps a repeated
        // dismiss from unbinding twice.
        if (eventUnbinder != null && !eventUnbinder.isUnbind()) {
            eventUnbinder.unbind();
        }
        // The cast needs the dialog context to be a ContextWrapper. When its base context is not
        // an Activity, super.dismiss is skipped entirely.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (context instanceof Activity) {
            // From KitKat on, attachment of the decor view decides. Below that, the Activity's
            // finishing state decides, plus its destroyed state from API 17, where isDestroyed
            // first exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (getWindow() != null && getWindow().getDecorView() != null
                        && getWindow().getDecorView().isAttachedToWindow()) {
                    super.dismiss();
                }
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isFinishing()
                        && !((Activity) context).isDestroyed()) {
                    super.dismiss();
                }
            } else {
                if (!((Activity) context).isFinishing()) {
                    super.dismiss();
                }
            }
        }
        // When no pay result has arrived (payResult -1), nothing is reported here; the close
        // controls report onCancel themselves.
        if (resultListener != null) {
            if (payResult == 1) {
                resultListener.onSucc();
            } else if (payResult == 4) {
                resultListener.onCancel();
            } else if (payResult == 3) {
                resultListener.onFail(payMessage);
            } else if (payResult == 2) {
                resultListener.onPaying();
            }
        }
    }

    /**
     * Makes no phone-number check, unlike the other overloads, and keeps sourceTag and promotionId
     * from any earlier call.
     */
    public void show(String itemId, MarketBuyResultListener resultListener) {
        this.itemId = itemId;
        this.resultListener = resultListener;
        super.show();
    }

    /**
     * Opens only when a phone number is known. Otherwise it asks PhoneNumberManager for one and
     * returns without showing, with the fields already stored for a later show.
     */
    public void show(String itemId, String sourceTag) {
        this.itemId = itemId;
        this.sourceTag = sourceTag;
        this.promotionId = 0;
        if (!PhoneNumberManager.getInstance().hasPhoneNumber()) {
            PhoneNumberManager.getInstance().requestPhoneNumber("",getContext());
            return;
        }
        super.show();
    }
    /**
     * Same as the two-string overload, but it stores the listener before the phone check, so the
     * listener is set even when the dialog stays closed.
     */
    public void show(String itemId, String sourceTag,MarketBuyResultListener resultListener) {
        this.itemId = itemId;
        this.sourceTag = sourceTag;
        this.promotionId = 0;
        this.resultListener = resultListener;
        if (!PhoneNumberManager.getInstance().hasPhoneNumber()) {
            PhoneNumberManager.getInstance().requestPhoneNumber("",getContext());
            return;
        }
        super.show();
    }
    /**
     *
     * @param itemId 接口参数id 内容id
     * @param resultListener 结果监听器
     * @param sourceType 信息来源
     * @param payNo 支付id
     * @param promotionId 优惠券id
     */
    public void show(String itemId, MarketBuyResultListener resultListener, int sourceType, String payNo, long promotionId) {
        this.itemId = itemId;
        this.payNo = payNo;
        this.promotionId = promotionId;
        this.sourceType = sourceType;
        this.resultListener = resultListener;

        if (!PhoneNumberManager.getInstance().hasPhoneNumber()) {
            PhoneNumberManager.getInstance().requestPhoneNumber("",getContext());
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.market_buy_popup);
        initViews();
        eventUnbinder = RxEvents.getInstance().binding(this);
        // Cancelling with back, allowed by setCancelable(true), ends in dismiss with whatever
        // payResult holds; this listener does nothing further.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Swaps the list for the loading layout while the SKU fetch or an order request is pending.
     */
    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);
    }

    final void showContent() {
        loadingLayout.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showLoading();

        API.fetch(new MarketApi.MarketBuyRequest(itemId, sourceTag, promotionId), new APICallback<MarketApi.MarketBuyResponse>() {
            @Override
            public void failedResponse(int statusCode, String response, Header[] headers) {
                super.failedResponse(statusCode, response, headers);
                ToastUtil.show("服务暂不可用,请稍后重试");
                showContent();
            }

            public void handleResponse(IAPIRequest apiRequest, final MarketApi.MarketBuyResponse buyResponse) {
                showContent();
                if (!buyResponse.isStatusError()) {
                    // Assigned before the emptiness check, so an empty result still replaces the
                    // earlier list. A null result, a null sku_list or zero SKUs gives a toast and
                    // dismiss.
                    buyResultList = buyResponse.result;
                    if (buyResponse.result == null || buyResponse.result.sku_list == null || buyResponse.result.sku_list.size() < 1) {
                        ToastUtil.show("服务暂不可用,请稍后重试");
                        dismiss();
                        return;
                    }
                    titleView.setText(buyResponse.result.desc);
                    if (!TextUtils.isEmpty(buyResponse.result.protocol_url)) {
                        protocolView.setVisibility(View.VISIBLE);
                        protocolText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // XClickUtil.isFastDoubleClick gates repeated taps; when it
                                // returns true, the click is dropped.
                                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                                    return;
                                }
                                LocalLog.log(v);
                                PluginWorkHelper.jump(buyResponse.result.protocol_url);
                            }
                        });
                        // A protocol_check of 1 ticks the box in advance; any other value leaves
                        // it unticked, and an item tap refuses to buy while the visible box is
                        // unticked.
                        if (buyResponse.result.protocol_check == 1) {
                            protocolCheckBox.setChecked(true);
                        } else {
                            protocolCheckBox.setChecked(false);
                        }
                    } else {
                        protocolView.setVisibility(View.GONE);
                    }
                    // Triggers a redraw; the row count and contents come from buyResultList, set
                    // above.
                    adapter.setSkuList(buyResponse.result.sku_list);
                } else {
                    dismiss();
                }
            }

            @Override
            public void completedResponse(IAPIRequest apiRequest, IAPIResponse response) {
                // The cast needs this request to yield a MarketBuyResponse.
                handleResponse(apiRequest, (MarketApi.MarketBuyResponse) response);
            }
        }, getWindow().getDecorView());

    }


    /**
     * Must run after setContentView, because every lookup reads the inflated market_buy_popup
     * layout.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);

        topLayout = findViewById(R.id.ll_top);

        closeView = findViewById(R.id.iv_close);

        recyclerView = (RecyclerView) findViewById(R.id.rcv);

        progressBar = (ProgressBar) findViewById(R.id.pb);

        loadingLayout = findViewById(R.id.ll_pb);

        protocolView = findViewById(R.id.view_protocol);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);

        // Horizontal list; SpaceItemDecoration puts px_28 before the first item and px_32 before
        // each later one.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        int middleSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_32);

        recyclerView.addItemDecoration(new SpaceItemDecoration(middleSpacing));

        recyclerView.setAdapter(adapter);

        // Dismisses first, which reports any recorded payResult, and then reports onCancel.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                dismiss();
                if (resultListener != null) {
                    resultListener.onCancel();
                }
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);
                // Reads Dialog's private mCancelable by reflection so that a tap on the top area
                // follows setCancelable. While an order request is pending the flag is false and
                // the tap is ignored.
                boolean cancelable = (Boolean) ReflectUtil.getFieldValue(MarketBuyPopUp.this,"mCancelable");
                if (cancelable) {
                    dismiss();
                    if (resultListener != null) {
                        resultListener.onCancel();
                    }
                }
            }
        });

    }

    /**
     * Created with the dialog; its rows come from the enclosing buyResultList, not from its own
     * list field.
     */
    MarketBuyRecyclerAdapter adapter =new MarketBuyRecyclerAdapter();

    /**
     * The tag matches the subscription made by the event binder. Only a true result with a
     * listener set gives onSucc. This path neither records payResult nor closes the dialog, so a
     * later dismiss reports payResult separately.
     */
    @Receive(tag = "start_do_pay_with_tcoin_callback")
    public void onTcoinPayResult(Boolean result) {
        if (result && resultListener != null) {
            resultListener.onSucc();
        }
    }

    /**
     * Sets only the left inset: edgeSpacing (px_28) for position 0 and itemSpacing for each later
     * item. Example: three items get left insets of px_28, px_32 and px_32.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int edgeSpacing;
        private int itemSpacing;

        public SpaceItemDecoration(int space) {
            edgeSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_28);
            itemSpacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                outRect.left = itemSpacing;
            } else if (parent.getChildPosition(view) == 0) {
                outRect.left = edgeSpacing;
            } else if (parent.getChildCount() - 1 == parent.getChildPosition(view)) {
                outRect.right = edgeSpacing;
            }
        }
    }


    /**
     * Called from dismiss according to payResult, from the close controls as onCancel, and from
     * onTcoinPayResult as onSucc.
     */
    public interface MarketBuyResultListener {
        public void onFail(String message);

        public void onSucc();

        public void onCancel();

        public void onPaying();
    }

    class MarketBuyRecyclerAdapter extends RecyclerView.Adapter {
        @Nullable
        private ArrayList<MarketBuySkuEntity> skuList;
        /**
         * numberFormat prints real prices as plain numbers and currencyFormat prints original
         * prices with the default locale's currency. Both show at most two decimals and drop
         * trailing zeros, so 29.90 prints as 29.9.
         */
        private NumberFormat numberFormat;
        private NumberFormat currencyFormat;

        public MarketBuyRecyclerAdapter() {
            numberFormat=  NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setMinimumFractionDigits(0);
            currencyFormat=  NumberFormat.getCurrencyInstance();
            currencyFormat.setMaximumFractionDigits(2);
            currencyFormat.setMinimumFractionDigits(0);
        }

        @Override
        public int getItemCount() {
            // Null-safe, so the count is 0 before the fetch returns.
            return buyResultList != null && buyResultList.sku_list != null ? buyResultList.sku_list.size() : 0;
        }

        public void setSkuList(ArrayList<MarketBuySkuEntity> skuList) {
            this.skuList = skuList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position stays below getItemCount, which reads the same list, so buyResultList is
            // non-null here.
            final MarketBuySkuEntity entity = buyResultList.sku_list.get(position);

            holder.itemView.setTag(R.id.tag_2, entity);

            final TextView discountView = (TextView) holder.itemView.findViewById(R.id.tv_discount);
            if (!TextUtils.isEmpty(entity.desc)) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText(entity.desc);
            } else {
                discountView.setVisibility(View.INVISIBLE);
            }

            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(entity.name);

            ImageView previewView = (ImageView) holder.itemView.findViewById(R.id.iv_preview);

            ImageLoader.getInstance().displayImage(entity.pic, previewView);

            TextView originPriceView = (TextView) holder.itemView.findViewById(R.id.tv_orign_price);
            TextView realPriceView = (TextView) holder.itemView.findViewById(R.id.tv_real_price);

            // Prices are in hundredths, so 1990 prints as 19.9. If actual_price equals price or is
            // 0 or less, only the real price shows. Otherwise price 2990 and actual 1990 show a
            // struck-through currency 29.9 beside 19.9.
            if (entity.actual_price == entity.price || entity.actual_price <= 0) {
                originPriceView.setVisibility(View.GONE);
                realPriceView.setText(numberFormat.format(entity.actual_price / 100.0));
            } else {
                originPriceView.setVisibility(View.VISIBLE);
                originPriceView.setText(currencyFormat.format(entity.price / 100.0));
                //中划线
                originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                realPriceView.setText(numberFormat.format(entity.actual_price / 100.0));
            }


            final View buyBtn = holder.itemView.findViewById(R.id.rl_buy);

            // The whole row is the tap target; buyBtn is only passed to API.fetch with the order
            // request.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    LocalLog.log(v);
                    // The agreement must be ticked only when the protocol row is visible, that is,
                    // when the fetch returned a protocol_url.
                    if (protocolView.getVisibility() == View.VISIBLE && !protocolCheckBox.isChecked()) {
                        ToastUtil.show("请同意购买协议后方可进行购买");
                        return;
                    }
                    if (buyResultList != null) {
                        // Blocks back and the top-area tap until the order request returns; both
                        // callbacks restore cancelability.
                        setCancelable(false);
                        showLoading();

                        // Sends the first promotion's id, or 0 when the list is null or empty,
                        // together with the SKU's actual_price and pay_type.
                        API.fetch(new MarketApi.MarketCreateOrderRequest(buyResultList.id, entity.id,entity.promotion!=null&&entity.promotion.size()!=0?entity.promotion.get(0).id:0, entity.actual_price, entity.pay_type), new APICallback<MarketApi.MarketCreateOrderResponse>() {
                            public void handleResponse(IAPIRequest apiRequest, final MarketApi.MarketCreateOrderResponse createOrderResponse) {
                                setCancelable(true);
                                // An error status, a missing result or an empty order_id closes
                                // the dialog without a toast.
                                if (createOrderResponse.isStatusError() || createOrderResponse.result == null || TextUtils.isEmpty(createOrderResponse.result.order_id)) {
                                    dismiss();
                                    return;
                                }
                                String orderId = createOrderResponse.result.order_id;
                                String orderName = buyResultList.name;
                                String orderInfo = buyResultList.desc;
                                // The order name and info come from the fetched buyResultList, and
                                // payNo fills both pre_order_id and related_pay_no.
                                PluginWorkHelper.jump("ymtaction://wallet_pay?order_id=" + orderId + "&amt=" + createOrderResponse.result.price + "&order_name=" + orderName + "&order_info=" + orderInfo + "&trans_category=" + createOrderResponse.result.trans_category + "&partner=" + createOrderResponse.result.merchant_id + "&pay_type=" + entity.pay_type + "&pre_order_id=" + payNo + "&related_pay_no=" + payNo+"&business_type=service_store");
                                // Only hidden: the pay result's receiver and the coin-payment
                                // binding stay until the result comes, and its dismiss() closes it.
                                hide();
                            }

                            @Override
                            public void failedResponse(int statusCode, String response, Header[] headers) {
                                super.failedResponse(statusCode, response, headers);
                                // On failure the dialog shows a toast, becomes cancelable again
                                // and closes, reporting any recorded payResult.
                                ToastUtil.show("下单服务暂不可用,请稍后重试");
                                setCancelable(true);
                                dismiss();
                            }

                            @Override
                            public void completedResponse(IAPIRequest apiRequest, IAPIResponse response) {
                                handleResponse(apiRequest, (MarketApi.MarketCreateOrderResponse) response);
                            }
                        }, buyBtn);

                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; RecyclerViewHolderUtil wraps the row, and binding looks
            // up the child views in itemView on every bind.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_market_quick_buy, null);
            RecyclerViewHolderUtil holder = new RecyclerViewHolderUtil(rootView);
            return holder;
        }
    }
}
