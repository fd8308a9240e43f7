/*
 * Collects static helpers for text parsing, number and price formatting, input validation,
 * hashing, serialization and an EditText watcher that groups digits with a divider. Most methods
 * are independent and keep no state, but three lazily built static fields (localityEndings,
 * statusDescs, periodNames) hold lookup tables. Unit codes flow from UnitManager through
 * getPriceUnit, getUnit and getUnitList, while the conversion helpers work only on the integer
 * codes 0, 4, 7 and 10. Every method that calls AppMethodBeat.i calls AppMethodBeat.o with the
 * same number before each of its returns, so any new early return must keep that pairing.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.plugin.common.entity.KeyValueEntity;
import com.cyrotec.app.plugin.common.entity.PropertyItemEntity;
import com.cyrotec.app.plugin.common.entity.PropertyOptionEntityV5;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Matches exactly eleven ASCII digits whose first digit is 1; with matches() the anchors are
     * redundant but harmless.
     */
    private static final String PHONE_NUMBER_REGEX = "^[1][0-9]{10}$";

    /**
     * Maps a single digit 0 to 9 to its Chinese numeral character; any other value, including 10
     * or a negative number, falls to the default branch and yields an empty string.
     */
    public static String getChineseCharacterByNumber(int number) {
        String s = "";
        switch (number) {
            case 1:
                s = "一";
                break;
            case 2:
                s = "二";
                break;
            case 3:
                s = "三";
                break;
            case 4:
                s = "四";
                break;
            case 5:
                s = "五";
                break;
            case 6:
                s = "六";
                break;
            case 7:
                s = "七";
                break;
            case 8:
                s = "八";
                break;
            case 9:
                s = "九";
                break;
            case 0:
                s = "零";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Shortens a province name. A null or empty input returns an empty string, a name ending in 省
     * loses that suffix, and names starting with one of the listed region prefixes are cut down to
     * the prefix. Anything else is returned unchanged.
     */
    public static String getSimplifiedProvinceName(String provinceName) {
        AppMethodBeat.i(3409);
        if (TextUtils.isEmpty(provinceName)) {
            provinceName = "";
            AppMethodBeat.o(3409);
            return provinceName;
        } else if (provinceName.endsWith("省")) {
            // Cuts at the first 省, so 广东省 becomes 广东.
            provinceName = provinceName.substring(0, provinceName.indexOf("省"));
        } else if (provinceName.startsWith("西藏")) {
            provinceName = "西藏";
        } else if (provinceName.startsWith("新疆")) {
            provinceName = "新疆";
        } else if (provinceName.startsWith("广西")) {
            provinceName = "广西";
        } else if (provinceName.startsWith("宁夏")) {
            provinceName = "宁夏";
        } else if (provinceName.startsWith("内蒙古")) {
            provinceName = "内蒙古";
        } else if (provinceName.startsWith("宁夏")) {
            provinceName = "宁夏";
        } else if (provinceName.startsWith("香港")) {
            provinceName = "香港";
        } else if (provinceName.startsWith("澳门")) {
            provinceName = "澳门";
        }
        AppMethodBeat.o(3409);
        return provinceName;
    }

    /**
     * Parses a query string into a map. Only the text after the last question mark is used, pairs
     * are split on & and then on =, and a later duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> string2Map(String paramsString) {
        AppMethodBeat.i(3410);
        if (paramsString.contains("?"))
            paramsString = paramsString.substring(paramsString.lastIndexOf("?") + 1, paramsString.length());
        String[] params = paramsString.split("&");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        for (String param : params) {
            // A pair with no value, such as "y=", splits into one element and is dropped. A value
            // containing '=' keeps only its part before the second '='; for example, "a=b=c"
            // stores b. makeParameters keeps the whole value instead.
            String parameter[] = param.split("=");
            if (parameter.length > 1) {
                paramsMap.put(parameter[0], parameter[1]);
            }
        }
        AppMethodBeat.o(3410);
        return paramsMap;
    }

    /**
     * Joins the items with the separator and places nothing before the first item. A null list or
     * separator returns null, an empty list returns an empty string, and a null item is appended
     * as the text "null".
     */
    @Nullable
    public static String StringlistToString(List<String> list, String seperator) {
        AppMethodBeat.i(3411);
        if (seperator == null || list == null) {
            AppMethodBeat.o(3411);
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : list) {
            if (first) {
                first = false;
            } else {
                sb.append(seperator);
            }
            sb.append(item);
        }
        String string = sb.toString();
        AppMethodBeat.o(3411);
        return string;
    }

    /**
     * Formats as Chinese yuan currency with grouping and the currency instance's default minimum
     * of two decimals. This differs from getFormatPriceStringWithDollar, which allows zero
     * decimals.
     */
    public static String getFormatPriceStringWithHeader(double price) {
        AppMethodBeat.i(3412);
        Locale locCn = Locale.CHINA;
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locCn);
        currencyInstance.setMaximumFractionDigits(2);
        String priceStr = currencyInstance.format(price);
        AppMethodBeat.o(3412);
        return priceStr;
    }

    public static boolean isMatched(String sourceString, String keyword) {
        AppMethodBeat.i(3413);
        // Either argument being null gives false before any search is made.
        if (keyword == null || sourceString == null) {
            AppMethodBeat.o(3413);
            return false;
        }
        boolean isMatched = keyword.indexOf(sourceString) >= 0;
        AppMethodBeat.o(3413);
        return isMatched;
    }

    /**
     * Builds the price unit label. It always starts with 元, and the unit name from UnitManager is
     * appended after a slash only when it is non-empty, so an unknown factor yields just 元.
     */
    @NonNull
    public static String getPriceUnit(int factors) {
        AppMethodBeat.i(3414);
        String unit = UnitManager.getUnitManager().getPriceUnit(factors);
        StringBuilder sb = new StringBuilder();
        sb.append("元");
        sb.append(TextUtils.isEmpty(unit) ? "" : "/" + unit);
        String priceUnit = sb.toString();
        AppMethodBeat.o(3414);
        return priceUnit;
    }

    /**
     * Returns code 7, one of the four codes that getBiggerConversionUnit, getFullConversionUnit
     * and getUnitMultiple handle specially.
     */
    public static int getDeflutUnit() {
        return 7;
    }

    /**
     * Any of the codes 0, 4, 7 or 10 returns all four codes in that order. Any other code returns
     * a one-element list with itself.
     */
    public static List<Integer> getBiggerConversionUnit(int product_unit) {
        AppMethodBeat.i(3415);
        List<Integer> unit_lists = new ArrayList<>();
        switch (product_unit) {
            case 0:
            case 4:
            case 7:
            case 10:
                unit_lists.add(0);
                unit_lists.add(4);
                unit_lists.add(7);
                unit_lists.add(10);
                break;
            default:
                unit_lists.add(product_unit);
                break;
        }
        AppMethodBeat.o(3415);
        return unit_lists;
    }

    /**
     * Returns the prefix of the sequence 0, 4, 7, 10 that ends at the given code, except that 0
     * also gets 4. For example, 7 yields [0, 4, 7]. An unlisted code returns only itself.
     */
    public static List<Integer> getFullConversionUnit(int product_unit) {
        AppMethodBeat.i(3416);
        List<Integer> unit_lists = new ArrayList<>();
        switch (product_unit) {
            case 0:
                unit_lists.add(0);
                unit_lists.add(4);
                break;
            case 4:
                unit_lists.add(0);
                unit_lists.add(4);
                break;
            case 7:
                unit_lists.add(0);
                unit_lists.add(4);
                unit_lists.add(7);
                break;
            case 10:
                unit_lists.add(0);
                unit_lists.add(4);
                unit_lists.add(7);
                unit_lists.add(10);
                break;
            default:
                unit_lists.add(product_unit);
                break;
        }
        AppMethodBeat.o(3416);
        return unit_lists;
    }

    /**
     * Returns the factor for converting between two unit codes, and each pair is the reciprocal of
     * its reverse. For example, (0, 4) gives 1000 and (4, 0) gives 0.001, while (0, 7) gives 0.5
     * and (7, 0) gives 2.
     */
    public static double getUnitMultiple(int originUnit, int targetUnit) {
        double multiple = 1.0f;

        // An unknown origin code skips every case and leaves the initial 1.0.
        switch (originUnit) {
            case 0:
                switch (targetUnit) {
                    case 0:
                        multiple = 1.0f;
                        break;
                    case 4:
                        multiple = 1000.0f;
                        break;
                    case 7:
                        multiple = 0.5f;
                        break;
                    case 10:
                        multiple = 0.001;
                        break;

                    // A known origin with an unknown target returns 0.0, so a caller multiplying
                    // by the result gets zero rather than an unchanged value.
                    default:
                        multiple = 0.0;
                        break;
                }
                break;
            case 4:
                switch (targetUnit) {
                    case 0:
                        multiple = 0.001;
                        break;
                    case 4:
                        multiple = 1.0f;
                        break;
                    case 7:
                        multiple = 0.0005;
                        break;
                    case 10:
                        multiple = 1e-06;
                        break;

                    default:
                        multiple = 0.0;
                        break;
                }
                break;
            case 7:

                switch (targetUnit) {
                    case 0:
                        multiple = 2.0f;
                        break;
                    case 4:
                        multiple = 2000.0f;
                        break;
                    case 7:
                        multiple = 1.0f;
                        break;
                    case 10:
                        multiple = 0.002;
                        break;

                    default:
                        multiple = 0.0;
                        break;
                }
                break;
            case 10:
                switch (targetUnit) {
                    case 0:
                        multiple = 1000.0f;
                        break;
                    case 4:
                        multiple = 1000000.0f;
                        break;
                    case 7:
                        multiple = 500.0f;
                        break;
                    case 10:
                        multiple = 1.0f;
                        break;

                    default:
                        multiple = 0.0;
                        break;
                }
                break;
            default:
                break;
        }
        return multiple;
    }

    /**
     * Performs the same UnitManager lookup as getPriceUnit but returns the raw unit name, which
     * may be null or empty.
     */
    @Nullable
    public static String getUnit(int factors) {
        AppMethodBeat.i(3417);
        String unit = UnitManager.getUnitManager().getPriceUnit(factors);
        AppMethodBeat.o(3417);
        return unit;
    }

    /**
     * Divides the input by 100. Results below 10000 are shown as a plain number with trailing
     * zeros removed, and larger ones are divided by a further 10000 and suffixed with 万.
     */
    public static String getShortPrice(double yuan) {
        AppMethodBeat.i(3418);
        String temp;
        // The threshold 10000 * 100 is 1,000,000, so for example 123400 gives "1234".
        if (yuan < 10000 * 100) {
            temp = "" + yuan / 100;
            temp = subZeroAndDot(temp);
            AppMethodBeat.o(3418);
            return temp;
        } else {
            // For example, 150000000 / 1000000 is 150.0, which becomes "150" and then "150万".
            temp = subZeroAndDot("" + yuan / (10000 * 100)) + "万";
            AppMethodBeat.o(3418);
            return temp;
        }
    }

    /**
     * Removes trailing zeros and then a dangling decimal point, so "12.50" becomes "12.5" and
     * "100.0" becomes "100". Strings without a dot keep their zeros.
     */
    public static String subZeroAndDot(String s) {
        AppMethodBeat.i(3419);
        // indexOf > 0 requires a dot that is not the first character, so "1000" and ".50" are left
        // untouched.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        AppMethodBeat.o(3419);
        return s;
    }

    /**
     * Null until initEndingChars4Locality runs, and each call to that method replaces it with a
     * fresh list.
     */
    private static ArrayList<String> localityEndings;// 省市区县删除后缀

    public static void initEndingChars4Locality() {
        AppMethodBeat.i(3420);
        localityEndings = new ArrayList<String>();
        localityEndings.add("省");
        localityEndings.add("市");
        localityEndings.add("区");
        localityEndings.add("县");
        localityEndings.add("自治区");
        localityEndings.add("壮族自治区");
        localityEndings.add("回族自治区");
        localityEndings.add("维吾尔族自治区");
        localityEndings.add("地区");
        localityEndings.add("州");
        localityEndings.add("旗");
        localityEndings.add("盟");
        localityEndings.add("自治州");
        localityEndings.add("自治县");
        localityEndings.add("藏族自治州");
        localityEndings.add("蒙古族藏族自治州");
        localityEndings.add("蒙古族自治县");
        localityEndings.add("彝族自治县");
        localityEndings.add("彝族回族自治县");
        localityEndings.add("回族彝族自治县");
        localityEndings.add("彝族苗族自治县");
        AppMethodBeat.o(3420);
    }

    /**
     * Returns false for null and otherwise requires a full match of PHONE_NUMBER_REGEX, so spaces,
     * a leading + or a country code make the number fail.
     */
    public static boolean isValidPhoneNumber(String phone) {
        AppMethodBeat.i(3421);
        if (phone == null) {
            AppMethodBeat.o(3421);
            return false;
        }
        boolean flag = false;
        flag = phone.matches(PHONE_NUMBER_REGEX);
        AppMethodBeat.o(3421);
        return flag;
    }

    /**
     * Built on first use by getStatusDesc, or rebuilt by any direct call to initStatus2Desc.
     */
    private static HashMap<Integer, String> statusDescs;

    public static void initStatus2Desc() {
        AppMethodBeat.i(3422);
        statusDescs = new HashMap<Integer, String>();
        statusDescs.put(100, "开始报价");
        statusDescs.put(200, "卖家报价中");
        statusDescs.put(300, "卖家报价中");
        statusDescs.put(400, "交易已锁定");
        statusDescs.put(500, "交易成功");
        statusDescs.put(2, "待审核");
        statusDescs.put(3, "拒绝");
        statusDescs.put(3, "保存待跟进");
        AppMethodBeat.o(3422);
    }

    /**
     * Lazily fills the status table on first call and returns null for a status code that has no
     * entry.
     */
    @Nullable
    public static String getStatusDesc(int status) {
        AppMethodBeat.i(3423);
        if (statusDescs == null) {
            initStatus2Desc();
        }
        String statusDesc = statusDescs.get(status);
        AppMethodBeat.o(3423);
        return statusDesc;
    }

    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String strNum) {
        // The pattern [0-9]* accepts only ASCII digits and also matches an empty string, so ""
        // counts as numeric.
        AppMethodBeat.i(3424);
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(strNum);
        boolean flag = matcher.matches();
        AppMethodBeat.o(3424);
        return flag;
    }

    /**
     * Produces 36 entries, three for each month. Each key is month * 10 + period as text, such as
     * "11" or "123", and each value is the label from getDateString.
     */
    public static ArrayList<KeyValueEntity> getDateList() {
        AppMethodBeat.i(3425);
        ArrayList<KeyValueEntity> entities = new ArrayList<>();
        for (int month = 1; month < 13; month++) {
            for (int p = 1; p < 4; p++) {
                entities.add(new KeyValueEntity("" + (month * 10 + p), getDateString(month * 10 + p)));
            }
        }
        AppMethodBeat.o(3425);
        return entities;
    }

    /**
     * Performs a linear search for the first entity whose key equals the given key. A null or
     * empty list, or no match, returns null.
     */
    @Nullable
    public static KeyValueEntity getDateEntity(ArrayList<KeyValueEntity> entities, String key) {
        AppMethodBeat.i(31145);
        KeyValueEntity keyValueEntity = null;
        if (entities != null && entities.size() > 0) {
            for (KeyValueEntity entity : entities) {
                if (entity.getKey().equals(key)) {
                    keyValueEntity = entity;
                    break;
                }
            }
        }
        AppMethodBeat.o(31145);
        return keyValueEntity;
    }

    /**
     * Maps period digits 1 to 3 to their labels, and is built on the first call to getDateString.
     */
    private static HashMap<Integer, String> periodNames;

    /**
     * Decodes a value of the form month * 10 + period. The tens part gives the month and the last
     * digit selects the period label.
     */
    public static String getDateString(int date) {
        AppMethodBeat.i(3427);
        // Zero is treated as 11, the first period of month 1.
        if (date == 0) {
            date = 11;
        }
        if (periodNames == null) {
            periodNames = new HashMap<>();
            periodNames.put(1, "上旬");
            periodNames.put(2, "中旬");
            periodNames.put(3, "下旬");
        }
        // For example, 52 gives 52 / 10 = 5, producing 5月, and 52 % 10 = 2, producing 中旬.
        String dateStr = date / 10 + "月";
        dateStr = dateStr + periodNames.get(date % 10);
        AppMethodBeat.o(3427);
        return dateStr;
    }

    /**
     * Delegates entirely to UnitManager, which supplies the list of key and value pairs for all
     * units.
     */
    public static ArrayList<KeyValueEntity> getUnitList() {
        AppMethodBeat.i(3428);
        ArrayList<KeyValueEntity> lists = UnitManager.getUnitManager().getAllUnits();
        AppMethodBeat.o(3428);
        return lists;
    }

    /**
     * Parses a string extra as an int. A missing extra makes getStringExtra return null, and
     * Integer.parseInt throws NumberFormatException for that as well as for non-numeric text, so
     * both cases log and return the default.
     */
    public static int stringExtra2Integer(Intent intent, String extra, int defaults) {
        AppMethodBeat.i(3429);
        int value = defaults;
        try {
            value = Integer.parseInt(intent.getStringExtra(extra));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(3429);
        return value;
    }

    /**
     * Works the same way as stringExtra2Integer but parses with Long.parseLong into a long.
     */
    public static long stringExtra2Long(Intent intent, String extra, long defaults) {
        AppMethodBeat.i(3430);
        long value = defaults;
        try {
            value = Long.parseLong(intent.getStringExtra(extra));
        } catch (NumberFormatException e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(3430);
        return value;
    }

    /**
     * Returns the index of the nth occurrence of needle, or -1 when there are fewer occurrences.
     * An nth of 1 or less returns the first occurrence.
     */
    public static int nthIndexOf(String str, String needle, int nth) {
        AppMethodBeat.i(3431);
        int pos = str.indexOf(needle, 0);
        // For "a.b.c" with needle "." and nth 2, the first search finds index 1, the loop then
        // searches from 2 and finds 3, and nth reaches 0.
        while (--nth > 0 && pos != -1)
            pos = str.indexOf(needle, pos + 1);

        AppMethodBeat.o(3431);
        return pos;
    }

    /**
     * Accepts only strings of length 15 or 18. An x or X may appear only as the final character.
     */
    public static boolean isValidIdCardNo(String idcardNo) {
        boolean isValid = false;
        AppMethodBeat.i(3432);
        if (idcardNo.length() == 15 || idcardNo.length() == 18) {
            // 15位和18位的身份证
            String lowerCaseNo = idcardNo.toLowerCase();
            if (lowerCaseNo.contains("x")) {

                // indexOf finds the first x, so an x that appears earlier than the last position
                // fails even when the string also ends with x.
                if (!lowerCaseNo.endsWith("x") || lowerCaseNo.indexOf("x") < lowerCaseNo.length() - 1) {
                    // x不在末尾的不合法
                    AppMethodBeat.o(3432);
                    return isValid;
                }
            }

            // Only the length and the position of x are checked; digits and other characters are
            // not examined.
            isValid = true;
            AppMethodBeat.o(3432);
            return isValid;
        }


        AppMethodBeat.o(3432);
        return isValid;
    }

    /**
     * 读取一个对象并以字符串的形式返回
     *
     * @return 读取的字符串
     * @throws IOException
     */
    public static String Object2String(Object readObject) throws IOException {
        AppMethodBeat.i(3433);
        // 序列化对象
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Uses standard Java serialization, so the object graph must be Serializable or
        // writeObject throws NotSerializableException. The Base64.DEFAULT flag inserts line
        // breaks, and string2Object decodes with the same flag.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(readObject);

        // 将读取的对象进行base64编码
        String wb = Base64.encodeToString(
                byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        // The encoded form is written to the debug log only when the app reports a debug build.
        if (BaseYMTApp.getApp().isDebug()) {
            Log.d("Object2String", wb);
        }

        AppMethodBeat.o(3433);
        return wb;
    }

    /**
     * 读取一个字符串并转换成Object对象
     *
     * @param wb 传进来的字符串
     * @return 读取后的Object
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object string2Object(String wb)
            throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        AppMethodBeat.i(3434);
        // 读取字符串
        byte[] decode = Base64.decode(wb.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                decode);
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // The serialized classes must be loadable in this process, or readObject throws
        // ClassNotFoundException. Malformed input surfaces as an IOException.
        Object connection = objectInputStream.readObject();

        // 关闭流
        objectInputStream.close();
        AppMethodBeat.o(3434);
        return connection;
    }

    /**
     * Returns the text after the last path separator, which is "/" on Android. A string without a
     * separator gives lastIndexOf -1, so the whole string is returned, and a trailing separator
     * gives an empty name.
     */
    @Nullable
    public static String getFileNameFromURL(String url) {
        AppMethodBeat.i(3435);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(3435);
            return null;
        }
        try {
            String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
            AppMethodBeat.o(3435);
            return fileName;
        } catch (Exception e) {
            LocalLog.log(e);
        }
        AppMethodBeat.o(3435);
        return null;
    }

    /**
     * Looks for the URL's file name first in the primary image directory and then in the secondary
     * one, returning the first path that is an existing regular file, or null otherwise.
     */
    @Nullable
    public static String findFilePathFromURL(String url) {
        AppMethodBeat.i(3436);
        String fileName = getFileNameFromURL(url);
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(ImageConstants.IMAGE_DIR_PRIMARY + fileName);
            if (file.exists() && file.isFile()) {
                AppMethodBeat.o(3436);
                return ImageConstants.IMAGE_DIR_PRIMARY + fileName;
            } else {
                file = new File(ImageConstants.IMAGE_DIR_SECONDARY + fileName);
                if (file.exists() && file.isFile()) {
                    AppMethodBeat.o(3436);
                    return ImageConstants.IMAGE_DIR_SECONDARY + fileName;
                }
            }
        }
        AppMethodBeat.o(3436);
        return null;

    }

    /**
     * Uses a number instance rather than a currency instance, so there is no symbol. Grouping is
     * on and decimals are capped at two, so for example 1234.567 becomes "1,234.57".
     */
    public static String getFormatPriceString(double price) {
        AppMethodBeat.i(3437);
        //设置区域为中国
        Locale locCn = Locale.CHINA;
        NumberFormat currencyInstance = NumberFormat.getNumberInstance(locCn);
        currencyInstance.setMaximumFractionDigits(2);
        String priceStr = currencyInstance.format(price);
        AppMethodBeat.o(3437);
        return priceStr;
    }

    /**
     * Shows the yuan currency symbol like getFormatPriceStringWithHeader, but with a minimum of
     * zero decimals, so 12.0 shows as 12 and 12.5 keeps a single decimal.
     */
    public static String getFormatPriceStringWithDollar(double price) {
        AppMethodBeat.i(3438);
        Locale locCn = Locale.CHINA;
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locCn);
        currencyInstance.setMaximumFractionDigits(2);
        currencyInstance.setMinimumFractionDigits(0);
        String priceStr = currencyInstance.format(price);
        AppMethodBeat.o(3438);
        return priceStr;
    }

    /**
     * Formats in the default locale without grouping or exponent notation, keeping up to seven
     * decimals. For example, 1.0E10 becomes "10000000000". The decimal separator follows the
     * device locale.
     */
    public static String valueOf(Double value) {
        AppMethodBeat.i(3439);
        NumberFormat big_format = NumberFormat.getInstance();
        big_format.setMinimumFractionDigits(0);
        big_format.setMaximumFractionDigits(7);
        big_format.setMaximumIntegerDigits(20);
        big_format.setMinimumIntegerDigits(1);
        big_format.setGroupingUsed(false);
        String s = big_format.format(value);
        AppMethodBeat.o(3439);
        return s;
    }

    /**
     * Applies the same settings as the Double overload, so a long is printed in full without
     * grouping separators.
     */
    public static String valueOf(Long value) {
        AppMethodBeat.i(3440);
        NumberFormat big_format = NumberFormat.getInstance();
        big_format.setMinimumFractionDigits(0);
        big_format.setMaximumFractionDigits(7);
        big_format.setMaximumIntegerDigits(20);
        big_format.setMinimumIntegerDigits(1);
        big_format.setGroupingUsed(false);
        String s = big_format.format(value);
        AppMethodBeat.o(3440);
        return s;
    }

    /**
     * A value with no fractional part is printed through a long cast, so 3.0 becomes "3". Other
     * values use Double's own text, so 3.25 stays "3.25".
     */
    public static String getNumberStringWithZeroTrimmed(double doubleValue) {
        AppMethodBeat.i(3441);
        if (doubleValue % 1 == 0) {
            AppMethodBeat.o(3441);
            return "" + (long) doubleValue;
        }
        AppMethodBeat.o(3441);
        return "" + doubleValue;
    }

    /**
     * Attaches a watcher that regroups the field's text into blocks of four characters separated
     * by the divider whenever its length changes and exceeds three.
     */
    public static void splitBankAccountWithDivider(final EditText editText, final char divider) {
        AppMethodBeat.i(3442);

        editText.addTextChangedListener(new TextWatcher() {
            private @Nullable
            char[] charBuffer;
            // Holds a working copy of the text. It is cleared before each edit, refilled in
            // onTextChanged and rebuilt with dividers in afterTextChanged.
            private StringBuffer textBuffer;
            private int previousLength = 0;
            private int currentLength = 0;
            private boolean reformatting = false;
            private int cursorPosition = 0;
            // Number of dividers present before the current edit, used to shift the cursor past
            // newly inserted dividers.
            private int dividerCount = 0;

            {
                AppMethodBeat.i(3405);
                this.textBuffer = new StringBuffer();
                AppMethodBeat.o(3405);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppMethodBeat.i(3406);
                // Records the length before the edit and counts the existing dividers so that
                // afterTextChanged can compare the old and new layout.
                previousLength = s.length();

                if (this.textBuffer.length() > 0) {
                    this.textBuffer.delete(0, this.textBuffer.length());
                }
                dividerCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == divider) {
                        dividerCount++;
                    }
                }
                AppMethodBeat.o(3406);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppMethodBeat.i(3407);
                // Copies the edited text into the buffer and decides whether this edit triggers
                // regrouping.
                currentLength = s.length();
                this.textBuffer.append(s.toString());

                // 长度变化且超过3位时进行格式化
                if (currentLength != previousLength
                        && currentLength > 3 && !reformatting) {
                    // While reformatting is true, the nested callbacks fired by setText take the
                    // else branch and reset the flag, so the programmatic update does not regroup
                    // again and recurse.
                    reformatting = true;
                } else {
                    reformatting = false;
                }
                AppMethodBeat.o(3407);
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppMethodBeat.i(3408);
                if (reformatting) {
                    cursorPosition = editText.getSelectionEnd();
                    // First strips every divider from the buffer. The index advances only when
                    // nothing is deleted, so adjacent dividers are all removed.
                    for (int i = 0; i < this.textBuffer.length(); ) {
                        if (this.textBuffer.charAt(i) == divider) {
                            this.textBuffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int newDividerCount = 0;
                    for (int i = 0; i < this.textBuffer.length(); i++) {
                        // Insert positions assume earlier insertions have already shifted the
                        // text. For "1234567890", inserting at 4 gives "1234 567890" and inserting
                        // at 9 gives "1234 5678 90", supporting up to 25 digits.
                        if ((i == 4 || i == 9 || i == 14 || i == 19 || i == 24)) {
                            this.textBuffer.insert(i, divider);
                            newDividerCount++;
                        }
                    }
                    // The cursor moves right only by the number of dividers added, and it does not
                    // move when dividers are removed.
                    if (newDividerCount > dividerCount) {
                        cursorPosition += (newDividerCount - dividerCount);
                    }
                    charBuffer = new char[this.textBuffer.length()];
                    this.textBuffer.getChars(0, this.textBuffer.length(),
                            charBuffer, 0);

                    String s1 = textBuffer.toString();
                    // Clamps the cursor into the new text so that setSelection never receives an
                    // out-of-range index.
                    if (cursorPosition > s1.length()) {
                        cursorPosition = s1.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    // setText fires the watcher again, and afterwards the selection is restored
                    // from the cursor position computed before that call.
                    editText.setText(s1);
                    Editable e = editText.getText();
                    Selection.setSelection(e, cursorPosition);
                    reformatting = false;
                }
                AppMethodBeat.o(3408);
            }
        });
        AppMethodBeat.o(3442);

    }


    /**
     * ASCII punctuation rejected by the character validators. The characters '-', '_', space and
     * the letters and digits are not in this set.
     */
    private static String punctuationChars = "!\"#$%&'()*+,./:;<=>?@[\\]^`{|}~";

    /**
     * 判断字符串是否为合法字符
     *
     * @param content
     * @return
     */
    public static boolean isValidChars(String content) {
        AppMethodBeat.i(3443);
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(3443);
            return false;
        }
        boolean isValid = false;

        // Returns false at the first character outside the allowed blocks. It returns true only
        // when the string is non-empty and every character passes.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

            // Accepts CJK ideographs, ASCII characters other than punctuationChars, and characters
            // from the CJK punctuation, general punctuation, halfwidth and fullwidth, and specials
            // blocks.
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    ub == Character.UnicodeBlock.BASIC_LATIN && !punctuationChars.contains("" + c)
                    || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || ub == Character.UnicodeBlock.SPECIALS) {
                isValid = true;
            } else {
                AppMethodBeat.o(3443);
                return isValid;
            }
        }
        AppMethodBeat.o(3443);
        return isValid;
    }

    /**
     * 判断是否为纯汉字
     *
     * @param content
     * @return
     */
    public static boolean isAllChineseChars(String content) {
        AppMethodBeat.i(3444);
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(3444);
            return false;
        }
        boolean isAllChineseChars = false;

        // Passes CJK unified ideographs plus the characters '•' and '·'. An empty string, or any
        // other character such as a letter or space, gives false.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    c == '•' || c == '·') {
                isAllChineseChars = true;
            } else {
                AppMethodBeat.o(3444);
                return isAllChineseChars;
            }
        }
        AppMethodBeat.o(3444);
        return isAllChineseChars;
    }

    /**
     * 判断是否为合法的字符（含汉字、字母、不含标点符号）
     */
    public static boolean isValidCharsWithoutSymbols(String content) {
        AppMethodBeat.i(3445);
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(3445);
            return false;
        }
        boolean isValid = false;

        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

            // Allows only CJK ideographs and non-punctuation ASCII, so fullwidth or CJK
            // punctuation that isValidChars would accept fails here.
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    ub == Character.UnicodeBlock.BASIC_LATIN && !punctuationChars.contains("" + c)) {
                isValid = true;
            } else {
                AppMethodBeat.o(3445);
                return isValid;
            }
        }
        AppMethodBeat.o(3445);
        return isValid;
    }

    /**
     * 判断是否为合法的姓名，含汉字、字母，不含空格
     */
    public static boolean isValidCharsForName(String content) {
        AppMethodBeat.i(3446);
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(3446);
            return false;
        }
        boolean isValid = false;

        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

            // Works like isValidCharsWithoutSymbols but additionally rejects the space character.
            if (c != ' ' && (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    ub == Character.UnicodeBlock.BASIC_LATIN && !punctuationChars.contains("" + c))) {
                isValid = true;
            } else {
                AppMethodBeat.o(3446);
                return isValid;
            }
        }
        AppMethodBeat.o(3446);
        return isValid;
    }

    /**
     * Hashes the password plus a fixed suffix with sha_256, encrypts the hex text's bytes with the
     * current user's security key, and turns the result into a String. An empty password returns
     * an empty string.
     */
    public static String hashPsw(String psw) {
        AppMethodBeat.i(3447);
        if (!TextUtils.isEmpty(psw)) {
            String result = sha_256(psw + "PASSWORD_SALT_PLACEHOLDER");
            byte[] str16Byte = result.getBytes();
            // The encrypted bytes are decoded with the platform default charset, so the result
            // depends on that charset and may not round-trip to the same bytes.
            String str16SHA256 = new String(SecurityUtil.encryptWithKey(str16Byte, BaseYMTApp.getApp().getUserInfo().getSecurityKey()));
            AppMethodBeat.o(3447);
            return str16SHA256;
        }
        AppMethodBeat.o(3447);
        return "";
    }

    /**
     * 按照规则格式化一个double型的实数，最多保留小数点后两位，小数点后如果是两个零就不显示。
     *
     * @param value
     * @return
     */
    public static String numberFormat(double value) {
        AppMethodBeat.i(3448);
        // The ## pattern keeps at most two decimals and drops trailing zeros, so for example
        // 3.14159 gives "3.14" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("##.##");
        String format = df.format(value);
        AppMethodBeat.o(3448);
        return format;
    }

    /**
     * Uses the default locale's number format without grouping. Its default of at most three
     * fraction digits rounds, so 1234567.89123 gives "1234567.891".
     */
    public static String numFormat(double pppjl) {
        AppMethodBeat.i(3449);
        NumberFormat big_format = NumberFormat.getInstance();
        big_format.setGroupingUsed(false);
        String s = big_format.format(pppjl);
        AppMethodBeat.o(3449);
        return s;
    }

    //是否含有emoji
    public static boolean containsEmoji(String source) {
        AppMethodBeat.i(3450);
        int len = source.length();
        boolean isEmoji = false;
        // Returns true at the first char that isAllowedChar rejects. An emoji outside the basic
        // plane is stored as a surrogate pair, and surrogates fall outside the allowed ranges.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) {
                isEmoji = true;
                break;
            }
        }
        AppMethodBeat.o(3450);
        return isEmoji;

    }

    /**
     * Allows tab, line feed, carriage return, the null char and the ranges 0x20 to 0xD7FF and
     * 0xE000 to 0xFFFD. Other control characters, surrogates and 0xFFFE to 0xFFFF are rejected.
     */
    private static boolean isAllowedChar(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * convert a list of integers to a string with specified separator
     *
     * @param list      a list of integers
     * @param seperator specified separator
     * @return a string concatenated by list & separator
     */
    @Nullable
    public static String listToString(List<Integer> list, String seperator) {
        // Works the same way as StringlistToString but for integers. For example, [1, 2, 3] with
        // "," gives "1,2,3", and a null element is appended as "null".
        AppMethodBeat.i(3451);
        if (seperator == null || list == null) {
            AppMethodBeat.o(3451);
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Integer item : list) {
            if (first) {
                first = false;
            } else {
                sb.append(seperator);
            }
            sb.append(item);
        }
        String string = sb.toString();
        AppMethodBeat.o(3451);
        return string;
    }

    /**
     * Returns the lowercase hex SHA-1 digest of the string's default-charset bytes, 40 characters
     * long. An empty or null input gives an empty string.
     */
    public static String sha_1(String str) {
        AppMethodBeat.i(3452);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(3452);
            return "";
        }
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(str.getBytes());
            byte[] byteData = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                // Masking with 0xff avoids sign extension for negative bytes, and a leading 0 is
                // added for single-digit hex so that each byte takes exactly two characters.
                String hex = Integer.toHexString(0xff & aByteData);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(3452);
        return result;
    }

    /**
     * Works the same way as sha_1 but with SHA-256, giving 64 hex characters.
     */
    public static String sha_256(String str) {
        AppMethodBeat.i(3453);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(3453);
            return "";
        }
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(str.getBytes());
            byte[] byteData = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte aByteData : byteData) {
                String hex = Integer.toHexString(0xff & aByteData);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(3453);
        return result;
    }

    /**
     * Renders each property as "name : options unit " in sequence. A null or empty list results in
     * empty text, which is replaced by the 规格不限 default.
     */
    public static String getPropertiesStr(List<PropertyItemEntity> logisticsLabel) {
        AppMethodBeat.i(3454);
        String propertiesStr = "";
        if (logisticsLabel != null) {
            StringBuilder propertiesStrBuilder = new StringBuilder();
            for (PropertyItemEntity property : logisticsLabel) {
                propertiesStrBuilder.append(property.name).append(" : ").append(formatOptionValues(property.options)).append(property.unit).append(" ");
            }
            propertiesStr = propertiesStrBuilder.toString();
        }
        if (TextUtils.isEmpty(propertiesStr)) {
            propertiesStr = "规格不限";
        }
        AppMethodBeat.o(3454);
        return propertiesStr;
    }

    /**
     * Option type 1 contributes max_value plus a space. Type 2 renders a range, and any other type
     * contributes nothing.
     */
    private static String formatOptionValues(List<PropertyOptionEntityV5> options) {
        AppMethodBeat.i(3455);
        StringBuilder optionValuesBuilder = new StringBuilder();
        for (PropertyOptionEntityV5 option : options) {
            if (option.value_type == 1) {
                optionValuesBuilder.append(option.max_value).append(" ");
            } else if (option.value_type == 2) {
                // The value "0" marks an open bound. Min "0" produces 小于 followed by the max, max
                // "0" produces 大于 followed by the min, and otherwise the output is min~max. If
                // both are "0", the first branch wins.
                if ("0".equals(option.min_value)) { //小于某值
                    optionValuesBuilder.append("小于").append(option.max_value);
                } else if ("0".equals(option.max_value)) {// 大于某值
                    optionValuesBuilder.append("大于").append(option.min_value);
                } else { //区间
                    optionValuesBuilder.append(option.min_value).append("~").append(option.max_value);
                }
            }
        }
        String result = optionValuesBuilder.toString();
        AppMethodBeat.o(3455);
        return result;
    }

    /**
     * Splits the query on & and keeps values that themselves contain '='. Pairs without a value
     * are skipped, and a later duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> makeParameters(String query) {
        AppMethodBeat.i(3456);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String params[] = query.split("\\&");
        if (params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                if (params[i] != null) {
                    String parameter[] = params[i].split("\\=");
                    if (parameter.length == 2) {
                        paramsMap.put(parameter[0], parameter[1]);
                    } else if (parameter.length >= 3) {
                        String value = "";
                        for (int j = 1; j < parameter.length - 1; j++) {
                            value += parameter[j] + "=";
                        }
                        value = value + parameter[parameter.length - 1];
                        paramsMap.put(parameter[0], value);
                    }
                }
            }
        }
        AppMethodBeat.o(3456);
        return paramsMap;
    }

    /**
     * Treats the input as hundredths and always shows two decimals with thousands grouping. If
     * formatting throws, it returns "0.00".
     */
    public static String getFormatMoney(double money) {
        AppMethodBeat.i(3457);
        try {
            DecimalFormat df = new DecimalFormat();
            String style = "###,###,###,###,###,##0.00";//定义要显示的数字的格式 
            df.applyPattern(style);// 将格式应用于格式化器
            // For example, 123456 / 100 is 1234.56, which formats as "1,234.56".
            String format = df.format(money / 100);
            AppMethodBeat.o(3457);
            return format;
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(3457);
        return "0.00";
    }
}
