package kd.laver.dfa.erp.business.reportframework;

import java.util.List;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;

/**
 * Framework create, read, edit and delete, plus extraction from an existing report and homepage
 * pinning. Structure is passed as FrameworkConverter.FrameworkOutline, which is parsed from
 * markdown and can be written back to markdown.
 */
public interface FiRptFrameworkService {

    /**
     * 列出所有框架
     *
     * @param category 类别（all/my/preset）
     * @return 框架信息列表
     */
    List<RptFrameInfo> list(String category);

    /**
     * 删除框架
     *
     * @param id 框架ID
     */
    void delete(Long id);

    /**
     * 编辑框架
     *
     * @param id                 框架ID
     * @param frameworkOutline   新的框架结构
     * @param frameName          框架名称
     * @param dataSrcType        数据源类型
     */
    void edit(Long id, FrameworkConverter.FrameworkOutline frameworkOutline, String frameName, String dataSrcType);

    /**
     * 根据主键查询框架
     *
     * @param id 框架ID
     * @return 框架信息
     */
    RptFrameInfo getByPk(Long id);

    /**
     * 创建框架
     *
     * @param frameworkOutline 框架结构
     * @param fileUrl          文件地址
     * @param frameName        框架名称
     * @param dataSrcType      数据源类型
     * @return 框架ID
     */
    Long create(FrameworkConverter.FrameworkOutline frameworkOutline, String fileUrl, String frameName, String dataSrcType);

    /**
     * 基于已有报表提取框架
     *
     * @param fileUrl         文件地址
     * @param reportRequestId 请求ID
     * @param wsId            推送通道
     */
    void extractFrame(String fileUrl, String reportRequestId, String wsId);

    /**
     * 收藏到首页
     *
     * @param frameworkId         框架ID
     * @param isPin       是否固定（1/0）
     * @return 收藏记录ID
     */
    Long pinToHomepage(Long frameworkId, String isPin);

    /**
     * 列出首页收藏
     *
     * @return 收藏框架信息列表
     */
    List<RptFrameInfo> listHomePage();

}
