/*
 * Keeps trial quota for PFR and IWR reports in one encrypted JSON blob on the dfa_trial_config
 * record. Quota reads and changes load that record, decrypt the field twice and map it to
 * TrialLicenseDto; changes then encrypt twice and save the record. A freeze reserves one unit for
 * a report with a 15-minute expiry and counts it as used at once. A deduct keeps the unit used and
 * clears only the freeze, while a release hands the unit back. Reservations past their expiry are
 * reclaimed on the next freeze. Freeze, deduct and release hold one distributed lock across their
 * load, change and save cycle.
 */
package kd.laver.dfa.erp.business.user.license.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.secret.SecretUtil;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.model.dto.PendingReportDto;
import kd.laver.dfa.erp.business.user.model.dto.TrialLicenseDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class TrialLicenseServiceImpl implements TrialLicenseService {

    private static final Log log = LogFactory.getLog(TrialLicenseServiceImpl.class);
    /**
     * One distributed lock guards the load, change and save cycle of freezeQuota, deductQuota and
     * releaseQuota. The three quota getters read without taking it.
     */
    private static final DLock LOCK = DLock.create("fi/dfa/TrialLicenseServiceImpl", "TrialLicense");

    /**
     * The entity is read with an empty filter, so the code relies on there being a single trial
     * record.
     */
    private static final String CONFIG_TABLE = "dfa_trial_config";
    /**
     * A frozen report that is neither deducted nor released within this many minutes is reclaimed
     * by the next freezeQuota call of the same type.
     */
    private static final int REPORT_EXPIRE_MINUTES = 15;

    /**
     * JavaTimeModule lets Jackson read and write the LocalDateTime fields, such as the expire,
     * creation and end times.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new JavaTimeModule());

    @Override
    public int getTotalQuota(LicenseRequiredType licenseType) {
        // A missing record, or any failure to load, decrypt or parse, yields 0, so a zero result
        // can mean no quota or a failure.
        try {
            DynamicObject config = loadConfig();
            if (config == null) {
                log.error("配置不存在，无法获取总配额");
                return 0;
            }

            JsonNode node = getEquityJsonNode(config);
            TrialLicenseDto dto = objectMapper.treeToValue(node, TrialLicenseDto.class);

            // Any type other than PFR, EA included, reads the IWR figure. Example: PFR returns
            // totalQuota, while IWR or EA returns iwrTotalQuota.
            return licenseType == LicenseRequiredType.PFR ? dto.getTotalQuota() : dto.getIwrTotalQuota();
        } catch (Exception e) {
            log.error("Failed to parse total quota", e);
            return 0;
        }
    }

    @Override
    public int getUsedQuota(LicenseRequiredType licenseType) {
        try {
            // Same load, decrypt and parse path as getTotalQuota, with 0 on any failure.
            DynamicObject config = loadConfig();
            if (config == null) {
                log.error("配置不存在，无法获取已使用配额");
                return 0;
            }

            JsonNode node = getEquityJsonNode(config);
            TrialLicenseDto dto = objectMapper.treeToValue(node, TrialLicenseDto.class);

            // As in the other getters, only PFR selects the PFR counter and every other type gets
            // the IWR one.
            return licenseType == LicenseRequiredType.PFR ? dto.getUsedQuota() : dto.getIwrUsedQuota();
        } catch (Exception e) {
            log.error("Failed to parse used quota", e);
            return 0;
        }
    }

    @Override
    public int getFrozenQuota(LicenseRequiredType licenseType) {
        try {
            // Frozen means reserved by freezeQuota and not yet deducted, released or reclaimed.
            // Like the other getters, this returns 0 on failure.
            DynamicObject config = loadConfig();
            if (config == null) {
                log.error("配置不存在，无法获取冻结配额");
                return 0;
            }

            JsonNode node = getEquityJsonNode(config);
            TrialLicenseDto dto = objectMapper.treeToValue(node, TrialLicenseDto.class);

            return licenseType == LicenseRequiredType.PFR ? dto.getFrozenQuota() : dto.getIwrFrozenQuota();
        } catch (Exception e) {
            log.error("Failed to parse frozen quota", e);
            return 0;
        }
    }

    /**
     * 冻结配额
     * @param licenseType 许可类型 (PFR 或 IWR)
     * @param reportId 报告ID
     * @return 冻结结果
     */
    @Override
    public EquityDeductionDto freezeQuota(LicenseRequiredType licenseType, String reportId) {
        // The lock is taken before loading so that the remaining-quota check and the save act on
        // the same state. finally unlocks it on every return path.
        LOCK.lock();
        try {
            EquityDeductionDto result = new EquityDeductionDto();
            DynamicObject config = loadConfig();
            // With no trial record nothing changes and CONFIG_NULL is returned. The lock is still
            // released in finally.
            if (config == null) {
                result.setSuccess(false);
                result.setCode("CONFIG_NULL");
                result.setMessage("CONFIG_NULL");
                return result;
            }

            JsonNode equityNode = getEquityJsonNode(config);
            TrialLicenseDto trialLicense = objectMapper.treeToValue(equityNode, TrialLicenseDto.class);

            // 获取相应类型的待处理报告列表
            List<PendingReportDto> pendingReports = (licenseType == LicenseRequiredType.PFR) ?
                    trialLicense.getPfrPendingReports() : trialLicense.getIwrPendingReports();

            // 检查并移除过期报告
            LocalDateTime now = LocalDateTime.now();
            // Expired IDs are collected first and removed in a second pass through an explicit
            // iterator, which is how entries can be removed while iterating.
            Set<String> expiredReportIds = new HashSet<>();

            for (PendingReportDto report : pendingReports) {
                try {
                    LocalDateTime expireTime = report.getExpireTime();
                    // Expiry is strict: a report whose expireTime equals now is kept until a later
                    // call.
                    if (expireTime.isBefore(now)) {
                        expiredReportIds.add(report.getReportId());
                    }
                } catch (DateTimeParseException e) {
                    // 如果时间解析失败，视为过期
                    log.warn("Invalid expire time format for report: {}", report.getReportId(), e);
                    expiredReportIds.add(report.getReportId());
                }
            }

            if (!expiredReportIds.isEmpty()) {
                // This counts distinct IDs, so two entries sharing one ID are both removed below
                // while the counters drop by only one.
                int expiredCount = expiredReportIds.size();

                // 移除过期报告
                for (Iterator<PendingReportDto> iterator = pendingReports.iterator(); iterator.hasNext();) {
                    PendingReportDto report = iterator.next();
                    if (expiredReportIds.contains(report.getReportId())) {
                        iterator.remove();
                    }
                }

                // 更新相应配额
                if (licenseType == LicenseRequiredType.PFR) {
                    // Reclaiming reverses a freeze, so frozen and used both drop and remaining is
                    // recomputed. Example: total 10, used 4 and frozen 2, with one expired, gives
                    // frozen 1, used 3 and remaining 7.
                    trialLicense.setFrozenQuota(trialLicense.getFrozenQuota() - expiredCount);
                    trialLicense.setUsedQuota(trialLicense.getUsedQuota() - expiredCount);
                    trialLicense.setRemainingQuota(trialLicense.getTotalQuota() - trialLicense.getUsedQuota());
                } else {
                    trialLicense.setIwrFrozenQuota(trialLicense.getIwrFrozenQuota() - expiredCount);
                    trialLicense.setIwrUsedQuota(trialLicense.getIwrUsedQuota() - expiredCount);
                    trialLicense.setIwrRemainingQuota(trialLicense.getIwrTotalQuota() - trialLicense.getIwrUsedQuota());
                }
            }

            // A null end time means no limit. This refusal and the two after it return before
            // saveEquityChanges, so the cleanup above is not stored; the next call finds the same
            // expired entries and reclaims them again.
            if(trialLicense.getEndTime() != null && now.isAfter(trialLicense.getEndTime())) {
                result.setSuccess(false);
                result.setCode("TRIAL_EXPIRED");
                result.setMessage("Trial period has ended, cannot freeze quota");
                return result;
            }

            // 检查剩余配额是否足够
            int remainingQuota = (licenseType == LicenseRequiredType.PFR) ?
                    trialLicense.getRemainingQuota() : trialLicense.getIwrRemainingQuota();

            // Remaining is the stored value, already raised by any units reclaimed above. Example:
            // remaining 0 gives QUOTA_INSUFFICIENT.
            if (remainingQuota < 1) {
                result.setSuccess(false);
                result.setCode("QUOTA_INSUFFICIENT");
                result.setMessage("Insufficient remaining quota to freeze");
                return result;
            }

            // 检查报告ID是否已存在
            boolean reportExists = isReportExists(pendingReports, reportId);
            // A second freeze for the same ID is refused, so freezeQuota holds at most one entry
            // per report. The check runs after cleanup, so an expired reservation for the same ID
            // can be frozen again.
            if (reportExists) {
                result.setSuccess(false);
                result.setCode("REPORT_EXISTS");
                result.setMessage("Report already exists, cannot freeze again");
                return result;
            }

            // 创建新的待处理报告
            PendingReportDto newReport = new PendingReportDto();
            newReport.setReportId(reportId);
            // A fresh now() is used here, so the report gets the full 15 minutes from this moment
            // to be deducted or released.
            newReport.setExpireTime(LocalDateTime.now().plusMinutes(REPORT_EXPIRE_MINUTES));
            pendingReports.add(newReport);

            // 更新相应配额
            if (licenseType == LicenseRequiredType.PFR) {
                // A freeze is counted as used at once and also tracked as frozen; deductQuota
                // later clears only the frozen part. Example: total 10, used 3 and frozen 0 become
                // used 4, frozen 1 and remaining 6.
                trialLicense.setFrozenQuota(trialLicense.getFrozenQuota() + 1);
                trialLicense.setUsedQuota(trialLicense.getUsedQuota() + 1);
                trialLicense.setRemainingQuota(trialLicense.getTotalQuota() - trialLicense.getUsedQuota());
            } else {
                trialLicense.setIwrFrozenQuota(trialLicense.getIwrFrozenQuota() + 1);
                trialLicense.setIwrUsedQuota(trialLicense.getIwrUsedQuota() + 1);
                trialLicense.setIwrRemainingQuota(trialLicense.getIwrTotalQuota() - trialLicense.getIwrUsedQuota());
            }

            // 保存变更
            ObjectNode equityObject = objectMapper.valueToTree(trialLicense);
            // Writes the whole DTO back, including the expiry cleanup above, in a single update of
            // the record.
            saveEquityChanges(config, equityObject);

            result.setSuccess(true);
            result.setCode("SUCCESS");
            result.setMessage("Quota frozen successfully");
            return result;

        } catch (JsonProcessingException e) {
            // Only JSON mapping failures reach this handler. A RuntimeException from
            // getEquityJsonNode or saveEquityChanges is not caught here and leaves the method
            // after finally unlocks.
            log.error("Failed to process deduct quota", e);
            EquityDeductionDto result = new EquityDeductionDto();
            result.setSuccess(false);
            result.setCode("FREEZE_ERROR");
            result.setMessage("An error occurred while freezing the quota");
            return result;
        }finally {
            LOCK.unlock();
        }
    }

    /**
     * 扣减配额
     * @param licenseType 许可类型 (PFR 或 IWR)
     * @param reportId 报告ID
     * @return 扣减结果
     */
    @Override
    public EquityDeductionDto deductQuota(LicenseRequiredType licenseType, String reportId) {
        // Same lock as freezeQuota, so a deduct cannot interleave with a freeze's cleanup and
        // save.
        LOCK.lock();
        try {
            EquityDeductionDto result = new EquityDeductionDto();
            DynamicObject config = loadConfig();
            if (config == null) {
                result.setSuccess(false);
                result.setCode("CONFIG_NULL");
                result.setMessage("Configuration does not exist, operation cannot be performed");
                return result;
            }

            JsonNode equityNode = getEquityJsonNode(config);
            TrialLicenseDto trialLicense = objectMapper.treeToValue(equityNode, TrialLicenseDto.class);

            // 获取相应类型的待处理报告列表
            List<PendingReportDto> pendingReports = (licenseType == LicenseRequiredType.PFR) ?
                    trialLicense.getPfrPendingReports() : trialLicense.getIwrPendingReports();

            // 检查报告是否存在
            boolean found = isReportExists(pendingReports, reportId);

            // Deduct does not check expiry: a report past its expireTime still counts as found
            // until a later freezeQuota removes it.
            if (!found) {
                result.setSuccess(false);
                result.setCode("REPORT_NOT_FOUND");
                result.setMessage("Report not found, quota cannot be deducted");
                return result;
            }

            // 移除报告
            removeReportFromArray(pendingReports, reportId);

            // 更新相应配额
            if (licenseType == LicenseRequiredType.PFR) {
                // Used stays as it is because freezeQuota already added this unit; only frozen
                // drops. Example: used 4 and frozen 1 become used 4 and frozen 0, with remaining
                // unchanged at 6.
                trialLicense.setFrozenQuota(trialLicense.getFrozenQuota() - 1);
                trialLicense.setRemainingQuota(trialLicense.getTotalQuota() - trialLicense.getUsedQuota());
            } else {
                trialLicense.setIwrFrozenQuota(trialLicense.getIwrFrozenQuota() - 1);
                trialLicense.setIwrRemainingQuota(trialLicense.getIwrTotalQuota() - trialLicense.getIwrUsedQuota());
            }

            // 保存变更
            ObjectNode equityObject = objectMapper.valueToTree(trialLicense);
            saveEquityChanges(config, equityObject);

            result.setSuccess(true);
            result.setCode("SUCCESS");
            result.setMessage("Quota deduction successful");
            return result;

        } catch (Exception e) {
            // Unlike freezeQuota, every exception ends up here as PROCESSING_ERROR, including
            // runtime failures to decrypt or save and a null reportId.
            log.error("Failed to process deduct quota", e);
            EquityDeductionDto result = new EquityDeductionDto();
            result.setSuccess(false);
            result.setCode("PROCESSING_ERROR");
            result.setMessage("An error occurred while processing quota deduction");
            return result;
        }finally {
            LOCK.unlock();
        }
    }

    /**
     * 释放配额
     * @param licenseType 许可类型 (PFR 或 IWR)
     * @param reportId 报告ID
     * @return 释放结果
     */
    @Override
    public EquityDeductionDto releaseQuota(LicenseRequiredType licenseType, String reportId) {
        // Same lock as freezeQuota and deductQuota.
        LOCK.lock();
        try {
            EquityDeductionDto result = new EquityDeductionDto();
            DynamicObject config = loadConfig();
            if (config == null) {
                result.setSuccess(false);
                result.setCode("CONFIG_NULL");
                result.setMessage("Configuration does not exist, operation cannot be performed");
                return result;
            }

            JsonNode equityNode = getEquityJsonNode(config);
            TrialLicenseDto trialLicense = objectMapper.treeToValue(equityNode, TrialLicenseDto.class);

            // 获取相应类型的待处理报告列表
            List<PendingReportDto> pendingReports = (licenseType == LicenseRequiredType.PFR) ?
                    trialLicense.getPfrPendingReports() : trialLicense.getIwrPendingReports();

            // 检查报告是否存在
            boolean found = false;
            // The same linear search as isReportExists, written inline. A null reportId throws
            // once the list has an entry, and the catch below turns that into PROCESSING_ERROR.
            for (PendingReportDto report : pendingReports) {
                if (reportId.equals(report.getReportId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                result.setSuccess(false);
                result.setCode("REPORT_NOT_FOUND");
                result.setMessage("Report not found, quota cannot be released");
                return result;
            }

            // 移除报告
            removeReportFromArray(pendingReports, reportId);

            // 更新相应配额
            if (licenseType == LicenseRequiredType.PFR) {
                // Release undoes the freeze in full, so frozen and used both drop. Example: total
                // 10, used 4 and frozen 1 become used 3, frozen 0 and remaining 7.
                trialLicense.setFrozenQuota(trialLicense.getFrozenQuota() - 1);
                trialLicense.setUsedQuota(trialLicense.getUsedQuota() - 1);
                trialLicense.setRemainingQuota(trialLicense.getTotalQuota() - trialLicense.getUsedQuota());
            } else {
                trialLicense.setIwrFrozenQuota(trialLicense.getIwrFrozenQuota() - 1);
                trialLicense.setIwrUsedQuota(trialLicense.getIwrUsedQuota() - 1);
                trialLicense.setIwrRemainingQuota(trialLicense.getIwrTotalQuota() - trialLicense.getIwrUsedQuota());
            }

            // 保存变更
            ObjectNode equityObject = objectMapper.valueToTree(trialLicense);
            saveEquityChanges(config, equityObject);

            result.setSuccess(true);
            result.setCode("SUCCESS");
            result.setMessage("Quota released successfully");
            return result;

        } catch (Exception e) {
            log.error("Failed to process release quota", e);
            EquityDeductionDto result = new EquityDeductionDto();
            result.setSuccess(false);
            result.setCode("PROCESSING_ERROR");
            result.setMessage("An error occurred while processing quota release");
            return result;
        }finally {
            LOCK.unlock();
        }
    }

    /**
     * A linear scan using reportId.equals. A null reportId throws only when the list has entries;
     * with an empty list the result is false.
     */
    private boolean isReportExists(List<PendingReportDto> pendingReports, String reportId) {
        for (PendingReportDto report : pendingReports) {
            if (reportId.equals(report.getReportId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从报告数组中移除报告
     */
    private boolean removeReportFromArray(List<PendingReportDto> pendingReports, String reportId) {
        // Removes only the first entry with that ID and returns whether one was found. Callers
        // check existence first and ignore the boolean.
        for (Iterator<PendingReportDto> iterator = pendingReports.iterator(); iterator.hasNext();) {
            PendingReportDto report = iterator.next();
            if (reportId.equals(report.getReportId())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    // ========== 私有辅助方法 ==========

    private DynamicObject loadConfig() {
        // An empty QFilter array applies no condition. Callers treat a null result as a missing
        // trial record.
        return BusinessDataServiceHelper.loadSingle(CONFIG_TABLE, new QFilter[0]);
    }

    private JsonNode getEquityJsonNode(DynamicObject config) {
        try {
            // The stored field is encrypted twice: the outer decrypt yields the inner ciphertext,
            // which is wrapped again and decrypted to the JSON text. This must stay the mirror of
            // saveEquityChanges.
            String encryptedData = config.getString("trialequityinfo_tag");
            SecretUtil.EncryptionResult encryptionResult = new SecretUtil.EncryptionResult(encryptedData);
            SecretUtil.EncryptionResult encryptionResult1 = new SecretUtil.EncryptionResult(SecretUtil.decrypt(encryptionResult));
            String decryptedInfo = SecretUtil.decrypt(encryptionResult1);
            return objectMapper.readTree(decryptedInfo);
        } catch (Exception e) {
            // Every failure becomes an unchecked exception. The getters turn it into 0 and deduct
            // and release into PROCESSING_ERROR, but freezeQuota lets it propagate.
            throw new RuntimeException("Failed to parse equity info: " + e.getMessage(), e);
        }
    }

    private void saveEquityChanges(DynamicObject config, ObjectNode equityObject) {
        try {
            // 对编辑后的 JSON 字符串进行加密
            String updatedJson = objectMapper.writeValueAsString(equityObject);
            // Two encryption passes, the second over the first's ciphertext, so that
            // getEquityJsonNode's two decrypts restore the JSON.
            SecretUtil.EncryptionResult encryptionResult = SecretUtil.encrypt(updatedJson);
            SecretUtil.EncryptionResult encryptionResult1 = SecretUtil.encrypt(encryptionResult.getEncryptedData());
            config.set("trialequityinfo_tag", encryptionResult1.getEncryptedData());

            // 保存到数据库
            SaveServiceHelper.update(config);
        } catch (Exception e) {
            throw new RuntimeException("Failed to save equity changes: " + e.getMessage(), e);
        }
    }


    @Override
    public String setTrialActiveTime(String data) {
        // Takes a payload with one encryption layer, stamps activation and end times, and returns
        // it with one layer again. Nothing is saved here.
        try {
            // 解密数据
            SecretUtil.EncryptionResult encryptionResult = new SecretUtil.EncryptionResult(data);
            String decryptedData = SecretUtil.decrypt(encryptionResult);

            // 解析为 JSON
            TrialLicenseDto dto = objectMapper.readValue(decryptedData, TrialLicenseDto.class);

            // 设置激活时间
            LocalDateTime now = LocalDateTime.now();
            dto.setCreationTime(now);
            // The trial ends six calendar months after activation. plusMonths clamps to the last
            // valid day, so a start on a month's 31st can end on the 28th, 29th or 30th.
            dto.setEndTime(now.plusMonths(6));

            // 将修改后的 JSON 转换为字符串
            String updatedJson = objectMapper.writeValueAsString(dto);

            // 对编辑后的 JSON 字符串进行加密
            SecretUtil.EncryptionResult encryptionResult1 = SecretUtil.encrypt(updatedJson);
            // Only one encryption layer is applied, matching the single decrypt above.
            return encryptionResult1.getEncryptedData();
        } catch (Exception e) {
            log.error("设置激活时间失败: {}", e.getMessage(), e);
            throw new RuntimeException("设置激活时间失败", e);
        }
    }

    @Override
    public String getDecryptedEquityJsonString() {
        // Uses the same two-layer decrypt as getEquityJsonNode, but returns null instead of
        // throwing when the record is missing or decryption fails.
        DynamicObject config = loadConfig();
        if (config == null) {
            log.error("配置不存在，无法获取解密后的JSON");
            return null;
        }

        try {
            String encryptedData = config.getString("trialequityinfo_tag");
            SecretUtil.EncryptionResult encryptionResult = new SecretUtil.EncryptionResult(encryptedData);
            SecretUtil.EncryptionResult encryptionResult1 = new SecretUtil.EncryptionResult(SecretUtil.decrypt(encryptionResult));
            return SecretUtil.decrypt(encryptionResult1);
        } catch (Exception e) {
            log.error("获取解密后的JSON失败", e);
            return null;
        }
    }

    @Override
    public boolean loadDataIsValid(String data) {
        try {
            // Data counts as valid when it survives two decrypts and maps onto TrialLicenseDto. It
            // is only checked here, never stored.
            SecretUtil.EncryptionResult encResult = new SecretUtil.EncryptionResult(data);
            SecretUtil.EncryptionResult encResult1 = new SecretUtil.EncryptionResult(SecretUtil.decrypt(encResult));
            String decryptedData = SecretUtil.decrypt(encResult1);
            // 尝试解析为 JSON
            objectMapper.readValue(decryptedData, TrialLicenseDto.class);
            return true;
        } catch (Exception e) {
            log.error("Data validation failed: {}", e.getMessage());
            return false;
        }
    }
}
