package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.erp.business.user.exception.PhoneNoException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeCheckException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeExcessException;

/**
 * 手机验证 服务类
 */
public interface PhoneVerifyService {

    /**
     * 发送验证码
     * 当超过次数后返回异常，不进行发送
     *
     * @param phoneNo phoneNo
     * @throws PhoneNoException          PhoneNoException
     * @throws VerifyCodeExcessException VerifyCodeExcessException
     */
    void sendVerifyCode(String phoneNo) throws PhoneNoException, VerifyCodeExcessException;

    /**
     * 验证验证码
     *
     * @param phoneNo    手机号
     * @param verifyCode 验证码
     * @return Boolean
     * @throws PhoneNoException        PhoneNoException
     * @throws VerifyCodeCheckException VerifyCodeCheckException
     */
    Boolean checkVerifyCode(String phoneNo, String verifyCode) throws PhoneNoException, VerifyCodeCheckException;
}
