// Stand-in for the host's languages; the current one is the current user's.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN, en_US, zh_TW;

    public static Lang get() {
        return RequestContext.get().getLang();
    }

    public String getLangTag() {
        return name().replace('_', '-');
    }
}
