/*
 * Contract for services that add, update, delete and fetch entities by id, or fetch all of them,
 * reporting request failures as MSFException and returning String results from the write
 * operations.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BaseObject;

import java.util.List;

public interface EntityHandlerService<T extends BaseObject> {

	public String addEntity(T entity) throws MSFException;

	public String updateEntity(T entity) throws MSFException;

	public String deleteEntity(T entity) throws MSFException;

	public T getEntity(String id) throws MSFException, InstantiationException, IllegalAccessException;

	public List<T> getAllEntities() throws MSFException, InstantiationException, IllegalAccessException;
}
