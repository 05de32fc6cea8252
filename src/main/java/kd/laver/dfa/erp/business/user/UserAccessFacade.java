package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 用户权益等统一表面接口聚合
 */
public interface UserAccessFacade {

    /**
     * 检查功能、权益
     *
     * @param requestFuncId 功能ID
     * @param requireLicense 功能所需会员
     * @throws LicenseException LicenseException
     */
    void checkAccess(String requestFuncId, LicenseRequiredType requireLicense) throws LicenseException;


    /**
     * 占用会员权益
     *
     * @param funcId funcId
     * @return EquityDeductionDto ID
     */
    EquityDeductionDto getFreezeID(String funcId);


    /**
     * 释放占有的会员权益
     *
     * @param freezeID 会员权益占上ID
     * @return EquityDeductionDto
     */
    EquityDeductionDto releaseResource(String freezeID);

    /**
     * 实际消耗会员次数
     *
     * @param freezeID 会员权益占上ID
     * @return EquityDeductionDto 会员权益ID
     */
    EquityDeductionDto deductResource(String freezeID);

    /**
     * 查看已使用的功能数量
     *
     * @return int 已使用功能数量
     */
    int getUsedFunctionCount();

    /**
     * 查看可使用的功能数量/总功能数量
     *
     * @return int 可使用功能数量
     */
    int getTotalFunctionCount();
}
