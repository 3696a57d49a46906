/*
 * Handles a decoded QR code result together with its image, turning the text into a web address
 * and offering a dialog to save the image or open that address in the routed web page. A JSON
 * result is parsed into QrCodeBean and, when its flags allow, wrapped in the stored scan address
 * with app and device parameters and, optionally, the access token. Any exception on that path
 * falls back to matching the raw text against a stored pattern. Login state is read from the
 * stored access token.
 */
package com.ralvitia.common.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.ralvitia.common.bean.QrCodeBean;
import com.ralvitia.common.utils.AppInfo;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.utils.ToastUtils;
import com.ralvitia.common.utils.ToolBox;

import java.net.URLEncoder;

public class QRCodeUtils {
    /**
     * Both values are read once, when the class loads, so later changes to these stored settings
     * are not seen.
     */
    private static String regular = SharedPreferenceUtil.getString("URLREGULAR");
    private static String scanAddr = SharedPreferenceUtil.getString("SCANADDR");
    /**
     * Query parameters appended to every address that gets opened: operating system, app version
     * and device ID.
     */
    private static String appConfig = "app-os=android&app-version=" + AppInfo.getVesionName() + "&phoneCode=" + AppInfo.getDeviceID();
    /**
     * Holds the last address built on the JSON path and is shared across calls.
     */
    private static String weburl;
    public static void result(final Activity context, final Bitmap bitmap, String result) {
        Logger.e("comtext=="+context.toString());
        if (!TextUtils.isEmpty(result)) {
            Logger.e("识别结果是==" + result);
            try {
                // Any exception in this block, not only a parse failure, sends control to the
                // pattern fallback; a null parse result ends without any message.
                QrCodeBean qrCodebean = JSON.parseObject(result, QrCodeBean.class);
                if (qrCodebean != null) {
                    // A code that requires login sends a logged-out user to the login page and
                    // stops; the scan is not processed further.
                    if (qrCodebean.isMust()) {
                        if (!isLogIn()) {
                            toLogin();
                            return;
                        }
                    }
                    if (qrCodebean.isPtz()) {
                        weburl = scanAddr + (scanAddr.indexOf('?') >= 0 ? "&" : "?") + "url=" + URLEncoder.encode(qrCodebean.getUrl(), "UTF-8") + "&" + appConfig;
                        if (qrCodebean.isAt()) {
                            String token = SharedPreferenceUtil.getString("access_token");
                            if (!TextUtils.isEmpty(token)) {
                                weburl = weburl + "&token=" + token;
                            }
                        }
                        // 日志中隐藏token
                        Logger.e("weburl1111==" + weburl.replaceAll("&token=[^&]*", "&token=***"));
                        // Unlike the fallback, this path does not post the dialog to the UI
                        // thread.
                        showSelectAlert(context, bitmap, weburl);
                    } else {
                        ToastUtils.showMessageShort("不能识别的二维码");
                    }
                }
            } catch (Exception e) {
                if (result.matches(regular)) {
                    String finalResult =result+ (result.indexOf('?') >= 0 ? "&" : "?");
                    finalResult =finalResult+ appConfig;
                    Logger.e("weburl222==" + finalResult);
                    final String finalResult1 = finalResult;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSelectAlert(context, bitmap, finalResult1);
                        }
                    });
                } else {
                    ToastUtils.showMessageShort("不能识别的二维码");
                }
            }
        } else {
            ToastUtils.showMessageShort("不能识别的二维码");
        }
    }

    public static void showSelectAlert(final Activity context, final Bitmap bitmap, String weburl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item index 0 saves the bitmap; index 1 opens the address with isform set to scan.
        builder.setItems(new String[]{"保存到相册", "识别二维码"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        ToolBox.saveImageToGallery(context, bitmap);
                        break;
                    case 1:
                        // Uses the weburl parameter, which shadows the static field of the same
                        // name.
                        ARouter.getInstance().build("/common/webview").withString("isform", "scan").withString("url", weburl).navigation();
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        // Any exception from show is swallowed, so the dialog simply does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Logged in means the stored access token is non-empty.
     */
    public static boolean isLogIn() {
        return !TextUtils.isEmpty(SharedPreferenceUtil.getString("access_token"));
    }

    public static void toLogin() {
        ARouter.getInstance().build("/user/login").navigation();
    }
}
