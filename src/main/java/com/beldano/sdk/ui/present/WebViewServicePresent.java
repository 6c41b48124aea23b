/*
 * Lets web pages in a WebView upload images, videos or any file. It hands the page's file-chooser
 * callback to gallery, video-capture or chooser intents started on AwSDK.mActivity, then feeds the
 * chosen Uris back. init installs the WebChromeClient, and the host activity must forward its
 * onActivityResult here, where results are routed by request code. All state is static: one
 * pending callback of each kind, and imageName, the capture file under PATH. On cancel, missing
 * storage or denied permission the pending callback is usually answered with null and cleared, so
 * the page is not left waiting.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;

/**
 * WebView的打开相册，调用相机的服务
 */

public class WebViewServicePresent {
    /**
     * Holds at most one pending callback. A new chooser request first answers the old one with
     * null, then replaces it.
     */
    private static ValueCallback<Uri[]> mUploadMessageArray;// android 5.0之后使用
    /**
     * Pending single-Uri callback that openFileChooser stores. It is answered only on API levels
     * below 21.
     */
    private static ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private static final int REQ_CHOOSE = 2;// 调用相册
    private static final int REQ_CAMERA = 1;// 调用照相
    /**
     * External storage DCIM directory, fixed when the class loads. Camera captures are written
     * here under imageName.
     */
    private static final String PATH =
            Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Set to a bare timestamp by openFileInput and never cleared here. A later REQ_CHOOSE result
     * with no data can therefore fall back to the same file.
     */
    private static String imageName;
    private static final int VIDEO_REQUEST = 120;



