/*
 * Shows the result screen after a cleaning run. It reads the cleaned amount and the kind of
 * cleaning from the launch Intent, then picks a title, a result message and one follow-up card to
 * show. The notify, wx and big cards each open another cleaning screen and then call finish(), so
 * this screen leaves the back stack once the user moves on. The back and one-key buttons only
 * finish.
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clean_no_net_clean_finish)
public class CleanNoNetCleanFinishActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_cleaned)
    private TextView tv_cleaned;
    @ViewInject(R.id.tv_btn_text)
    private TextView tv_btn_text;


    @ViewInject(R.id.rl_item_main_content_notify_clean)
    private RelativeLayout rl_item_main_content_notify_clean;
    @ViewInject(R.id.rl_item_main_content_wx)
    private RelativeLayout rl_item_main_content_wx;
    @ViewInject(R.id.rl_item_main_content_big)
    private RelativeLayout rl_item_main_content_big;

    private String clean_comefrom = "";
    /**
     * Tag for the kind of cleaning that just ran, for example clean_content_garbageClean. initData
     * compares it with fixed values to choose the text and the card; null or an unknown tag falls
     * into the final else branch.
     */
    private String clean_content = "";
    /**
     * Amount sent by the previous screen in the garbageSize extra, defaulting to 0. For most tags
     * it is formatted by AppUtil.formetFileSize, but for clean_content_notifyClean it is shown raw
     * as a count of notifications.
     */
    private long garbageSize=0;

    private boolean isWxClean = false;

    @Event(value = R.id.iv_back)
    private void onBackClick(View view){
        finish();
    }

    @Event(value = R.id.btn_fastclean)
    private void onFastCleanClick(View view){
        finish();
    }

    @Event(value = R.id.rl_item_main_content_clean)
    private void onItemMainContentCleanClick(View view){
    }

    /**
     * Routes by permission and preference. Without notify permission it opens
     * CleanNotifyCleanFirstActivity. With permission it opens CleanNotifyCleanActivity when
     * clean_notify_clean_switch is on, or CleanNotifySetting when it is off.
     */
    @Event(value = R.id.rl_item_main_content_notify_clean)
    private void onItemManContentOntifyCleanClick(View view){
        Intent intent;
        if (AppUtil.isNotifyPermissionEnabled()){
            // Defaults to true, so a preference that was never written counts as on.
            if (SPUtils.getInstance().getBoolean("clean_notify_clean_switch", true)) {
                intent= new Intent(CleanNoNetCleanFinishActivity.this,CleanNotifyCleanActivity.class);
            }else {
                intent=new Intent(CleanNoNetCleanFinishActivity.this,CleanNotifySetting.class);
                intent.putExtra("clean_comefrom", "clean_comefrom_main");
            }
        }else {
            intent=new Intent(CleanNoNetCleanFinishActivity.this,CleanNotifyCleanFirstActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Event(value = R.id.rl_item_main_content_wx)
    private void onItemMainContentWxClick(View view){
        Intent intent = new Intent(CleanNoNetCleanFinishActivity.this, CleanWxClearNewActivity.class);
        // setPage 0 and the finishActivity source tell the target screen which page to open and
        // where it was entered from.
        intent.putExtra("setPage", 0);
        intent.putExtra("clean_comefrom", "finishActivity");
        startActivity(intent);
        finish();
    }

    @Event(value = R.id.rl_item_main_content_big)
    private void onItemMainContentBigClick(View view){
        Intent intent=new Intent(CleanNoNetCleanFinishActivity.this,CleanVideoActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs first so that the result title set in initData replaces the generic
        // clean_title; without extras the generic title stays.
        initView();
        initData();
    }
    private void initView(){
        tv_title.setText(R.string.clean_title);
        tv_btn_text.setText(R.string.clean_finish_button);
    }
    private void initData(){
        // Without extras nothing below runs: no card is made visible and tv_cleaned keeps its
        // layout text.
        if (getIntent()!=null&&getIntent().getExtras()!=null){
            garbageSize = getIntent().getLongExtra("garbageSize",0L);
            //一键清理的来源，启动的页面
            clean_comefrom = getIntent().getExtras().getString("clean_comefrom");
            //要清理的项目清理内容
            clean_content = getIntent().getExtras().getString("clean_content");
            if ("clean_content_wxClean".equals(clean_content)) {
                isWxClean=true;
            }
            // Memory and process cleaning share the speed title; every other tag, including null,
            // gets the scan title.
            if ("clean_content_memoryClean".equals(clean_content)||"clean_content_processclean".equals(clean_content)) {
                tv_title.setText(R.string.clean_finishdone_for_speed);
            }else {
                tv_title.setText(R.string.clean_finishdone_for_scan);
            }
            // Each branch below makes exactly one card visible. Memory, process, garbage and
            // unknown tags get the notify card, notifyClean gets the big card, and wxClean gets
            // the wx card.
            if ("clean_content_memoryClean".equals(clean_content)||"clean_content_processclean".equals(clean_content)) {
                rl_item_main_content_notify_clean.setVisibility(View.VISIBLE);
                if (garbageSize>0) {
                    // Html.fromHtml renders the font tag, so only the formatted amount appears in
                    // #ff3c00 inside the sentence.
                    tv_cleaned.setText(Html
                            .fromHtml("成功释放<font color='#ff3c00'>" + AppUtil.formetFileSize(garbageSize, false) + "</font>垃圾！"));
                }else {
                    tv_cleaned.setText(getString(R.string.clean_finish_no_garb));
                }
            }else {
                if ("clean_content_garbageClean".equals(clean_content)) {
                    rl_item_main_content_notify_clean.setVisibility(View.VISIBLE);
                    if (garbageSize > 0) {
                        tv_cleaned.setText(Html
                                .fromHtml("成功释放<font color='#ff3c00'>"
                                        + AppUtil.formetFileSize(garbageSize, false) + "</font>垃圾！"));
                    } else {
                        tv_cleaned.setText(R.string.clean_notfound_garbage);
                    }
                } else if ("clean_content_notifyClean".equals(clean_content)) {
                    rl_item_main_content_big.setVisibility(View.VISIBLE);
                    if (garbageSize > 0) {
                        // For notifyClean the raw count is inserted, so a garbageSize of 3 reads
                        // as 3 notifications cleaned, not as a file size.
                        tv_cleaned.setText(Html
                                .fromHtml("成功清理<font color='#ff3c00'>"
                                        + garbageSize + "</font>条通知！"));
                    } else {
                        tv_cleaned.setText("通知栏很干净！");
                    }
                } else if ("clean_content_wxClean".equals(clean_content)) {
                    rl_item_main_content_wx.setVisibility(View.VISIBLE);
                    if (garbageSize > 0) {
                        tv_cleaned.setText(Html
                                .fromHtml("成功清理<font color='#ff3c00'>"
                                        + AppUtil.formetFileSize(garbageSize, false) + "</font>垃圾！"));
                    } else {
                        tv_cleaned.setText(R.string.clean_finish_no_garb);
                    }
                }else {
                    // An unknown or null tag ignores garbageSize and always shows the no-garbage
                    // message.
                    rl_item_main_content_notify_clean.setVisibility(View.VISIBLE);
                    tv_cleaned.setText(R.string.clean_finish_no_garb);

                }
            }
        }
    }
}
