/*
 * Wraps a list of package names in one object; the list is null until set.
 */
package com.elveza.flashclear.entity;

import java.util.List;

/**
 * 用户选择不拦截通知的应用包名
 */
public class UserUnCheckedData {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
