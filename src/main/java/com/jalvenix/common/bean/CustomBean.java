package com.jalvenix.common.bean;

import java.util.List;

/**
 * The "custom" block of the app config: home tabs, an URL to open instead of the app, the
 * source codes, and the privacy notice shown on first launch.
 */
public class CustomBean {

    private List<TabsBean> tabs;
    private String openUrl;
    /**
     * utm and medium are the source codes named in the class comment. Both are plain strings, and
     * either may be null.
     */
    private String utm;
    private String medium;
    /**
     * CustomSpUtils.addCustomPages stores this block as JSON, or "" when it is null.
     */
    private PrivacyBean privacy;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getUtm() {
        return utm;
    }

    public String getMedium() {
        return medium;
    }

    public PrivacyBean getPrivacy() {
        return privacy;
    }

    /**
     * A path stands for a home tab when it contains one of DMHomeActivity's TAB_PATH_WORDS, with
     * the case of the path ignored.
     */
    public static class TabsBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

    /**
     * Title and text of the privacy notice; each link's text, where it appears in the content,
     * opens its url.
     */
    public static class PrivacyBean {
        private String title;
        private String content;
        private List<LinksBean> links;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<LinksBean> getLinks() {
            return links;
        }
    }

    /**
     * text is matched literally and case-sensitively in the content, and every occurrence becomes
     * a link. An empty text is skipped.
     */
    public static class LinksBean {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
