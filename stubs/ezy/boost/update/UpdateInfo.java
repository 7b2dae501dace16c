// Stand-in for czy1121/update (ezy.boost.update.UpdateInfo): the data of an available app update.
package ezy.boost.update;

public class UpdateInfo {
    public boolean hasUpdate;
    public boolean isForce;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String url;
    public String md5;
    public long size;
}
