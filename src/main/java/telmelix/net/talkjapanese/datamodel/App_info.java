/*
 * Plain holder for one app entry's id, image URL, two name forms, package name and date, with a
 * getter and a setter for each field and no checks.
 */
package telmelix.net.talkjapanese.datamodel;

public class App_info {
    /**
     * Fields are package-private, so other classes in datamodel can read them directly as well as
     * through the accessors.
     */
    int _id;
    String app_img_url;
    String app_name;
    String app_name_us;
    String app_package;
    /**
     * The date is kept as a plain string and is never parsed here.
     */
    String app_date;

    public int get_id() {
        return _id;
    }

    public String getApp_img_url() {
        return app_img_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_name_us() {
        return app_name_us;
    }

    public String getApp_package() {
        return app_package;
    }

    public String getApp_date() {
        return app_date;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setApp_img_url(String app_img_url) {
        this.app_img_url = app_img_url;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_name_us(String app_name_us) {
        this.app_name_us = app_name_us;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_date(String app_date) {
        this.app_date = app_date;
    }
}
