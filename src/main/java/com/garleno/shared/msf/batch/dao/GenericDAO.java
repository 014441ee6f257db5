/*
 * Operations a staging-table DAO provides: batch insert, pending-ID lookup, row fetch, status
 * update.
 */
package com.garleno.shared.msf.batch.dao;

import java.util.List;

public interface GenericDAO<T> {

    void insert(final List<? extends T> t);
    List<String> getPendingPmsIds(String filter);
    List<T> getObjectsWithIds(String id);
    void updateObjects(T t);
}
