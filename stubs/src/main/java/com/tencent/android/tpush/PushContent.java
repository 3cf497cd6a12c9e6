// Part of the XG push stand-in: the title, text and custom JSON that a pushed message or notification carries.
package com.tencent.android.tpush;

class PushContent {
    private final String title;
    private final String content;
    private final String customContent;

    PushContent(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
