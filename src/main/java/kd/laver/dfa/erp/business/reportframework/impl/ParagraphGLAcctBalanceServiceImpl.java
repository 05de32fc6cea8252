/*
 * Reads general-ledger account balances for a report paragraph. The configured account views are
 * flattened into index-aligned lists of account numbers and debit/credit directions. The start and
 * end periods are normalised to YYYYMM. The external FI data service is then queried for the
 * current range and, when selected, for year-on-year and period-on-period ranges, and each
 * returned row is stamped with the range it was fetched for. A yearly report is queried as two
 * half-year ranges. One request DTO is mutated and reused for every call, so its periods must be
 * set right before each query, and any exception turns the whole result into an empty list.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.erp.business.reportframework.ParagraphGLAcctBalanceService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkGLAcctBalanceTableConfig;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ParagraphGLAcctBalanceServiceImpl implements ParagraphGLAcctBalanceService {

    /**
     * This is a static field, so one service instance is shared by every instance of this class.
     */
    private static final ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    private static final Log logger = LogFactory.getLog(ParagraphGLAcctBalanceServiceImpl.class);

    @Override
    public List<BalanceResp> queryParagraphData(FrameworkGLAcctBalanceTableConfig config, ReportWritingParam reportWritingParam){

        try {
            logger.info("ParagraphGLAcctBalanceServiceImpl queryParagraphData入参：config：{}，reportWritingParam{}", JSON.toJSONString(config),JSON.toJSONString(reportWritingParam));

            //计算结果数据
            List<BalanceResp> balanceRespList = new ArrayList<>();

            //入参科目编码
            List<String> acctNumberList = new ArrayList<>();
            // The two lists are filled in the same forEach, so index i in the direction list
            // belongs to index i in the number list; the request relies on that pairing.
            List<String> acctViewDCList = new ArrayList<>();
            config.getAccountViewConfigList().stream().flatMap(accountViewConfig -> accountViewConfig.getAcctViewMessageList().stream()).forEach(accountViewMessage -> {
                acctNumberList.add(accountViewMessage.getNumber());
                acctViewDCList.add(accountViewMessage.getDc());
            });

            //查询入参
            GLBalanceDataQueryDTO req = new GLBalanceDataQueryDTO();
            //入参账簿编码
            req.setAccountBookNumber(reportWritingParam.getAccountBookNumber());
            //入参科目表编码
            req.setAcctTableNumber(config.getAcctTableNumber());
            //查询入参科目编码集合
            req.setAccountNumberList(acctNumberList);
            //查询科目借贷方向集合
            req.setAccountViewDCList(acctViewDCList);

            //period_number去掉非数字字符，YYYYM补齐为YYYYMM的形式 例如：20231 -> 202301
            String startPeriodNumber = reportWritingParam.getStartPeriodNumber().replaceAll("[^0-9]", "");
            // Only a five-digit result is padded. For example, "2023-1" becomes "20231" and then
            // "202301", while "2023-01" already gives "202301" and is left as it is.
            String endPeriodNumber = reportWritingParam.getEndPeriodNumber().replaceAll("[^0-9]", "");
            if (startPeriodNumber.length() == 5) {
                startPeriodNumber = startPeriodNumber.substring(0,4) + "0" +startPeriodNumber.charAt(4);
            }
            if (endPeriodNumber.length() == 5) {
                endPeriodNumber = endPeriodNumber.substring(0,4) + "0" +endPeriodNumber.charAt(4);
            }

            // 环比按期间类型回推：月1、季3、半年6、年12个月
            int popMonths = switch (reportWritingParam.getReportPeriodType()) { case QUARTER -> 3; case HALF_YEAR -> 6; case YEAR -> 12; default -> 1; };

            // The yearly branch takes only the year from the start period and ignores
            // endPeriodNumber. A start period of 202305 still yields the ranges 202301–202306 and
            // 202307–202312.
            if (ReportItemGetDataCycle.YEAR == reportWritingParam.getReportPeriodType()) {
                //上下半年分段查
                String firstHalfYearStart = startPeriodNumber.substring(0, 4) + "01";
                String firstHalfYearEnd = startPeriodNumber.substring(0, 4) + "06";

                req.setStartPeriodNumber(firstHalfYearStart);
                req.setEndPeriodNumber(firstHalfYearEnd);
                List<BalanceResp> acctBalanceTable = externalFiDataService.getAcctBalanceTable(req)
                        .stream()
                        .peek(balanceResp -> {
                            balanceResp.setStartPeriodNumber(firstHalfYearStart);
                            balanceResp.setEndPeriodNumber(firstHalfYearEnd);
                        })
                        .collect(Collectors.toList());
                balanceRespList.addAll(acctBalanceTable);

                //查同比
                if (config.isYoySelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getYoyPeriodNum(), firstHalfYearStart, firstHalfYearEnd,req,true,popMonths));
                }

                //查环比
                if (config.isPopSelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getPopPeriodNum(), firstHalfYearStart, firstHalfYearEnd,req,false,popMonths));
                }

                // The request is re-pointed to the second half here because the comparison queries
                // above left their own last range on the shared request.
                String secondHalfYearStart = startPeriodNumber.substring(0, 4) + "07";
                String secondHalfYearEnd = startPeriodNumber.substring(0, 4) + "12";

                req.setStartPeriodNumber(secondHalfYearStart);
                req.setEndPeriodNumber(secondHalfYearEnd);
                List<BalanceResp> acctBalanceTable2 = externalFiDataService.getAcctBalanceTable(req)
                        .stream()
                        .peek(balanceResp -> {
                            balanceResp.setStartPeriodNumber(secondHalfYearStart);
                            balanceResp.setEndPeriodNumber(secondHalfYearEnd);
                        })
                        .collect(Collectors.toList());
                balanceRespList.addAll(acctBalanceTable2);

                //查同比
                if (config.isYoySelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getYoyPeriodNum(), secondHalfYearStart, secondHalfYearEnd,req,true,popMonths));
                }

                //查环比
                if (config.isPopSelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getPopPeriodNum(), secondHalfYearStart, secondHalfYearEnd,req,false,popMonths));
                }
            } else {
                // These copies exist because the lambda needs effectively final variables, and the
                // padding step above may have reassigned the originals.
                String finalStartPeriodNumber = startPeriodNumber;
                String finalEndPeriodNumber = endPeriodNumber;

                req.setStartPeriodNumber(startPeriodNumber);
                req.setEndPeriodNumber(endPeriodNumber);
                List<BalanceResp> acctBalanceTable = externalFiDataService.getAcctBalanceTable(req)
                        .stream()
                        .peek(balanceResp -> {
                            balanceResp.setStartPeriodNumber(finalStartPeriodNumber);
                            balanceResp.setEndPeriodNumber(finalEndPeriodNumber);
                        })
                        .collect(Collectors.toList());
                balanceRespList.addAll(acctBalanceTable);

                //查同比
                if (config.isYoySelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getYoyPeriodNum(), startPeriodNumber, endPeriodNumber,req,true,popMonths));
                }

                //查环比
                if (config.isPopSelected()) {
                    balanceRespList.addAll(queryBalanceList(config.getPopPeriodNum(), startPeriodNumber, endPeriodNumber,req,false,popMonths));
                }
            }

            logger.info("ParagraphGLAcctBalanceServiceImpl queryParagraphData返回：{}",JSON.toJSONString(balanceRespList));
            return balanceRespList;
        } catch (Exception e) {
            // Every failure, including a bad period string, is logged with its stack trace and
            // returned as an empty list, so callers cannot tell "no data" from "error".
            logger.error("章节查询科目余额表数据失败，msg ：{}", ExceptionUtils.getStackTrace(e));
            return Collections.emptyList();
        }
    }

    /**
     *
     * @param periodNum 期间查询期数
     * @param startPeriodNumber 开始期间
     * @param endPeriodNumber 结束期间
     * @param req 入参
     * @param isYoy 是否同比
     * @param popMonths 环比每期月数
     * @return List<BalanceResp>                      科目余额表返回
     */
    private List<BalanceResp> queryBalanceList(int periodNum, String startPeriodNumber, String endPeriodNumber, GLBalanceDataQueryDTO req, Boolean isYoy, int popMonths){
        List<BalanceResp> balanceRespList = new ArrayList<>();
        // The loop counts down so the oldest comparison period comes first. With periodNum 0 or
        // below, no query runs. For example, quarterly with a range of 202304–202306 and periodNum
        // 2 gives 202210–202212 first, then 202301–202303.
        for (int i = periodNum; i > 0; i--) {
            String startPeriod = getActuallyPeriod(startPeriodNumber,isYoy ? i : i * popMonths,isYoy);
            String endPeriod = getActuallyPeriod(endPeriodNumber,isYoy ? i : i * popMonths,isYoy);

            // This overwrites the shared request. After the call it still holds the last
            // comparison range, so callers must reset it before their next query.
            req.setStartPeriodNumber(startPeriod);
            req.setEndPeriodNumber(endPeriod);

            List<BalanceResp> acctBalanceTable = externalFiDataService.getAcctBalanceTable(req)
                    .stream()
                    .peek(balanceResp -> {
                        balanceResp.setStartPeriodNumber(startPeriod);
                        balanceResp.setEndPeriodNumber(endPeriod);
                    })
                    .collect(Collectors.toList());
            balanceRespList.addAll(acctBalanceTable);
        }
        return balanceRespList;
    }
    //获取同环比期间
    /*
     * param periodNumber 当前期间
     * param periodNum 期间查询期数
     * param isYoy 是否同比
     * */
    private String getActuallyPeriod(String periodNumber,int periodNum, Boolean isYoy){
        String actuallyPeriod = "";
        //同比
        if (isYoy) {
            // Year-on-year keeps the month suffix and subtracts whole years: 202306 with periodNum
            // 1 gives 202206.
            int year = Integer.parseInt(periodNumber.substring(0, 4));
            year = year - periodNum;
            actuallyPeriod = year + periodNumber.substring(4);
        } else {//环比
            int year = Integer.parseInt(periodNumber.substring(0, 4));
            int month = Integer.parseInt(periodNumber.substring(4));
            // Period-on-period converts the period to a zero-based month count, subtracts, and
            // converts back. For 202301 minus 1: 2023*12+1-1-1 = 24275, and 24275/12 = 2022 with
            // remainder 11, giving "202212". A period with non-digits or fewer than five
            // characters throws here.
            int months = year * 12 + month - 1 - periodNum;
            actuallyPeriod = String.format("%04d%02d", months / 12, months % 12 + 1);
        }
        return actuallyPeriod;
    }
}
