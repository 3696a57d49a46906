package com.ralvitia.core.http;

import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * URL工具
 */
public abstract class URLResolver
{
    /**
     * True when java.net.URL accepts the path (a known scheme such as http:, https:, file:, jar:).
     */
    public static boolean isURL(String path)
    {
        if (path == null)
        {
            return false;
        }
        try
        {
            new URL(path.trim());
            return true;
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    /**
     * application/x-www-form-urlencoded encoding; an empty charset means UTF-8, a null value stays
     * null.
     */
    public static String encode(String value, String charset)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return URLEncoder.encode(value, RalvitiaUtils.isEmpty(charset) ? HttpClient.DEFAULT_CHARSET : charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw RalvitiaUtils.transException(e, HttpException.class);
        }
    }
}
