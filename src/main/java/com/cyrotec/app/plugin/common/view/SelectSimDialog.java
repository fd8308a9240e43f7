/*
 * Shows a dialog that lets the user choose which of two SIM cards places a call to targetPhone,
 * and also displays sourcePhone. onCreate reads the subscription list, labels the two buttons,
 * records a "dual_sim_user" stat event, and wires each button to call through its SIM slot and
 * then dismiss.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.telephony.SubscriptionInfo;
import android.view.View;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.CallUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.List;

/**
 * 选择sim卡拨打电话的对话框
 */
public class SelectSimDialog extends BaseDialog {

    private TextView sim1View;
    private TextView sim2View;
    private TextView sourcePhoneView;

    private String sourcePhone;

    Context context;
    String targetPhone;

    public SelectSimDialog(Context context,String targetPhone,String sourcePhone) {
        super(context, R.style.ymt_dialog_fullscreen);
        this.context = context;
        this.targetPhone = targetPhone;
        this.sourcePhone = sourcePhone;
    }

    /**
     * SubscriptionInfo is available only from API 22, hence the requirement on onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5504);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_sim);
        sim1View = (TextView) findViewById(R.id.tv_sim1);
        sim2View = (TextView) findViewById(R.id.tv_sim2);
        sourcePhoneView = (TextView) findViewById(R.id.tv_source_phone);
        // Entries 0 and 1 are read without a size check, so the list must hold at least two
        // subscriptions.
        final List<SubscriptionInfo> list = CallUtil.getSDCardInfos(context);
        String sim1 = list.get(0).getCarrierName().toString();
        // Keeps at most the last two characters of the carrier name; a one-character name is kept
        // whole.
        sim1 = sim1.substring(sim1.length()-2>0?sim1.length()-2:0,sim1.length());
        String sim2 = list.get(1).getCarrierName().toString();
        sim2 = sim2.substring(sim2.length()-2>0?sim2.length()-2:0,sim2.length());
        // Each label appends the one-based slot number; for example, carrier "ABCD" in slot 0
        // shows "CD1".
        sim1View.setText(sim1+(list.get(0).getSimSlotIndex()+1));
        sim2View.setText(sim2+(list.get(1).getSimSlotIndex()+1));
        sourcePhoneView.setText(sourcePhone);
        StatServiceUtil.trackEvent("dual_sim_user", "", "");

        sim1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(5502);
                // hashCode() is the listener's own, so each button has its own double-click
                // window.
                if(XClickUtil.isFastDoubleClick(hashCode(),view)){
                    AppMethodBeat.o(5502);
                    return;
                }
                LocalLog.log(view);
                // Calls with the subscription's slot index, not its list position, then closes the
                // dialog.
                CallUtil.callBySimId(context,list.get(0).getSimSlotIndex(),targetPhone);
                dismiss();
                AppMethodBeat.o(5502);
            }
        });

        sim2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMethodBeat.i(5503);
                if(XClickUtil.isFastDoubleClick(hashCode(),view)){
                    AppMethodBeat.o(5503);
                    return;
                }
                LocalLog.log(view);
                CallUtil.callBySimId(context,list.get(1).getSimSlotIndex(),targetPhone);
                dismiss();
                AppMethodBeat.o(5503);
            }
        });
        AppMethodBeat.o(5504);
    }
}
