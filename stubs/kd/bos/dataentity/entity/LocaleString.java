// Stand-in for the host's multi-language string.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

import kd.bos.lang.Lang;

public class LocaleString extends LinkedHashMap<String, String> {

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(Lang.zh_CN.name(), value);
    }

    /**
     * The current user's language comes first, then zh_CN, then whichever value was stored first.
     */
    public String getLocaleValue() {
        String value = get(Lang.get().name());
        if (value == null) {
            value = get(Lang.zh_CN.name());
        }
        if (value == null && !isEmpty()) {
            value = values().iterator().next();
        }
        return value;
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
