/*
 * Downloads a URL into a file with resume support, reporting to an IHttpDownload listener.
 * download reads the progress row stored under the file's name and skips the transfer when that
 * row or the local file shows it complete. Otherwise it pre-sizes the file, requests the missing
 * byte range and writes each chunk at the saved offset, saving progress after every chunk.
 * Completion also stores a finished row. cancel clears the listener, disconnects the shared
 * connection and disposes the stream.
 */
package com.beldano.sdk.util.download;

import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    /**
     * Called on the main thread: onProgress for each emitted bean, onSuccess once after
     * completion, and onError with the type given to download.
     */
    public interface IHttpDownload {
        void onSuccess(final ProgressBean bean);

        void onProgress(final ProgressBean bean);

        void onError(final Throwable throwable, final int type);
    }

    /**
     * Leaves onError empty so subclasses only need to implement the other two callbacks.
     */
    public static abstract class HttpDownLoad implements IHttpDownload {
        @Override
        public void onError(final Throwable throwable, final int type) {

        }
    }

    public static final String POST = "POST";
    public static final String GET = "GET";

    /**
     * Only the body request's connection is kept here, so cancel can disconnect it from another
     * thread; the size probe uses a local connection instead.
     */
    private volatile HttpURLConnection connection;
    /**
     * Cleared by cancel; every callback checks it for null first, so callbacks that run afterwards
     * are skipped.
     */
    private volatile IHttpDownload listener;
    private volatile Disposable downloadSubscribe;
    private final Context mContext;

    public DownloadManager(Context context, IHttpDownload listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * 创建文件
     */
    public static void createFile(File file) {
        // Leaves an empty file at the path: an existing file is recreated; otherwise the parent
        // directories are made, after first deleting a plain file that sits at the parent's path.
        // IOException is only printed, so callers are not told of a failure.
        if (file.exists() && file.isFile()) {
            file.delete();//如果已经存在，则删除
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                if(parentFile.isFile()){
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void cancel() {
        // Runs later on the network executor rather than on the caller's thread, so teardown
        // happens after this method returns.
        AppExecutors.getInstance().networkIO().execute(() -> {
            listener = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (downloadSubscribe != null)
                downloadSubscribe.dispose();
        });
    }

    public void download(final String urlAddress, final File file, final String method, final int type) {
        // Rows are looked up and saved by file name alone, so different URLs saved under one name
        // share a row.
        DownloadDbHelper downloadDb = new DownloadDbHelper(mContext);
        String fileName = file.getName();
        // The body runs on RxJava's io scheduler and the callbacks below run on the main thread.
        // Exceptions thrown in the body reach onError, and the Disposable is kept for cancel.
        downloadSubscribe = Observable.create((ObservableOnSubscribe<ProgressBean>) emitter -> {
            ProgressBean bean = downloadDb.findProgressByFileName(fileName);
            if (bean == null) {
                bean = new ProgressBean();
            } else if (bean.getSize() != 0 && bean.getSize() == bean.getProgress()) {
                bean.isFirstLocal = true;
                LogTool.e("存在已下载的APK：" + file.getPath());
                emitter.onNext(bean);
                emitter.onComplete();
                return;
            }
            // An existing file with a stored progress row is kept as-is, so writing resumes at the
            // stored progress; otherwise a new empty file is written from the start.
            if (file.exists() && file.isFile() && bean.getProgress() != 0) {
                bean.isFirstLocal = true;
                LogTool.e("存在下载的APK缓存：" + file.getPath() + ",已缓存：" + BigDecimalUtil.div(bean.getProgress(), 1024 * 1024, 2) + "M");
            } else {
                // Otherwise the file is emptied and progress is reset, so the range request below
                // starts at byte 0.
                createFile(file);
                bean.setProgress(0);
                LogTool.e("不存在下载的APK缓存");
            }
            // Stays -1 only when there is no stored size and content-length is missing or not a
            // number.
            long netFileSize = -1;
            URL url = new URL(urlAddress);
            // Mode "rwd" writes each content update synchronously to storage.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            // A nonzero stored size is reused; otherwise a separate request reads only
            // content-length and is closed before the body request.
            if (bean.getSize() != 0) {
                netFileSize = bean.getSize();
            } else {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                connection.connect();
                String contentLength = connection.getHeaderField("content-length");
                connection.disconnect();
                try {
                    netFileSize = Long.parseLong(contentLength);
                    // A local file that already has the server's length counts as complete, and
                    // the body is not fetched.
                    if (netFileSize != 0 && raf.length() == netFileSize) {
                        bean.isFirstLocal = true;
                        LogTool.e("存在已下载的APK：" + file.getPath());
                        raf.close();
                        emitter.onNext(bean);
                        emitter.onComplete();
                        return;
                    }
                } catch (Exception ignored) {
                }
                raf.setLength(netFileSize);
            }
            // Pre-sizing lets this seek place resumed bytes right after those already saved.
            raf.seek(bean.getProgress());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            // For example, progress 4096 and size 10000 send bytes=4096-10000.
            connection.setRequestProperty("Range", "bytes=" + bean.getProgress() + "-" + netFileSize);
            int responseCode = connection.getResponseCode();
            // Only 206 Partial Content streams the body; any other code, 200 included, closes the
            // file and reports an error.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                InputStream is = connection.getInputStream();
                try {
                    if (file.exists()) {
                        byte[] buffer = new byte[1024 * 8];
                        long total = bean.getProgress();
                        int len;
                        // The first chunk's bean keeps isFirstLocal as set above, and later chunks
                        // clear it.
                        boolean isFirst = true;
                        while ((len = is.read(buffer)) != -1) {
                            if (!isFirst) {
                                bean.isFirstLocal = false;
                            }
                            isFirst = false;
                            total += len;
                            raf.write(buffer, 0, len);
                            // Each chunk of up to 8 KB updates the same bean and saves it as
                            // running and unfinished, so an interrupted download resumes from the
                            // last saved total.
                            bean.setFileName(fileName);
                            bean.setUrl(urlAddress);
                            bean.setIsRunning(1);
                            bean.setFinished(0);
                            bean.setPath(file.getAbsolutePath());
                            bean.setProgress(total);
                            bean.setSize(netFileSize);
                            bean.setType(type);
                            downloadDb.insertOrReplace(bean);
                            emitter.onNext(bean); //正在下载
                        }
                    }
                    emitter.onComplete();//下载完成
                } catch (Exception e) {
                    // tryOnError skips RxJava's global error handler when the stream is already
                    // disposed, as it is after cancel.
                    emitter.tryOnError(e); //下载中断
                } finally {
                    if (connection != null)
                        connection.disconnect();
                    try {
                        raf.close();
                        if (is != null)
                            is.close();
                    } catch (Exception e) {
                        emitter.onError(e); //下载错误
                    }
                }
            } else {
                LogTool.e("responseCode：" + responseCode);
                raf.close();
                emitter.onError(new Throwable()); //下载错误
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ProgressBean>() {
                    @Override
                    public void accept(ProgressBean progressBean) {
                        if (null != listener) {
                            listener.onProgress(progressBean);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (null != listener) {
                            listener.onError(throwable, type);
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // The finished row is stored only while a listener is attached; otherwise
                        // the last row keeps finished=0. Progress and size both take
                        // file.length().
                        if (null != listener) {
                            ProgressBean progressBean = new ProgressBean();
                            progressBean.setFileName(fileName);
                            progressBean.setFinished(1);
                            progressBean.setUrl(urlAddress);
                            progressBean.setRunning(0);
                            progressBean.setPath(file.getAbsolutePath());
                            progressBean.setProgress(file.length());
                            progressBean.setSize(file.length());
                            progressBean.setType(type);
                            downloadDb.insertOrReplace(progressBean);
                            listener.onSuccess(progressBean);
                        }
                    }
                })
                .subscribe(bean -> {

                }, LogTool::e);
    }

    public void downloadGet(final String urlAddress, final File file, final int type) {
        download(urlAddress, file, GET, type);

    }

    public void downloadPost(final String urlAddress, final File file, final int type) {
        download(urlAddress, file, POST, type);
    }
}
