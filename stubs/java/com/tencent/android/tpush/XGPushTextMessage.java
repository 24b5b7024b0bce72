// Stand-in for Tencent XG push: a delivered pass-through message.
package com.tencent.android.tpush;

/**
 * Unlike the SDK's class, fields have no getters.
 */
public class XGPushTextMessage {

    private final String title, content, customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
