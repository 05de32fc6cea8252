/*
 * Runs report translation in the background. doDispatch caches a flag keyed by report id, holding
 * the request id, then hands translate to the LLM pool. translate downloads the Chinese markdown
 * and stores its translation. It then translates the report name, titles and period from the
 * Chinese multilingual entry and saves them under the target language. Success or failure is
 * pushed to the process's websocket channel, and the flag is removed in finally.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.chat.SessionServiceHelper;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.threads.ThreadPoolHolder;
import kd.laver.dfa.common.utils.ExceptionUtils;
import kd.laver.dfa.common.utils.InputStreamUtil;
import kd.laver.dfa.erp.business.fireportfactory.FrfReportService;
import kd.laver.dfa.erp.business.fireportfactory.TranslateService;
import kd.laver.dfa.erp.business.fireportfactory.entity.DownloadUrlExt;
import kd.laver.dfa.erp.business.fireportfactory.entity.ReportMultiLangConfig;
import kd.laver.dfa.erp.common.enums.TextLang;

/**
 * 报告翻译（dispatch 服务 ReportTranslateDispatcher.doDispatch）：置翻译中标志后在线程池中翻译中文正文和封面，
 * 保存译文与该语言的多语言配置，推送结果到会话通道，最后清除标志（reportTranslate 等待该标志）
 */
public class ReportTranslateDispatcher {

    private static final Log logger = LogFactory.getLog(ReportTranslateDispatcher.class);

    private static final String FLAG = "report_translate_";

    private final FrfReportService frfReportService = new FrfReportServiceImpl();

    private final TranslateService translateService = new TranslateServiceImpl();

    public void doDispatch(Long reportId, String reportRequestId, String lang, String sessionId) {
        // Set before the task is submitted, so the flag exists as soon as this call returns; the
        // 60-second TTL expires it if finally never runs.
        AppCacheUtil.put(FLAG + reportId, reportRequestId, 60);
        // The reportRequestId doubles as the processId whose bound websocket channel receives the
        // result message.
        ThreadPoolHolder.FRF_LLM_POOL.execute(() -> translate(reportId, reportRequestId, TextLang.valueOf(lang)), RequestContext.get());
    }

    private void translate(long reportId, String processId, TextLang lang) {
        JSONObject msg = new JSONObject(true);
        msg.put("processId", processId);
        msg.put("reportId", reportId);
        try {
            DynamicObject report = frfReportService.getReport(reportId);
            DownloadUrlExt ext = JSON.parseObject(report.getString("downloadurlext"), DownloadUrlExt.class);
            // downloadFileByFileId returns null for an unknown attachment id; convertToString then
            // throws, and the run ends as fail.
            String content = InputStreamUtil.convertToString(FileServiceUtil.downloadFileByFileId(ext.getMarkdownZh()));
            new FIReportFactoryServiceImpl().updateReportContentExt(translateService.translate(content, lang), reportId, lang, false);

            // 按中文配置生成该语言的报告名称和封面文字
            report = frfReportService.getReport(reportId);
            // Reads the multilingual config from the reloaded report. A ZH entry must exist,
            // otherwise zh is null and the run fails in the catch.
            ReportMultiLangConfig config = JSON.parseObject(report.getString("multilangext_tag"), ReportMultiLangConfig.class);
            ReportMultiLangConfig.MultiLangConfig zh = config.getLangMap().get(TextLang.ZH.name());
            ReportMultiLangConfig.MultiLangConfig target = new ReportMultiLangConfig.MultiLangConfig();
            target.setReportName(translate(zh.getReportName(), lang));
            target.setMainTitle(translate(zh.getMainTitle(), lang));
            target.setSubTitle(translate(zh.getSubTitle(), lang));
            target.setReportPeriod(translate(zh.getReportPeriod(), lang));
            // Putting under lang.name() replaces any earlier entry for that language, so
            // translating again overwrites names and titles.
            config.getLangMap().put(lang.name(), target);
            report.set("multilangext_tag", JSON.toJSONString(config));
            SaveServiceHelper.update(new DynamicObject[]{report});
            msg.put("status", "success");
        } catch (Exception e) {
            // Any exception, from download, translation or save, is logged with its stack trace
            // and reported as fail rather than rethrown.
            logger.error("reportTranslate_error. reportId:{}, e:{}", reportId, ExceptionUtils.getStackTrace(e));
            msg.put("status", "fail");
        } finally {
            SessionServiceHelper.send(processId, msg.toJSONString());
            AppCacheUtil.remove(FLAG + reportId);
        }
    }

    private String translate(String text, TextLang lang) {
        // Null or empty texts pass through without a service call, so a missing subtitle stays
        // null.
        return text == null || text.isEmpty() ? text : translateService.translate(text, lang);
    }
}
