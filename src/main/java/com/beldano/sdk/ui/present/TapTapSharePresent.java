/*
 * Initializes the TapTap SDK on first use and posts a share built from a ShareInfoBean's title,
 * text and image files, plus topic and group ids held in static fields. SharePresent.shareReport
 * also reads tagIds and groupIds to fill the event's share_parameter. The integer returned by
 * share is turned into a true or false result for AwSDK.shareResultListener.
 */
package com.beldano.sdk.ui.present;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.util.Kits;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.share.TapTapShareBuilder;

import java.io.File;
import java.util.ArrayList;

public class TapTapSharePresent {

    /**
     * This token is passed to TapTapSdkOptions in initSdk, so it must be set before the first
     * share.
     */
    public static String clientToken = "";
    public static String tagIds = "";
    public static String groupIds = "";
    /**
     * This flag is set as soon as TapTapSdk.init returns, with no callback involved, so after one
     * successful call tapShare never initializes again.
     */
    private static boolean isInit = false;

    public static void initSdk() {
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(Constants.TAP_CLIENT_ID, clientToken, 0);
        // 关闭sdk日志
        tapTapSdkOptions.setEnableLog(false);
        TapTapSdk.init(AwSDK.mActivity, tapTapSdkOptions);
        isInit = true;
    }

    public static void tapShare(ShareInfoBean shareInfoBean) {
        if (!isInit) {
            initSdk();
        }
        // Built with the same FileProvider rule as in SinaSharePresent. Null or empty files leave
        // the list empty.
        ArrayList uris = new ArrayList<>();
        if (!Kits.Empty.check(shareInfoBean.files)) {
            String authority = AwSDK.mActivity.getPackageName() + ".fileprovider";
            for (File file : shareInfoBean.files) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AwSDK.mActivity, authority, file);
                    uris.add(uri);
                } else {
                    uri = Uri.fromFile(file);
                    uris.add(uri);
                }
            }
        }
        // The empty-string defaults keep null out of the builder.
        String title = "";
        if (!Kits.Empty.check(shareInfoBean.title)) {
            title = shareInfoBean.title;
        }
        String msg = "";
        if (!Kits.Empty.check(shareInfoBean.msg)) {
            msg = shareInfoBean.msg;
        }
        TapTapShareBuilder tapTapShareBuilder = new TapTapShareBuilder()
                .addTitle(title) // 设置分享发表文案
                .addContents(msg)
                .addHashtagIds(tagIds) // 设置话题标签
                .addGroupLabelId(groupIds)
                .addFooterImageUrls(uris);
        int resultCode = tapTapShareBuilder.build().share(AwSDK.mActivity);
        // 0 counts as success and any other code as failure. Nothing is reported when no listener
        // is set.
        if (resultCode == 0) {
            if (AwSDK.shareResultListener != null) {
                AwSDK.shareResultListener.onResult(true);
            }
        } else {
            if (AwSDK.shareResultListener != null) {
                AwSDK.shareResultListener.onResult(false);
            }
        }

    }

}
