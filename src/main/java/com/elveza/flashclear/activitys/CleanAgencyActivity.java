/*
 * Routes launches from notifications without showing any UI of its own. It reads the
 * clean_comefrom, clean_content and clean_action extras. VIEW intents go to doDeepLinkJump; all
 * other intents go to doOnCreate. doOnCreate chooses a target screen from the content string, the
 * notification permission, two SPUtils switches and the clean-permission check. It then starts
 * that screen as the root of a fresh task, and in every case this activity finishes itself.
 */
package com.elveza.flashclear.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.ClearApp;
import com.elveza.flashclear.service.NotifyCleanService;
import com.elveza.flashclear.utils.AppUtil;
import com.elveza.flashclear.utils.NotifyPushDataUtil;
import com.elveza.flashclear.utils.PermissionSDK23Utils;

public class CleanAgencyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent there is nothing to route, so the activity simply closes.
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("clean_comefrom");
            String content = getIntent().getStringExtra("clean_content");
            String action = getIntent().getStringExtra("clean_action");
            // Deep links are checked first, and the return keeps doOnCreate from also running for
            // them.
            if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                doDeepLinkJump(name, content, action);
                return;
            }
            doOnCreate(name, content, action);
        } else {
            finish();
        }
    }

    /**
     * Reads the intent's data URI; this method finishes the activity only if that read throws.
     */
    private void doDeepLinkJump(String name, String content,String jumpAction) {
        try {
            getIntent().getData();
        }catch (Exception e) {
            finish();
        }
    }

    private void doOnCreate(String name, String content, String action) {
        // Only the clean_comefrom_notify source is routed; service, message and any other source
        // just finish.
        if("clean_comefrom_notify".equals(name)) {
            // Example: if the notification permission is granted and clean_notify_clean_switch was
            // never stored, the getBoolean default of true selects CleanNotifyCleanActivity. If
            // the permission is missing, CleanNotifyCleanFirstActivity is started instead.
            if ("notifyNotOpen".equals(content)) {
                Intent pushIntent;
                if(!AppUtil.isNotifyPermissionEnabled()) {
                    pushIntent = new Intent(ClearApp.getInstance(), CleanNotifyCleanFirstActivity.class);//CleanNotifyCleanFirstActivity
                } else {
                    if(SPUtils.getInstance().getBoolean("clean_notify_clean_switch",true)) {
                        pushIntent = new Intent(ClearApp.getInstance(), CleanNotifyCleanActivity.class);
                    } else {
                        pushIntent = new Intent(ClearApp.getInstance(), CleanNotifySetting.class);//CleanNotifySetting
                    }
                }
                pushIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                pushIntent.putExtra("clean_content", "notifyNotOpen");
                // NEW_TASK with CLEAR_TASK removes the existing task and starts the target as its
                // root, so back from the target does not return to earlier screens.
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(pushIntent);
                finish();
            } else if ("notifyMagager".equals(content)) {
                Intent pushIntent;
                if(!AppUtil.isNotifyPermissionEnabled()) {
                    // Without the permission, the manager notification is cancelled before going
                    // to the first-time screen.
                    NotifyPushDataUtil.cancelNotify(this,NotifyPushDataUtil.NOTIFY_MANAGER_ID);
                    pushIntent = new Intent(ClearApp.getInstance(), CleanNotifyCleanFirstActivity.class); //CleanNotifyCleanFirstActivity
                } else {
                    if(SPUtils.getInstance().getBoolean("clean_notify_clean_switch",true)) {
                        // If the cleaning permissions are missing, MainActivity is opened and the
                        // method returns early, skipping the shared extras and clear-task flags
                        // below.
                        if(!PermissionSDK23Utils.isGrantedCleanNecessaryPermission()) {
                            Intent mIntent = new Intent(this, MainActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
                            finish();
                            return;
                        }
                        // Both conditions are required; clean_finishdone_news_switch defaults to
                        // false, so the cleaning page is used only after that switch has been
                        // stored as true.
                        if("jump2finishPage".equals(action)
                                && SPUtils.getInstance().getBoolean("clean_finishdone_news_switch",false)) {
                            pushIntent = new Intent(ClearApp.getInstance(), CleaningGarbageActivity.class);
                            // Its clean_comefrom and clean_content values are replaced by the
                            // shared putExtra calls below, because the keys match; clean_action
                            // and garbageSize are kept.
                            pushIntent.putExtra("clean_comefrom","notifyManager");
                            pushIntent.putExtra("clean_content","clean_content_notifyClean");
                            pushIntent.putExtra("clean_action","notifyManagerClean");
                            // Reads the size held in NotifyCleanService's static field rather than
                            // an intent extra.
                            pushIntent.putExtra("garbageSize", NotifyCleanService.garbageSize);
                        }else {
                            pushIntent = new Intent(ClearApp.getInstance(), CleanNotifyCleanActivity.class);
                        }
                    } else {
                        pushIntent = new Intent(ClearApp.getInstance(), CleanNotifySetting.class); //CleanNotifySetting
                    }
                }
                pushIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                pushIntent.putExtra("clean_content", "clean_content_notifyClean");
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(pushIntent);
                finish();
            } else if ("clean_content_wxClean".equals(content)) {
                // Cleaning branches share the same permission gate: without it, MainActivity opens
                // instead.
                if(!PermissionSDK23Utils.isGrantedCleanNecessaryPermission()) {
                    Intent mIntent = new Intent(this, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                    return;
                }
                Intent pushIntent = new Intent(ClearApp.getInstance(), CleaningGarbageActivity.class);
                pushIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                pushIntent.putExtra("clean_content", "clean_content_wxClean");
                pushIntent.putExtra("clean_action", "notifyWxClean");
                // Forwarded from the incoming intent, or 0 when absent.
                pushIntent.putExtra("reportCode",getIntent().getIntExtra("reportCode",0));
                // Forwarded from the incoming intent, with the fixed value 297467839 used when the
                // sender supplied none.
                pushIntent.putExtra("garbageSize", getIntent().getLongExtra("garbageSize", 297467839L));
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // No finish here; the finish after the content checks closes this activity.
                startActivity(pushIntent);
            } else if ("clean_content_garbageClean".equals(content)) {
                if(!PermissionSDK23Utils.isGrantedCleanNecessaryPermission()) {
                    Intent mIntent = new Intent(this, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                    return;
                }
                Intent pushIntent = new Intent(ClearApp.getInstance(), CleaningGarbageActivity.class);
                pushIntent.putExtra("garbageSize", getIntent().getLongExtra("garbageSize", 297467839L));
                pushIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                pushIntent.putExtra("clean_content", "clean_content_garbageClean");
                // The clean_action values scanAndClean, notifyWxClean and startCleanMemory are
                // what tell CleaningGarbageActivity which job to run.
                pushIntent.putExtra("clean_action", "scanAndClean");
                pushIntent.putExtra("reportCode",getIntent().getIntExtra("reportCode",0));
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(pushIntent);
            } else if ("clean_content_memoryClean".equals(content)) {
                if(!PermissionSDK23Utils.isGrantedCleanNecessaryPermission()) {
                    Intent mIntent = new Intent(this, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                    return;
                }
                Intent pushIntent = new Intent(ClearApp.getInstance(), CleaningGarbageActivity.class);
                pushIntent.putExtra("clean_comefrom", "clean_comefrom_notify");
                pushIntent.putExtra("clean_content", "clean_content_memoryClean");
                // Unlike the other two cleaning branches, this one forwards no reportCode.
                pushIntent.putExtra("clean_action", "startCleanMemory");
                pushIntent.putExtra("garbageSize", getIntent().getLongExtra("garbageSize", 297467839L));
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(pushIntent);
            } else if ("openSmallApp".equals(content)) {
            }
            // Runs after every content branch that did not return early, including content strings
            // that match none of them.
            finish();
        } else if("service".equals(name)) {
            finish();
        } else if("message".equals(name)) {
            finish();
        } else {
            finish();
        }
    }
}
