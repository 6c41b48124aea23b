/*
 * Shows a full-screen promotional image for one ranking entry. startFullScreenActivity passes the
 * image URL in the Intent and puts the jump URL in the static FloatBallHelper.RANKING_URL.
 * initData loads the image with Glide. Tapping the image closes the page and opens a web dialog at
 * that stored URL, while tapping the skip text just closes it. The skip view is then handed to
 * FullScreenTimingUtil and its send is started.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 启动页
 */
public class FullScreenActivity extends BaseActivity {

    public static String NORMAL_TAG = "normal_tag";

    public static void startFullScreenActivity(Activity activity, RankingBean.DataBean rankingBean) {
        Intent intent = new Intent(activity, FullScreenActivity.class);
        // The jump URL travels through a shared static field rather than the Intent, so a later
        // call to this method replaces it before the image click reads it.
        FloatBallHelper.RANKING_URL = rankingBean.jump_url;
        intent.putExtra(NORMAL_TAG, rankingBean.img_normal);
        activity.startActivity(intent);
    }

    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }

    @Override
    public void initData() {
        String normal = getIntent().getStringExtra(NORMAL_TAG);
        ImageView ivSplash = findViewById(ResourceUtil.getId(this, "iv_splash"));
        Glide.with(this).load(normal).into(ivSplash);
        ivSplash.setOnClickListener(v -> {
            finish();
            FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);
        });
        TextView tvSkip = findViewById(ResourceUtil.getId(this, "tv_skip"));
        tvSkip.setOnClickListener(v -> finish());
        // tvSkip is assigned before send(this) is called, because send receives only the activity.
        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);
    }
}
