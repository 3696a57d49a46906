package com.ralvitia.core.http;

import com.ralvitia.core.http.support.ByteArrayFile;
import com.ralvitia.core.http.support.ResourceFile;
import com.ralvitia.core.http.support.StreamFile;
import com.ralvitia.core.http.support.SystemFile;
import com.ralvitia.core.io.Resource;

import java.io.File;
import java.io.InputStream;

/**
 * 文件工厂
 * 
 */
public class WebFileFactory
{
    /**
     * 获取文件
     * 
     * @param file
     *            文件对象
     * @return
     */
    public static WebFile getWebFile(File file)
    {
        // No name is given, so null is passed as the file name.
        return new SystemFile(null, file);
    }

    /**
     * 获取文件
     * 
     * @param fileName
     *            文件名称
     * @param file
     *            文件对象
     * @return
     */
    public static WebFile getWebFile(String fileName, File file)
    {
        return new SystemFile(fileName, file);
    }

    /**
     * 获取文件
     * 
     * @param fileName
     *            文件名称
     * @param fileSize
     *            文件大小
     * @param contentType
     *            文件类型
     * @param in
     *            文件输入流
     * @return
     */
    public static WebFile getWebFile(String fileName, 
                                            long fileSize, 
                                            String contentType, 
                                            InputStream in)
    {
        // The caller supplies fileSize separately from the stream, and it is not checked against
        // the stream here.
        return new StreamFile(fileName, fileSize, contentType, in);
    }

    /**
     * 获取文件
     * 
     * @param fileName
     *            名称
     * @param contentType
     *            类型
     * @param bytes
     *            二进制数据
     * @return
     */
    public static WebFile getWebFile(String fileName, 
                                            String contentType, 
                                            byte[] bytes)
    {
        // No size argument, unlike the stream and resource variants.
        return new ByteArrayFile(fileName, contentType, bytes);
    }

    /**
     * 获取文件
     * 
     * @param fileName
     *            文件名称
     * @param fileSize
     *            文件大小
     * @param contentType
     *            文件类型
     * @param resource
     *            文件资源对象
     * @return
     */
    public static WebFile getWebFile(String fileName, 
                                            long fileSize, 
                                            String contentType, 
                                            Resource resource)
    {
        // WebFileResource.exists is false when getFileSize is 0 or less, so a wrong fileSize here
        // makes the file look missing.
        return new ResourceFile(fileName, fileSize, contentType, resource);
    }
}
