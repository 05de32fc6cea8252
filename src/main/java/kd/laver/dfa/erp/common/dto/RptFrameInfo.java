/*
 * Describes one report framework entry: its title and id, an outline of type
 * FrameworkConverter.FrameworkOutline, pin and preset flags, the creator and modifier with their
 * timestamps, and the data source type. Every setter returns this, so an instance can be built in
 * one chained expression such as new RptFrameInfo().setId(1L).setTitle(t).
 */
package kd.laver.dfa.erp.common.dto;

import java.util.Date;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;

public class RptFrameInfo {
    private String title;
    private Long id;
    private FrameworkConverter.FrameworkOutline rptFramework;
    private String isPin;
    private String isPreSet;
    private String modifier;
    private Date modifyTime;
    private String creator;
    private Date creatorTime;
    private String dataSrcType;

    public String getTitle() {
        return title;
    }

    /**
     * These setters return this instead of void, so frameworks that recognise only void-returning
     * setters may not treat these fields as writable properties.
     */
    public RptFrameInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public Long getId() {
        return id;
    }

    public RptFrameInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getModifier() {
        return modifier;
    }

    public RptFrameInfo setModifier(String modifier) {
        this.modifier = modifier;
        return this;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    /**
     * Stores the Date object passed in, not a copy, so mutating that Date afterwards changes this
     * record.
     */
    public RptFrameInfo setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public RptFrameInfo setCreator(String creator) {
        this.creator = creator;
        return this;
    }

    public Date getCreatorTime() {
        return creatorTime;
    }

    public RptFrameInfo setCreatorTime(Date creatorTime) {
        this.creatorTime = creatorTime;
        return this;
    }

    public String getDataSrcType() {
        return dataSrcType;
    }

    /**
     * Here the data source type is a raw String rather than ReportWritingDataSourceTypeEnum, so no
     * value check happens on assignment.
     */
    public RptFrameInfo setDataSrcType(String dataSrcType) {
        this.dataSrcType = dataSrcType;
        return this;
    }

    public FrameworkConverter.FrameworkOutline getRptFramework() {
        return rptFramework;
    }

    public RptFrameInfo setRptFramework(FrameworkConverter.FrameworkOutline rptFramework) {
        this.rptFramework = rptFramework;
        return this;
    }

    /**
     * The pin and preset flags are Strings rather than booleans, this class places no limit on
     * their values, and both are null until set.
     */
    public String getIsPin() {
        return isPin;
    }

    public RptFrameInfo setIsPin(String isPin) {
        this.isPin = isPin;
        return this;
    }

    public String getIsPreSet() {
        return isPreSet;
    }

    public RptFrameInfo setIsPreSet(String isPreSet) {
        this.isPreSet = isPreSet;
        return this;
    }
}
