/*
 * Adapts a WebFile to the Resource interface, delegating name, stream and removal to the wrapped
 * file.
 */
package com.ralvitia.core.http;

import com.ralvitia.core.io.Resource;

import java.io.InputStream;
import java.net.URL;

/**
 * Web文件资源化实现
 * 
 */
public class WebFileResource implements Resource
{

    private WebFile file;

    /**
     * The file is not checked, so a null file fails with NullPointerException on the first
     * delegated call.
     */
    public WebFileResource(WebFile file)
    {
        this.file = file;
    }

    public WebFile getWebFile()
    {
        return file;
    }

    @Override
    public boolean exists()
    {
        // A file exists only when its size is positive, so a zero-byte file reports false here and
        // in isReadable.
        if(file.getFileSize() > 0L)
        {
            return true;
        }
        return false;
    }

    @Override
    public URL getURL()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return file.getFileName();
    }

    @Override
    public String getPath()
    {
        // The path is the same as the file name.
        return file.getFileName();
    }

    @Override
    public boolean isReadable()
    {
        return exists();
    }

    @Override
    public InputStream getInputStream()
    {
        return file.getInputStream();
    }

    @Override
    public boolean remove()
    {
        return file.remove();
    }

}