    /**
     * Delivers f only if it exists as a regular file; otherwise the pending callback gets null.
     * The callback is picked by API level, and if that one is null the method returns without
     * touching the other.
     */
    private static void handleFile(File f) {
        if (f.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray == null) return;
                Uri[] uris = new Uri[]{Uri.fromFile(f)};
                mUploadMessageArray.onReceiveValue(uris);
                mUploadMessageArray = null;
            } else {
                if (mUploadMessage == null) return;
                Uri uri = Uri.fromFile(f);
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
        } else {
            onReceiveValue();
        }
    }

    /**
     * On API 21+ the array callback gets the uris, and below 21 the single one gets the first.
     */
    private static void handleListFile(Uri[] uris) {
        // A null array, such as a result carrying neither data string nor ClipData, answers the
        // pending callback with null.
        if (uris != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray == null) return;
                mUploadMessageArray.onReceiveValue(uris);
                mUploadMessageArray = null;
            } else {
                if (mUploadMessage == null) return;
                mUploadMessage.onReceiveValue(uris[0]);
                mUploadMessage = null;
            }
        } else onReceiveValue();
    }

    /**
     * When storage is not mounted, shows a toast and answers the pending callback with null, so
     * callers only need to return.
     */
    private static boolean hasSDCard() {
        boolean check = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (!check){
            ToastUtil.toast(ResourceUtil.getString("aw_no_storage_hint"));
            onReceiveValue();
        }
        return check;
    }

    /**
     * 对WebView進行包裝，使其處理帶參照相選擇
     */
    public static void init(WebView webView) {
        // WebView calls onShowFileChooser on API 21 and up, and openFileChooser on older versions.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Only the first accept type is compared, by exact string. Any other type, or
                // none, is answered with null at once.
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0
                        && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {

                    // The earlier pending callback is answered before it is replaced, because
                    // WebView will not open another chooser until it gets an answer.
                    if (mUploadMessageArray != null)
                        mUploadMessageArray.onReceiveValue(null);
                    mUploadMessageArray = filePathCallback;
                    selectImage();
                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0
                        && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {

                    if (mUploadMessageArray != null)
                        mUploadMessageArray.onReceiveValue(null);
                    // If permission is granted, recordVideo starts capture and the result returns
                    // as VIDEO_REQUEST.
                    mUploadMessageArray = filePathCallback;

                    // If permission is denied, the callback is answered with null.
                    XXPermissions.with(AwSDK.mActivity)
                            .permission(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    recordVideo();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    onReceiveValue();
                                }
                            });

                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0
                        && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {

                    if (mUploadMessageArray != null)
                        mUploadMessageArray.onReceiveValue(null);
                    mUploadMessageArray = filePathCallback;
                    // Opens a chooser of any file type that also offers a camera capture.
                    openFileInput();
                } else {
                    // onReceiveValue clears any older pending callback, then the new one is
                    // answered with null. Returning true tells WebView that this client has taken
                    // the request.
                    onReceiveValue();
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }

            // Has no @Override because it is not in the public WebChromeClient API. If a callback
            // is already pending, that one gets null before this one is stored.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (acceptType.equals("image/*")){
                    if (mUploadMessage != null)
                        mUploadMessage.onReceiveValue(null);
                    mUploadMessage = valueCallback;
                    selectImage();
                } else {
                    onReceiveValue();
                    valueCallback.onReceiveValue(null);
                }
            }

        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The check is strictly greater, so it applies from API 22. Compatibility mode lets a
        // secure page load some insecure content.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Any non-OK result, including cancel, answers the pending callback with null. Request codes
     * not listed here reach default and do nothing, so every activity result can be forwarded.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            onReceiveValue();
            return;
        }
        switch (requestCode) {
            case REQ_CHOOSE:
                if (ContextUtil.isDestroy(AwSDK.mActivity)) return;

                // A single pick arrives as a data string and a multi-select as ClipData. The data
                // string wins when both are present. With neither, the camera entry of the any-file
                // chooser took the photo into PATH/imageName.
                String dataStr = data == null ? null : data.getDataString();

                // For example, three images picked together give a ClipData of three items and a
                // three-element Uri array.
                ClipData clip = data == null ? null : data.getClipData();
                Uri[] clipFile = null;
                if (clip != null) {
                    clipFile = new Uri[clip.getItemCount()];
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        clipFile[i] = clip.getItemAt(i).getUri();
                    }
                }

                // Declared here because all switch cases share one scope, and REQ_CAMERA assigns
                // it.
                File filepath;
                if (dataStr != null) {
                    Uri[] uris = new Uri[]{Uri.parse(dataStr)};
                    handleListFile(uris);
                } else if (clipFile == null && imageName != null) {
                    handleFile(new File(PATH, imageName));
                } else {
                    // If clipFile and imageName are both null, this passes null and the callback
                    // is answered with null.
                    handleListFile(clipFile);
                }
                break;
            case REQ_CAMERA:
                // Reads the capture back from PATH/imageName, whatever set imageName last.
                filepath = new File(PATH, imageName);
                handleFile(filepath);
                break;
            case VIDEO_REQUEST:
                // Prefers the array callback. A result with no data sends an array holding one
                // null Uri.
                if (mUploadMessage == null && mUploadMessageArray == null) return;
                Uri result = data == null ? null : data.getData();
                if( mUploadMessageArray!= null){
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                    mUploadMessageArray = null;
                }else if( mUploadMessage != null){
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            default:
                break;

        }
    }


    /**
     * Answers with null only the callback that matches the running API level; the other one stays
     * pending.
     */
    private static void onReceiveValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Asks for storage permission and then opens a multi-select picker for images and videos, with
     * the result returning as REQ_CHOOSE.
     */
    private static void openAlbum() {
        if (!hasSDCard()) return;
        XXPermissions.with(AwSDK.mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Intent intentPick = new Intent();
                        intentPick.setType("image/*,video/*");
                        intentPick.setAction(Intent.ACTION_PICK);
                        intentPick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                        // The activity may have been destroyed while the permission request was
                        // showing.
                        if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
                        AwSDK.mActivity.startActivityForResult(intentPick, REQ_CHOOSE);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        onReceiveValue();
                    }
                });

    }

    private static void openCamera() {
        if (!hasSDCard()) return;

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageName = System.currentTimeMillis() + ".png";
        File fp = new File(PATH);
        if (!fp.exists()) fp.mkdirs();
        File file = new File(PATH, imageName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            if (ContextUtil.isDestroy(AwSDK.mActivity)) return;

            AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            XXPermissions.with(AwSDK.mActivity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (ContextUtil.isDestroy(AwSDK.mActivity)) return;

                            Uri uri = AwSDK.mActivity.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            contentValues);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            onReceiveValue();
                        }
                    });

        }
    }

    private static void openFileInput() {
        // The camera option writes to PATH/imageName. Its result comes back under REQ_CHOOSE,
        // not REQ_CAMERA.
        imageName = String.valueOf(System.currentTimeMillis());
        // The parent directory is created first so that the camera app can write the capture
        // there.
        File fp = new File(PATH, imageName);
        if (!fp.getParentFile().exists()){
            File parentDir = fp.getParentFile();
            parentDir.mkdirs();
        }
        Uri imgUri = Uri.fromFile(fp);

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("*/*");

        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

        // 创建弹窗选择器
        Intent chooserIntent = Intent.createChooser(galleryIntent, ResourceUtil.getString("aw_select_operate"));
        // Adds the camera capture as an extra entry beside the gallery targets in the same
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});

        if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
        AwSDK.mActivity.startActivityForResult(chooserIntent, REQ_CHOOSE);

    }

    private static void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 requests high quality, and the duration limit is in seconds, so clips stop at
        // 10 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);
        if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
        AwSDK.mActivity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * Skips the album when the activity is destroyed; openAlbum then checks storage before asking
     * for permission.
     */
    private static void selectImage() {
        if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
        openAlbum();
    }
}
