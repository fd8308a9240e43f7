/*
 * Holds an installment payment's amounts, phases, payment way and texts; setCurrentPrice turns a
 * decimal price string into cur_price in hundredths.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.math.BigDecimal;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 分期付款详情单独实体，放到通用层
 */
public class SplitInfo {

    // 当前分期金额
    public long cur_price;

    // 支付方式  alipay_split 、 wxpay_split
    public String split_payway = "";

    // 当前分期阶段
    public int next_phase;

    // 总分期
    public int max_phase;

    // 所有分期金额
    public long total_amt;

    // 已付金额
    public long paid_amt;

    // 当前最小分期金额
    public long current_min_amt;

    // 补付错误提示
    public String toast_text = "";

    /**
     * 补差价页面特异的提示文字
     */
    @Nullable
    public String hint_text;

    /**
     * Strips commas and outer whitespace, moves the decimal point two places right and truncates,
     * so "1,234.567" becomes 123456. A null or unparsable string is logged, and cur_price keeps
     * its old value.
     */
    public void setCurrentPrice(String price) {
        AppMethodBeat.i(827);
        try {
            this.cur_price = new BigDecimal(price.replace(",", "").trim()).movePointRight(2).longValue();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(827);
    }
}
