package preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.util.ContextUtil;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Full-screen image preview: the images are paged left/right, a tap closes the preview.
 * Usable once init has been given the current activity.
 */
public class ImagePreview {

    public static volatile boolean enabled;

    private static WeakReference<Activity> activityRef;
    private static Dialog dialog;

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        enabled = activity != null;
    }

    /**
     * Must run on the main thread.
     */
    public static void show(ArrayList<String> urls, int position) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (ContextUtil.isDestroy(activity) || urls == null || urls.isEmpty()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final int count = urls.size();
        int start = Math.max(0, Math.min(position, count - 1));

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);

        final Dialog previewDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> previewDialog.dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(activity).load(urls.get(index)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setText((index + 1) + "/" + count);
            }
        });
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + count);
        indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

        previewDialog.setContentView(root);
        previewDialog.setOnDismissListener(d -> {
            if (dialog == previewDialog) dialog = null;
        });
        dialog = previewDialog;
        previewDialog.show();
    }
}
