/*
 * Wraps a list in Collections.unmodifiableList and forwards every List method to that read-only
 * view. Reads behave like the wrapped list, while add, remove, set, clear, addAll, removeAll and
 * retainAll throw UnsupportedOperationException. The view is live, so changes made through the
 * list given to the constructor show up here.
 */
package app.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableList<E> implements List<E>, RandomAccess {
  /**
   * Public, but it holds only the read-only view, so code reaching this field cannot modify the
   * list through it either.
   */
  public final List<E> delegate;
  public UnmodifiableList(List<E> delegate) {
    // A null list makes Collections.unmodifiableList throw NullPointerException, so a wrapper
    // always has a backing list.
    this.delegate = Collections.unmodifiableList(delegate);
  }
  @Override
  public void add(int index, E item) {
    this.delegate.add(index, item);
  }

  @Override
  public boolean add(E item) {
    return this.delegate.add(item);
  }

  @Override
  public boolean addAll(int index, Collection<? extends E> collection) {
    return this.delegate.addAll(index, collection);
  }

  @Override
  public boolean addAll(Collection<? extends E> collection) {
    return this.delegate.addAll(collection);
  }

  @Override
  public void clear() {
    this.delegate.clear();
  }

  @Override
  public boolean contains(Object value) {
    return this.delegate.contains(value);
  }

  @Override
  public boolean containsAll(Collection<?> collection) {
    return this.delegate.containsAll(collection);
  }

  @Override
  public boolean equals(Object other) {
    // Compares element by element with any List, so this wrapper equals a plain ArrayList holding
    // the same items. hashCode follows the same list rule, which keeps the two consistent.
    return this.delegate.equals(other);
  }

  @Override
  public E get(int index) {
    return this.delegate.get(index);
  }

  @Override
  public int hashCode() {
    return this.delegate.hashCode();
  }

  @Override
  public int indexOf(Object value) {
    return this.delegate.indexOf(value);
  }

  @Override
  public boolean isEmpty() {
    return this.delegate.isEmpty();
  }

  @Override
  public Iterator<E> iterator() {
    // Iterators come from the read-only view, so calling remove on them also throws
    // UnsupportedOperationException.
    return this.delegate.iterator();
  }

  @Override
  public int lastIndexOf(Object value) {
    return this.delegate.lastIndexOf(value);
  }

  @Override
  public ListIterator<E> listIterator() {
    // The list iterators are read-only too: their add, set and remove throw.
    return this.delegate.listIterator();
  }

  @Override
  public ListIterator<E> listIterator(int index) {
    return this.delegate.listIterator(index);
  }

  @Override
  public E remove(int index) {
    return this.delegate.remove(index);
  }

  @Override
  public boolean remove(Object value) {
    return this.delegate.remove(value);
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    return this.delegate.removeAll(collection);
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    return this.delegate.retainAll(collection);
  }

  @Override
  public E set(int index, E item) {
    return this.delegate.set(index, item);
  }

  @Override
  public int size() {
    return this.delegate.size();
  }

  @Override
  public List<E> subList(int fromIndex, int toIndex) {
    // The sub-list is itself read-only and shares its elements with this list.
    return this.delegate.subList(fromIndex, toIndex);
  }

  @Override
  public Object[] toArray() {
    return this.delegate.toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    return this.delegate.toArray(array);
  }

}
