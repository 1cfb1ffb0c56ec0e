/*
 * Plain mutable holder for the fields of a log file header, filled by LogUtils.getLogHeader in the
 * order the header stores them: three length-prefixed strings around four single version bytes,
 * four integer date and time values, a finish-state byte, then two more strings. It holds no logic
 * beyond getters, setters and a multi-line debug dump.
 */
package com.cysarex.edu.instrument.util;

public class LogHeader {
    private String fileId;
    private String productId;
    /**
     * Version parts are kept as signed bytes exactly as read, so a stored 0xFF reads back as -1.
     */
    private byte productVersionMajor;
    private byte productVersionMinor;
    private byte fileFormatVersionMajor;
    private byte fileFormatVersionMinor;
    private String groupId;
    /**
     * Holds a yyyyMMdd integer such as 20160624, the shape LogUtils.intToDate decodes together
     * with createTime.
     */
    private int createDate;
    /**
     * Milliseconds since midnight, e.g. 45296789 for 12:34:56.789.
     */
    private int createTime;
    private int finishDate;
    private int finishTime;
    /**
     * Stored as the single raw byte read from the header, without interpretation.
     */
    private byte finishState;
    private String workspace;
    private String reserved;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public byte getProductVersionMajor() {
        return productVersionMajor;
    }

    public void setProductVersionMajor(byte productVersionMajor) {
        this.productVersionMajor = productVersionMajor;
    }

    public byte getProductVersionMinor() {
        return productVersionMinor;
    }

    public void setProductVersionMinor(byte productVersionMinor) {
        this.productVersionMinor = productVersionMinor;
    }

    public byte getFileFormatVersionMajor() {
        return fileFormatVersionMajor;
    }

    public void setFileFormatVersionMajor(byte fileFormatVersionMajor) {
        this.fileFormatVersionMajor = fileFormatVersionMajor;
    }

    public byte getFileFormatVersionMinor() {
        return fileFormatVersionMinor;
    }

    public void setFileFormatVersionMinor(byte fileFormatVersionMinor) {
        this.fileFormatVersionMinor = fileFormatVersionMinor;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(int finishDate) {
        this.finishDate = finishDate;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public byte getFinishState() {
        return finishState;
    }

    public void setFinishState(byte finishState) {
        this.finishState = finishState;
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    /**
     * Builds one "LogHeader ：name======value" line per field, each ending in a newline.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("LogHeader　：fileId======" + fileId+"\n");
        buffer.append("LogHeader　：productId======" + productId+"\n");
        // Byte fields are cast to int so they print as signed numbers rather than as characters,
        // e.g. 0xFF shows -1.
        buffer.append("LogHeader　：productVersionMajor======" + (int) productVersionMajor+"\n");
        buffer.append("LogHeader　：productVersionMinor======" + (int) productVersionMinor+"\n");
        buffer.append("LogHeader　：fileFormatVersionMajor======" + (int) fileFormatVersionMajor+"\n");
        buffer.append("LogHeader　：fileFormatVersionMinor======" + (int) fileFormatVersionMinor+"\n");
        buffer.append("LogHeader　：groupId======" + groupId+"\n");
        buffer.append("LogHeader　：createDate======" + createDate+"\n");
        buffer.append("LogHeader　：createTime======" + createTime+"\n");
        buffer.append("LogHeader　：finishDate======" + finishDate+"\n");
        buffer.append("LogHeader　：finishTime======" + finishTime+"\n");
        buffer.append("LogHeader　：finishState======" + (int) finishState+"\n");
        buffer.append("LogHeader　：workspace======" + workspace+"\n");
        buffer.append("LogHeader　：reserved======" + reserved+"\n");
        return buffer.toString();
    }
}
