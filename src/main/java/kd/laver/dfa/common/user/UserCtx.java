/*
 * Wraps the RequestContext current when get is called. It exposes user id, name and language, plus
 * two boolean flags read from the user object's overseas and guest properties.
 */
package kd.laver.dfa.common.user;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;

/**
 * 当前用户上下文
 */
public class UserCtx {

    private final RequestContext ctx;

    private UserCtx(RequestContext ctx) {
        this.ctx = ctx;
    }

    public static UserCtx get() {
        return new UserCtx(RequestContext.get());
    }

    public String getUserId() {
        return ctx.getUserId();
    }

    public String getUserName() {
        return ctx.getUserName();
    }

    public Lang getLang() {
        return ctx.getLang();
    }

    /** 是否海外用户 */
    public Boolean getOverseasUser() {
        return ctx.getUser().getBooleanValue("overseas");
    }

    /** 是否访客 */
    public Boolean getGuestUser() {
        return ctx.getUser().getBooleanValue("guest");
    }
}
