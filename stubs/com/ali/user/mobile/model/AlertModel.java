// Stand-in for the older login SDK's alert text: a title and a content.
package com.ali.user.mobile.model;

public class AlertModel {
    public String title;
    public String content;
}
