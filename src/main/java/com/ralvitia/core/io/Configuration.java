/*
 * Serves as a base for settings objects that fill their own properties from a properties resource.
 * loadResource reads the keys that begin with the configuration name plus a dot and turns the rest
 * of each key into a property name. It writes each value through a BMProxy of this object,
 * skipping empty values.
 */
package com.ralvitia.core.io;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.exception.ConfigurationException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public abstract class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    protected Configuration(String nodeName) {
        RalvitiaUtils.checkEmpty(nodeName, "name");
        this.name = nodeName.trim();
    }

    public void loadResource(Resource resource) {
        // A missing resource is reported as ConfigurationException, as are read errors and
        // failures while closing the stream.
        if (resource == null || resource.exists() == false) {
            throw new ConfigurationException(" the resource '" + (resource == null ? null : resource.getPath()) + "' is not exists! ");
        }
        InputStream inputStream = null;
        try {
            inputStream = resource.getInputStream();
            Properties properties = new Properties();
            properties.load(inputStream);
            String prefix = this.name + ".";
            BMProxy bmp = BMProxy.getInstance(this);
            Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();
            Map.Entry<Object, Object> entry;
            String key;
            Object value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = (String) entry.getKey();
                value = entry.getValue();
                if (key.startsWith(prefix) && RalvitiaUtils.isEmpty(value) == false) {
                    // With name "db", "db.pool.size" becomes "pool.size" and then "poolsize".
                    // Cutting at the first dot assumes the name has none: with name "a.b", "a.b.c"
                    // becomes "bc".
                    key = key.substring(key.indexOf('.') + 1);
                    if (key.indexOf('.') > 0) {
                        key = key.replaceAll("[.]", "");
                    }
                    // Keys that match no property of this object are skipped silently.
                    if (bmp.containsKey(key)) {
                        bmp.set(key, value);
                    }
                }
            }
        } catch (Exception e) {
            throw new ConfigurationException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new ConfigurationException(e);
                }
            }
        }
    }
}
