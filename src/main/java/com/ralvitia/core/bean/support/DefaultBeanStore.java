/*
 * Registers beans and looks them up by name in an in-memory HashMap that does no locking of its
 * own.
 */
package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.Bean;
import com.ralvitia.core.bean.BeanStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Default BeanStore
 * 
 */
public class DefaultBeanStore implements BeanStore {

    private final Map<String, Bean<?>> beanStore = new HashMap<>();

    @Override
    public boolean containsKey(String beanName) {
        if (beanStore.containsKey(beanName)) {
            return true;
        }
        return false;
    }

    @Override
    public Bean<?> getBean(String beanName) {
        return beanStore.get(beanName);
    }

    @Override
    public void putBean(String beanName, Bean<?> bean) {
        // A second put under the same name replaces the earlier bean, and HashMap also accepts a
        // null name as a key.
        beanStore.put(beanName, bean);
    }
}
