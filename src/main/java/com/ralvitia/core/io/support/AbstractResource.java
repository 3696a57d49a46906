/*
 * Gives resource implementations shared defaults for the readability check, a file name taken from
 * the path, and a toString that returns the path. Subclasses supply exists, getInputStream and
 * getPath, which these defaults call.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.io.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * 抽象资源
 *
 */
public abstract class AbstractResource implements Resource {
    protected String cleanPath(String path) {
        return path.trim().replace('\\', '/');
    }

    protected void useCachesIfNecessary(URLConnection con) {
        // Caching is turned on only when the connection's class name starts with "JNLP"; every
        // other connection gets setUseCaches(false).
        con.setUseCaches(con.getClass().getName().startsWith("JNLP"));
    }

    @Override
    public boolean isReadable() {
        if (!this.exists()) {
            return false;
        }

        // Readability is tested by actually opening the stream and closing it again at once; an
        // error on close is swallowed, so an opened stream alone counts as readable.
        InputStream in = this.getInputStream();
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                // Ignore
            }

            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        String path = this.getPath();
        // A null or empty path is returned unchanged, so getName can return null.
        if (path == null || path.length() == 0) {
            return path;
        }

        // The query part is cut only when '?' is past index 0, so "a/b/c.txt?x=1" becomes
        // "a/b/c.txt" while "?x" stays whole.
        int i = path.indexOf('?');
        if (i > 0) {
            path = path.substring(0, i);
        }

        // A forward slash is checked before a backslash, so "a\b/c.txt" yields "c.txt" and
        // "a\b.txt" yields "b.txt".
        if (path.indexOf('/') > -1) {
            i = path.lastIndexOf('/');
            return path.substring(i + 1);
        }
        if (path.indexOf('\\') > -1) {
            i = path.lastIndexOf('\\');
            return path.substring(i + 1);
        }
        return path;
    }

    /**
     * Returns: 返回资源路径
     */
    @Override
    public String toString() {
        return this.getPath();
    }
}
