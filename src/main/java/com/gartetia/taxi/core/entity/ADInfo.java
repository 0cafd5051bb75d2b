package com.gartetia.taxi.core.entity;

import java.io.Serializable;

/**
 * A banner: its picture and the page it opens.
 */
public class ADInfo implements Serializable {
    private static final long serialVersionUID = 3L;
    private String url;
    private String link;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
