/*
 * Manages report framework records stored in the "dfa_rptframework" entity: listing, creating,
 * editing, deleting and pinning them for the current user, and building a framework outline from
 * an uploaded document. Each record keeps its outline as JSON in framework_tag, which is
 * serialized from FrameworkOutline on write and deserialized back on every read. Read queries show
 * preset records (ispreset "1") together with records whose creator is the user from UserCtx.
 * extractFrame parses the document on the caller's thread, then builds the outline on a pool
 * thread and delivers it as a message to the wsId channel instead of returning it.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.msgjet.MsgSendFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.entity.json.JsonObject;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.threads.ThreadPoolHolder;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class FiRptFrameworkServiceImpl implements FiRptFrameworkService {

    private static final Log log = LogFactory.getLog(FiRptFrameworkServiceImpl.class);
    /**
     * Column list shared by list, pinToHomepage and listHomePage; sourceurl is not in it, so those
     * query rows never carry the uploaded file URL.
     */
    public static final String SELECT_FIELD = "id,title,framework,modifytime,modifier,framework_tag,ispin,datasrctype,ispreset,creator,createtime";

    @Override
    public List<RptFrameInfo> list(String category) {
        // A null or empty category becomes "all", and any other unrecognised value also falls into
        // the final else branch below.
        if (StringUtils.isEmpty(category)) {
            category =  "all";
        }

        List<QFilter> filters = new ArrayList<>();
        // Parsed to Long because the creator filter compares against a numeric id; a non-numeric
        // user id throws NumberFormatException here.
        Long userId = Long.valueOf(UserCtx.get().getUserId());

        if ("preset".equals(category)) {
            // 预设数据(全量)
            filters.add(new QFilter("ispreset", "=", "1"));
        } else if ("my".equals(category)) {
            // 我创建的数据(全量)
            filters.add(new QFilter("creator", "=", userId));
        } else {
            // 全部数据
            filters.add(new QFilter("creator", "=", userId).or(new QFilter("ispreset", "=", "1")));
        }

        // The database returns pinned rows first and, within each group, the newest first; the
        // in-memory sort below keeps that secondary order.
        DynamicObjectCollection reportFrame = QueryServiceHelper.query("dfa_rptframework", SELECT_FIELD, filters.toArray(new QFilter[0]), "ispin desc, createtime desc");

        if (Objects.nonNull(reportFrame)) {
            return reportFrame.stream()
                    .map(item -> {
                        String isPreset = item.getString("ispreset");
                        String creator = item.getString("creator");
                        String rawIsPin = item.getString("ispin");
                        String title = item.getString("title");
                        String dataSrcType = item.getString("datasrctype");
                        String frameworkTag = item.getString("framework_tag");
                        Long id = item.getLong("id");

                        // Under the filters built above every row is either preset or created by
                        // this user, so this normally holds; a row that fails it is shown as
                        // unpinned.
                        boolean isPinAble = "1".equals(isPreset) || UserCtx.get().getUserId().equals(creator);
                        String finalIspin;

                        if (isPinAble) {
                            // A null or empty stored pin flag is reported as "0".
                            finalIspin = (rawIsPin == null || rawIsPin.isEmpty()) ? "0" : rawIsPin;
                        } else {
                            finalIspin = "0";
                        }

                        return new RptFrameInfo().setTitle(title)
                                .setDataSrcType(dataSrcType)
                                .setRptFramework(JsonUtils.deserializeObject(frameworkTag, FrameworkConverter.FrameworkOutline.class))
                                .setIsPin(finalIspin)
                                .setIsPreSet(isPreset)
                                .setId(id);
                    })
                    .sorted((r1, r2) -> {
                        // Stream.sorted is stable on this ordered stream, so only the pin value
                        // reorders rows. For example, pins "1","0","1" become "1","1","0" and the
                        // two pinned rows keep their createtime order.
                        final int pin1 = parseIsPinToInt(r1.getIsPin());
                        final int pin2 = parseIsPinToInt(r2.getIsPin());

                        return Integer.compare(pin2, pin1);
                    }).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Maps null, empty or non-numeric flags to 0 so they sort with the unpinned rows instead of
     * throwing from the comparator.
     */
    private int parseIsPinToInt(String ispin) {
        if (ispin == null || ispin.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(ispin);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void delete(Long id) {
        // The existence and preset checks run only for a non-null id; either failure aborts before
        // anything is deleted.
        if (Objects.nonNull(id)) {
            DynamicObject reportFrame = BusinessDataServiceHelper.loadSingle(id, "dfa_rptframework");
            if (Objects.isNull(reportFrame)) {
                throw new RuntimeException("不存在对应的报告框架，请刷新后再试");
            }
            if ("1".equals(reportFrame.getString("ispreset"))) {
                throw new RuntimeException("预置数据不允许删除");
            }
        }
        DeleteServiceHelper.delete("dfa_rptframework", new QFilter[]{new QFilter("id", "=", id)}, 10);
    }

    @Override
    public Long create(FrameworkConverter.FrameworkOutline rptFrame, String fileUrl, String title, String dataSrcType) {
        // The outline is stored as JSON text; getByPk and both list methods deserialize
        // framework_tag back to FrameworkOutline.
        String rptFrameStr = JsonUtils.serializeObject(rptFrame);
        log.info("createRptFrame_start: \n{}", "rptFrame: " + rptFrameStr + "\nfileUrl: " + fileUrl + "\ntitle: " + title + "\ndataSrcType: " + dataSrcType);
        // 创建对应的数据
        DynamicObject reportFrame = ORM.create().newDynamicObject("dfa_rptframework");
        reportFrame.set("framework_tag", rptFrameStr);
        reportFrame.set("sourceurl", fileUrl);
        reportFrame.set("title", title);
        // New records are never preset and start unpinned, with creator and modifier both set to
        // the current user, so they appear under "my" and "all".
        reportFrame.set("ispreset", "0");
        reportFrame.set("datasrctype", dataSrcType);
        reportFrame.set("createtime", new Date());
        reportFrame.set("creator", UserCtx.get().getUserId());
        reportFrame.set("modifytime", new Date());
        reportFrame.set("modifier", UserCtx.get().getUserId());
        reportFrame.set("ispin", "0");
        SaveServiceHelper.save(new DynamicObject[]{reportFrame}, OperateOption.create());
        return reportFrame.getLong("id");
    }

    @Override
    public void edit(Long id, FrameworkConverter.FrameworkOutline rptFrame, String title, String dataSrcType) {
        // Only the outline, title, data source type and modification stamp are rewritten; creator,
        // sourceurl, preset and pin flags keep their stored values.
        String rptFrameStr = JsonUtils.serializeObject(rptFrame);
        log.info("editRptFrame_start: \n{}", "id: " + id + "\nrptFrame: " + rptFrameStr+ "\ntitle: " + title);
        // 修改对应的数据
        DynamicObject reportFrame = BusinessDataServiceHelper.loadSingle(id, "dfa_rptframework");
        if (Objects.isNull(reportFrame)) {
            throw new RuntimeException("不存在对应的报告框架，请刷新后再试");
        }
        reportFrame.set("framework_tag", rptFrameStr);
        reportFrame.set("title", title);
        reportFrame.set("modifytime", new Date());
        reportFrame.set("modifier", UserCtx.get().getUserId());
        reportFrame.set("datasrctype", dataSrcType);
        SaveServiceHelper.update(new DynamicObject[]{reportFrame});
    }

    @Override
    public RptFrameInfo getByPk(Long id) {
        // Missing records raise KDException here, and ispin is returned as stored, without the "0"
        // default that list applies.
        DynamicObject reportFrame = BusinessDataServiceHelper.loadSingle(id, "dfa_rptframework");
        if (Objects.nonNull(reportFrame)) {
            return new RptFrameInfo()
                    .setTitle(reportFrame.getString("title"))
                    .setDataSrcType(reportFrame.getString("datasrctype"))
                    .setRptFramework(JsonUtils.deserializeObject(reportFrame.getString("framework_tag"), FrameworkConverter.FrameworkOutline.class))
                    .setIsPin(reportFrame.getString("ispin"))
                    .setIsPreSet(reportFrame.getString("ispreset"))
                    .setId(reportFrame.getLong("id"));
        } else {
            throw new KDException("系统中不存在对应的分析框架");
        }
    }

    @Override
    public void extractFrame(String fileUrl, String reportRequestId, String wsId) {
        // The id comes from the fileId query parameter of fileUrl. If it is absent or the URL is
        // malformed, parseLong throws before the try block, so that error reaches the caller
        // unwrapped.
        long fileId = Long.parseLong(getUrlParam(fileUrl));
        DynamicObject bdAttachment = BusinessDataServiceHelper.loadSingle(fileId, "bd_attachment");
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        // Both streams are closed when this method returns, possibly before the background task
        // runs, so the task works only on the document tree already parsed in memory.
        try (InputStream attachmentStream = fileService.getInputStream(bdAttachment.getString("url"));
             InputStream inputStream = FileServiceUtil.downloadFileByFileId(fileUrl)) {
            FrameworkConverter.FrameworkOutline rptFrame = new FrameworkConverter.FrameworkOutline();
            if (Objects.isNull(inputStream)) {
                throw new RuntimeException("不存在对应的文件，请重新上传后再试");
            }
            // A stream reporting no available bytes is treated as an empty file.
            if (inputStream.available() <= 0) {
                throw new RuntimeException("文件为空，请重新上传后再试");
            }
            // Parsing runs on the caller's thread, so parse failures reach the caller, wrapped by
            // the catch at the end of the method.
            DocumentAnalyzer.ChapterNode documentTree = DocumentAnalyzer.analyzeDocument(bdAttachment.getString("name"), inputStream);
            if (documentTree == null) {
                throw new RuntimeException("文件解析失败，请重新上传后再试");
            }
            // The caller's RequestContext is passed along with the task. The outcome is delivered
            // only by the message to wsId; if the task fails, the error is logged and no message
            // is sent.
            ThreadPoolHolder.FRF_LLM_POOL.execute(() -> {
                try {
                    log.info("extractFrame—start：{}, {}, {}", fileUrl, reportRequestId, wsId);
                    DocumentAnalyzer.processDocumentTree(documentTree);

                    // If title or paragraph assembly fails, the error is only logged and rptFrame
                    // is still sent with whatever was set before the failure.
                    try {
                        rptFrame.setTitle(getTitle(bdAttachment.getString("name")));
                        List<FrameworkConverter.Paragraph> paragraphs = new ArrayList<>(16);
                        // Each direct child of the root becomes one Paragraph, in tree order; the
                        // root node itself yields no paragraph.
                        for (DocumentAnalyzer.ChapterNode topLevelChapter : documentTree.getChildren()) {
                            FrameworkConverter.Paragraph paragraph = new FrameworkConverter.Paragraph();
                            DocumentAnalyzer.assembleParagraph(topLevelChapter, paragraph);
                            paragraphs.add(paragraph);
                        }
                        rptFrame.setAllParagraphs(paragraphs);
                    } catch (Exception e) {
                        log.error("保存报告到文件时出错: " + e.getMessage());
                    }

                    // The message is a one-element list holding {a:"rpt_frame", p:[{status,
                    // errorCode, message, data:{reportRequestId, rptFrame}}]}, and it echoes
                    // reportRequestId back to the receiver.
                    JsonObject struct = new JsonObject();
                    JsonObject chatResponse = new JsonObject();
                    struct.put("status", true);
                    struct.put("errorCode", "200");
                    struct.put("message", "success");
                    chatResponse.put("reportRequestId", reportRequestId);
                    chatResponse.put("rptFrame", rptFrame);
                    struct.put("data", chatResponse);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.put("a", "rpt_frame");
                    jsonObject.put("p", Collections.singletonList(struct));

                    MsgSendFactory.getSender().send(wsId, JsonUtils.serializeObject(Collections.singletonList(jsonObject)));
                } catch (Exception e) {
                    log.error("分析框架提取失败:{}", ExceptionUtils.getStackTrace(e));
                }
            }, RequestContext.get());
        } catch (Exception e) {
            // The not-found, empty-file and parse-failure exceptions thrown above are also caught
            // here, so the caller sees them as the cause of a new RuntimeException.
            log.error("文件解析失败:{}", ExceptionUtils.getStackTrace(e));
            throw new RuntimeException(e);
        }
    }

    // 根据文件名获取标题
    private String getTitle(String url) {
        // Removes only the last extension: "Q3 report.v2.docx" gives "Q3 report.v2". A name with
        // no dot makes lastIndexOf return -1 and substring throw, which the inner catch in
        // extractFrame logs, leaving the title unset.
        return url.substring(0, url.lastIndexOf("."));
    }

    // 固定报告框架到首页上
    @Override
    public Long pinToHomepage(Long id, String isPin) {
        final DynamicObject reportFrame = BusinessDataServiceHelper.loadSingle(id, "dfa_rptframework");
        if (Objects.isNull(reportFrame)) {
            throw new RuntimeException("不存在对应的报告框架，请刷新后再试");
        }

        // The limit is checked only when pinning with "1"; any other value is written without
        // checks, which is how a record is unpinned.
        if ("1".equals(isPin)) {
            // The array entries are combined with AND: pinned, and either created by this user or
            // preset. At most 10 rows are fetched, and 6 or more rejects the request, so the
            // seventh pin fails. A record that is already pinned counts toward the six.
            final DynamicObjectCollection pinnedReportFrameList =
                    QueryServiceHelper.query(
                            "dfa_rptframework",
                            SELECT_FIELD,
                            new QFilter[]{new QFilter("ispin", "=", "1"), new QFilter("creator", "=", Long.valueOf(UserCtx.get().getUserId()))
                                    .or(new QFilter("ispreset", "=", "1"))},
                            "createtime desc",
                            10);
            if (Objects.nonNull(pinnedReportFrameList)) {
                if (pinnedReportFrameList.size() >= 6) {
                    throw new RuntimeException("固定首页的分析框架数量已达到上限6个。");
                }
            }
        }

        // 修改对应的数据
        reportFrame.set("ispin", isPin);
        reportFrame.set("modifytime", new Date());
        reportFrame.set("modifier", UserCtx.get().getUserId());
        SaveServiceHelper.update(new DynamicObject[]{reportFrame});

        // Returns the id that was passed in, unchanged.
        return id;
    }

    /** 列出当前用户可见的固定报告框架 */
    @Override
    public List<RptFrameInfo> listHomePage() {
        // Uses the same filter as the pin limit in pinToHomepage and fetches at most the 7 newest
        // pinned rows.
        final DynamicObjectCollection reportFrame = QueryServiceHelper.query(
                "dfa_rptframework",
                SELECT_FIELD,
                new QFilter[]{new QFilter("ispin", "=", "1"), new QFilter("creator", "=", Long.valueOf(UserCtx.get().getUserId()))
                        .or(new QFilter("ispreset", "=", "1"))},
                "createtime desc",
                7);

        if (Objects.nonNull(reportFrame)) {
            String currentUserId = UserCtx.get().getUserId();

            // Repeats the creator-or-preset condition in memory, comparing creator and the user id
            // as strings.
            return reportFrame.stream()
                    .filter(item -> {
                        // 1、获取字段值（处理可能的空值）
                        boolean isSystemPreset = "1".equals(item.getString("ispreset")); // ispreset=1为系统预设
                        boolean isCurrentUser = false;

                        String creator = item.getString("creator");
                        // A null creator or user id counts as not the current user, so such a row
                        // survives only if it is preset.
                        if (currentUserId != null && creator != null) {
                            isCurrentUser = currentUserId.equals(creator);
                        }

                        // 2、逻辑判断：系统预设 OR 当前用户创建
                        return isCurrentUser || isSystemPreset;
                    })
                    .map(item -> new RptFrameInfo()
                            .setTitle(item.getString("title"))
                            .setDataSrcType(item.getString("datasrctype"))
                            .setRptFramework(JsonUtils.deserializeObject(
                                    item.getString("framework_tag"),
                                    FrameworkConverter.FrameworkOutline.class
                            ))
                            .setIsPin(item.getString("ispin"))
                            .setIsPreSet(item.getString("ispreset"))
                            .setId(item.getLong("id"))
                    )
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    // 根据url获取参数
    public static String getUrlParam(String url) {
        try {
            Map<String, String> params = parseQueryParams(url);
            return params.get("fileId");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes each pair as UTF-8, so "+" becomes a space. A repeated key keeps its last value, and
     * a key without "=" maps to null. A string that is not an absolute URL throws
     * MalformedURLException.
     */
    public static Map<String, String> parseQueryParams(String url) throws Exception {
        Map<String, String> params = new HashMap<>();
        // 解析 URL 对象
        URL uri = new URL(url);
        // 获取查询字符串部分
        String query = uri.getQuery();
        // 如果查询字符串不为空，则解析参数
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // 分隔参数的键和值
                String[] keyValue = pair.split("=");
                // 获取键和值
                String key = URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8.name());
                // Only the text between the first and second "=" is kept, so "a=b=c" stores "b"
                // under "a".
                String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.name()) : null;
                // 存入参数映射中
                params.put(key, value);
            }
        }
        return params;
    }
}
