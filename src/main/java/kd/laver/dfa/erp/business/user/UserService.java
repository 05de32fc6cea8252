package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.business.entity.vo.UserInfoVO;

/**
 * 用户服务
 */

public interface UserService {
    /**
     * 获取当前用户信息
     *
     * @return UserInfoVO 用户信息
     */
    UserInfoVO getCurrentUserInfo();
}
