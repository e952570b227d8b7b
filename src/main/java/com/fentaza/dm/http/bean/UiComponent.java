package com.fentaza.dm.http.bean;

/**
 * An entry of a UI module; accountStatus lists the account kinds it is shown to.
 */
public class UiComponent {
    private String url;
    private String img;
    private String title;
    private String content;
    private String accountStatus;

    /**
     * The getters return what the reply filled in. A field the server left out stays null.
     */
    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAccountStatus() {
        return accountStatus;
    }
}
