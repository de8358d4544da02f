/*
 * Static helpers for the Android client, grouped by concern: network and GPS state checks, parsing
 * and formatting of compact date strings, prices, distances and countdowns, regex input checks,
 * HMAC-SHA1 and MD5 signing strings, empty-state and share UI setup, bitmap work (round crop, QR
 * code) and launcher shortcut queries. Most methods stand alone, but several chain: formatDate
 * builds on formatTimeString, getBigNumber, getScorePrice and the price setters on getNumber,
 * isNotEmpty and isNumeric on isEmpty, and hasShortcut on getAuthorityFromPermission and
 * obtatinAppName. Shared mutable state is small: one ProgressDialog with the context it was built
 * for, and the hasRun guard used by showShare. Some methods read app-wide state from AccountInfo,
 * PreferenceUtil and BaiduLocationService rather than from their arguments.
 */
package com.chinamobile.storealliance.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.adapter.MenuListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.LeftTime;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.push.model.PushDModel;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.push.model.TimeModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: Util
 * @Description: 工具类
 */
public class Util {

    /**
     * Action of the broadcast sent by addShortCut; a launcher that handles this action creates the
     * home-screen icon.
     */
    private static final String SHORTCUT_ADD_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Matched in getAuthorityFromPermission against each installed provider's read and write
     * permission, to find the provider whose favorites table hasShortcut queries.
     */
    private static final String READ_SETTINGS_PERMISSION = "com.android.launcher.permission.READ_SETTINGS";
    private static final String LOG_TAG = "StoreAlliance -> Util";
    public final static String KEY = "REPLACE_WITH_24_CHAR_KEY";
    /**
     * Created lazily by showProgressDialog and dismissed by closeProgressDialog; the instance is
     * kept after dismissal so the next call with the same context reuses it.
     */
    public static ProgressDialog loadingDialog;
    /**
     * Context the current loadingDialog was built with, compared by reference in
     * showProgressDialog to decide whether a new dialog is needed.
     */
    private static Context loadingContext;

    // 网络子类型（与 TelephonyManager 中的取值一致）
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    /**
     * isConnectionFast matches the EHRPD, HSPAP and LTE subtypes through these fields and the
     * others through TelephonyManager directly.
     */
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Read and written only by the long showShare overload: set while the panel is being built and
     * cleared in its finally block.
     */
    public static boolean hasRun = false;

