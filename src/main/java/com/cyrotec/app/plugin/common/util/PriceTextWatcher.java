/*
 * Filters a price field after each edit. In order, it removes a space, clears a value that starts
 * with two zeros, drops a non-digit first character, removes the last character when the value
 * exceeds the limit or doesn't parse, and cuts decimals beyond two. Each deletion changes the
 * Editable and runs the watcher again on the new text. afterPrice receives the result and does
 * nothing here, so subclasses can override it.
 */
package com.cyrotec.app.plugin.common.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

/**
 * 价格输入框监听事件，设置规则:
 * 首字符必须为数字
 * 输入的价格不超过maxPrice
 * 允许两位小数
 * 禁止输入空格
 * 禁止输入两个0
 */
public class PriceTextWatcher implements TextWatcher {
    /**
     * Zero or negative, including the value left by the no-argument constructor, means a limit of
     * 100000000.
     */
    private double maxPrice; //最高价格

    public PriceTextWatcher() {

    }

    public PriceTextWatcher(double maxPrice) {
        this.maxPrice = maxPrice;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        AppMethodBeat.i(3179);
        String text = s.toString();
        int position = text.indexOf(".");


        // Any space is removed, one per pass; the edit runs this watcher again for the rest.
        int spaceIndex = text.indexOf(' ');
        if (spaceIndex >= 0) { //禁止输入空格
            s.delete(spaceIndex, spaceIndex + 1);
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.number_error));
            AppMethodBeat.o(3179);
            return;
        }

        String tempText = text.trim();
        // Example: "007" is cleared completely, while "0.5" passes because only the first two
        // characters are compared.
        if (!TextUtils.isEmpty(tempText) && tempText.length() > 1 && tempText.charAt(0) == '0' && tempText.charAt(1) == '0') { //禁止输入两个0
            s.delete(0, s.length());
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.number_error));
            AppMethodBeat.o(3179);
            return;
        }

        if (!TextUtils.isEmpty(text.trim()) && !checkFirstLetter(text.trim().charAt(0))) { //首字符必须为数字
            s.delete(0, 1);
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.number_error));
        } else if (!TextUtils.isEmpty(text) && !isWithinMaxPrice(text)) {//输入的价格不超过maxPrice
            s.delete(text.length() - 1, text.length());
            ToastUtil.show(YmtPluginApp.getInstance().getString(R.string.length_too_long));

        } else if (position > 0 && (text.length() - position - 1) > 2) {//只允许有两位小数
            // Example: "12.345" has the point at 2 and three decimals, so delete(5, 6) leaves
            // "12.34". A leading point is skipped here because position is 0, but the
            // first-character rule has already removed it.
            s.delete(position + 3, text.length());
        }

        afterPrice(s.toString());
        AppMethodBeat.o(3179);
    }

    /**
     * 判断是否超过最高价格，无法解析时视为超过
     */
    private boolean isWithinMaxPrice(String text) {
        AppMethodBeat.i(3180);
        double maxPrice = this.maxPrice, inputPrice;
        if (this.maxPrice <= 0) {
            maxPrice = 100000000;
        }

        // Text such as "1.2.3" fails to parse and counts as over the limit, so one character is
        // trimmed per pass.
        try {
            inputPrice = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            LocalLog.log(e);
            AppMethodBeat.o(3180);
            return false;
        }

        if (inputPrice <= maxPrice) {
            AppMethodBeat.o(3180);
            return true;
        } else {
            AppMethodBeat.o(3180);
            return false;
        }
    }


    public void afterPrice(String price) {

    }

    /**
     * 首字符必须为0-9范围内的数字
     */
    public boolean checkFirstLetter(char c) {
        // 48 to 57 are the ASCII codes of '0' to '9'.
        return (c >= 48 && c <= 57);
    }
}
