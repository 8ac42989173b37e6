/*
 * A one-method interface that yields a T on demand, without arguments.
 */
package factory;

public interface InstanceFactory<T> {
    T newInstance();
}
