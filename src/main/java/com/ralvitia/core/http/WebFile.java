package com.ralvitia.core.http;

import java.io.InputStream;

/**
 * 文件对象
 * 
 */
public interface WebFile
{
    /**
     * 获得文件名
     * 
     * @return 文件名称
     */
    public String getFileName();

    /**
     * 设置文件名
     * 
     * @param fileName
     *            文件名
     */
    public void setFileName(String fileName);

    /**
     * 获得文件大小
     * 
     * @return 文件大小
     */
    public long getFileSize();

    /**
     * 获得文件类型
     * 
     * @return 文件类型
     */
    public String getContentType();

    /**
     * 设置文件类型
     * 
     * @param contentType
     *            文件类型
     */
    public void setContentType(String contentType);

    /**
     * 获得文件输入流
     * 
     * @return 文件输入流
     */
    public InputStream getInputStream();

    /**
     * 移除文件
     * 
     * @return
     */
    public boolean remove();
}
