/*
 * Holds one attachment's metadata: content type, name, byte size, two storage paths, a content
 * Uri, a download id and an int status. The eight-argument constructor fills the app index,
 * storage paths and download id, and always starts the status at 0. The six-argument constructor
 * fills r_id and takes the status from the caller. Fields a constructor skips keep Java defaults
 * (null or 0) until a setter runs, and id changes only through setId.
 */
package com.rensatra.android.sara.ChatRoom.SARAChatModal;

import android.net.Uri;

public class FileModel {
    private String contentType;
    private String fileName;
    private long size_file;
    private String store_path = null;
    private  String s3_store_path = null;
    private int fileStatus;
    private Uri FileUri = null;
    private int id;
    /**
     * Boxed Long rather than long, so it stays null after the no-argument or six-argument
     * constructor, and getFile_DownloadId then returns null.
     */
    private Long file_DownloadId;
    private int AppIndex;
    private int r_id;
    /**
     * Separate from store_path; only getstore_path and setstore_path touch this field.
     */
    private String attachmentPath;
    public FileModel() {
        super();
    }

    public FileModel(int AppIndex, String contentType, String fileName, long size_file,String store_path
            , String s3_store_path,Uri uri, Long file_DownloadId) {
        this.AppIndex = AppIndex;
        this.contentType = contentType;
        this.fileName = fileName;
        this.size_file = size_file;
        this.store_path = store_path;
        this.s3_store_path = s3_store_path;
        FileUri = uri;
        this.file_DownloadId = file_DownloadId;
        // Status starts at 0 here, while the other constructor takes it as a parameter.
        this.fileStatus = 0;
    }
    /**
     * The int fileSize widens into the long size_file; AppIndex, both storage paths and the
     * download id stay at their defaults.
     */
    public FileModel(String contentType, Uri downloadedMessagesURI, String attachmentName, int fileSize,int r_id,int fileStatus) {
        this.contentType = contentType;
        this.FileUri = downloadedMessagesURI;
        this.fileName = attachmentName;
        this.size_file = fileSize;
        this.r_id = r_id;
        this.fileStatus =fileStatus;
    }

    public int getAppIndex() {
        return AppIndex;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getFileUri() {
        return FileUri;
    }

    public Long getFile_DownloadId() {
        return file_DownloadId;
    }

    public int getId() {
        return id;
    }

    public int getR_id() {
        return r_id;
    }

    public String getS3_store_path() {
        return s3_store_path;
    }

    public long getSize_file() {
        return size_file;
    }

    public int getStatus() {
        return fileStatus;
    }

    public String getStore_path() {
        return store_path;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUri(Uri fileUri) {
        FileUri = fileUri;
    }

    public void setFile_DownloadId(Long file_DownloadId) {
        this.file_DownloadId = file_DownloadId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts only an int, which widens into the long field, so sizes beyond the int range can
     * only arrive through the eight-argument constructor.
     */
    public void setSize_file(int size_file) {
        this.size_file = size_file;
    }

    public void setStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setStore_path(String store_path) {
        this.store_path = store_path;
    }

    public void setType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Reads attachmentPath, not store_path, so a value given to setStore_path or a constructor is
     * not returned here despite the near-identical name; setstore_path below writes the same
     * attachmentPath.
     */
    public String getstore_path() {
        return this.attachmentPath;
    }
    public void setstore_path(String store_path) {
        this.attachmentPath = store_path;
    }

}
