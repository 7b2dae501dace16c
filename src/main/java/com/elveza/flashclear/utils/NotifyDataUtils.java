/*
 * Maintains a persisted list of package names stored through CommUtils under one key, reached
 * through a lazily created singleton. Reads drop packages that are no longer installed from the
 * returned object. Writes either add a package once or remove its first match, saving only when
 * something changed, and adding caps the list at 500 entries.
 */
package com.elveza.flashclear.utils;

import com.elveza.flashclear.entity.UserUnCheckedData;

import java.util.ArrayList;

public class NotifyDataUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NotifyDataUtils mInstance;

    public static NotifyDataUtils getInstance() {
        if (mInstance == null) {
            synchronized (NotifyDataUtils.class) {
                if (mInstance == null) {
                    mInstance = new NotifyDataUtils();
                }
            }
        }
        return mInstance;
    }

    public UserUnCheckedData getNotifyUncheckedList() {
        UserUnCheckedData list = CommUtils.getObject("clean_user_unchecked_notify",UserUnCheckedData.class);
        if (list == null)list = new UserUnCheckedData();
        if (list.getList() == null) {
            list.setList(new ArrayList<String>());
        }
        // Uninstalled packages are pruned only from the returned object; the stored list is not
        // rewritten here. The index steps back after each removal because later entries shift
        // down, so removing index 2 makes the old index 3 the new index 2.
        for (int i=0;i<list.getList().size();i++) {
            if (!AppUtil.isAppInstalled(list.getList().get(i))) {
                list.getList().remove(i);
                i--;
            }
        }
        return list;
    }

    public void addOrDeleteNotify(String pkg,boolean isDelete) {
        UserUnCheckedData list = CommUtils.getObject("clean_user_unchecked_notify",UserUnCheckedData.class);
        if (list == null)list = new UserUnCheckedData();
        if (list.getList() == null) {
            list.setList(new ArrayList<String>());
        }
        boolean isChange = false;
        if (isDelete) {
            // Removes only the first match and saves only when one was found, so deleting an
            // absent package writes nothing.
            if (list.getList().size() > 0) {
                for (int i=0;i<list.getList().size();i++) {
                    if (list.getList().get(i).equals(pkg)) {
                        list.getList().remove(i);
                        isChange = true;
                        break;
                    }
                }
            }
            if (isChange) {
                CommUtils.putObject("clean_user_unchecked_notify",list);
            }

        } else {
            // An already present package returns without saving, so this method never adds a
            // duplicate.
            if (list.getList().size() > 0) {
                for (String tempPkg : list.getList()) {
                    if (tempPkg.equals(pkg)) {
                        return;
                    }
                }
            }

            list.getList().add(pkg);
            // Caps the list at 500 by dropping the oldest entry: adding to 500 items gives 501,
            // then index 0 is removed, leaving 500.
            if (list.getList().size() > 500) {
                list.getList().remove(0);
            }
            CommUtils.putObject("clean_user_unchecked_notify",list);
        }


    }

}
