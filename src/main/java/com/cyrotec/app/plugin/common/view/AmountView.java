/*
 * A quantity stepper: it inflates minus and plus image buttons around a numeric edit field, and
 * keeps a long amount between a lower bound (goodsMod) and an upper bound (goodsStorage). A button
 * click steps the amount by one and writes it into the field. Typed text is parsed in
 * afterTextChanged and clamped by rewriting the field, which runs afterTextChanged again with the
 * clamped value. Accepted changes go to the registered OnAmountChangeListener. setAmount also
 * replaces the lower bound, overwriting any value set earlier through setGoodsMod.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private static final String logTag = "AmountView";
    /**
     * Current quantity; it starts at 1, which matches the default lower bound.
     */
    private long amount = 1;
    /**
     * Upper bound; Long.MAX_VALUE leaves the amount uncapped until setGoodsStorage is called.
     */
    private long goodsStorage = Long.MAX_VALUE;
    /**
     * Lower bound, checked by both the minus button and the typed-text path.
     */
    private long goodsMod = 1;

    private ImageView increaseButton;
    private ImageView decreaseButton;

    private EditText amountEdit;

    private OnAmountChangeListener listener;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        decreaseButton = (ImageView) findViewById(R.id.btnDecrease);
        increaseButton = (ImageView) findViewById(R.id.btnIncrease);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        // Every setText on amountEdit from then on, including those inside this class, runs
        // afterTextChanged below.
        amountEdit.addTextChangedListener(this);
    }

    public AmountView(Context context) {
        this(context, null);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A click that comes too soon after the previous one is dropped; the exit hook still runs
        // so the enter and exit instrumentation calls stay paired.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        LocalLog.log(v, "com/ymt360/app/plugin/common/view/AmountView");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.btnDecrease) {
            // At or below the lower bound the amount is pinned to it and a toast is shown; e.g.
            // with goodsMod 5 and amount 5, pressing minus leaves 5.
            if (amount <= goodsMod) {
                amount = goodsMod;
                amountEdit.setText(amount + "");
                ToastUtil.show("\u91c7\u8d2d\u6570\u91cf\u4e0d\u80fd\u5c0f\u4e8e\u6700\u5c0f\u8d77\u6279\u91cf");
            } else {
                amount--;
                amountEdit.setText(amount + "");
            }

        } else if (id == R.id.btnIncrease) {
            // Steps up only while below storage, so with goodsStorage 20 an amount of 20 stays 20.
            // The final else is reached only when the amount is at or above storage but not above
            // goodsMod, that is, when storage is no greater than the minimum.
            if (amount < goodsStorage) {
                amount++;
                amountEdit.setText(amount + "");
            } else if (amount > goodsMod) {
                //不可以大于库存
            } else {
                amount = goodsMod;
                amountEdit.setText(amount + "");
                ToastUtil.show("\u91c7\u8d2d\u6570\u91cf\u4e0d\u80fd\u5927\u4e8e\u5e93\u5b58");
            }

        }

        amountEdit.clearFocus();

        if (listener != null) {
            listener.onAmountChange(AmountView.this, amount);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface OnAmountChangeListener {
        public void onAmountChange(View view, long amount);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public void setGoodsStorage(long storage) {
        this.goodsStorage = storage;
    }

    public void setGoodsMod(long mod) {
        this.goodsMod = mod;
    }

    /**
     * @param amount 设置采购数量,谨慎使用
     */
    public void setAmount(long amount) {
        // Out-of-range input is replaced: a value above storage becomes storage, and zero or
        // negative becomes 1; e.g. setAmount(0) gives 1.
        if (amount > this.goodsStorage) {
            amount = goodsStorage;
        } else if (amount <= 0) {
            amount = 1;
        }

        // The clamped value becomes both the amount and the new lower bound, so afterwards the
        // minus button stops at it.
        this.amount = this.goodsMod = amount;
        amountEdit.setText(amount + "");
        amountEdit.clearFocus();

        if (listener != null) {
            listener.onAmountChange(AmountView.this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is ignored, so the user can clear it while typing; amount keeps its
        // previous value.
        if (s.toString().isEmpty()) {
            return;
        }
        // The text must be a whole number within long range; otherwise parseLong throws
        // NumberFormatException.
        amount = Long.parseLong(s.toString());

        // Rewriting the field runs this method again with the storage value, so when storage is at
        // least goodsMod the listener is notified from that nested call, and this call returns
        // without notifying.
        if (amount > goodsStorage) {
            amountEdit.setText(goodsStorage + "");
            ToastUtil.show("\u91c7\u8d2d\u6570\u91cf\u4e0d\u80fd\u5927\u4e8e\u5e93\u5b58");
            return;
        } else if ((amount < goodsMod)) {
            amountEdit.setText(goodsMod + "");
            ToastUtil.show("\u91c7\u8d2d\u6570\u91cf\u4e0d\u80fd\u5c0f\u4e8e\u6700\u5c0f\u8d77\u6279\u91cf");
        }


        if (listener != null) {
            listener.onAmountChange(AmountView.this, amount);
        }
    }
}
