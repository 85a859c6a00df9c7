package com.taltalia.qvplayer.publico.entity;

/**
 * One recording or picture found on a device. The url ("qvp://user:key@host:port/...") is what the
 * player opens; port is the local port that reaches the device. The player library's search
 * sets the fields directly.
 */
public class QvMediaFile {
    private int fileType;
    private int channel;
    private int recordType;
    private QvDateTime startTime;
    private QvDateTime endTime;
    private String fileName;
    private String saveFileName;
    private String url;
    private int port;
    private long fileSize;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @return 0 timer, 1 manual, 2 alarm
     */
    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public QvDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(QvDateTime startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the end of the span, null for a picture without one
     */
    public QvDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(QvDateTime endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the file's name on the device
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the name a downloaded copy is kept under
     */
    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
