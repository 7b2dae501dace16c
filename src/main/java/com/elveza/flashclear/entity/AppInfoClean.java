/*
 * Maps rows of the AppInfoClean table through xUtils annotations. The ORM fills the fields when
 * rows are queried, which is why only getters are needed.
 */
package com.elveza.flashclear.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * clean_db.db 中可清理的应用
 */
@Table(name = "AppInfoClean")
public class AppInfoClean {

    /**
     * isId marks id as the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "appName")
    private String appName;
    @Column(name = "packageName")
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
