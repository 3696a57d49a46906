/*
 * Registry of Bean objects by name: containsKey checks, getBean reads and putBean stores a bean
 * under a name.
 */
package com.ralvitia.core.bean;

/**
 * Named bean registry.
 */
public interface BeanStore {

    public boolean containsKey(String beanName);

    public Bean<?> getBean(String beanName);

    public void putBean(String beanName, Bean<?> bean);
}
