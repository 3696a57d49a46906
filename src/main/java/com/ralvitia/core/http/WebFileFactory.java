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
        // No field name is given; the file keeps its own name.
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
        return new SystemFile(null, file, fileName);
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
        return typed(new StreamFile(null, fileSize, fileName, in), contentType);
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
        return typed(new ByteArrayFile(null, fileName, bytes), contentType);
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
        return typed(new ResourceFile(null, fileSize, fileName, resource), contentType);
    }

    private static WebFile typed(WebFile file, String contentType)
    {
        file.setContentType(contentType);
        return file;
    }
}
