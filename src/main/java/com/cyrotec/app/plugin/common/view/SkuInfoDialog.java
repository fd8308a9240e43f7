/*
 * Shows a bottom-sheet dialog where the user picks one SKU chip and a quantity, then returns the
 * choice through Callback as an AddCardEntity. initData fills the header and calls bindSkuItems,
 * which builds one chip per non-null SKU and preselects the first list entry. Chip taps go to
 * notifyDataChange, which moves the highlight and refreshes the price, the unit and the starting
 * quantity. The quantity reaches amount through onAmountChange, and the confirm button's onClick
 * combines amount, selectedSku and supplyId. dismiss has no effect until show has run, since the
 * DialogPlus instance is only created on the first show.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.AddCardEntity;
import com.cyrotec.app.plugin.common.entity.SkuInfoEntity;
import com.cyrotec.app.plugin.common.entity.SkuItemEntity;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.util.List;

public class SkuInfoDialog extends BaseDialog implements View.OnClickListener, AmountView.OnAmountChangeListener {
    private View contentView;
    private Context context;
    private Callback callback;
    private DialogPlus.Builder dialogBuilder;
    /**
     * Built from dialogBuilder on the first show and reused afterwards; it stays null until then,
     * so dismiss before show does nothing.
     */
    private DialogPlus dialog;
    private ImageView supplyImage;
    private ImageView cancelView;
    private TextView priceNameView;
    private TextView priceView;
    private TextView priceUnitView;
    private TextView priceIdView;
    private FlowLayout skuContainer;
    private AmountView amountView;
    private Button confirmButton;
    /**
     * Last quantity reported by AmountView; it stays 0 until onAmountChange runs, and confirm
     * sends nothing while it is 0 or below.
     */
    private long amount;
    /**
     * SKU whose chip is highlighted; bindSkuItems sets it to the first list entry and each chip
     * tap replaces it.
     */
    private SkuItemEntity selectedSku;
    private long supplyId;

    public SkuInfoDialog(Context context, Callback callback) {
        super(context);
        // Rejects a null context before it is used for inflation and for the dialog builder.
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        this.callback = callback;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ymt_sku, null);
        initViews();
        dialogBuilder = new DialogPlus.Builder(context)
                .setBackgroundColorResourceId(R.color.color_80333333)
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .setCancelable(true)
                .setInAnimation(new DialogPlus.AnimateSetter() {
                    @Override
                    public ViewPropertyAnimator with(View view) {
                        // Starts the content 1000 px below its resting place and slides it to 0
                        // over 500 ms, so it rises from the bottom edge.
                        view.setTranslationY(1000);
                        return view.animate().setDuration(500)
                                .translationY(0);
                    }
                })
                .setContentHolder(new DialogPlus.ViewHolder(contentView));
    }

    @Override
    public void onClick(View v) {
        // Ignores a repeat tap that arrives too soon after the last one, keyed by this dialog's
        // hash code.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) return;
        // An entity is sent only when a quantity above zero and a selected SKU are both known;
        // otherwise the tap falls through to the tracking call below.
        if (callback != null && amount > 0&&selectedSku!=null) {
            AddCardEntity cardEntity = new AddCardEntity();
            cardEntity.sku_id = selectedSku.supplies_sku_id;
            cardEntity.spu_id = supplyId;
            cardEntity.count = amount;
            // The dialog is closed before the callback runs, so the callback sees it already
            // dismissed.
            dismiss();
            callback.JsCallback(cardEntity);
        }

        // The tracking event fires on every tap that passes the double-click check, whether or not
        // an entity was sent.
        StatServiceUtil.trackEvent("purchase_assistant_main", "function", "确认购物车");
    }

    private void initViews() {
        supplyImage = (ImageView) contentView.findViewById(R.id.iv_supply_image);
        cancelView = (ImageView) contentView.findViewById(R.id.iv_cancel);
        priceNameView = (TextView) contentView.findViewById(R.id.tv_price_name);
        priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceUnitView = (TextView) contentView.findViewById(R.id.tv_price_unit);
        priceIdView = (TextView) contentView.findViewById(R.id.tv_price_id);
        skuContainer = (FlowLayout) contentView.findViewById(R.id.fl_sku_wraper);
        amountView = (AmountView) contentView.findViewById(R.id.amount_view);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

        // The cancel icon only closes the dialog and makes no callback.
        cancelView.setOnClickListener(v -> {
            dismiss();
        });
        confirmButton.setOnClickListener(this);
        amountView.setOnAmountChangeListener(this);
    }

    public void initData(SkuInfoEntity skuInfoEntity) {
        // A null entity leaves every view and supplyId unchanged.
        if (skuInfoEntity != null) {
            supplyId = skuInfoEntity.supply_id;
            ImageLoadManager.loadImage(getContext(), skuInfoEntity.cover_image,
                    supplyImage, R.drawable.icon_default_big);
            priceNameView.setText(skuInfoEntity.title != null ? skuInfoEntity.title : "");
            priceIdView.setText("供应编号" + skuInfoEntity.supply_id);

            List<SkuItemEntity> skuList = skuInfoEntity.supplies_sku;
            bindSkuItems(skuList);
        }
    }

    private void bindSkuItems(List<SkuItemEntity> skuList) {
        // Removes chips left by an earlier initData call so repeated calls don't pile up.
        if (skuContainer.getChildCount() > 0) {
            skuContainer.removeAllViews();
        }
        // Null entries get no chip, so chip positions can lag behind list indices: with entries
        // [A, null, B], B is list index 2 but chip 1.
        for (int i = 0; i < skuList.size(); i++) {
            SkuItemEntity skuItemEntity = skuList.get(i);
            if (skuItemEntity != null) {
                TextView skuTextView = new TextView(getContext());
                skuTextView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f2f2f2_radus_px_25));
                int pxH25 = getContext().getResources().getDimensionPixelSize(R.dimen.px_24);
                int pxW8 = getContext().getResources().getDimensionPixelSize(R.dimen.px_8);
                skuTextView.setPadding(pxH25, pxW8,
                        pxH25, pxW8);
                skuTextView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                skuTextView.setText(skuItemEntity.title);
                skuTextView.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
                // The chip's position in the container is captured for the click handler.
                // notifyDataChange compares it with child positions.
                final int skuIdx = skuContainer.getChildCount();
                skuTextView.setOnClickListener(v -> {
                    notifyDataChange(skuItemEntity, skuIdx);
                });
                // Only list index 0 is preselected; if that entry is null, no chip starts
                // highlighted and selectedSku keeps its previous value.
                if (i == 0) {
                    // Price is stored in hundredths of a yuan and shown divided by 100: 1250 shows
                    // as 12.5 and 1200 as 12.0, because String.valueOf formats a double.
                    double price = (((double) skuItemEntity.price) * 1.00 / 100);
                    selectedSku = skuItemEntity;
                    priceView.setText(String.valueOf(price));
                    skuTextView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_fff3e8_radus_px_25));
                    priceUnitView.setText("元/" + skuItemEntity.unit_name);
                    // The quantity starts at the selected SKU's moq value.
                    amountView.setAmount(skuItemEntity.moq);
                }
                skuContainer.addView(skuTextView);
            }
        }
    }

    /**
     * Repaints every chip: the one at skuIdx gets the highlighted background and orange text and
     * becomes selectedSku, and the rest go back to the grey look.
     */
    public void notifyDataChange(SkuItemEntity skuItemEntity, int skuIdx) {
        for (int i = 0; i < skuContainer.getChildCount(); i++) {
            if (skuContainer.getChildAt(i) instanceof TextView) {
                if (skuIdx == i) {
                    ((TextView) skuContainer.getChildAt(i)).setBackground(getContext().getResources().getDrawable(R.drawable.bg_fff3e8_radus_px_25));
                    ((TextView) skuContainer.getChildAt(i)).setTextColor(getContext().getResources().getColor(R.color.color_ff7901));
                    selectedSku = skuItemEntity;
                    double price = (((double) selectedSku.price) * 1.00 / 100);
                    priceView.setText(String.valueOf(price));
                    priceUnitView.setText("元/" + selectedSku.unit_name);
                    // Switching SKU resets the quantity to the new SKU's moq value instead of
                    // keeping the previous count.
                    amountView.setAmount(skuItemEntity.moq);
                } else {
                    ((TextView) skuContainer.getChildAt(i)).setBackground(getContext().getResources().getDrawable(R.drawable.bg_f2f2f2_radus_px_25));
                    ((TextView) skuContainer.getChildAt(i)).setTextColor(getContext().getResources().getColor(R.color.color_666666));
                }
            }
        }
    }

    @Override
    public void show() {
        // Closes any global progress dialog before this one appears.
        DialogHelper.dismissProgressDialog();
        // The DialogPlus is built once and shown again on later calls, keeping the same content
        // view and chips.
        if (dialog == null) {
            dialog = dialogBuilder.create().show();
        } else {
            dialog.show();
        }
    }


    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAmountChange(View view, long amount) {
        this.amount = amount;
    }


    /**
     * Receives the chosen SKU id, the supply id and the count after the dialog has closed.
     */
    public interface Callback {
        void JsCallback(AddCardEntity cardEntity);
    }
}