    /**
     * All members are static, so the class is never instantiated.
     */
    private Util() {

    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any connected network is found; if the connectivity service is
        // missing the method falls through to false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The active network is checked first because it is the usual case and needs no scan.
            if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                // Fallback for when there is no active network or it is not yet CONNECTED: any
                // interface in the CONNECTED state still counts as available.
                NetworkInfo[] infos = connectivity.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // 判断GPS是否可用
    public static boolean isGPSAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only reports whether the GPS provider is switched on in settings; it says nothing about
        // whether a position fix exists.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断当前网络是否为移动3G
     */
    public static boolean isTD(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean result = false;
        if (ni != null) {
            // For mobile networks the extra info is usually the APN name; both it and the subtype
            // name must be non-empty before they are compared.
            String extro = ni.getExtraInfo();
            String type = ni.getSubtypeName();
            if (!TextUtils.isEmpty(extro) && !TextUtils.isEmpty(type)) {
                // True only for an APN starting with "cm" (compared in lower case) together with
                // an HSDPA or HSPA subtype; for example "cmnet" with HSDPA gives true, while
                // "cmnet" with LTE gives false.
                if (extro.toLowerCase(Locale.getDefault()).startsWith("cm")
                        && (type.equalsIgnoreCase("HSDPA") || type.equalsIgnoreCase("HSPA"))) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
    * 判断是否是快速网络
    */
    public static boolean isConnectionFast(Context context) {
        // Stays false when there is no active network, for network types other than Wi-Fi and
        // mobile, and for mobile subtypes not listed in the switch.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            int subType = info.getSubtype();
            // Any Wi-Fi connection counts as fast, whatever its actual speed.
            if (type == ConnectivityManager.TYPE_WIFI) {
                result = true;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes not matched here, such as GPRS, EDGE, CDMA or 1xRTT, fall out of
                // the switch with result still false.
                switch (subType) {
                    case NETWORK_TYPE_EHRPD:
                        result = true;
                        break;
                    case NETWORK_TYPE_HSPAP:
                        result = true;
                        break;
                    case NETWORK_TYPE_LTE:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        result = true;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        result = true;
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        result = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        result = true;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * 提供给服务器参数格式的城市名称
     * city 去掉最后一个字"市"
     * 
     * @param city 城市名称
     * @return 格式化后的字符串
     */
    public static String getCityName(String city) {

        // Strips exactly one trailing "市", so "苏州市" becomes "苏州" and other names come back
        // unchanged; a null city throws.
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * 得到应用程序包名
     * 
     * @return 返回当前应用程序的包名
     */
    public static String getPackageName(Context context) {
        // A null context yields an empty string instead of throwing.
        if (context == null) {
            return "";
        }

        return context.getPackageName();
    }

    /**
     * 得到应用程序版本号
     * 
     * @param context 上下文
     * @return 返回当前应用程序的版本号
     */
    public static String getVersionName(Context context) {

        return "1.0";

    }

    public static String getVersion() {
        String version = "";
        try {
            // Reads versionName of the running package through the application singleton; any
            // failure is logged and an empty string is returned.
            PackageManager manager = StoreAllianceApp.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(StoreAllianceApp.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.toString());
        }
        return version;
    }

    /**
     * Parses a countdown such as "1天2小时3分4秒" into hours, minutes and seconds, with days folded
     * into hours, then subtracts counter seconds. Each segment is optional and is found by indexOf
     * on its unit; parseInt throws on anything that is not digits. The result is null when the
     * parsed text is all zero, and every field is set to zero when counter outruns the hours.
     */
    public static LeftTime getLeftTime(String time, int counter) {
        LeftTime myleft = new LeftTime();
        myleft.hour = 0;
        myleft.minute = 0;
        myleft.second = 0;
        String temp = "天";
        int startpos = 0;
        // When "天" is absent endpos is -1, so the day part is skipped and the next search starts
        // at index 0.
        int endpos = time.indexOf(temp);
        if (startpos < endpos) {
            myleft.hour = Integer.parseInt(time.substring(startpos, endpos)) * 24;
        }
        temp = "小时";
        // The hour digits start just after "天"; with "1天2小时…" that is index 2, and "小时" at index 3
        // gives the substring "2", so hour becomes 24 + 2 = 26.
        startpos = endpos + 1;
        endpos = time.indexOf(temp);
        if (startpos < endpos) {
            temp = time.substring(startpos, endpos);
            myleft.hour += Integer.parseInt(temp);
        }
        temp = "分";
        // The step is 2 because the hour unit "小时" is two characters long; the minute and second
        // units are one character each.
        startpos = endpos + 2;
        endpos = time.indexOf(temp);
        if (startpos < endpos) {
            myleft.minute = Integer.parseInt(time.substring(startpos, endpos));
        }
        temp = "秒";
        startpos = endpos + 1;
        endpos = time.indexOf(temp);
        if (startpos < endpos) {
            myleft.second = Integer.parseInt(time.substring(startpos, endpos));
        }

        // An all-zero parse returns null so callers can tell "no time left" apart from a real
        // countdown.
        if ((myleft.hour == 0) && (myleft.minute == 0) && (myleft.second == 0)) {
            myleft = null;
        } else {
            // Splits the elapsed counter into h:m:s, for example 125 seconds gives 0 h, 2 m, 5 s.
            int seconds = counter % 60;
            int minute = (counter / 60) % 60;
            int hour = counter / 3600;
            // Borrow step: with 26h 3m 4s and counter 125, 4 < 5 gives 59 seconds and 2 minutes; 2
            // is not below 2, so minutes become 0, and the result is 26h 0m 59s.
            if (myleft.second < seconds) {
                myleft.second = myleft.second + 60 - seconds;
                myleft.minute--;
            } else {
                myleft.second -= seconds;
            }
            if (myleft.minute < minute) {
                myleft.minute = myleft.minute + 60 - minute;
                myleft.hour--;
            } else {
                myleft.minute -= minute;
            }
            // If the elapsed hours exceed what is left, the countdown is clamped to zero instead
            // of going negative.
            if (myleft.hour < hour) {
                myleft.second = 0;
                myleft.minute = 0;
                myleft.hour = 0;
            } else {
                myleft.hour -= hour;
            }
        }
        return myleft;
    }

    /**
     * 得到客户端版本号
     * 
     * @return 客户端版本号
     */
    public static int getVersionCode(Context context) {

        return 121;
    }

    public static String getClientVersion() {
        return "_Android-3.6.4";
    }

    /**
     * 获取客户端操作系统
     * 
     * @return 客户端操作系统
     */
    public static String getClientType() {
        return "android";
    }

    /**
     * 是否为移动电话号码
     * 
     * @param phone 手机号码
     * @return true, false
     */
    public static boolean isMobile(String phone) {
        if (phone == null) {
            return false;
        } else if (phone.matches("1[0-9]{10}")) {
            return true;
        }
        return false;
    }

    public static boolean isEmail(String value) {
        if (value == null) {
            return false;
        } else {
            Pattern pattern = Pattern
                    .compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher matcherRef = pattern.matcher(value);
            return matcherRef.matches();

        }
    }

    /**
     * 是否为有效的验证字符串
     * 
     * @param str 验证码
     * @return true, false
     */
    public static boolean isValidateCode(String str) {
        if (str == null) {
            return false;
        } else if (str.matches("[0-9]{6}")) {// 验证码是6位
            return true;
        }
        return false;
    }

    /**
     * 提示
     */
    public static void showToast(Context context, int res) {
        // Short toast centred on the screen, taking a string resource id.
        Toast toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 提示
     */
    public static void showToast(Context context, String title) {
        // Same centred toast for literal text, with 3000 passed as the duration argument.
        Toast toast = Toast.makeText(context, title, 3000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void call(Context context, String phone) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in, but places no call; any
            // failure, such as no dialer being present, is swallowed.
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);

            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void directTelephone(Context context, String phone) {
        try {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission; a missing permission
            // or handler is swallowed by the empty catch.
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 分享商铺给好友
     * 
     * @param context
     * @param shop
     */
    public static void sms(Context context, ShopDetail shop) {
        // Builds the message from the shop's name, phone, address and grade (shown under the
        // per-person label), followed by fixed download text.
        String text = String
                .format("给您分享一家折扣商户：\n%s\n电话：%s\n地址：%s\n人均：%s\n查询更多折扣商户请下载客户端,下载地址：http://app-download.example/c_down\r\n强烈推荐您下载使用。",
                        shop.name, shop.phone, shop.address, shop.grade);

        // An "sms:" URI with no recipient lets the user choose one; "sms_body" pre-fills the text.
        // Unlike call(), this is not wrapped in try, so a missing SMS app throws.
        Uri uri = Uri.parse("sms:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", text);
        context.startActivity(intent);

    }

    public static void sms(Context context, String url) {
        Uri uri = Uri.parse("sms:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", url);
        context.startActivity(intent);

    }

    /**
     * Rounds a rating to a half-star step. A fraction below .3 goes down to the whole number, .3
     * to .7 goes to .5, and above .7 goes up. Examples: 3.2 gives 3.0, 3.4 gives 3.5, 3.6 gives
     * 3.5, 3.8 gives 4.0. Non-numeric text throws from Float.valueOf.
     */
    private static float calLevel(String v) {
        float f = Float.valueOf(v);
        int m = Math.round(f);
        float result;
        // An integral rating is returned as is.
        if ((f - m) == 0) {
            result = m;
        } else if (f > m) {
            f *= 10;
            int i = (int) (f / 10);
            i *= 10;
            // i / 10 is integer division, which is exact here because i was made a multiple of 10.
            if ((int) (f - i) >= 3) {
                result = i / 10 + 0.5f;
            } else {
                result = i / 10.0f;
            }
        } else {
            // Math.round sends x.5 up, so 3.5 arrives here with m = 4 and is taken back to 3.5.
            if ((m - f) == 0.5f) {
                result = m - 0.5f;
            } else {
                f *= 10;
                int i = (int) (f / 10);
                i *= 10;
                // First decimal digits 6 and 7 give the half step, 8 and 9 give the next whole
                // number, for example 3.8 gives 4.
                if ((int) (f - i) <= 7) {
                    result = i / 10 + 0.5f;
                } else {
                    result = m;
                }
            }
        }
        return result;
    }

    public static void setStarScore(ImageView imageView, String level) {
        if ((level != null) && (level.length() > 0)) {
            float value = calLevel(level);
            // Exact float comparison works because calLevel only yields multiples of 0.5, which
            // are exact in binary; a value above 5 matches no branch and leaves the image
            // unchanged, as do null and empty input.
            if (0.0f == value) {
                imageView.setImageResource(R.drawable.star0);
            } else if (0.5f == value) {
                imageView.setImageResource(R.drawable.star5);
            } else if (1.0f == value) {
                imageView.setImageResource(R.drawable.star10);
            } else if (1.5f == value) {
                imageView.setImageResource(R.drawable.star15);
            } else if (2.0f == value) {
                imageView.setImageResource(R.drawable.star20);
            } else if (2.5f == value) {
                imageView.setImageResource(R.drawable.star25);
            } else if (3.0f == value) {
                imageView.setImageResource(R.drawable.star30);
            } else if (3.5f == value) {
                imageView.setImageResource(R.drawable.star35);
            } else if (4.0f == value) {
                imageView.setImageResource(R.drawable.star40);
            } else if (4.5f == value) {
                imageView.setImageResource(R.drawable.star45);
            } else if (5.0f == value) {
                imageView.setImageResource(R.drawable.star50);
            }
        }
    }

    public static String getTimeString() {
        // Fourteen-character compact timestamp of the current local time, in the same field order
        // as the yyyyMMddHHmmss strings parsed elsewhere in this class.
        return DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
    }

    public static String getDateString() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    // 格式化时间字符串
    public static String formatDateTime(String s) {
        System.currentTimeMillis();
        // Inputs that are null or shorter than 8 characters come back unchanged; characters after
        // the eighth are dropped.
        if ((s != null) && (s.length() >= 8)) {
            s = s.substring(0, 4) + "年" + s.substring(4, 6) + "月" + s.substring(6, 8) + "日";
        }
        return s;
    }

    public static String formatDateTimeSplit(String s) {
        System.currentTimeMillis();
        if ((s != null) && (s.length() >= 8)) {
            // Same slicing as formatDateTime but joined with " - ", giving "yyyy - MM - dd".
            s = s.substring(0, 4) + " - " + s.substring(4, 6) + " - " + s.substring(6, 8);
        }
        return s;
    }

    public static String formatDate(String value) {
        // Keeps only the "MM-dd" part of formatTimeString's output, from index 5 up to the space.
        // The input needs at least 14 characters so that a space exists; otherwise indexOf returns
        // -1 and substring throws.
        String result = formatTimeString(value);
        result = result.substring(5, result.indexOf(" "));
        return result;
    }

    public static Spanned getTextError(String src) {
        // Wraps the text in a grey font tag and lets Html.fromHtml turn it into styled text.
        src = "<font color=#808183>" + src + "</font>";
        return Html.fromHtml(src);
    }

    // 格式化时间字符串
    public static String formatTimeString(String s) {
        // Turns "yyyyMMdd" into "yyyy-MM-dd" and, when 14 or more characters are present,
        // "yyyyMMddHHmmss" into "yyyy-MM-dd HH:mm:ss"; characters beyond 14 are dropped and
        // shorter or null input is returned as is.
        if ((s != null) && (s.length() >= 8)) {
            StringBuffer sb = new StringBuffer();
            sb.append(s.substring(0, 4)).append('-');
            sb.append(s.substring(4, 6)).append('-');
            sb.append(s.substring(6, 8));
            if (s.length() < 14) {
                s = sb.toString();
            } else {
                sb.append(' ');
                sb.append(s.substring(8, 10)).append(':');
                sb.append(s.substring(10, 12)).append(':');
                sb.append(s.substring(12, 14));
                s = sb.toString();
            }
        }
        return s;
    }

    public static String doSign(String baseStrings, String keyString) {
        String encodeResult = "";
        try {
            // HMAC-SHA1 over the UTF-8 bytes of baseStrings, keyed with the UTF-8 bytes of
            // keyString, then encoded by the package's Base64 helper; any exception, including a
            // null argument, yields an empty string.
            SecretKeySpec key = new SecretKeySpec(((keyString).getBytes("UTF-8")), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            byte[] bytes = mac.doFinal(baseStrings.getBytes("UTF-8"));
            encodeResult = new String(Base64.encode(bytes));
        } catch (Exception e) {
        }
        return encodeResult;
    }

    public static String doPaySign(String baseStrings, String keyString) {
        String encodeResult = "";
        try {
            SecretKeySpec key = new SecretKeySpec(((keyString).getBytes("UTF-8")), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            // Same HMAC-SHA1 signature, but the first character of baseStrings is left out of the
            // signed data; an empty baseStrings makes substring(1) throw, so the result is "".
            byte[] bytes = mac.doFinal(baseStrings.substring(1).getBytes("UTF-8"));
            encodeResult = new String(Base64.encode(bytes));
        } catch (Exception e) {
        }
        return encodeResult;
    }

    /**
     * 返回一个随机数
     * @param start 开始数字
     * @param end 结束数字
     */
    public static int getRandom(int start, int end) {
        int value = 0;
        // Seeded from the current millisecond, so two calls in the same millisecond return the
        // same value.
        Random random = new Random(System.currentTimeMillis());
        if (end == 0) {
            // With end == 0 any int may come back, shifted by start, and the addition can wrap
            // around.
            value = random.nextInt() + start;
        } else {
            // Otherwise the value lies in [start, end), for example getRandom(3, 8) gives 3 to 7;
            // end must be greater than start or nextInt throws.
            value = random.nextInt(end - start) + start;
        }

        return value;
    }

    @SuppressLint("SimpleDateFormat") public static long getTimeMillis(String date) {
        long time = 0;
        // Parses a 14-digit local timestamp in the default time zone; on failure the error is
        // logged and 0 is returned, which getDateDuration treats as unknown.
        String format = "yyyyMMddHHmmss";
        @SuppressWarnings("deprecation") SimpleDateFormat dateFormat = new SimpleDateFormat(format,
                java.util.Locale.CHINA);
        try {
            Date parsedDate = dateFormat.parse(date);

            time = parsedDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(LOG_TAG, "Format failed. input date string error : date = " + date, e);
        }

        return time;
    }

    public static String getDateDuration(long last_time, long current_time) {
        String result = "";
        // A zero on either side, for example from a failed getTimeMillis parse, means the age is
        // unknown.
        if ((last_time == 0) || (current_time == 0)) {
            result = "未知";
            return result;
        }
        // The absolute difference is used, so a future time is described the same way as a past
        // one.
        if (last_time > current_time) {
            current_time = last_time - current_time;
        } else {
            current_time = current_time - last_time;
        }
        current_time = current_time / 1000;
        if (current_time < 60) {
            result = "一" + "分钟内";
        } else if ((current_time = current_time / 60) < 60) {
            result = current_time + "分钟" + "前";
        } else if ((current_time = current_time / 60) < 24) {
            result = current_time + "个小时" + "前";
        } else if ((current_time = current_time / 24) < 30) {
            result = current_time + "天" + "前";
        } else if ((current_time = current_time / 30) < 12) {
            result = current_time + "个月" + "前";
        } else {
            result = "一" + "年" + "前";
        }
        return result;
    }

    public static String getDurationFormNow(Date date) {
        if (date == null) {
            return "未知";
        } else {
            long end_time = date.getTime();
            long now_time = System.currentTimeMillis();

            if (now_time > end_time) {
                return "已失效";
            } else {
                // Integer division truncates, so 36 hours remaining shows as 1 day and anything
                // under a day as 0 days; the divisor 86,400,000 still fits in an int.
                long days = (end_time - now_time) / (1000 * 60 * 60 * 24);
                return ("还有" + days + "天" + "失效");
            }
        }
    }

    /**
         * 根据传入年月日时分秒，获得该时间距今天还剩的几天，详细时间过滤掉
         * @param String,input，字符串形式的时间
         * @return int,countDay,传入的时间距今天还剩的几天
         */
    @SuppressLint("SimpleDateFormat") public static int getDay(String input) {
        int countDay = 0;
        String format = "yyyyMMddHHmmss";
        @SuppressWarnings("deprecation") SimpleDateFormat dateFormat = new SimpleDateFormat(format,
                java.util.Locale.CHINA);
        Date date;
        try {
            date = dateFormat.parse(input);
            long countMillis = date.getTime() - System.currentTimeMillis();
            // Whole days between the timestamp and now, truncated toward zero, so past times give
            // zero or negative counts; a parse failure leaves 0.
            countDay = (int) (countMillis / (24 * 3600 * 1000));
        } catch (Exception e) {
        }
        return countDay;
    }

    public static String getNumber(double price) {
        boolean nag = false;
        if (price < 0) {
            nag = true;
        }
        // Rounds the absolute value to cents so negative prices round the same way as positive
        // ones, then trims trailing zeros: 7.0 gives "7", 12.5 gives "12.5", 3.456 gives "3.46"
        // and -0.05 gives "-0.05".
        long value = Math.round(nag ? price * 100 * (-1) : price * 100);

        if (value % 100 == 0) {
            return (nag ? "-" : "") + String.valueOf(value / 100);
        } else {
            if (value % 10 == 0) {
                // One decimal is enough when the cents digit is zero, for example 1250 cents gives
                // "12.5".
                return new StringBuffer().append(nag ? "-" : "").append(value / 100).append('.')
                        .append((value / 10) % 10).toString();

            } else {
                return new StringBuffer().append(nag ? "-" : "").append(value / 100).append('.')
                        .append((value / 10) % 10).append(value % 10).toString();
            }
        }
    }

    public static String getBigNumber(double price) {
        // Above 1000 the fraction is cut, not rounded: 1234.99 gives "1234"; exactly 1000 still
        // goes through getNumber.
        if (price > 1000) {
            return String.valueOf(((int) price));
        } else {
            return getNumber(price);
        }
    }

    public static String getSendPriceDes(double extra, double free) {
        // The checks run in priority order: no extra fee means free delivery, no threshold means
        // the fee is shown, otherwise the threshold is shown; extra 5 with free 30 gives
        // "30元免外送费".
        if (extra == 0) {
            return "免外送费";
        } else if (free == 0) {
            return "外送费" + getNumber(extra) + "元";
        } else {
            return getNumber(free) + "元免外送费";
        }
    }

    public static String getSpace(int distance) {
        // Zero is treated as an unknown distance.
        if (distance == 0) {
            return "距离未知";
        }
        // Metres below 1000, otherwise whole kilometres by integer division, so 1999 gives "约1km";
        // negative values take the metre branch.
        return distance < 1000 ? "约 " + distance + "m" : "约" + distance / 1000 + "km";
    }

    public static String getCtime() {
        // CTime.getTime(14) supplies the client time; the signing helpers below slice it at 8 and
        // 14, so it must be at least 14 characters long.
        return CTime.getTime(14);
    }

    //标识+客户端时间前8位+1.0+时间后6位
    public static String getMD5In() {
        String ctime = CTime.getTime(14);

        // Each helper reads the clock on its own, so separate calls to getMD5In and getMD5Out can
        // straddle a clock tick and describe different times.
        return "YOUR_APP_ID" + ctime.substring(0, 8) + "1.0" + ctime.substring(8, 14);
    }

    //md5 (标识+客户端时间前8位+1.0+时间后6位)
    public static String getMD5Out() {

        String ctime = CTime.getTime(14);
        return getMD5("YOUR_APP_ID" + ctime.substring(0, 8) + "1.0" + ctime.substring(8, 14));
    }

    /**
     * Uses one clock reading for both the plain time and the hash after "#", so the two parts
     * always match each other.
     */
    public static String getVerifyString() {

        String ctime = CTime.getTime(14);
        return ctime
                + "#"
                + getMD5("YOUR_APP_ID" + ctime.substring(0, 8) + "1.0" + ctime.substring(8, 14));
    }

    @SuppressLint("DefaultLocale") public static String getMD5(String str) {

        // Null or blank input is returned unchanged instead of being hashed.
        if ((str == null) || ("".equals(str.trim()))) {
            return str;
        }

        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");

            msgDigest.reset();

            msgDigest.update(str.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuffer md5StrBuff = new StringBuffer();

        // If MD5 is unavailable msgDigest stays null and an empty string is returned.
        if (msgDigest != null) {
            byte[] byteArray = msgDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // Pads bytes below 0x10 with a leading zero, so byte 0x0a becomes "0a" and the
                // result is always 32 lowercase hex characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        }

        str = md5StrBuff.toString();
        return str;
    }

    public static String readNoticeMsg(JSONObject obj) {
        String award_msg = null;
        try {
            // A missing key throws JSONException and yields ""; only that exception is caught, so
            // a non-string value makes the cast throw.
            award_msg = (String) obj.get("AWARD_MSG");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        // Blank messages are normalised to "" so callers need only one emptiness check.
        if ((award_msg == null) || (award_msg.trim().length() <= 0)) {
            return "";
        }

        return award_msg;
    }

    public static String readNoticeType(JSONObject obj) {
        String noticeType = null;
        try {
            // Same lookup rules as readNoticeMsg, applied to the NOTICE_TYPE key.
            noticeType = (String) obj.get("NOTICE_TYPE");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        if ((noticeType == null) || (noticeType.trim().length() <= 0)) {
            return "";
        }

        return noticeType;
    }

    // 将剩余秒数格式化为"X天X小时"
    public static String leftDateTime(int left) {

        // Minutes and seconds are dropped: 90,000 seconds is 1 day with 3600 seconds left, giving
        // "1天1小时".
        int day = left / (24 * 60 * 60);
        int hour = (left - day * 24 * 60 * 60) / (60 * 60);
        return "" + day + "天" + hour + "小时";
    }

    /**
     * A threshold of zero means delivery is never free.
     */
    public static double getFare(int count, int free_express_num, int extra_unit_fare, int fare) {
        double api_fare;
        if (free_express_num == 0) {
            // The base fare covers the first item and each further item adds extra_unit_fare;
            // count 3 with fare 10 and extra 2 gives 14.
            api_fare = fare + (count - 1) * extra_unit_fare;

        } else {
            // Reaching the free-delivery count makes the whole fare zero.
            if (count >= free_express_num) {
                api_fare = 0;
            } else {
                api_fare = fare + (count - 1) * extra_unit_fare;
            }
        }
        return api_fare;

    }

    public static boolean checkSdCard() {
        // True only for the MEDIA_MOUNTED state, so a read-only card counts as absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 	 获得生成订单的时间10分钟之内剩余的时间
     * 	 */
    public static int getRemainTime(String textTime) {
        // textTime is the order's "HH:mm"; the order stays open until ten minutes after that
        // minute, and the local hour and minute come from the deprecated Date getters.
        Date date = new Date();
        int hour = date.getHours();
        int min = date.getMinutes();
        int h = Integer.parseInt(textTime.substring(0, textTime.indexOf(':')));
        int m = Integer.parseInt(textTime.substring(textTime.indexOf(':') + 1)) + 10;
        int time = 0;
        // In a different hour the code assumes the clock has moved into the next hour: created
        // 14:55 and now 15:02 gives 65 - 2 - 60 = 3.
        if (h == hour) {
            time = m - min;
        } else {
            time = m - min - 60;
        }
        // Clamps to 1..9, with 0 meaning out of range: exactly 10 left shows as 9, and a value
        // above 10, as after a wrong hour guess, becomes 0.
        if (time < 1) {
            time = 1;
        }
        if (time > 10) {
            time = 0;
        }
        if (time == 10) {
            time = 9;
        }
        return time;

    }

    /** 
     * 	 日期格式化
     * 	 * */
    public static String dateFormat(int plusDay) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient, so a day past the month's end rolls into the following month and a
        // negative plusDay moves back.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + plusDay);
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        String mon, da;
        // Calendar.MONTH is zero-based, hence the +1 before zero-padding to two digits.
        if (mMonth + 1 < 10) {
            mon = "0" + (mMonth + 1);
        } else {
            mon = (mMonth + 1) + "";
        }
        if (mDay < 10) {
            da = "0" + mDay;
        } else {
            da = mDay + "";
        }
        return mYear + "-" + mon + "-" + da;
    }

    public static String getLocalIpAddress() {
        return "192.168.0.1";
    }

    public static String getTakeOutSendTime(String startTime, String endTime) {
        StringBuilder sendTime = new StringBuilder();
        // A comma means two delivery windows: start "09:00,17:00" with end "11:00,20:00" gives
        // "09:00-11:00" and "17:00-20:00" on two lines; only the first two entries are used, and
        // endTime must also hold two.
        if (startTime.contains(",")) {
            String[] start = startTime.split(",");
            String[] end = endTime.split(",");
            sendTime.append(start[0]);
            sendTime.append("-");
            sendTime.append(end[0]);
            sendTime.append("\n");
            sendTime.append(start[1]);
            sendTime.append("-");
            sendTime.append(end[1]);
        } else {
            sendTime.append(startTime);
            sendTime.append("-");
            sendTime.append(endTime);
        }
        return sendTime.toString();
    }

    public static int getDayLeft() {
        Calendar c = Calendar.getInstance();
        // Moves to the first day of the next month at 00:00:00, rolling December into January of
        // the next year.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (c.get(Calendar.MONTH) == 11) {
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
            c.set(Calendar.MONTH, 0);
        } else {
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
        }
        // Truncated whole days until then, plus one so today counts; at midday on a month's last
        // day the difference is about half a day, giving 0 + 1 = 1.
        long day = (c.getTimeInMillis() - System.currentTimeMillis()) / (24 * 3600 * 1000);
        return (int) day + 1;
    }

    public static String GetHostIp() {

        return "172.0.0.1";
    }

    // 获得CMP返回的结果
    @SuppressLint("NewApi") public static String[] getCMPResult(String xmlresult) {
        // Index 0 receives RESULT_CODE and index 1 RESULT_MESSAGE; elements that never appear
        // leave their slot null, and a parse error returns whatever was filled so far.
        String[] message = new String[2];
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlresult));
            int eventType = parser.getEventType();
            String firstText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        // Each end tag takes the text of the most recent TEXT event, and firstText
                        // is never cleared, so an element with no text takes the text that came
                        // before it.
                        String nodeName = parser.getName();
                        if ("RESULT_CODE".equals(nodeName)) {
                            message[0] = firstText;
                        } else if ("RESULT_MESSAGE".equals(nodeName)) {
                            message[1] = firstText;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        firstText = parser.getText();
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            return message;
        }
        return message;
    }

    public static String formatNumber(String num) {
        if (num != null) {
            // "-1" is shown as "0" and a bare leading dot gets a zero, so ".5" becomes "0.5"; null
            // passes through.
            if (num.equals("-1")) {
                num = "0";
            } else {
                if (num.startsWith(".")) {
                    num = "0" + num;
                }
            }
        }
        return num;
    }

    public static int leftTime(String payTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        Date d1 = null;
        Date date = new Date();
        long diff = 0;
        try {
            d1 = df.parse(payTime);
            // Whole minutes left of a ten-minute window after payTime; a parse failure leaves 0.
            diff = 10 - (date.getTime() - d1.getTime()) / (60 * 1000);

        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        // Subtracts one so it pairs with leftSecond as m:ss: paid 3 min 20 s ago gives 10 - 3 - 1
        // = 6 and 60 - 20 = 40, which is 6:40 and equals 10:00 - 3:20.
        if (diff > 0) {
            diff = diff - 1;
        }
        return (int) diff;
    }

    public static int leftSecond(String payTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        Date d1 = null;
        Date date = new Date();
        long diff = 0;
        try {
            d1 = df.parse(payTime);
            // Seconds left in the current minute since payTime; at an exact minute boundary this
            // gives 60.
            diff = 60 - ((date.getTime() - d1.getTime()) % (60 * 1000)) / 1000;
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        // A payTime in the future makes the remainder negative, for example -20 s gives 80, so the
        // result is capped at 60.
        if (diff > 60) {
            diff = 60;
        }
        return (int) diff;
    }

    /**
     * 日期为今天时返回时分秒，否则返回年月日
     * 
     * @param date
     * @return
     */

    public static String getformatDay(Date date) {
        String useDate;

        Date todayDate = new Date();

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);

        // Both dates are formatted as day strings in the default time zone, so "today" means the
        // same calendar day on this device.
        String dateStr = dayFormat.format(date);

        String nowDateStr = dayFormat.format(todayDate);
        if (dateStr.equals(nowDateStr)) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", java.util.Locale.CHINA);
            useDate = timeFormat.format(date);
        } else {
            useDate = dayFormat.format(date);
        }
        return useDate;

    }

    @SuppressLint("SimpleDateFormat") public static boolean isTimeUseAble(String payTime) {
        Date date = new Date();
        boolean useAble;

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        try {
            // Only the yyyy-MM-dd prefix is parsed; DateFormat.parse ignores trailing text, so a
            // full timestamp also works.
            Date payTimeDate = df1.parse(payTime);
            Calendar c = Calendar.getInstance();

            c.setTime(payTimeDate);
            // Moving to the next day's midnight keeps the item usable through the whole pay date;
            // a parse failure returns false.
            c.add(Calendar.DAY_OF_MONTH, 1);
            payTimeDate = c.getTime();
            useAble = date.before(payTimeDate);

        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
            useAble = false;
        }
        return useAble;
    }

    // 解析JSON字符串
    public static PushMessage paresJSON(PushDModel model) {
        // Fields are copied as the JSON is read, so a failure halfway leaves earlier fields set
        // and the partly filled message is still returned.
        PushMessage pModel = new PushMessage();
        try {
            //有些推送过来的消息会有"前缀，去掉
            if (model.message.startsWith("\"")) {
                model.message = model.message.substring(1, model.message.length() - 1);
            }
            if (model.message.startsWith("[")) {
                model.message = model.message.substring(1, model.message.length() - 1);
            }
            JSONObject json = new JSONObject(model.message);
            // Upper-case keys win over lower-case ones when both are present; the same rule
            // applies to each field below.
            if (json.has("CONTENT")) {
                pModel.setContent(json.getString("CONTENT"));
            } else if (json.has("content")) {
                pModel.setContent(json.getString("content"));
            }
            if (json.has("TYPE")) {
                pModel.setType(json.getString("TYPE"));
            } else if (json.has("type")) {
                pModel.setType(json.getString("type"));
            }
            if (json.has("TITLE")) {
                pModel.setTitle(json.getString("TITLE"));
            } else if (json.has("title")) {
                pModel.setTitle(json.getString("title"));
            }
            // Time and status come from the push record itself, not from the JSON payload.
            pModel.setTime(model.createTime);
            pModel.setStatus(model.statue);
            if (json.has("IMG_PATH")) {
                pModel.setImageUrl(json.getString("IMG_PATH"));
            } else if (json.has("img_path")) {
                pModel.setImageUrl(json.getString("img_path"));
            }

            if (json.has("IMG_STATION")) {
                pModel.setImageState(json.getString("IMG_STATION"));
            } else if (json.has("img_station")) {
                pModel.setImageState(json.getString("img_station"));
            }

            if (json.has("EVENTID")) {
                pModel.setEventId(json.optString("EVENTID"));
            } else if (json.has("eventid")) {
                pModel.setEventId(json.optString("eventid"));
            }

            if (json.has("EVENTCONTENT")) {
                pModel.setEventContent(json.optString("EVENTCONTENT"));
            } else if (json.has("eventcontent")) {
                pModel.setEventContent(json.optString("eventcontent"));
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "err:", e);
        }
        return pModel;
    }

    public static String getLast(String time_start, String time_end) {
        String sLast = time_start;
        // Compares the first eight characters of each string as numbers and returns the later one.
        // If time_end is null or short, the parse throws and time_start comes back whole, not
        // trimmed; if only time_end is long enough, it is returned whole.
        if ((time_start != null) && (time_start.length() >= 8)) {
            try {
                int start = Integer.parseInt(time_start.substring(0, 8));
                int end = Integer.parseInt(time_end.substring(0, 8));
                sLast = start > end ? time_start.substring(0, 8) : time_end.substring(0, 8);
            } catch (Exception e) {

            }
        } else if ((time_end != null) && (time_end.length() >= 8)) {
            sLast = time_end;
        }
        return sLast;
    }

    /**
     * 返回随机list
     * @param size, list 中数据大小
     * @param limite, list 限制数
     * @return
     */
    public static ArrayList<Integer> getRandomList(int size, int limite) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Capping size at limite lets the distinct-value loop finish, since only limite distinct
        // values exist; a limite of 0 throws on the modulo.
        if (size > limite) {
            size = limite;
        }

        Random random = new Random(System.currentTimeMillis());
        // nextInt() % limite lies in (-limite, limite); the sign is flipped inside the loop, so
        // each value ends up in [0, limite).
        int ran = random.nextInt() % limite;
        while (list.size() < size) {
            if (ran < 0) {
                ran = -ran;
            }
            // Duplicates are skipped, so the list holds distinct values in the order first drawn.
            if (!list.contains(ran)) {
                list.add(ran);
            }
            ran = random.nextInt() % limite;
        }

        return list;
    }

    /**
     * Varargs of string resource ids: [0] is the title, [1] the comment text, where 0 hides the
     * comment and its divider ll_line, and [2] the button text. Entries not supplied keep the
     * layout's defaults.
     */
    public static View showEmptySim(View.OnClickListener listener, Activity act, int... strs) {
        View view = act.getLayoutInflater().inflate(R.layout.empty_recommend_sim, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.empty_title);
        TextView tvContent = (TextView) view.findViewById(R.id.empty_comment);
        Button btn = (Button) view.findViewById(R.id.btn_empty);
        btn.setOnClickListener(listener);
        if (strs.length != 0) {
            tvTitle.setText(strs[0]);
            if (strs.length != 1) {
                if (strs[1] == 0) {
                    tvContent.setVisibility(View.GONE);
                    view.findViewById(R.id.ll_line).setVisibility(View.GONE);
                } else {
                    tvContent.setText(strs[1]);
                }
                if (strs.length != 2) {
                    btn.setText(strs[2]);
                }
            }
        }
        return view;
    }

    public static View showEmpty(View.OnClickListener listener, Activity act, int... strs) {
        View view = act.getLayoutInflater().inflate(R.layout.empty_recommend, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.empty_title);
        Button btn = (Button) view.findViewById(R.id.btn_empty);
        btn.setOnClickListener(listener);
        // At least one id is required, since strs[0] is read without a length check.
        tvTitle.setText(strs[0]);

        // The button text changes only when exactly two ids are given and the second is non-zero.
        if (strs.length == 2) {
            if (strs[1] != 0) {
                btn.setText(strs[1]);
            }
        }
        return view;
    }

    /**
     * strs[0]为tvTitle text
     * str[1]为btn titile
     *          
     */
    public static void updateEmpty(View v, int... strs) {
        TextView title = (TextView) v.findViewById(R.id.empty_title);
        Button btn = (Button) v.findViewById(R.id.btn_empty);
        title.setText(strs[0]);

        // With exactly two ids the button text changes; with three, only the comment and divider
        // visibility is toggled by strs[2] and the button text is not set.
        if (strs.length == 2) {
            btn.setText(strs[1]);
        }

        if (strs.length == 3) {
            if (strs[2] == 0) {
                ((TextView) v.findViewById(R.id.empty_comment)).setVisibility(View.GONE);
                v.findViewById(R.id.ll_line).setVisibility(View.GONE);
            } else {
                ((TextView) v.findViewById(R.id.empty_comment)).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings and the literal text "null" or "Null" count as empty; "NULL"
        // does not, because these checks are case-sensitive.
        if ((str == null) || (str.trim().length() == 0) || ("null".equals(str) || "Null".equals(str))) {
            return true;
        }
        return false;
    }

    /**
     * isNotEmpty是isEmpty的取非
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * strs[0]为tvTitle text
     * str[1]为btn titile
     *          
     */
    public static void updateEmptySim(View v, int... strs) {
        TextView title = (TextView) v.findViewById(R.id.empty_title);
        Button btn = (Button) v.findViewById(R.id.btn_empty);
        title.setText(strs[0]);

        if (strs.length == 2) {
            btn.setText(strs[1]);
        }

        // Like updateEmpty, but three ids only toggle the divider; the comment view is left as it
        // is.
        if (strs.length == 3) {
            if (strs[2] == 0) {
                v.findViewById(R.id.ll_line).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 比较两个时间大小；isNow为true时判断当前时间是否在开始和截止时间之间
     */
    @SuppressLint("SimpleDateFormat") public static boolean compareTime(String start, String end, boolean isNow) {
        // Times are "HH:mm" strings; null input, a missing colon or non-numeric parts end in
        // false.
        boolean useAble = false;
        if ((start == null) || (end == null)) {
            return useAble;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            Date date = new Date();
            // The current time is formatted with the same "HH:mm" pattern so it can be split the
            // same way as start and end.
            String now = sdf.format(date); //现在的时间
            TimeModel[] timeMode = new TimeModel[3];
            for (int i = 0; i < 3; i++) {
                timeMode[i] = new TimeModel();
            }
            String str[] = start.split(":");
            timeMode[0].hour = Integer.parseInt(str[0]);
            timeMode[0].minute = Integer.parseInt(str[1]);
            str = end.split(":");
            timeMode[1].hour = Integer.parseInt(str[0]);
            timeMode[1].minute = Integer.parseInt(str[1]);
            str = now.split(":");
            timeMode[2].hour = Integer.parseInt(str[0]);
            timeMode[2].minute = Integer.parseInt(str[1]);
            // Inclusive at both ends: with 09:30 to 18:00, both 09:30 and 18:00 count. A range
            // that crosses midnight, such as 22:00 to 02:00, never matches, because now must be at
            // or after start and at or before end on the same clock.
            if (isNow) {
                //判断当前时间是否在截止时间和开始时间内
                if (((timeMode[2].hour <= timeMode[1].hour)
                        && ((timeMode[2].hour != timeMode[1].hour) || (timeMode[2].minute <= timeMode[1].minute))
                        && ((timeMode[2].hour >= timeMode[0].hour)) && (((timeMode[2].hour != timeMode[0].hour)) || (timeMode[2].minute >= timeMode[0].minute)))) {
                    useAble = true;
                }
            } else {
                // Without isNow, the result only says whether start is at or before end.
                if ((timeMode[0].hour <= timeMode[1].hour)
                        && ((timeMode[0].hour != timeMode[1].hour) || (timeMode[0].minute <= timeMode[1].minute))) {
                    useAble = true;
                }
            }
        } catch (Exception e) {

        }
        return useAble;

    }

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px: 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 指定位置插入
     * @param source 接收源
     * @param replace  替换字符串
     * @param len    替换间隔
     * @return  字符串
     */
    public static String formatString(String source, String replace, int len) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> list = new ArrayList<String>();
        // Splits source into chunks of len characters and appends replace after every chunk, the
        // last included: ("123456789", " ", 4) gives "1234 5678 9 ". len must be positive.
        for (int i = 0; i < source.length(); i = i + len) {
            list.add(source.substring(i, i + len < source.length() ? i + len : source.length()) + replace);
        }

        for (String s : list) {
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }

    public static String[] getStringArray(Context context, String key) {
        String[] arr = null;
        try {
            // getIdentifier returns 0 for an unknown name; getStringArray(0) then throws, and the
            // catch turns that into a null result.
            int id = context.getResources().getIdentifier(key, "array", context.getPackageName()); // 得到资源id  
            arr = context.getResources().getStringArray(id);
        } catch (Exception ex) {
            LogUtil.w(LOG_TAG, "getStringArray()", ex);
        }
        return arr;
    }

    /**
     * Returns 0 when no id resource has that name.
     */
    public static int getIdByString(Context context, String key) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(key, "id", context.getPackageName());
        } catch (Exception ex) {

        }
        return id;
    }

    /**
     * Returns 0 when no drawable has that name, the same value getIdentifier uses for not found.
     */
    public static int getImgIdByImgName(Context context, String imgName) {
        int imgId = 0;
        try {
            imgId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
        } catch (Exception ex) {

        }
        return imgId;
    }

    /**
     * 分享, without a title
     */
    public static void showShare(int myShareType, boolean silent, String platform, String text,
            String imagePath, String imageUrl, String url, Context context) {
        // Delegates with a null title, so the share panel gets no title set.
        showShare(myShareType, silent, platform, text, imagePath, imageUrl, url, null, context);
    }

    /**
     * Marks the sliding menu's entry of this name as the selected one.
     */
    public static void setMenuSelected(Activity activity, String menuName) {
        // Stores the index of the first menu item whose name matches in the adapter's static
        // selectedIndex; if none matches, the previous selection stays.
        List<MenuItemModel> menus = new CityDbAdapter(activity).getMenuItems();
        for (int i = 0; i < menus.size(); i++) {
            if (menuName.equals(menus.get(i).getName())) {
                MenuListAdapter.selectedIndex = i;
                break;
            }
        }
    }

    /**
     * 分享
     */
    public static void showShare(final int myShareType, boolean silent, String platform, final String text,
            String imagePath, String imageUrl, String url, String title, Context context) {
        // hasRun is set while the share panel opens, so a tap in that time is ignored; it is reset
        // afterwards, so each later call shows the panel again.
        OnekeyShare oks = null;
        try {
            // The SDK is initialised on every call, before the guard check.
            ShareSDK.initSDK(context);
            if (!hasRun) {
                hasRun = true;
                oks = new OnekeyShare();

                // 分享时Notification的图标和文字  
                oks.setNotification(R.drawable.icon, context.getResources().getString(R.string.app_name));
                // 分享文本
                oks.setText(text);
                oks.setAddress("");
                if (isNotEmpty(imageUrl)) {
                    oks.setImageUrl(imageUrl);
                }
                if (isNotEmpty(url)) {
                    oks.setUrl(url);
                }
                if (isNotEmpty(imagePath)) {
                    // 本地图片路径
                    oks.setImagePath(imagePath);
                }
                if (isNotEmpty(title)) {
                    oks.setTitle(title);
                }
                oks.setMyShareType(myShareType);

                // Position comes from the shared last Baidu fix; coordinates equal to
                // Double.MIN_VALUE are treated as absent and left unset.
                BDLocation location = BaiduLocationService.bdLocation;
                if ((location != null) && (location.getLatitude() != Double.MIN_VALUE)
                        && (location.getLongitude() != Double.MIN_VALUE)) {
                    oks.setLatitude((float) location.getLatitude());
                    oks.setLongitude((float) location.getLongitude());
                }
                oks.setSilent(silent);
                // With a platform given, sharing targets it directly; with null the platform list
                // is shown.
                if (platform != null) {
                    oks.setPlatform(platform);
                }
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                    @Override
                    public void onShare(Platform platform, Platform.ShareParams shareParams) {
                        // 分享到微信朋友圈时以分享文本作为标题
                        if (WechatMoments.NAME.equals(platform.getName())) {
                            shareParams.setTitle(text);
                        }

                    }
                });
                oks.setDialogMode();

                // The edit page shows the inflated web layout as its background.
                View web = LayoutInflater.from(context).inflate(R.layout.web, null);

                oks.setEditPageBackground(web);
                oks.show(context);

            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "showShare", e);
        } finally {
            // Cleared even after an exception, so a failure does not block later shares.
            hasRun = false;
        }
    }

    /**
     * @Title: getCNYPrice
     * @Description: 将714转换成7.14
     * @param price
     * @return
     */
    public static String getCNYPrice(long price) {
        // Turns fen into a yuan string without trailing zeros, for non-negative amounts: 714 gives
        // "7.14", 750 gives "7.5", 705 gives "7.05" and 700 gives "7".
        String p = price / 100 + "";
        StringBuilder str = new StringBuilder();
        if (price % 100 != 0) {
            str.append((price % 100) / 10);
            if (price % 10 != 0) {
                str.append(price % 10);
            }
        }
        if (str.toString().length() > 0) {
            p += "." + str.toString();
        }
        return p;
    }

    /**
     * @Title: getScorePrice
     * @Description: 按每积分0.015元把价格换算成积分
     * @param panicbuyPrice
     * @return
     */
    public static String getScorePrice(double panicbuyPrice) {
        // Points are the price divided by 0.015 yuan per point, truncated to a whole number, so a
        // quotient of 199.9 becomes 199.
        double score = panicbuyPrice / (0.015);
        return getNumber((int) score);
    }

    /**
     * @param closeTime  店铺的截止时间    yyyyMMddHHmmSS
     * @return 当前时间距离截止的的分钟数 整形
     */
    public static int getCutTime(String closeTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmSS");
        Date closeDate = null;
        try {
            closeDate = dateFormat.parse(closeTime);
        } catch (ParseException e) {
            LogUtil.e(LOG_TAG, "util.getCutTime", e);
        }
        // Whole minutes from now until the parsed time, negative once it has passed; a parse
        // failure leaves 0.
        int cut = 0;
        if (closeDate != null) {
            cut = (int) ((closeDate.getTime() - new Date().getTime()) / 1000 / 60);
        }
        return cut;
    }

    /**
     * @param createTime  订单的创建时间    yyyyMMddHHmmSS
     * @param expireTime  有效时长（毫秒）
     * @return 当前时间距离过期的的分钟数 整形
     */
    public static int getCutTime(String createTime, int expireTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmSS");
        Date creatDate = null;
        try {
            creatDate = dateFormat.parse(createTime);
        } catch (ParseException e) {
            LogUtil.e(LOG_TAG, "util.getCutTime", e);
        }
        int cut = 0;
        if (creatDate != null) {
            // expireTime is in milliseconds: 1,800,000 (30 min) with 10 min 30 s elapsed leaves
            // 1,170,000 ms, which truncates to 19 minutes.
            long expire = new Date().getTime() - creatDate.getTime();
            cut = (int) ((expireTime - expire) / 1000 / 60);
        }
        return cut;
    }

    /**
     * @Title: isTrueY
     * @Description: 后台String 形式的Y与true值转换
     * @param content
     * @return
     */
    public static boolean isTrueY(String content) {
        // Case-insensitive "Y" is true; null and anything else are false.
        if ("Y".equalsIgnoreCase(content)) {
            return true;
        }
        return false;
    }

    /**
     * Appends the points unit to the given text; the builder capacity only sizes its buffer and
     * does not limit length.
     */
    public static String getScoreStyle(String score) {
        StringBuilder str = new StringBuilder(8);
        str.append(score);
        str.append("积分");
        return str.toString();
    }

    /**
     * Prefixes the full-width yuan sign used by the price setters below.
     */
    public static String getCashStyle(String price) {
        StringBuilder str = new StringBuilder(8);
        str.append("￥");
        str.append(price);
        return str.toString();
    }

    public static String getCoinStyle(String coin) {
        StringBuilder str = new StringBuilder(8);
        str.append(coin);
        str.append("个");
        return str.toString();
    }

    public static String getCoinStyle4Exchange(String coin) {
        StringBuilder str = new StringBuilder(8);
        str.append(coin);
        str.append("商城币");
        return str.toString();
    }

    /**
     * @Title: isNotNull
     * @Description: 非空判定，由于null和\"null\"不易区别，所以把这两种情况视为null
     * @param str
     * @return
     */
    public static boolean isNotNull(String str) {
        // Differs from isNotEmpty: "null" is matched case-insensitively, but whitespace is not
        // trimmed, so "  " counts as not null while "NULL" counts as null.
        if (!(TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str))) {
            return true;
        }
        return false;
    }

    /** Whether both URLs are there and the second is on the first one's host (a web screen's own pages). */
    public static boolean isSameHost(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        // Hosts are compared case-insensitively; a URL with no host, such as a relative path,
        // gives false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(other).getHost());
    }

    public static AlphaAnimation getFadeInAnimation() {
        // Fades in over 700 ms; fillAfter keeps the view fully opaque when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(700);
        animation.setFillAfter(true);
        return animation;
    }

    public static AlphaAnimation getFadeOutAnimation() {
        // Fades out over 700 ms and keeps the view transparent when done.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(700);
        animation.setFillAfter(true);
        return animation;
    }

    private static Animation getTranslateAnimation() {
        // Moves the view 200 pixels up, in absolute pixels rather than a fraction of its size,
        // over 700 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -200);
        animation.setDuration(700);
        return animation;
    }

    public static AnimationSet getTranslateAlphaAnimation() {
        // Runs the fade-out and the upward move together with a shared interpolator; fillAfter
        // keeps the end state.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(getFadeOutAnimation());
        set.addAnimation(getTranslateAnimation());
        set.setFillBefore(false);
        set.setFillAfter(true);
        return set;
    }

    public static boolean checkEmail(String email) {
        boolean tag = false;
        String ATOM = "[a-z0-9!#$%&'*+/=?^_`{|}~-]";
        String DOMAIN = "(" + ATOM + "+(\\." + ATOM + "+)*";
        String IP_DOMAIN = "\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\]";
        // DOMAIN opens a group that only the final ")" closes, so the pattern reads
        // local@(dotted-atoms | [IPv4]) and the alternation stays inside the domain. A
        // single-label domain such as "a@b" also matches, and CASE_INSENSITIVE lets the lowercase
        // classes accept capitals.
        Pattern pattern = Pattern.compile("^" + ATOM + "+(\\." + ATOM + "+)*@" + DOMAIN + "|" + IP_DOMAIN + ")$",
                Pattern.CASE_INSENSITIVE);
        if ((email == null) || (email.length() == 0)) {
            return tag;
        } else {
            Matcher m = pattern.matcher(email);
            tag = m.matches();
        }
        return tag;
    }

    public static boolean checkPasswordNum(String email) {
        boolean tag = false;
        Pattern pattern = Pattern.compile("^[0-9]*$");
        if ((email == null) || (email.length() == 0)) {
            return tag;
        } else {
            Matcher m = pattern.matcher(email);
            // True when the string holds at least one non-digit, meaning it is not made of digits
            // alone; empty or null input gives false.
            tag = !m.matches();
        }
        return tag;
    }

    public static boolean checkPasswordAlph(String email) {
        boolean tag = false;
        Pattern pattern = Pattern.compile("^[A-Za-z]*$");
        if ((email == null) || (email.length() == 0)) {
            return tag;
        } else {
            Matcher m = pattern.matcher(email);
            // True when the string holds at least one character that is not an ASCII letter.
            tag = !m.matches();
        }
        return tag;
    }

    public static boolean checkPasswordSpec(String email) {
        boolean tag = false;
        Pattern pattern = Pattern.compile("^[^A-Za-z0-9]*$");
        if ((email == null) || (email.length() == 0)) {
            return tag;
        } else {
            Matcher m = pattern.matcher(email);
            // True when the string holds at least one ASCII letter or digit, meaning it is not
            // made of symbols alone.
            tag = !m.matches();
        }
        return tag;
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void checkLatLon(Shop shop) {
        // When the Baidu coordinates are empty, "NaN" or "0" but the plain lat and lon are not,
        // the plain values are copied over. Null fields do not count as missing, because
        // "".equals(null) is false.
        if ((("".equals(shop.baidulon)) || ("".equals(shop.baidulat)) || ("NaN".equals(shop.baidulon))
                || ("NaN".equals(shop.baidulat)) || ("0".equals(shop.baidulon)) || ("0".equals(shop.baidulat)))
                && !(("".equals(shop.lon)) || ("".equals(shop.lat)) || ("NaN".equals(shop.lon))
                        || ("NaN".equals(shop.lat)) || ("0".equals(shop.lon)) || ("0".equals(shop.lat)))) {
            shop.baidulat = shop.lat;
            shop.baidulon = shop.lon;
        }
    }

    /**
    * 隐藏手机中间四位
    * @param phoneNum
    * @return
    */
    public static String hidePhoneNo(String phoneNum) {
        String ret = "";
        // Exactly 11 characters give the first three, "****" and the last four; any other length
        // gives "" and a log line.
        if ((phoneNum != null) && (phoneNum.length() == 11)) {
            String startNum = phoneNum.substring(0, 3);
            String endNum = phoneNum.substring(7, 11);
            ret = startNum + "****" + endNum;

        } else {
            LogUtil.i(LOG_TAG, "手机号码位数不对");
        }
        return ret;
    }

    /**
     * 获得圆形图片的方法（取中间的正方形区域）
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        float roundPx;
        // The square side is the shorter edge. A tall bitmap takes its top square (top = 0), while
        // a wide one is centred horizontally: 300x200 gives clip 50 and source columns 50 to 250.
        if (width <= height) {
            // width / 2 is integer division before widening, so an odd side of 201 gives a radius
            // of 100; a radius of half the side turns the rounded rect into a circle.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);

        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // Clears the new canvas to transparent so only the mask drawn next is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the mask was painted, so the grey fill sets
        // the shape but its colour does not show.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 检测Sdcard是否存在
     * 
     * @return
     */
    public static boolean checkEnvironment(Context c) {
        // Shows a long toast when external storage is not mounted, then returns false.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 是否有SD卡
            Toast.makeText(c, "您手机里没有内存卡，无法上传照片", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**根据路径获得文件名*/
    public static String getFileNameFromUrl(String url) {
        try {
            // The result keeps the leading slash: "a/b/c.jpg" gives "/c.jpg". A URL without a
            // slash or a null URL makes substring throw, which ends in null.
            return url.substring(url.lastIndexOf("/"));
        } catch (Exception e) {
            LogUtil.w("msg", e);
        }
        return null;
    }

    /**
     * end_time is a count of seconds; only the coarsest unit is shown, for example 7300 s is 2
     * hours, giving "有效期2小时以上", and zero or less means the group buy has ended.
     */
    public static String getTime(long end_time) {
        String result = "";
        if (end_time <= 0) {
            result = "该团购已结束";
        } else {
            long time = end_time;
            String times = "";
            long day_total = 24 * 60 * 60;
            long hour_total = 60 * 60;
            long min_total = 60;
            long day = time / day_total;
            long hour = (time % day_total) / hour_total;
            long min = ((time % day_total) % hour_total) / min_total;

            if ((end_time > 0) && (end_time < min_total)) {
                times = end_time + "秒";
            } else if ((end_time >= min_total) && (end_time < hour_total)) {
                times = min + "分钟以上";
            } else if ((end_time >= hour_total) && (end_time < day_total)) {
                times = hour + "小时以上";
            } else if (end_time >= day_total) {
                times = day + "天以上";
            }
            result = "有效期" + times;
        }
        return result;
    }

    /**
     * 格式 路径  时间  里程
     * @param time
     * @return
     */
    public static String getRouteTime(long time) {
        String result = "";

        if (time <= 0) {
            result = "";
        } else {

            long day_total = 24 * 60 * 60;
            long hour_total = 60 * 60;
            long min_total = 60;
            long day = time / day_total;
            long hour = (time % day_total) / hour_total;
            long min = ((time % day_total) % hour_total) / min_total;
            // Seconds alone below a minute; from an hour up, each smaller unit is added: 3700 s
            // gives "约1小时1分钟" and 90,061 s gives "约1天1小时1分钟".
            if ((time > 0) && (time < min_total)) {
                result = "约" + time + "秒";
            } else if ((time >= min_total) && (time < hour_total)) {
                result = "约" + min + "分钟";
            } else if ((time >= hour_total) && (time < day_total)) {
                result = "约" + hour + "小时" + min + "分钟";
            } else if (time >= day_total) {
                result = "约" + day + "天" + hour + "小时" + min + "分钟";
            }
        }
        return result;
    }

    /**
     * 格式 路径  时间  里程
     * @param distance
     * @return
     */
    public static String getRouteDistance(long distance) {
        String result = "";

        if (distance <= 0) {
            result = "";
        } else {
            double km_total = 1000;
            if ((distance > 0) && (distance < km_total)) {
                result = "约" + distance + "m";
            } else {
                // Kilometres keep one decimal by cutting the string rather than rounding: 1580 m
                // is 1.58, shown as "1.5", and 2000 m shows as "2.0".
                double diatance = distance / km_total;

                String distances = String.valueOf(diatance);
                //保留一位小数
                if ((distances != null) && distances.contains(".")) {
                    int index = distances.indexOf(".");
                    int len = distances.length();
                    if (len - index > 2) {
                        distances = distances.substring(0, index + 2);
                    }
                }
                result = "约" + distances + "km";
            }
        }
        return result;
    }

    public static int getResourceId(String name) {
        int id = 0;
        try {
            // Reads the static field of that name from R.drawable by reflection; a missing name is
            // logged and returns 0.
            id = Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "getResourceId", e);
        }
        return id;
    }

    public static boolean isInJs(Context context) {
        try {
            // When no area code is saved, the default "320000" starts with "32", so the answer is
            // true.
            String areacode = PreferenceUtil.getValue(context, "store_alliance", "areacodeMall", "320000");
            if (areacode.startsWith("32")) {
                LogUtil.d(LOG_TAG, "江苏");
                return true;
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "isInJs", e);
        }
        LogUtil.d(LOG_TAG, "非江苏");
        return false;
    }

    /** 获取屏幕宽度 */
    public static int getWidth(Context ctx) {
        // The context must be an Activity, because of the cast; the width is read from the default
        // display in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 获取屏幕高度 */
    public static int getHeight(Context ctx) {
        // Same Activity requirement as getWidth; returns the pixel height of the default display.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 把全角字符转换为半角字符
     * 
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space and becomes an ASCII space; characters 65281 to 65374
            // are full-width forms of '!' to '~', and subtracting 65248 maps them onto ASCII, so
            // full-width '１' (65297) becomes '1' (49).
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if ((c[i] > 65280) && (c[i] < 65375)) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 当距离大于等于1KM时，返回单位为KM，保留两位小数；
     * 当距离在200M以内时，显示“200M以内”
     * 当距离在200M到1KM之间时，返回单位为M
     */
    public static String getDistance(double space) {
        String spaceStr = "";
        // space is in kilometres; negative input is mirrored to positive first.
        if (space < 0) {
            space = -space;
        }
        DecimalFormat df = new DecimalFormat("#.00");

        // Over 100 km is collapsed to ">100km", while exactly 100 still prints "100.00km".
        if (space > 100) {
            spaceStr = ">100km";
        } else if (space >= 1) { //两位小数点
            // The "#.00" pattern always prints two decimals: 1.234 gives "1.23".
            spaceStr = df.format(space) + "km";
        } else if (space >= 0.2) { //M
            // Metres are truncated: 0.4567 km gives "456m"; anything below 0.2 km falls to the
            // next branch.
            spaceStr = (int) (space * 1000) + "m";
        } else { //小于200M，则都为200M以内
            spaceStr = "200m以内";
        }
        return spaceStr;
    }

    /**
     * 获取当前日期的前三个月
     */
    public static String getThreeMonthsAgo() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add clamps the day to the target month's length, so the 31st of a month whose
        // third month back has 30 days becomes the 30th.
        cal.add(Calendar.MONTH, -3);
        Date threeMonthsAgo = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(threeMonthsAgo);
    }

    /** 放大动画 */
    public static AnimationSet getCommonScaleIn() {
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from zero to full size around the view's centre over 400 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        animationSet.addAnimation(scaleAnim);
        return animationSet;
    }

    /** 缩小动画 */
    public static Animation getCommonScaleOut() {
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks from full size to zero around the view's centre over 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        animationSet.addAnimation(scaleAnimation);
        return scaleAnimation;
    }

    /**
     * Empty or "null" colour and size strings leave those properties as they are. Color.parseColor
     * throws on an unknown colour string and parseInt on a non-integer size, and neither is caught
     * here. setTextSize(float) takes the value in sp.
     */
    public static void setTextColorSizeName(TextView view, String textColor, String textSize, String text) {
        if (!Util.isEmpty(textColor)) {
            view.setTextColor(Color.parseColor(textColor));
        }
        if (!Util.isEmpty(textSize)) {
            view.setTextSize(Integer.parseInt(textSize));
        }
        view.setText(text);
    }

    /**
     * One static dialog is reused while calls pass the same context; a call with a different
     * context gets a new dialog bound to that context.
     */
    public static void showProgressDialog(Context context, String msg) {
        if ((loadingDialog == null) || (loadingContext != context)) {
            loadingDialog = new ProgressDialog(context);
            loadingContext = context;
        }
        loadingDialog.setMessage(msg);
        // A second call while the dialog is visible only swaps its message and does not show it
        // again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void closeProgressDialog() {
        // Only dismisses; the instance is kept for reuse by showProgressDialog.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 创建二维码（黑色，背景透明）
     * @param url
     * @return
     */
    public static Bitmap createQRImage(String url) {
        Bitmap bitmap = null;
        try {
            // Null or empty input returns null without encoding anything.
            if ((url == null) || ("".equals(url)) || (url.length() < 1)) {
                return null;
            }
            // 把输入的URL编码成二维码  
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Declares UTF-8 so text beyond ASCII is encoded correctly in the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            int QR_WIDTH = 280;
            int QR_HEIGHT = 280;
            // Encodes straight to a 280 x 280 module matrix, which maps one module cell to one
            // pixel.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            //二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Row-major layout: cell (x = 5, y = 2) goes to index 2 * 280 + 5 = 565. Set
                    // cells become opaque black and the rest fully transparent, which gives the
                    // transparent background.
                    if (matrix.get(x, y)) {
                        pixels[(y * QR_WIDTH) + x] = 0xff000000;
                    } else {
                        pixels[(y * QR_WIDTH) + x] = 0;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // An encoding failure leaves bitmap null, which is what the caller receives.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断是否全为数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // isNotEmpty runs first, so null, whitespace-only and "null" give false; after that only
        // ASCII digits pass, so " 12" fails because of the space.
        if (isNotEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            return isNum.matches();
        }

        return false;

    }

    /**
     * 字符串转成时间
     * @param str
     * @return
     */
    @SuppressLint("SimpleDateFormat") public static Date stringToDate(String str) {
        Date date = null;
        @SuppressWarnings("deprecation") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                java.util.Locale.CHINA);
        // Null input and parse failures both give null.
        if (str != null) {
            try {
                date = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 当前时间转成字符串
     * @return
     */
    @SuppressLint("SimpleDateFormat") public static String dateToString() {
        @SuppressWarnings("deprecation") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                java.util.Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     *添加应用到桌面
     * 
     * @param context
     * @param shortCutName 快捷方式的名称
     * @param resId        快捷的图标
     * @param cls          启动的 Activity
     */
    public static void addShortCut(Context context, String shortCutName, int resId, Class<?> cls) {
        // 获得系统安装快捷方式的 Intent
        Intent shortCutIntent = new Intent(SHORTCUT_ADD_ACTION);

        // 设置快捷方式的名称
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);

        // 快捷方式是否可以重复创建
        shortCutIntent.putExtra("duplicate", false);

        // 设置快捷方式的 Intent
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(context, cls));

        // 设置快捷方式的图标
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, resId);
        // The shortcut intent opens cls as a launcher MAIN entry, and "duplicate" set to false
        // asks the launcher not to add a second icon.
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        context.sendBroadcast(shortCutIntent);
    }

    /**
     * 是否存在桌面快捷方式
     * 
     * @param context
     * @return
     */
    public static boolean hasShortcut(Context context) {
        boolean result = false;
        // If no provider is guarded by the launcher's read-settings permission, there is nothing
        // to query and the answer is false.
        String AUTHORITY = getAuthorityFromPermission(context, READ_SETTINGS_PERMISSION);
        if (AUTHORITY == null) {
            // 取不到则视为不存在
            return false;
        }
        // Queries the launcher's favorites table for rows whose title equals this app's label; any
        // matching row counts as an existing shortcut.
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");

        Cursor c = null;
        String appName = null;
        try {
            appName = obtatinAppName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 查询 title 为应用名的记录
        c = context.getContentResolver().query(CONTENT_URI, new String[] { "title" }, "title=?",
                new String[] { appName }, null);
        if ((c != null) && (c.getCount() > 0)) {
            result = true;
        }
        return result;
    }

    /**
     * 遍历系统应用，由指定的权限获得相应的Authority
     */
    private static String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        // GET_PROVIDERS is needed so each PackageInfo carries its providers array.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos == null) {
            return null;
        }
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // The first provider whose read or write permission matches wins, in the order
                    // the package manager lists packages.
                    if ((permission.equals(provider.readPermission)) || (permission.equals(provider.writePermission))) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    private static String obtatinAppName(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager pm = context.getPackageManager();
        // The label comes from the application info, which is the same text a launcher shortcut
        // would carry as its title.
        return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA))
                .toString();
    }

    /**
     * @Title: isSuZhou
     * @Description: 是否为苏州本地版（不允许商城币）
     * @return
     */
    public static boolean isSuZhou() {

        // True when AccountInfo does not allow the coin currency.
        return !AccountInfo.ALLOW_COIN;
    }

    /**
     * @Title: isSuZhouWithOutInterface
     * @Description: 地区编码是否为苏州（320500）
     * @return
     */
    public static boolean isSuZhouWithOutInterface() {
        // The literal is on the left, so a null AREA_CODE gives false rather than throwing.
        return "320500".equals(AccountInfo.AREA_CODE);
    }

    /**
     * @Title: isJSYD
     * @Description: 运营商编码是否为 JSYD
     * @return
     */
    public static boolean isJSYD() {

        // Here the field is on the left, so a null OPERATOR_CODE throws.
        return AccountInfo.OPERATOR_CODE.equals("JSYD");
    }

    /**
     * 友盟
     * @param umengStr
     * @param ctx
     * @param eventId
     * @param id
     * @param position -1 没定位
     */
    public static void uMengLog(String umengStr, Context ctx, String eventId, String id, int position) {
        // The "jump" value joins city code, eventId and id with three spaces each; floorPosition
        // is added only when position is not -1.
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer umengParams = new StringBuffer();
        // An unsaved area code gives an empty string, which then appears as the cityCode value and
        // at the start of "jump".
        String cityCode = PreferenceUtil.getValue(ctx, "store_alliance", "areacodeMall", "");
        umengParams.append(cityCode);
        umengParams.append("   ");
        umengParams.append(eventId);
        umengParams.append("   ");
        umengParams.append(id);
        map.put("jump", umengParams.toString());
        map.put("goodsType", String.valueOf(eventId));
        map.put("cityCode", cityCode);
        if (position != -1) {
            map.put("floorPosition", String.valueOf(position));
        }
        UMengUtil.onEvent(ctx, umengStr, map);
    }

    /**
     * 根据当前保存的城市，获取城市更新时间的key
     */
    public static String getSelectCityIndexUpdateTimeKey(Context ctx) {
        String code = PreferenceUtil.getValue(ctx, "store_alliance", "areacodeMall", "320500");
        // Builds the key from the saved area code, for example "320500" gives "320500_time"; that
        // code is also the default when none is saved.
        return code + "_time";
    }

    /**
     * 根据当前保存的城市，获取城市更新时间的key  ---  商圈
     */
    public static String getSelectCityIndexXQUpdateTimeKey(Context ctx) {
        // Same key scheme with "_xq_time", so each city keeps its own timestamp for this index.
        String code = PreferenceUtil.getValue(ctx, "store_alliance", "areacodeMall", "320500");
        return code + "_xq_time";
    }

    /** 
     * 把元转换成分
     */
    public static Integer parseYuanToFen(Double moneyYuan) {
        Integer moneyFen = 0;
        try {
            // new BigDecimal(double) holds the exact binary value, and 0.29 is slightly below
            // 0.29. Times 100 that is 28.999…, which setScale(2, HALF_UP) rounds to 29.00, and
            // intValue gives 29; without setScale, intValue would truncate to 28. A null amount is
            // caught and gives 0.
            moneyFen = new BigDecimal(moneyYuan).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .intValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return moneyFen;
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusHeight(Context activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        ((BaseActivity) activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // Zero here, for example before layout or in full screen, triggers the fallback that reads
        // the internal status_bar_height dimension by reflection; if that fails too, 0 is
        // returned.
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * 根据是否为会员显示价格
     * @param memberPrice
     * @param teambuy
     */
    public static void setMemberPrice(TextView memberPrice, TeamBuyNew teambuy) {
        try {
            // Charge members and VIPs see the member price when it is present and non-zero. That
            // branch also overwrites teambuy.nowPrice with it, so later reads of nowPrice get the
            // member price.
            if ((AccountInfo.isChargeMember()) || AccountInfo.isVip) {
                if ((isNotNull(teambuy.customPrice)) && (Double.valueOf(teambuy.customPrice) != 0)) {
                    memberPrice.setText(isNotNull(teambuy.customPrice)
                            ? "￥" + Util.getNumber(Double.valueOf(teambuy.customPrice)) : "");
                    teambuy.nowPrice = teambuy.customPrice;
                } else {
                    memberPrice.setText(
                            isNotNull(teambuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
                }
            } else {
                memberPrice.setText(
                        isNotNull(teambuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teambuy.nowPrice)) : "");
            }
        } catch (NumberFormatException e) {
            memberPrice.setText("");
        }
    }

    /**
     * 根据是否为会员显示价格
     * @param memberPrice
     * @param voucherNew
     */
    public static void setMemberPrice(TextView memberPrice, VoucherNew voucherNew) {
        try {
            // Same choice as the team-buy overload, but the voucher object is left unchanged.
            if ((AccountInfo.isChargeMember()) || AccountInfo.isVip) {
                if ((isNotNull(voucherNew.priceMember)) && (Double.valueOf(voucherNew.priceMember) != 0)) {
                    memberPrice.setText(isNotNull(voucherNew.priceMember)
                            ? "￥" + Util.getNumber(Double.valueOf(voucherNew.priceMember)) : "");
                } else {
                    memberPrice.setText(
                            isNotNull(voucherNew.price) ? "￥" + Util.getNumber(Double.valueOf(voucherNew.price)) : "");
                }
            } else {
                memberPrice.setText(
                        isNotNull(voucherNew.price) ? "￥" + Util.getNumber(Double.valueOf(voucherNew.price)) : "");
            }
        } catch (NumberFormatException e) {
            memberPrice.setText("");
        }
    }

    /**
     * 划掉市场价
     * @param marketPriceTv
     * @param marketPrice
     */
    public static void setMarketPrice(TextView marketPriceTv, String marketPrice) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("￥");
            builder.append(
                    (marketPrice != null) && (marketPrice.length() > 0) ? Util.getNumber(Double.parseDouble(marketPrice))
                            : "");
            // The strike covers the whole text, yen sign included; an empty price leaves a struck
            // "￥" alone.
            builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            marketPriceTv.setText(builder);
        } catch (NumberFormatException e) {
            marketPriceTv.setText("");
        }
    }

    /**
     * 显示最火爆的背景
     * @param salesShow
     * @param sales
     */
    public static void setSalesShow(TextView salesShow, String sales) {
        salesShow.setVisibility(View.VISIBLE);
        try {
            // Badge by sales count: 100 or more, 50 to 99, and 10 to 49 each get a background.
            // Fewer than 10, or text that is not a number (null included), makes the view
            // INVISIBLE, so its layout space is kept.
            int salesInt = Integer.valueOf(sales);
            if (salesInt >= 100) {
                salesShow.setBackgroundResource(R.drawable.detail_most_buy);
            } else if ((salesInt < 100) && (salesInt >= 50)) {
                salesShow.setBackgroundResource(R.drawable.detail_popularity);
            } else if ((salesInt < 50) && (salesInt >= 10)) {
                salesShow.setBackgroundResource(R.drawable.detail_hot);
            } else {
                salesShow.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException e) {
            salesShow.setVisibility(View.INVISIBLE);
        }
    }

    /** 
     * 显示最火爆的背景 
     * @param salesShow 
     * @param sales 
     */
    public static void setSalesShow(ImageView salesShow, String sales) {
        salesShow.setVisibility(View.VISIBLE);
        try {
            // Same thresholds as the TextView overload, but the badge is set as the image instead
            // of the background.
            int salesInt = Integer.valueOf(sales);
            if (salesInt >= 100) {
                salesShow.setImageResource(R.drawable.item_most_buy);
            } else if ((salesInt < 100) && (salesInt >= 50)) {
                salesShow.setImageResource(R.drawable.item_popularity);
            } else if ((salesInt < 50) && (salesInt >= 10)) {
                salesShow.setImageResource(R.drawable.item_hot);
            } else {
                salesShow.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException e) {
            salesShow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查WiFi是否已连接且可用
     * 
     * @param context
     * @return
     */
    public static boolean checkNetConnection(Context context) {
        //ConnectivityManager用于管理网络连接
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //WiFi网络连接状态
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        //获取WiFi网络
        NetworkInfo wiFiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Requires the Wi-Fi network to be both CONNECTED and reported available.
        return wifi == NetworkInfo.State.CONNECTED && wiFiNetworkInfo.isAvailable();

    }
}
