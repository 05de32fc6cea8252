package kd.laver.dfa.erp.business.user;

import java.util.List;

import kd.laver.dfa.erp.business.user.model.MemberInfo;
import kd.laver.dfa.erp.business.user.model.MemberPrivilegeUsage;

/**
 * 用户相关
 * 会员权益服务类
 */
public interface MemberPrivilegeService {

    /**
     * 获取会员信息
     *
     * @return MemberInfo
     */
    MemberInfo getMemberInfo();

    /**
     * 消耗会员次数权益
     *
     * @param funcId funcId
     */
    void deductPrivilege(String funcId);

    /**
     * 查看功能的各种权益的用量
     *
     * @param funcId funcId
     * @return List<MemberPrivilegeUsage>
     */
    List<MemberPrivilegeUsage> getMemberPrivilegeUsages(final String funcId);


    /**
     * 检查权益
     *
     * @param funcId funcId
     */
    void checkMemberPrivilege(String funcId);
}
