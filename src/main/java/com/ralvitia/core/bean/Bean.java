package com.ralvitia.core.bean;

/**
 * A bean that a {@link BeanStore} keeps under a name.
 *
 * @param <T> the type of the bean
 */
public interface Bean<T> {
}
