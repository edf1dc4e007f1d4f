package app.utils;

/**
 * Link of a singly linked list.
 */
public class Node<T> {
    public T next;
}
