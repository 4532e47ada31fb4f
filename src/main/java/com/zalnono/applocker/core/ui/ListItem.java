/*
 * Plain holder for one row's title, subtitle and image file name.
 */
package com.zalnono.applocker.core.ui;

public class ListItem {
    public String title;
    public String subtitle;
    public String fileName;
}
